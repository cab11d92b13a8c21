/*
 * A basis element that holds start and end transformation matrices plus a EuclideanBasis state,
 * and maps vectors and matrices through those matrices. attachTo and detachFrom register and
 * remove the same nine objects with a CurveTool, so the two lists must stay in step. Each
 * transform helper changes its argument in place and returns it, and skips the multiplication when
 * the matrix's identityFlag is set. updateTransform reuses the transform and inverseTransform
 * fields as scratch space.
 */
package app.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class BasisPG extends AbstractDockablePG {

    public BiQuaternion start;
    public BiQuaternion end;

    public EuclideanBasis basisState;
    public BiQuaternion transform;
    public BiQuaternion inverseTransform;

    public BasisPG() {
        start = new BiQuaternion();
        end = new BiQuaternion();
        basisState = new EuclideanBasis();
        new Vector();

        transform = new BiQuaternion();
        inverseTransform = new BiQuaternion();
    }

    public final void updateBasis() {
        // The basis state gets this element as its clipper only the first time; a clipper that is
        // already set is kept.
        if (basisState.clipper == null)
            basisState.clipper = this;

        basisState.updateBasis();
    }

    public final boolean isSelectable() {
        return (start.kind != 0);
    }

    public final void attachTo(CurveTool jc) {
        jc.attach(start);
        jc.attach(end);
        jc.attach(basisState.matrix);
        jc.attach(basisState.isotropicA);
        jc.attach(basisState.vertexA);
        jc.attach(basisState.vertexB);
        jc.attach(basisState.isotropicB);

        // The casts select GeometryBase's fields, because Java picks a field by the declared type;
        // these differ from basisState.matrix above when EuclideanBasis declares its own field of
        // that name.
        jc.attach(((GeometryBase) basisState).projection);
        jc.attach(((GeometryBase) basisState).matrix);
    }

    /**
     * Detaches the start and end matrices and the elements of the basis state
     * from the given tool.
     */
    public final void detachFrom(CurveTool jc) {
        jc.detach(start);
        jc.detach(end);
        jc.detach(basisState.matrix);
        jc.detach(basisState.isotropicA);
        jc.detach(basisState.vertexA);
        jc.detach(basisState.vertexB);
        jc.detach(basisState.isotropicB);

        jc.detach(((GeometryBase) basisState).projection);
        jc.detach(((GeometryBase) basisState).matrix);
    }

   public final boolean isOverlapping(PGElement e) {
    PGElement el = e;
    // Only an element of exactly this class can overlap, and the test then compares just the start
    // matrices.
    if (el.getClass() != this.getClass())
        return false;
    
    if (((BasisPG) el).start.overlaps(start))
        return true;
    else
        return false;
        }


    public final String getDescriptor(GeometryFormatter formatter) {
        // The label follows the point count of the Basis construction, 1 to 4; any other count
        // gives the placeholder "_ ".
        switch (((Basis) construction).pointCount) {
            case 1:
                return "Translation Basis";
            case 2:
                return "Rotation Basis";
            case 3:
                return "Affine Basis";
            case 4:
                return "Projective Basis";
        }
        return "_ ";
    }

    // toggles this basis as the active tool of the construction
    public final boolean handleClick(ConstructionKernel cc, int x, int y) {
        // Clicking the basis while it is the current tool step clears the active tool; otherwise
        // the basis becomes active. The click is reported as handled in both cases.
        if (cc.construction.getToolStep() == this)
        {
            cc.construction.setActiveTool((BasisPG) null);
        } else {
            cc.construction.setActiveTool(this);
        }
        return true;
    }

    public final String getTypeLetter() {
        return "Bas";
    }

    public final boolean isConstrained() {
        return true;
    }

    public final DrawableElement acceptVisitor(ViewFactory visitor) {
        return visitor.createView(this);
    }

    public final Vec transformStartVec(Vec v) {
        if (!start.identityFlag) {
            v.multiply(start);
        }
        return v;
    }

    public final Vec transformEndVec(Vec v) {
        if (!end.identityFlag) {
            v.multiply(end);
        }
        return v;
    }

    public final Vec inverseTransformEndVec(Vec v) {
        if (!end.identityFlag) {
            v.transform(end);
        }
        return v;
    }

    public final Vec inverseTransformStartVec(Vec v) {
        if (!start.identityFlag) {
            v.transform(start);
        }
        return v;
    }

    /**
     * Replaces m in place with end times m times the transposed end; afterwards both scratch
     * fields hold intermediate results, not lasting state.
     */
    public final BiQuaternion updateTransform(BiQuaternion m) {
        transform.assign(end).transposeBlocks(); // U = (end)^t
        inverseTransform.assign(end).multiply(m).multiply(transform); // W = end m end^t
        m.assign(inverseTransform); // m = W
        return m;
    }

    public final BiQuaternion transformMatrixByStart(BiQuaternion t) {
        if (!start.identityFlag) {
            t.multiply(start);
        }
        return t;
    }
}
