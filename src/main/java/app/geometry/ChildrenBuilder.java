package app.geometry;

import java.util.Vector;

/*
 * Builds a list from the values of the child expressions; a missing child gives a null entry.
 */
public final class ChildrenBuilder extends BaseExpression {
   public Vector children;

   /**
    * Null children give an empty list. Otherwise the list has one entry per child, in order, and a
    * null child keeps its place as a null entry.
    */
   public final Value evaluate() {
      final GeoList list = this.newList();
      if (this.children == null) {
         return list;
      } else {
         int index = 0;

         for(;index < this.children.size(); ++index) {
            final ValueNode child;
            if ((child = (ValueNode)this.children.elementAt(index)) != null) {
               list.add(child.evaluate());
            } else {
               list.add(null);
            }
         }

         return list;
      }
   }
}
