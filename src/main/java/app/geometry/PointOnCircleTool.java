/*
 * Places a free point on the circle given as first input, parametrized by a complex pair (a, b)
 * that is saved and restored as the two extra arguments. reset turns (a, b) into the output
 * point's coordinates through the circle's BiQuaternion bq, moveTo and endDrag choose a target
 * pair from a drag, and scale blends from the start pair (c, p) toward (d, dp). The Complex and
 * Vec fields are scratch space shared by these methods, each overwriting them before reading.
 * getOutputElements must run before reset, since reset writes into handle.
 */
package app.geometry;

import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class PointOnCircleTool extends AlgorithmBase implements DragTarget
{
    public Vec start = new Vec();
    public Vec end = new Vec();
    public Complex c = new Complex();
    public Complex d = new Complex();
    public Complex p = new Complex();
    public Complex dp = new Complex();
    public Vec tmp = new Vec();
    public BiQuaternion bq2 = new BiQuaternion();
    public Vec handle;

    public Complex a = new Complex();
    public Complex b = new Complex();
    public Complex realList = new Complex();
    public Complex imagList = new Complex();

    public Vec unitI = new Vec(0.0, 1.0, -1.0, 0.0, 0.0, 0.0);

    public Vec cent = new Vec();
    public Vec p1 = new Vec();
    public Vec p2 = new Vec();

    public Vec nearest = new Vec();
    public Vec ig = new Vec();
    public Vec tm = new Vec();

    public BiQuaternion bq;
    public boolean dragging;

    // Determines the normalized parameter pair (a, b) for the given point.
    private void findClosestValue(Vec p)
    {
        // a and b start as differences of triple values built from cent, p1, p2, p and unitI.
        a.setFromVecTriple(cent, this.p2, unitI);
        realList.setFromVecTriple(p1, p, unitI);
        a.subtract(realList);

        b.setFromVecTriple(cent, p, unitI);
        realList.setFromVecTriple(p1, this.p2, unitI);
        b.subtract(realList);

        // Divides by a if it is nonzero, else by b, and sets the divisor's real part to 1; e.g. a
        // = 2, b = 4 gives a = 1, b = 2.
        if (!a.isZero())
        {
            b.divide(a);
            a.setReal(1.0);
        }
        else
        {
            a.divide(b);
            b.setReal(1.0);
        }

        // Scales (a, b) to unit length over all four parts, with the sign chosen so a.re ends
        // non-negative: a = 1, b = 1 gives about 0.707 each.
        double scalef = Math.sqrt(a.re * a.re + a.im * a.im + b.re * b.re + b.im * b.im);
        scalef *= (a.re > 0) ? 1 : -1;
        a.divideReal(scalef);
        b.divideReal(scalef);

        // When the real parts have opposite signs, the pair snaps to the end nearer p by squared
        // distance: real parts (1, 0) for cent, (0, 1) for p1.
        if (a.re * b.re < 0)
        {
            GeometryBase.euclidean.evaluateSquaredSegment(p, cent, realList);
            GeometryBase.euclidean.evaluateSquaredSegment(p, p1, imagList);

            if (realList.re < imagList.re)
            {
                a.setReal(1.0);
                b.setReal(0.0);
            }
            else
            {
                a.setReal(0.0);
                b.setReal(1.0);
            }
        }
    }

    public final PGElement[] getOutputElements()
    {
        // Each call builds a new FreePointElement and repoints handle at its coordinates, so reset
        // writes into the most recently returned output.
        outputs = new PGElement[]{ new FreePointElement() };
        handle = ((FreePointElement) outputs[0]).coords2;
        outputs[0].construction = this;
        return outputs;
    }

    public final void setElements(PGElement[] e)
    {
        super.setElements(e);
        // These fields now alias the first input's own vectors, replacing the initial Vec objects,
        // so changes to those vectors are read directly.
        bq = ((CircleElement) inputs[0]).center;
        cent = ((ArrowElement) inputs[0]).startVec;
        p1 = ((ArrowElement) inputs[0]).endVec;
        p2 = ((ArrowElement) inputs[0]).midVec;
    }

    public final void reset()
    {
        // Forms tm = p1·(triple(cent, p2) − b) − cent·(triple(p1, p2) − a), crosses it with unitI
        // and maps the result through bq.
        realList.setFromVecTriple(cent, this.p2, unitI);
        realList.subtract(b);
        tm.assign(p1);
        tm.multiply(realList);

        realList.setFromVecTriple(p1, this.p2, unitI);
        realList.subtract(a);
        tmp.assign(cent);
        tmp.multiply(realList);

        tm.subtract(tmp);
        ig.cross(tm, unitI);

        bq2.setProduct(bq, ig);

        // Copies bq2 into handle with the second pair swapped and its new imaginary part negated
        // and the third pair doubled, then normalizes.
        handle.re1 = bq2.re11;
        handle.im1 = bq2.im11;
        handle.re2 = bq2.im22;
        handle.im2 = -bq2.re22;
        handle.re3 = bq2.re31 * 2.0;
        handle.im3 = bq2.im31 * 2.0;
        handle.normalize();
    }

    public final void scale(Complex s)
    {
        a.interpolate(this.c, this.d, s);
        b.interpolate(this.p, this.dp, s);
    }

    public final void refresh2()
    {
        a.set(this.d);
        b.set(this.dp);
    }

    public final void moveTo(PGElement co, Vec hitPt)
    {
        // hitPt is mapped through bq into two candidates; nearest takes the one closer to hitPt by
        // squared distance, ties going to end, and dragging stays false until beginDrag.
        hitPt.transformScratch(bq, start, end);

        GeometryBase.euclidean.evaluateSquaredSegment(hitPt, start, realList);
        GeometryBase.euclidean.evaluateSquaredSegment(hitPt, end, imagList);
        nearest.assign((realList.re < imagList.re) ? start : end);
        dragging = false;
    }

    public final void endDrag()
    {
        // The current pair is saved as the start first, because findClosestValue overwrites a and
        // b.
        this.c.set(a);
        this.p.set(b);

        // After beginDrag the target is 0.02 times the start pair; otherwise it is the pair
        // computed for nearest.
        if (dragging)
        {
            this.d.set(this.c).scale(.02);
            this.dp.set(this.p).scale(.02);
        }
        else
        {
            findClosestValue(nearest);
            this.d.set(a);
            this.dp.set(b);
        }

        // A nonzero flags value on nearest makes the target equal the start pair.
        if (nearest.flags != 0)
        {
            this.d.set(this.c);
            this.dp.set(this.p);
        }
    }

    public final void beginDrag()
    {
        dragging = true;
    }

    public final void attachTo(CurveTool co, Context c)
    {
        super.attachTo(co, c);
        co.attach(a);
        co.attach(b);
        c.add(a);
        c.add(b);
    }

    public final void detachFrom(CurveTool co, Context c)
    {
        super.detachFrom(co, c);
        co.detach(a);
        co.detach(b);
        c.remove(a);
        c.remove(b);
    }

    public final int getExtraInputCount()
    {
        // Must match setExtraArgs and addExtraParams, which read and write a then b at indices 0
        // and 1.
        return 2;
    }

    public final void setExtraArgs(Vector v)
    {
        a.set((Complex) v.elementAt(0));
        b.set((Complex) v.elementAt(1));
        // Rebuilds the output before reset, because reset writes into handle, which
        // getOutputElements sets.
        getOutputElements();
        reset();
    }

    public final void addExtraParams(Vector v)
    {
        v.addElement(a);
        v.addElement(b);
    }

    public final void addElementTo(Vector v, PGElement element)
    {
        // Links the circle input and the output point with an Incidence, so outputs must already
        // exist.
        Incidence inters = new Incidence();
        inters.setElements(new PGElement[]{inputs[0], outputs[0]});
        inters.getOutputElements();
        inters.reset();
        v.addElement(inters);
    }

    public final String getLabelFor(GeometryFormatter f)
    {
        StringBuffer buf;

        buf = new StringBuffer();

        buf.append(super.getLabelFor(f));
        buf.append(";");

        // The angle comes from the differences between the unitized center and handle, after the
        // parent label and a semicolon; start and end are overwritten.
        start.setToCenterOf(bq).unitizeThird();
        end.assign(handle).unitizeThird();
        realList.setReal(Math.atan2(start.re2 - end.re2, -start.re1 + end.re1));
        f.appendAngle(buf, realList);

        return buf.toString();
    }

    public final boolean accepts(ElementContainer co)
    {
        // Matches only a PointOnCircle whose first element is this tool's circle by identity.
        if (co instanceof PointOnCircle && co.getElements()[0] == inputs[0])
            return true;
        else
            return false;
    }
}
