/*
 * Base for transformation elements, holding four BiQuaternion operands, an integer scale starting
 * at 1 and four flags. The getters create each operand on first use. A click builds, for every
 * element of the construction, a Transform from this element plus that one and adds the first
 * output of each definable transform to the kernel. The new elements become the selection and the
 * kernel's listeners are notified.
 */
package app.geometry;

import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGElement;

public abstract class ShapeBase extends ComparableVectorElement {

    public ShapeBase() {
        this.shapeA = null;
        this.shapeB = null;
        this.shapeC = null;
        this.shapeD = null;
        this.scale = 1;
        this.flagR = false;
        this.flagS = false;
        this.flagT = false;
        this.flagU = false;
    }

    @Override
    public final boolean isConstrained() {
        return true;
    }

    /**
     * The fields stay null until a getter runs, so code reading shapeA to shapeD directly must
     * make sure they were created first.
     */
    public BiQuaternion getShapeC() {
        if (this.shapeC == null) {
            this.shapeC = new BiQuaternion();
        }
        return this.shapeC;
    }

    public BiQuaternion getShapeD() {
        if (this.shapeD == null) {
            this.shapeD = new BiQuaternion();
        }
        return this.shapeD;
    }

    public final BiQuaternion getShapeA() {
        if (this.shapeA == null) {
            this.shapeA = new BiQuaternion();
        }
        return this.shapeA;
    }

    public final BiQuaternion getShapeB() {
        if (this.shapeB == null) {
            this.shapeB = new BiQuaternion();
        }
        return this.shapeB;
    }

    public int getScale() {
        return this.scale;
    }

    @Override
    public final boolean handleClick(ConstructionKernel dup, int x, int y) {
        // The list of elements is taken before the loop, which then adds new elements to the
        // kernel.
        ElementStore all = dup.construction.elements.snapshot();
        ElementStore selection = new ElementStore();
        ElementStore result = new ElementStore();
        for (int j = 0; j < all.size(); j++) {
            // The selection is rebuilt for each element, always this element first and the
            // candidate second.
            selection.clearAll();
            selection.add(this);
            selection.add(all.get(j));
            Transform trans = new Transform();
            if (trans.isDefinable(selection)) {
                trans.fromDefinition(selection);
                // These calls run in this order before outputs is read; their return values are
                // not used.
                trans.getOutputElements();
                trans.reset();
                trans.refresh();
                trans.getArgumentCount();
                PGElement[] computed = trans.outputs;
                // Only the first output of each transform is added; addElement's return is what
                // goes into the new selection.
                PGElement theresult = dup.addElement(computed[0]);
                result.add(theresult);
                // The candidate's style is copied only when addElement returned the very object
                // passed, not an element already in the construction.
                if (theresult == computed[0]) {
                    theresult.applyAppearance(new StyleAttributes(all.get(j).appearance));
                }
            }
        }
        // Selection, tracker flush and event firing come after the loop so listeners see every
        // added element at once.
        dup.construction.setSelection(result);
        dup.changeTracker.flush();
        ConstructionKernel.eventBus.fire(dup);
        // Always reports the click as handled, even when no transform could be defined.
        return true;
    }

    public final String getTypeLetter() {
        return "Tr";
    }

    public BiQuaternion shapeA;
    public BiQuaternion shapeB;
    public BiQuaternion shapeC;
    public BiQuaternion shapeD;
    public int scale;
    public boolean flagR;
    public boolean flagS;
    public boolean flagT;
    public boolean flagU;
}
