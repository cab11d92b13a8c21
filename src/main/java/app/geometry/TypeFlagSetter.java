/*
 * Sets the flag to true exactly when the value's kind is 13.
 */
package app.geometry;

public final class TypeFlagSetter extends DerivedNode {
   public final void bindResult( BooleanValue flags, Value value ) {
      flags.value = value.getKind() == 13;
   }
}
