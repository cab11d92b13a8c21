/*
 * Evaluates both operands and combines them by division. Two kind-2 values, cast to Complex, give
 * a fresh Complex set with setQuotient. A kind-14 left value, cast to GeoList, with a kind-2 right
 * value gives the result of ValueNode.copyOf passed to divideAll. Any other pairing, a null
 * operand value or a missing operand expression yields null.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class MultiplyFormula extends BaseExpression {
    public final Value evaluate() {
        if (left == null || right == null) {
            return null;
        }
        final Value resolveArgument = evaluateOperand(left);
        final Value resolveArgument2 = evaluateOperand(right);
        if (resolveArgument != null && resolveArgument.getKind() == 2 && resolveArgument2 != null && resolveArgument2.getKind() == 2) {
            final Complex newComplex = this.newComplex();
            newComplex.setQuotient((Complex)resolveArgument, (Complex)resolveArgument2);
            return newComplex;
        }
        if (resolveArgument != null && resolveArgument.getKind() == 14 && resolveArgument2 != null && resolveArgument2.getKind() == 2) {
            // divideAll works on what ValueNode.copyOf returns, not on the evaluated operand
            // itself.
            final GeoList list = (GeoList)ValueNode.copyOf(resolveArgument);
            list.divideAll((Complex)resolveArgument2);
            return list;
        }
        return null;
    }
}
