/*
 * Matches four previous point positions to four new candidate positions, writes the matched
 * candidates to the four Point2 outputs, and returns the outcome as a small bit set. refresh or
 * updateDisplay copy the outputs back into points, so each getArgumentCount call measures from the
 * positions last written. Six collapse flags persist across calls until invalidate clears them.
 * attachTo registers those flags and the four points with the tool and the context.
 */
package app.geometry;

import de.telnetec.math.Vec;

public abstract class QuadrilateralShape extends AlgorithmBase {
    /**
     * Candidate positions, read by index through order; sortedPoints holds references to these
     * same Vec objects, not copies.
     */
    public Vec[] basePoints = new Vec[] { new Vec(), new Vec(), new Vec(), new Vec() };
    public Vec[] sortedPoints = new Vec[4];
    public Vec[] points = new Vec[] { new Vec(), new Vec(), new Vec(), new Vec() };
    /**
     * order[i] is the index of the base point matched to points[i]; it is reset to identity on
     * every getArgumentCount call.
     */
    public int[] order = new int[] { 0, 1, 2, 3 };
    
    /**
     * Each flag is 0 or 2 and belongs to one pair of point indices; once set to 2 it stays until
     * invalidate.
     */
    private IntValue edge01Flag = new IntValue();
    private IntValue edge02Flag = new IntValue();
    private IntValue edge03Flag = new IntValue();
    private IntValue edge12Flag = new IntValue();
    private IntValue edge13Flag = new IntValue();
    private IntValue edge23Flag = new IntValue();
    
    /**
     * Sum of the four matched distances from the last getArgumentCount call.
     */
    public double totalLength;
    
    /**
     * This is the only place flags go back to 0, since getArgumentCount only ever raises them.
     */
    public final void invalidate() {
        edge01Flag.value = 0;
        edge02Flag.value = 0;
        edge03Flag.value = 0;
        edge12Flag.value = 0;
        edge13Flag.value = 0;
        edge23Flag.value = 0;
    }
    
    // Greedily matches the previous points to the nearest base points and
    // flags pairs of distinct points that have collapsed onto each other.
    public final int getArgumentCount() {
        // Pair distances of the previous points, taken before matching; a pair counts as distinct
        // only if it was more than .001 apart here.
        double p01 = points[0].distanceTo(points[1]);
        double p02 = points[0].distanceTo(points[2]);
        double p03 = points[0].distanceTo(points[3]);
        double p12 = points[1].distanceTo(points[2]);
        double p13 = points[1].distanceTo(points[3]);
        double p23 = points[2].distanceTo(points[3]);
        
        order[0] = 0;
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;
        
        double new0 = points[0].distanceTo(basePoints[0]);
        double new1 = points[0].distanceTo(basePoints[1]);
        double new2 = points[0].distanceTo(basePoints[2]);
        double new3 = points[0].distanceTo(basePoints[3]);
        
        // The tests run in the order 1, 2, 3, so ties go to the lower of those, and index 0 is
        // kept only when strictly nearest. The swap leaves index 0 in the chosen slot for the
        // later points.
        if (new1 <= new0 && new1 <= new2 && new1 <= new3) {
            int temp = order[0];
            order[0] = order[1];
            order[1] = temp;
            totalLength = new1;
        }
        else
        if (new2 <= new0 && new2 <= new1 && new2 <= new3) {
            int temp = order[0];
            order[0] = order[2];
            order[2] = temp;
            totalLength = new2;
        }
        else
        if (new3 <= new0 && new3 <= new1 && new3 <= new2) {
            int temp = order[0];
            order[0] = order[3];
            order[3] = temp;
            totalLength = new3;
        }
        else {
            totalLength = new0;
        }
        
        // points[1] chooses only among the base points still in slots 1 to 3; points[3] later
        // takes whatever remains.
        double new01 = points[1].distanceTo(basePoints[order[1]]);
        double new02 = points[1].distanceTo(basePoints[order[2]]);
        double new03 = points[1].distanceTo(basePoints[order[3]]);
        
        if (new02 <= new01 && new02 <= new03) {
            int temp = order[1];
            order[1] = order[2];
            order[2] = temp;
            totalLength += new02;
        }
        else
        if (new03 <= new01 && new03 <= new02) {
            int temp = order[1];
            order[1] = order[3];
            order[3] = temp;
            totalLength += new03;
        }
        else {
            totalLength += new01;
        }
        
        double new12 = points[2].distanceTo(basePoints[order[2]]);
        double new13 = points[2].distanceTo(basePoints[order[3]]);
        
        if (new13 <= new12) {
            int temp = order[2];
            order[2] = order[3];
            order[3] = temp;
            totalLength += new13;
        }
        else {
            totalLength += new12;
        }
        
        double new23 = points[3].distanceTo(basePoints[order[3]]);
        
        totalLength += new23;
        
        // Example: points at (0,0), (10,0), (10,10), (0,10), with basePoints equal except
        // basePoints[0] at (1,0). Each point keeps its own index and totalLength is 1.
        sortedPoints[0] = basePoints[order[0]];
        sortedPoints[1] = basePoints[order[1]];
        sortedPoints[2] = basePoints[order[2]];
        sortedPoints[3] = basePoints[order[3]];
        
        ((Point2) outputs[0]).coords2.assign(sortedPoints[0]);
        ((Point2) outputs[1]).coords2.assign(sortedPoints[1]);
        ((Point2) outputs[2]).coords2.assign(sortedPoints[2]);
        ((Point2) outputs[3]).coords2.assign(sortedPoints[3]);

        int t;
        
        t = 0;

        double dist;
        
        // A flag is raised when two points that were apart now map to base points within .001 of
        // each other, e.g. basePoints[0] and basePoints[1] both at (0,0).
        dist = sortedPoints[0].distanceTo(sortedPoints[1]);
        if ( p01 > .001 && dist < .001 )
            edge01Flag.value = 2;

        dist = sortedPoints[0].distanceTo(sortedPoints[2]);
        if ( p02 > .001 && dist < .001 )
            edge02Flag.value = 2;

        dist = sortedPoints[0].distanceTo(sortedPoints[3]);
        if ( p03 > .001 && dist < .001 )
            edge03Flag.value = 2;

        dist = sortedPoints[1].distanceTo(sortedPoints[2]);
        if ( p12 > .001 && dist < .001 )
            edge12Flag.value = 2;

        dist = sortedPoints[1].distanceTo(sortedPoints[3]);
        if ( p13 > .001 && dist < .001 )
            edge13Flag.value = 2;

        dist = sortedPoints[2].distanceTo(sortedPoints[3]);
        if ( p23 > .001 && dist < .001 )
            edge23Flag.value = 2;

        // dist becomes the smallest separation among matched pairs that were apart before and are
        // not flagged; it stays 1000 when every pair is excluded.
        dist = 1000.0;

        if ( p01 > .001 && edge01Flag.value == 0 )  {
            double new01a = sortedPoints[0].distanceTo(sortedPoints[1]);
            dist = (dist < new01a ? dist : new01a);
        }

        if ( p02 > .001 && edge02Flag.value == 0 )  {
            double new02a = sortedPoints[0].distanceTo(sortedPoints[2]);
            dist = (dist < new02a ? dist : new02a);
        }

        if ( p03 > .001 && edge03Flag.value == 0 )  {
            double new03a = sortedPoints[0].distanceTo(sortedPoints[3]);
            dist = (dist < new03a ? dist : new03a);
        }

        if ( p12 > .001 && edge12Flag.value == 0 )  {
            double new12a = sortedPoints[1].distanceTo(sortedPoints[2]);
            dist = (dist < new12a ? dist : new12a);
        }

        if ( p13 > .001 && edge13Flag.value == 0 )  {
            double new13a = sortedPoints[1].distanceTo(sortedPoints[3]);
            dist = (dist < new13a ? dist : new13a);
        }

        if ( p23 > .001 && edge23Flag.value == 0 )  {
            double new23a = sortedPoints[2].distanceTo(sortedPoints[3]);
            dist = (dist < new23a ? dist : new23a);
        }

        // In the example dist is 9, and 9/3 = 3 exceeds totalLength 1, so bit 0 stays clear. With
        // basePoints[0] at (4,0), totalLength is 4 and 6/3 = 2, so bit 0 is set. Flags can only
        // add the value 2, so results range from 0 to 3.
        if ( dist/3.0 > totalLength ) {
            t = t | edge01Flag.value | edge02Flag.value | edge03Flag.value | 
	      	edge12Flag.value | edge13Flag.value | edge23Flag.value;
            return t;
        } else {
            t = t | edge01Flag.value | edge02Flag.value | edge03Flag.value | 
		edge12Flag.value | edge13Flag.value | edge23Flag.value;
            return 1 | t;
        }
    }

    public final int getResultCount () {
        return 1;
    }

    public final void refresh() {
        // Copies the current output coordinates into points, so the next match measures from them.
        points[0].assign(((Point2) outputs[0]).coords2);
        points[1].assign(((Point2) outputs[1]).coords2);
        points[2].assign(((Point2) outputs[2]).coords2);
        points[3].assign(((Point2) outputs[3]).coords2);
    }

    public final void updateDisplay() {
        // Same copy as refresh.
        points[0].assign(((Point2) outputs[0]).coords2);
        points[1].assign(((Point2) outputs[1]).coords2);
        points[2].assign(((Point2) outputs[2]).coords2);
        points[3].assign(((Point2) outputs[3]).coords2);
    }

    /**
     * After the base registrations, registers the six flags and the four previous points with both
     * the tool and the context.
     */
    public final void attachTo(CurveTool input, Context output) {
        super.attachTo(input, output);

        input.attach(edge01Flag);
        input.attach(edge02Flag);
        input.attach(edge03Flag);
        input.attach(edge12Flag);
        input.attach(edge13Flag);
        input.attach(edge23Flag);
        input.attach(points[0]);
        input.attach(points[1]);
        input.attach(points[2]);
        input.attach(points[3]);
        output.add(edge01Flag);
        output.add(edge02Flag);
        output.add(edge03Flag);
        output.add(edge12Flag);
        output.add(edge13Flag);
        output.add(edge23Flag);
        output.add(points[0]);
        output.add(points[1]);
        output.add(points[2]);
        output.add(points[3]);
    }

    public final void detachFrom(CurveTool input, Context output) {
        super.detachFrom(input, output);

        // Removes from the context the ten values that attachTo added to it.
        output.remove(edge01Flag);
        output.remove(edge02Flag);
        output.remove(edge03Flag);
        output.remove(edge12Flag);
        output.remove(edge13Flag);
        output.remove(edge23Flag);
        output.remove(points[0]);
        output.remove(points[1]);
        output.remove(points[2]);
        output.remove(points[3]);
    }
}
