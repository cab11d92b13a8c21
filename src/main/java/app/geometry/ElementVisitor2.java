/*
 * Double-dispatch visitor with one overload each for drawable elements, object lists and stroke
 * points.
 */
package app.geometry;

public interface ElementVisitor2 {
	void visit(DrawableElement element);

	void visit(ObjectList list);

	void visit(StrokePoint point);
}
