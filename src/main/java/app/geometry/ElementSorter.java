/*
 * Heap-sorts elements by a measure taken against a reference Vec, largest first, and aborts with
 * DistanceException when two non-overlapping elements measure almost the same. measure scores each
 * element, compare turns two scores into a signed difference, siftDown keeps a min-heap, and sort
 * builds the heap, then repeatedly swaps its minimum to the end.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public final class ElementSorter {

	private static double measure(Vec v, PGElement e) {
		if (e instanceof Point2) {
			Complex c = new Complex();
			return c.setFromVecConjProduct(v, ((Point2) e).coords2).normSquared();
		} else if (e instanceof CircleElement) {
			return v.conjProduct(((CircleElement) e).center).normSquared();
		}
		return 1;
	}

	private static void swap(PGElement p[], int i, int j) {
		PGElement t = p[i];
		p[i] = p[j];
		p[j] = t;
	}

	/**
	 * Returns measure(b) - measure(a); a gap under 0.1 between elements that do not overlap
	 * throws, leaving p partly reordered.
	 */
	private static double compare(Vec v, PGElement p[], int a, int b)
			throws DistanceException {
		double d = measure(v, p[b]) - measure(v, p[a]);
		if (Math.abs(d) < 0.1 && !p[b].isOverlapping(p[a]))
			throw new DistanceException(d);
		return d;
	}

	private static void siftDown(Vec meas, PGElement heap[], int i, int n)
			throws DistanceException {
		if (2 * i + 1 < n) {
			if (compare(meas, heap, i, 2 * i + 1) < 0) {
				if (2 * i + 2 < n
						&& compare(meas, heap, 2 * i + 2, 2 * i + 1) > 0) {
					swap(heap, i, 2 * i + 2);
					siftDown(meas, heap, 2 * i + 2, n);
				} else {
					swap(heap, i, 2 * i + 1);
					siftDown(meas, heap, 2 * i + 1, n);
				}
			} else if (2 * i + 2 < n && compare(meas, heap, 2 * i + 2, i) > 0) {
				swap(heap, i, 2 * i + 2);
				siftDown(meas, heap, 2 * i + 2, n);
			}
		}
	}

	/**
	 * Example: measures [1,3,2] already form a heap, then the swaps give [2,3,1] and [3,2,1], so
	 * the result is descending.
	 */
	public static final void sort(Vec meas, PGElement[] p)
			throws DistanceException {
		int n = p.length;
		for (int i = n - 1; i >= 0; --i)
			siftDown(meas, p, i, n);
		for (int i = n - 1; i > 0; --i) {
			swap(p, 0, i);
			siftDown(meas, p, 0, i);
		}
	}
}
