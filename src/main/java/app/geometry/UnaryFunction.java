package app.geometry;

/**
 * Consumer whose visit is handed a single ValueNode.
 */
public interface UnaryFunction extends ConstructionConsumer {

    public void setFirstArgument(ValueNode n);

}
