/*
 * Evaluates both operands, then picks one combination by kind. Kind 13 on either side is checked
 * first and gives a joined text. Two kind-2 values give a complex sum, and two kind-14 values go
 * to GeoList.addLists. Any other pair, or a missing operand, gives null.
 */
package app.geometry;

import de.telnetec.math.Complex;

/*
 * Joins two texts, adds two complex numbers or adds two lists.
 */
public final class CombinedElementBuilder extends BaseExpression {
   public final Value evaluate() {
      if (this.left != null && this.right != null) {
         Value leftValue = this.evaluateOperand(this.left);
         Value rightValue = this.evaluateOperand(this.right);
         // Because this test comes first, a kind-13 value paired with a complex number or a list
         // is joined as text, not added.
         if (leftValue != null && leftValue.getKind() == 13 || rightValue != null && rightValue.getKind() == 13) {
            StringValue result = this.newGroup();
            String leftText;
            if (leftValue != null) {
               leftText = leftValue.asText();
            } else {
               // A null operand is written as "___", so the other side still appears in the joined
               // text.
               leftText = "___";
            }

            String rightText;
            if (rightValue != null) {
               rightText = rightValue.asText();
            } else {
               rightText = "___";
            }

            result.text = leftText + rightText;
            return result;
         } else {
            if (leftValue != null && leftValue.getKind() == 2 && rightValue != null && rightValue.getKind() == 2) {
               Complex sum;
               (sum = this.newComplex()).setSum((Complex)leftValue, (Complex)rightValue);
               return sum;
            } else {
               // Mixed kinds, such as a complex number with a list, fall through to null here.
               return leftValue != null && leftValue.getKind() == 14 && rightValue != null && rightValue.getKind() == 14 ? GeoList.addLists((GeoList)leftValue, (GeoList)rightValue) : null;
            }
         }
      } else {
         return null;
      }
   }
}
