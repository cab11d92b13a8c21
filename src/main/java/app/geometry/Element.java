/*
 * Base element offering empty lifecycle and layout hooks for subclasses, a level-registration path
 * and one boolean "simulate" property. The property moves through three calls: modeCode maps the
 * name to code 100, applyTo copies enabled into a new boolean result, and fetchFrom writes a
 * boolean value back into enabled. evaluate and visitWith always throw EvalError, so a subclass
 * must override them to support attributes.
 */
package app.geometry;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Element implements RenderableElement {

    public boolean enabled = false;

    public ConstructionKernel owner;

    private TreeNode[] children = new TreeNode[0];

    public void reset() {
    }

    public void onStop() {
    }

    public void onRelease() {
    }

    public void writeTo(PrintWriter out, SaveContext pack) {
    }

    /**
     * Prints one addToLevel(i); line for each level in modes that contains q, writing the level
     * index i as text.
     */
    public final void writeLevels(PrintWriter out, Element q, SaveContext modes) {
        for (int i = 0; i < modes.levels.length; i++) {
            if (modes.levels[i].contains(q)) {
                out.println(new StringBuffer().append(
                        "          addToLevel(").append(i).append(");").toString());
            }
        }
    }

    /**
     * The level index is the real part truncated toward zero, so 2.7 registers at level 2. owner
     * must be set before this is called.
     */
    public void addToLevel(Complex z) {
        owner.primaryMode.register(this, (int) z.re);
    }

    private Vector attachments = new Vector(0);

    public final TreeNode[] getChildren() {
        return children;
    }

    public Object evaluate(AbstractAttribute attribute, GeometryFormatter formatter)
            throws EvalError {
        throw new EvalError(this, attribute, null);
    }

    /**
     * Returns the attachments vector, which starts empty and is separate from the children array
     * returned by getChildren.
     */
    public Vector listChildren() {
        return attachments;
    }

    public void visitWith(AbstractAttribute attribute,
            ValueConverter converter) throws ParseFailure, EvalError {
        throw new EvalError(this, attribute, converter);
    }

    public void setWidth(double width) {
    }

    public void setHeight(double height) {
    }

    public void onUpdate() {
    }

    public void onDraw() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void setLevel(int level) {
    }

    public void applyValues(double time, int value, double[] args) {
    }

    public void setMode(int modes) {
    }

    public void setIndex(int i) {
    }

    public void onEnter() {
    }

    public double measure(int forScore, int forLevels) {
        return 0;
    }

    public void onLeave() {
    }

    public static final AbstractAttribute TYPE_A = new DoubleRangeParameter(
            3, 4, 1, 21, 0, 1);

    public static final AbstractAttribute TYPE_B = new DoubleRangeParameter(
            3, 4, 2, 22, 0, 1);

    public int modeCode(String name) {
        if (name.equals("simulate")) {
            return 100;
        }
        return 0;
    }

    public void applyTo(int code, ValueNode v) {
        BooleanValue p = null;
        // Codes 100 to 110 all get a fresh boolean result, but only 100 sets its value. Any other
        // code leaves v untouched.
        if ((code >= 100) && (code <= 110)) {
            v.result = v.newBoolean();
            p = (BooleanValue) v.result;
        }

        switch (code) {
        case 100:
            p.value = enabled;
            break;
        }
    }

    public final void fetchFrom(int code, Value t, Construction construction) {
        switch (code) {
        case 100:
            // Values of any kind other than 1 are ignored, leaving enabled unchanged.
            if (t.getKind() == 1) {
                enabled = ((BooleanValue) t).value;
            }
            break;
        }
    }
}
