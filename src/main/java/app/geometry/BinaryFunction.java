package app.geometry;

public interface BinaryFunction extends UnaryFunction {
    void setOwner(ValueNode valueNode);
}
