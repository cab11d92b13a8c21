package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Base class for all elements of a construction.
 */
public abstract class ConstructionElement extends PGElement {
  /**
   * Property setting for label visibility.
   */
  public static final AbstractAttribute firstProperty = new NodeVisitable(1, 0, 2, 6);

  /**
   * Property setting for trace visibility.
   */
  public static final AbstractAttribute secondProperty = new NodeVisitable(2, 0, 1, 7);

  /**
   * Property setting for maximum trace length.
   */
  public static final AbstractAttribute thirdProperty = new IntRangeParameter(2, 0, 2, 8, 10, 200);

  /**
   * Property setting for trace storage interval.
   */
  public static final AbstractAttribute fourthProperty = new IntRangeParameter(2, 0, 3, 9, 1, 10);

  /**
   * Property setting for trace speed.
   */
  public static final AbstractAttribute fifthProperty = new DoubleRangeParameter(2, 0, 4, 10, 0.0, 2.0);

  /**
   * Property setting for label locking.
   */
  public static final AbstractAttribute sixthProperty = new NodeVisitable(2, 1, 1, 11);

  /**
   * List of properties that this object understands.
   */
  public static Vector properties = new Vector();
  static {
   // PGElement's default styles come first, then the six properties here in order; the list is
   // static and shared by all instances.
   properties.addAll(PGElement.defaultStyles);
   properties.add(firstProperty);
   properties.add(secondProperty);
   properties.add(thirdProperty);
   properties.add(fourthProperty);
   properties.add(fifthProperty);
   properties.add(sixthProperty);
  }

  /**
   * Returns the properties this element understands.
   */
  public Vector listChildren() {
    // Returns the shared static list itself, so changes to it affect every element.
    return properties;
  }

  /**
   * Sets a property from the scanned value.
   */
  public void visitWith(AbstractAttribute code, ValueConverter scanner) throws ParseFailure, EvalError {
    // Cases 6 to 11 must match those in evaluate; each returns, so there is no fall-through, and
    // other ordinals go to the superclass.
    switch (code.ordinal) {
      case 6:
        appearance.selectable = scanner.asBoolean();
        return;
      case 7:
        super.traceEnabled = scanner.asBoolean();
        return;
      case 8:
        traceCount = scanner.asInt();
        return;
      case 9:
        traceStride = scanner.asInt();
        return;
      case 10:
        traceSpeed = scanner.asDouble();
        return;
      case 11:
        appearance.locked = scanner.asBoolean();
        return;
      default:
        super.visitWith(code, scanner);
        break;
    }
  }

  /**
   * Returns the value of a property.
   */
  public Object evaluate(AbstractAttribute code, GeometryFormatter convert) throws EvalError {
    // Integer and double values are boxed; booleans go through PGElement.toBoolean.
    switch (code.ordinal) {
      case 6:
        return PGElement.toBoolean(appearance.selectable);
      case 7:
        return PGElement.toBoolean(super.traceEnabled);
      case 8:
        return new Integer(traceCount);
      case 9:
        return new Integer(traceStride);
      case 10:
        return new Double(traceSpeed);
      case 11:
        return PGElement.toBoolean(this.appearance.locked);
      default:
        break;
    }

    return super.evaluate(code, convert);
  }
}
