package de.telnetec.modes;

import app.geometry.AffineMode;
import app.geometry.Drawable;

/**
 * Mode for defining an affine transformation
 */
public final class DefineAffineTrans extends AffineMode implements Drawable {

	/**
	 * Three pairs, since an affine map of the plane is fixed by the images of three points.
	 */
	public final int getPairCount() {
		return 3;
	}
}
