package app.geometry;

/**
 * Visits the kinds of AbstractAttribute; each attribute's applyTo calls the overload for its own
 * class, so an editor can build the control that suits the attribute.
 */
public interface Visitor2 {
    void visit(NodeVisitable attribute);

    void visit(Rectangle2 attribute);

    void visit(TextNode attribute);

    void visit(TextNode2 attribute);

    void visit(IntRangeParameter attribute);

    void visit(DoubleRangeParameter attribute);

    void visit(BoundsElement attribute);
}
