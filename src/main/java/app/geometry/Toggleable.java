package app.geometry;

public abstract class Toggleable {
	public boolean enabled = false;

	public final void toggle() {
		this.enabled = !this.enabled;
	}

	/**
	 * Creates the context overlay on first use, then appends this item.
	 */
	public void register(ConstructionKernel context) {
		if (context.overlay == null) {
			context.ensureOverlay();
		}

		context.overlay.items.addElement(this);
	}
}
