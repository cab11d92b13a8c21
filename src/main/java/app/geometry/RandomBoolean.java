/*
 * Yields a new boolean value drawn from the shared random generator.
 */
package app.geometry;

public final class RandomBoolean
  extends NullaryFunction
{
  public final Value evaluate()
  {
    BooleanValue val = newBoolean();
    val.value = ValueCompare.random.nextBoolean();
    return val;
  }
}
