/*
 * Pairs an object with an integer kind code and renders it as text on demand. The factories choose
 * the kind: 4 for elements, 5 for function containers, 6 for variable nodes, and 0 for strings and
 * for values taken from a point, circle or conic. toText switches on the kind and casts value to
 * match, so kind and value type must agree. Kinds 1 to 3 are only produced through the public
 * constructor or by setting the public fields.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * A value tagged with a kind code. The kind selects how the value is turned
 * into text.
 */
public final class TaggedValue {
    
    /**
     * Create a new tagged value.
     */
    public TaggedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
    
    /**
     * Wrap an element; null gives null.
     */
    public final static TaggedValue ofElement(PGElement geo) {
        // The instanceof test also serves as the null check, since null is never an instance; any
        // non-null argument passes.
        if (geo instanceof PGElement) {
            return new TaggedValue(4, geo);
        }
        return null;
    }
    
    /**
     * Wrap an algorithm; null gives null.
     */
    public final static TaggedValue ofFunction(ElementContainer operator) {
        if (operator instanceof ElementContainer) {
            return new TaggedValue(5, operator);
        }
        return null;
    }
    
    /**
     * The Point2 test runs first. Each match stores the element's defining value under kind 0, so
     * toText uses that value's own toString. Any other element type, or null, gives null.
     */
    public final static TaggedValue ofDefiningElement(PGElement element) {
        if (element instanceof Point2) {
            return new TaggedValue(0, ((Point2) element).coords2);
        } else if (element instanceof CircleElement) {
            return new TaggedValue(0, ((CircleElement) element).center);
        } else if (element instanceof ConicElement2) {
            return new TaggedValue(0, ((ConicElement2) element).value);
        }
        
        return null;
    }
    
    /**
     * Store a variable node 
     */
    public final static TaggedValue ofVariable(ValueNode value) {
        if (value instanceof ValueNode) {
            return new TaggedValue(6, value);
        }
        return null;
    }
    
    /**
     * Cache a string.
     */
    public final static TaggedValue ofText(String value) {
        return new TaggedValue(0, value);
    }
    
    /**
     * The type identifier.
     */
    public int kind;

    /**
     * The value itself.
     */
    public Object value;
    
    /**
     * Make a string representation of the value depending on the type.
     * @param context the formatter passed on to elements and algorithms
     */
    public final String toText(GeometryFormatter context) {
        switch (kind) {
            case 0:
                // Kind 0 relies entirely on the stored object's own toString.
                return value.toString();
            case 1:
                return ((Vec)value).format(GeometryFormatter.sevenDecimal);
            case 2:
                return ((BiQuaternion)value).toEmptyString();
            case 3:
                return ((Complex)value).formatString();
            case 4: 
                // The formatter is used only here and in case 5; every other kind ignores it.
                return ((PGElement)value).getDescriptor(context);
            case 5: {
                final ElementContainer operator = (ElementContainer)value;
                // Renders the type name followed by the label in parentheses; type name Mid with
                // label A gives Mid(A).
                return new StringBuffer()
                            .append(operator.getTypeName())
                            .append("(")
                            .append(operator.getLabelFor(context))
                            .append(")").toString();
            }
            case 6: {
                ValueNode node = (ValueNode)value;
                
                // The node is evaluated on every call, so the text follows its current value. The
                // tests run in order, so a value matching Complex uses complex formatting before
                // any later branch.
                Value inner = node.evaluate();
                if (inner instanceof Complex) {
                    return ((Complex)inner).format(GeometryFormatter.sevenDecimal);
                } else if (inner instanceof Vec) {
                    return ((Vec)inner).format(GeometryFormatter.sevenDecimal);
                } else if (inner instanceof Vec2) {
                    return ((Vec2)inner).format(GeometryFormatter.sevenDecimal);
                } else if (inner instanceof BiQuaternion) {
                    return ((BiQuaternion)inner).toEmptyString();
                } else if (inner instanceof BooleanValue) {
                    return ((BooleanValue)inner).asString();
                } else {
                    // A null evaluation result is shown as a row of underscores instead of causing
                    // an exception.
                    return inner==null ? "_______" : inner.toString();
                }
            }
            default:
                // Any unknown kind code renders as an empty string.
                return "";
        }
    }
}
