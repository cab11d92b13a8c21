/*
 * Holds a marked flag that toggle flips. register creates the kernel's overlay if it is absent and
 * adds this object to its gadgets.
 */
package app.geometry;

public abstract class Toggleable {
	public boolean marked = false;

	public final void toggle() {
		this.marked = !this.marked;
	}

	public void register(ConstructionKernel context) {
		if (context.overlay == null) {
			context.ensureOverlay();
		}

		context.overlay.gadgets.addElement(this);
	}
}
