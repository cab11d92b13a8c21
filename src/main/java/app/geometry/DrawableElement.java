/*
 * Draws one geometric element in a view and produces its trace. A persistent drawable keeps a
 * rolling, oldest-first history of snapshots of its trail. Any other drawable adds short-lived
 * copies of itself, marked by hovered, to the view's drawables. tick records the snapshots or
 * spawns the copies, advance ages each copy until it is queued for removal, and applyFade blends
 * an aging copy's color toward the view background.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.LinkedList;

public abstract class DrawableElement {
	public PGElement element = null;

	public int sequence = 0;

	/**
	 * Has two roles. On a trace copy it points to the drawable that made the copy; on that
	 * drawable it holds a retired copy that takeOrCreate can reuse.
	 */
	public DrawableElement parent = null;

	public PGElement target;

	private Color overrideColor;

	public ViewPort view;

	public boolean visible = true;

	public boolean selected = false;

	/**
	 * Set on the trace copies that tick adds; only such copies fade, age and get queued for
	 * removal.
	 */
	public boolean hovered = false;

	public boolean dragged = false;

	public int age = 0;

	/**
	 * A copy starts at 1, and each aging step multiplies this by traceSpeed, so 0.5 gives 0.5,
	 * then 0.25, then 0.125.
	 */
	public double scale = 1.0D;

	public boolean fresh = false;

	public StyleAttributes style;

	public DrawBuffer trail = new DrawBuffer();

	/**
	 * Starts at -1, so the first tick lands on 0 and takes a snapshot at once; with stride 3,
	 * snapshots come at ticks 0, 3 and 6.
	 */
	private int tickCount = -1;

	private LinkedList history = new LinkedList();

	private ForwardingRenderer renderer;

	public DrawableElement(PGElement element, ViewPort context) {
		this.element = element;
		this.target = element;
		this.view = context;
		this.renderer = new ForwardingRenderer(context.scene);
	}

	public abstract void updateState();

	public void onRemoved() {
	}

	public void onUpdate() {
		if (this.element.scribble != null) {
			this.element.scribble.attach((ElementHost) this);
		}

	}

	public final void setElement(PGElement element) {
		this.element = this.target = element;
	}

	public final StyleAttributes getStyle() {
		return this.style != null ? this.style : this.element.appearance;
	}

	public final boolean isLiteralRendering() {
		return this.element.getLiteralRendering();
	}

	public final boolean hasChanged() {
		return ((PGElement) this.target).changed && !this.hovered;
	}

	private Color applyFade(Color color) {
		if (this.hovered) {
			Color fadeColor = this.view.style.background;
			// Weight falls linearly with age: with traceCount 4, age 1 gives 0.75 and age 4 gives
			// 0. The clamp keeps the weight at 0 beyond that.
			double weight = 1.0D - (double) this.age / this.element.traceCount;
			if (weight < 0) {
				weight = 0;
			}

			return ColorUtil.mixAlphaScaled(color, fadeColor, weight);
		} else {
			return color;
		}
	}

	public void moveTo(int x, int y) {
	}

	public void dragTo(int x, int y) {
	}

	public void paint(Graphics graphics) {
		this.trail.drawWithFont(this.view.scene, graphics);
	}

	/**
	 * Reuses the copy held in parent and clears the hold so the same copy isn't handed out twice;
	 * without a held copy, the view supplies one for the element.
	 */
	public DrawableElement takeOrCreate() {
		DrawableElement result;
		if (this.parent != null) {
			result = this.parent;
			this.parent = null;
			result.fresh = false;
		} else {
			result = this.view.findDrawable(this.element);
		}

		return result;
	}

	public final void tick() {
		if (this.isPersistent()) {
			if (((PGElement) this.element).traceEnabled) {
				++this.tickCount;
				if (this.tickCount % this.element.traceStride == 0) {
					if (this.refreshPosition()) {
						this.updateState();
					}

					// If traceCount is now smaller than the history, the oldest buffers are
					// dropped, each after swapLists.
					while (this.history.size() > this.element.traceCount) {
						((DrawBuffer) this.history.removeFirst()).swapLists();
					}

					DrawBuffer buffer;
					// Below the cap, the history grows by a fresh copy of the trail; at the cap,
					// its size stays fixed.
					if (this.history.size() < this.element.traceCount) {
						this.history.add(this.trail.copyBuffer());
					} else {
						// reuse the oldest buffer for the newest trace step
						(buffer = (DrawBuffer) this.history.removeFirst()).copyFrom(this.trail);
						this.history.add(buffer);
					}
				}
			} else {
				while (!this.history.isEmpty()) {
					((DrawBuffer) this.history.removeFirst()).swapLists();
				}
			}
		} else if (!this.hovered && ((PGElement) this.element).traceEnabled && this.view.frameCounter % this.element.traceStride == 0) {
			// Only an original, not a copy, spawns copies, and only on frames where frameCounter
			// is a multiple of traceStride.
			DrawableElement ghost;
			(ghost = this.takeOrCreate()).hovered = true;
			ghost.parent = this;
			ghost.updateState();
			// A copy of an immovable element is hidden, but it still ages and is removed in the
			// usual way.
			ghost.visible &= ((PGElement) this.element).movable;
			ghost.age = 0;
			ghost.scale = 1.0D;
			ghost.overrideColor = this.overrideColor;
			this.view.drawables.add(ghost);
		}

	}

	public boolean isPersistent() {
		return false;
	}

	public final void advance() {
		// A copy ages only on frames divisible by traceStride and stops at traceCount; with
		// traceCount 3, it is queued for removal on its third step.
		if (this.age < this.element.traceCount && this.hovered && this.view.frameCounter % this.element.traceStride == 0) {
			++this.age;
			this.scale *= this.element.traceSpeed;
			if (this.age >= this.element.traceCount) {
				this.view.drawables.queueForRemoval(this);
			}
		}

	}

	public void drawLabel(Graphics graphics) {
	}

	public void clearState() {
	}

	public void render(Graphics graphics) {
		this.paint(graphics);
	}

	public boolean hitTest(int x, int y) {
		return false;
	}

	public boolean hitTestEdge(int x, int y) {
		return false;
	}

	public boolean isHit(int x, int y) {
		return this.hitTest(x, y);
	}

	public boolean hitTestWith(int x, int y, boolean current) {
		return this.hitTest(x, y);
	}

	public boolean isLevelVisible() {
		return this.getStyle().level > ((ViewPort) this.view).revisionMark && ((PGElement) this.element).showing;
	}

	public final boolean isShowing() {
		return ((PGElement) this.element).showing;
	}

	public final PGElement getPgElement() {
		return this.target;
	}

	public final ViewPort getContext() {
		return this.view;
	}

	public Renderer getRenderContext() {
		return this.view.primaryAxis;
	}

	public Point4 getAnimation() {
		return null;
	}

	public int getLayer() {
		return 0;
	}

	public Color computeColor() {
		StyleAttributes style = this.getStyle();
		return ((PGElement) this.element).computeColor(this.getRenderContext(), style);
	}

	public Color defaultColor() {
		return Color.black;
	}

	public Color currentColor() {
		return this.applyFade(this.view.style.shade(this.getStyle().getValue()));
	}

	public final Color fillColor() {
		return this.view.style.defaultFill;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Asks the element using the previously stored sequence, and only then stores the
	 * construction's current priority. Swapping the two steps would compare against the new value.
	 */
	public boolean refreshPosition() {
		boolean changed = this.element.needsRepaint(this.sequence);
		this.setSequence(this.element.construction.getPriority());
		return changed;
	}

	public final void updateOverride() {
		if (this.element.colorController != null) {
			this.overrideColor = ColorUtil.hue(this.element.colorController.getHue(), this.getStyle().getValue());
		}

	}

	/**
	 * Clears the override and then sets it from the computed color when colorIndex is negative, or
	 * from the controller hue when a controller exists, with the hue winning. Trace copies and
	 * dragged drawables keep no override and so use the computed color, faded.
	 */
	public final Color resolveColor() {
		Color color = this.computeColor();
		this.overrideColor = null;
		if (this.element.appearance.colorIndex < 0 && !this.hovered && !this.dragged) {
			this.overrideColor = color;
		}

		if (this.element.colorController != null && !this.hovered && !this.dragged) {
			color = ColorUtil.hue(this.element.colorController.getHue(), this.getStyle().getValue());
			this.overrideColor = color;
		}

		if (this.overrideColor != null) {
			color = this.overrideColor;
		}

		return this.applyFade(color);
	}

	/**
	 * Starts from defaultColor rather than computeColor, and an override left by an earlier call
	 * still wins.
	 */
	public final Color getHighlightColor() {
		Color color = this.defaultColor();
		if (this.element.colorController != null && !this.hovered && !this.dragged) {
			color = ColorUtil.hue(this.element.colorController.getHue(), this.getStyle().getValue());
			this.overrideColor = color;
		}

		if (this.overrideColor != null) {
			color = this.overrideColor;
		}

		return this.applyFade(color);
	}

	/**
	 * Draws the snapshots oldest first with fadeStart counting down: a history of 3 with
	 * traceCount 5 draws with fadeStart 3, 2, 1 and fadeEnd 5.
	 */
	public final void drawTrail(Graphics2D graphics) {
		int remaining = this.history.size();
		this.renderer.fadeEnd = this.element.traceCount;

		for (DrawBuffer buffer : (LinkedList<DrawBuffer>) this.history) {
			this.renderer.fadeStart = remaining--;
			buffer.drawWithFont(this.renderer, graphics);
		}

	}

	public boolean handleClick(ConstructionKernel context, int x, int y) {
		return false;
	}
}
