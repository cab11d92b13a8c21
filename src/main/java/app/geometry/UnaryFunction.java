package app.geometry;

/**
 * Consumer handed its single argument through setFirstArgument.
 */
public interface UnaryFunction extends ConstructionConsumer {

    public void setFirstArgument(ValueNode n);

}
