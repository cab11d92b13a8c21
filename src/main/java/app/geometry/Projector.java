/*
 * Recomputes pointA and pointB from projection and offset. The rotated offset in temp, with its
 * pairs swapped, is multiplied by the projection and by temp again. The two vectors are then
 * extracted and tagged with the combined flags.
 */
package app.geometry;

import de.telnetec.math.Vec;

public abstract class Projector extends TracingAlgorithm
 {
	public BiQuaternion projection, result = new BiQuaternion(),
			temp = new BiQuaternion();
	public Vec offset;

	public void reset() {
		temp.assignRotatedVec(offset);
		result.assign(temp).swapPairs().multiply(projection).multiply(temp);
		result.sqrtInto(temp);
		result.extractVectors(pointA, pointB);
		pointA.applyFlags(projection.kind | offset.flags);
		pointB.applyFlags(projection.kind | offset.flags);
	}

}
