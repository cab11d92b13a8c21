/*
 * Stores in the target whether the source value's kind code equals 2, as true or false.
 */
package app.geometry;

public final class BooleanSetter extends DerivedNode {

  public final void bindResult(BooleanValue target, Value source) {
    target.value = source.getKind() == 2;
  }

}
