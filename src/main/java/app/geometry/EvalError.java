package app.geometry;

/**
 * Thrown by a TreeNode asked to read or set an attribute it does not have. Keeps the node, the
 * attribute and the value that was offered (null when reading).
 */
public class EvalError extends Exception {
    public Object source;
    public AbstractAttribute attribute;
    public ValueConverter value;

    public EvalError(Object source, AbstractAttribute attribute, ValueConverter value) {
        super((value == null ? "cannot read " : "cannot set ") + attribute + " of " + source);
        this.source = source;
        this.attribute = attribute;
        this.value = value;
    }
}
