/*
 * Binary function that additionally accepts value nodes through visit.
 */
package app.geometry;

public abstract interface ResultVisitor
  extends BinaryFunction
{
  public abstract void visit(ValueNode node);
}
