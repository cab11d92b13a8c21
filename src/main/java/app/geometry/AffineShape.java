/*
 * Maps points through two inverted BiQuaternion matrices built from the inherited shapeC and
 * shapeD operands. updateTransform fills transformA and transformB from the operand components and
 * inverts both. transformPoint multiplies a copy of the point by each matrix, takes the cross
 * product of the two images and multiplies its re2 and im2 by scale. When the construction has a
 * Transform, transform wraps that same computation between transformStartVec and transformEndVec.
 * All calls share three scratch vectors, so a returned Vec is overwritten by the next call.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class AffineShape extends ShapeBase {

    public AffineShape() {
        this.transformA = new BiQuaternion();
        this.transformB = new BiQuaternion();
        this.resultVector = new Vec();
        this.tempVector = new Vec();
        this.tempVector2 = new Vec();
    }

    /**
     * Reads the fields of shapeC and shapeD directly, so both must be assigned before this runs,
     * and it must run again after they change; transformPoint uses whatever matrices the last run
     * left.
     */
    public final void updateTransform() {
        this.transformA.assignComponents(-this.shapeD.re12, -this.shapeD.im12, this.shapeC.re12, this.shapeC.im12,
                -this.shapeD.re22, -this.shapeD.im22, this.shapeC.re12, this.shapeC.im12,
                this.shapeD.re12, this.shapeD.im12, this.shapeC.re22, this.shapeC.im22,
                this.shapeD.re11, this.shapeD.im11, -this.shapeC.re11, -this.shapeC.im11,
                this.shapeD.re21, this.shapeD.im21);
        this.transformB.assignComponents(-this.shapeC.re12, -this.shapeC.im12, -this.shapeD.re12, -this.shapeD.im12,
                -this.shapeC.re22, -this.shapeC.im22, -this.shapeD.re12, -this.shapeD.im12,
                this.shapeC.re12, this.shapeC.im12, -this.shapeD.re22, -this.shapeD.im22,
                this.shapeC.re11, this.shapeC.im11, this.shapeD.re11, this.shapeD.im11,
                this.shapeC.re21, this.shapeC.im21);
        // Inversion comes after filling, so later point mappings multiply by the inverses rather
        // than by the assembled matrices.
        this.transformA.invert();
        this.transformB.invert();
    }

    // maps the point through both matrices, combines the results and applies the scale
    public final Vec transformPoint(Vec vec) {
        // Whenever the construction carries a Transform, the whole mapping goes through transform
        // instead, so the code below only handles the untransformed case.
        if (this.construction.getTransform() != null) {
            return transform(vec);
        }
        this.tempVector.assign(vec);
        this.tempVector2.assign(vec);
        this.tempVector.multiply(this.transformA);
        this.tempVector2.multiply(this.transformB);
        // resultVector is the object handed back, so a caller that keeps the point must copy it
        // before the next call.
        this.resultVector.cross(this.tempVector, this.tempVector2);
        Vec vector = this.resultVector;
        vector.re2 *= (double) this.scale;
        Vec vector2 = this.resultVector;
        vector2.im2 *= (double) this.scale;
        return this.resultVector;
    }

    public final Vec transform(Vec v) {
        this.tempVector.assign(v);
        // The start step works on the scratch copy, so the caller's v is left as it was.
        this.construction.getTransform().transformStartVec(this.tempVector);
        this.tempVector2.assign(this.tempVector);
        this.tempVector.multiply(this.transformA);
        this.tempVector2.multiply(this.transformB);
        this.resultVector.cross(this.tempVector, this.tempVector2);
        this.resultVector.re2 *= (double) this.scale;
        this.resultVector.im2 *= (double) this.scale;
        this.construction.getTransform().transformEndVec(this.resultVector);
        return this.resultVector;
    }

    public final boolean isSelectable() {
        // Both operands must have a nonzero kind for the shape to be pickable; either one at zero
        // makes it unselectable.
        if (this.shapeD.kind == 0 || this.shapeC.kind == 0) {
            return false;
        }
        return true;
    }

    public final void attachTo(CurveTool tool) {
        // attachTo and detachFrom pass the same four objects in the same order, so registration
        // and removal stay symmetric.
        tool.attach(this.transformA);
        tool.attach(this.transformB);
        tool.attach(this.shapeD);
        tool.attach(this.shapeC);
    }

    public final void detachFrom(CurveTool tool) {
        tool.detach(this.transformA);
        tool.detach(this.transformB);
        tool.detach(this.shapeD);
        tool.detach(this.shapeC);
    }

    public final DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.visitAffineShape(this);
    }

    public BiQuaternion transformA;
    public BiQuaternion transformB;
    public Vec resultVector;
    public Vec tempVector;
    public Vec tempVector2;
}
