package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Fixed element that holds one BooleanValue and exposes it as the properties "b" and "val".
 * Reading a property fills the caller's node with a new boolean set from the stored value. Writing
 * accepts only values of kind 1. The held value is registered with and removed from a CurveTool
 * together with the element.
 */
public final class ValueElement extends PGElement {

    public ValueElement() {
        this.value = new BooleanValue();
        new BooleanValue();
    }

    public final boolean isMovable() {
        return false;
    }

    public final void attachTo(CurveTool tool) {
        tool.attach(this.value);
    }

    public final void detachFrom(CurveTool tool) {
        tool.detach(this.value);
    }

    public final DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.visitValueElement(this);
    }

    public final int getPropertyId(String property) {
        // "b" and "val" map to ids 9 and 1; every other name goes to the superclass.
        if (property.equals("b")) {
            return 9;
        }
        if (property.equals("val")) {
            return 1;
        }
        return super.getPropertyId(property);
    }

    public final void fillProperty(int pid, ValueNode attr) {
        switch (pid) {
            case 9: {
                // The caller's node receives a new boolean copied through setFrom, so changing it
                // later does not change this element.
                attr.result = attr.newBoolean();
                BooleanValue b = (BooleanValue) attr.result;
                b.setFrom(this.value);
                return;
            }
            case 1: {
                attr.result = attr.newBoolean();
                BooleanValue b = (BooleanValue) attr.result;
                b.setFrom(this.value);
                return;
            }
            default:
                super.fillProperty(pid, attr);
                return;
        }
    }

    public final void applyProperty(int pid, Value val, Construction dest) {
        switch (pid) {
            case 9: {
                // A value of any other kind is ignored and still returns here, so it never reaches
                // the superclass.
                if (val.getKind() == 1) {
                    this.value.value = ((BooleanValue) val).value;
                }
                return;
            }
            case 1: {
                if (val.getKind() == 1) {
                    this.value.value = ((BooleanValue) val).value;
                }
                return;
            }
        }
        // Reached only for ids other than 9 and 1.
        super.applyProperty(pid, val, dest);
    }

    public BooleanValue value;
}
