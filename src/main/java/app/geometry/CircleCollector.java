package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * allcircles(): the conics of the construction that are circles and have an appearance, in
 * construction order. A conic is a circle when its matrix has equal x² and y² coefficients and
 * no xy term.
 */
public final class CircleCollector extends NullaryFunction {

	public final Value evaluate() {
		if (checkAborted()) {
			return null;
		}
		GeoList list = newList();
		Vector elements = owner.construction.elements;
		for (int i = 0; i < elements.size(); i++) {
			PGElement el = (PGElement) elements.elementAt(i);
			if (el instanceof CircleElement && el.appearance != null
					&& isCircle(((CircleElement) el).center)) {
				list.add(el);
			}
		}
		return list;
	}

	private static boolean isCircle(BiQuaternion m) {
		double scale = Math.abs(m.re11) + Math.abs(m.im11) + Math.abs(m.re22) + Math.abs(m.im22);
		double eps = 1e-10 * Math.max(scale, 1e-300);
		return Math.abs(m.re11 - m.re22) <= eps && Math.abs(m.im11 - m.im22) <= eps
				&& Math.abs(m.re12) <= eps && Math.abs(m.im12) <= eps;
	}
}
