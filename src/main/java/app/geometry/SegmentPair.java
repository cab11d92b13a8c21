/*
 * Pairs two points as a segment, printed as CSegment[a-b].
 */
package app.geometry;

public final class SegmentPair {
	public PointWrapper first;

	public PointWrapper second;

	public SegmentPair(PointWrapper first, PointWrapper second) {
		this.first = first;
		this.second = second;
	}

	public final String toString() {
		return new StringBuffer().append("CSegment[").append(this.first).append("-").append(this.second).append("]").toString();
	}

	/**
	 * Matches either end by equals, so the order of the ends doesn't matter.
	 */
	public final boolean contains(PointWrapper point) {
		return this.first.equals(point) || this.second.equals(point);
	}
}
