/*
 * Holds a view's drawables in a growable array, in insertion order and without duplicates, and
 * runs each per-frame pass over them: updates, ticks, aging, drawing, labels and hit tests.
 * Removals made during aging are queued and flushed afterwards, and each flushed trace copy is
 * handed back to the drawable that made it. findTopAt, findTopEdgeAt and findMovableAt scan from
 * the end, so the last-added match wins. findElementOfType and findFiltered return the first match
 * from the start.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Vector;

public final class ElementList {
	private DrawableElement[] items;

	/**
	 * Used slots are 0 to count-1; the slots after them are null.
	 */
	public int count;

	public ElementList() {
		this.count = 0;
		this.items = new DrawableElement[50];
	}

	/**
	 * Recomputes state only for drawables whose refreshPosition reports a change.
	 */
	public final void updateAll() {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).refreshPosition()) {
				item.updateState();
			}
		}
	}

	/**
	 * Recomputes every drawable unconditionally and then stores each one's current construction
	 * priority as its sequence.
	 */
	public final void refreshAll() {
		for (int i = 0; i < this.count; ++i) {
			((DrawableElement) this.items[i]).updateState();
			((DrawableElement) this.items[i]).setSequence(((DrawableElement) this.items[i])
					.element.construction.getPriority());
		}
	}

	/**
	 * Runs tick on every drawable, which records trail snapshots or spawns trace copies.
	 */
	public final void clearDirty() {
		for (int i = 0; i < this.count; ++i) {
			this.items[i].tick();
		}
	}

	/**
	 * Goes through render, which subclasses may override; drawSelected uses the same filter but
	 * calls paint directly.
	 */
	public final void drawAll(Graphics graphics) {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).visible && item.isShowing() && !item.element.neverShown) {
				item.render(graphics);
			}
		}
	}

	/**
	 * Labels also require level visibility and a selectable appearance.
	 */
	public final void drawLabels(Graphics graphics) {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).isLevelVisible() && !item.element.neverShown && item.visible
					&& item.element.appearance.selectable) {
				item.drawLabel(graphics);
			}
		}

	}

	public final void drawSelected(Graphics graphics) {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).visible && item.isShowing() && !item.element.neverShown) {
				item.paint(graphics);
			}
		}

	}

	public final void resetAll(int x, int y) {
		for (int i = 0; i < this.count; ++i) {
			this.items[i].clearState();
		}

	}

	/**
	 * Grows only when needed, to capacity plus 50 slots. Adding a 51st item to a full 50-slot
	 * array makes 101 slots, and the first count entries are copied over.
	 */
	public final void ensureCapacity(int capacity) {
		if (capacity > this.items.length) {
			DrawableElement[] old = this.items;
			this.items = new DrawableElement[capacity + 50];
			System.arraycopy(old, 0, this.items, 0, this.count);
		}
	}

	/**
	 * Matches by identity, not by equals.
	 */
	public final int indexOf(DrawableElement item) {
		for (int i = 0; i < this.count; ++i) {
			if (item == this.items[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Counts only the earlier items whose element is not neverShown. With items shown, hidden,
	 * shown, then the target, the result is 2.
	 */
	public final int visibleIndexOf(DrawableElement item) {
		int visibleIndex = 0;

		for (int i = 0; i < this.count; ++i) {
			if (item == this.items[i]) {
				return visibleIndex;
			}

			if (!this.items[i].element.neverShown) {
				++visibleIndex;
			}
		}

		return -1;
	}

	public final DrawableElement get(int index) {
		return this.items[index];
	}

	/**
	 * The index must be below count. onRemoved runs before the shift; for example, count 5 and
	 * index 1 move items 2 to 4 down by one, and the freed last slot is nulled.
	 */
	public final void removeAt(int index) {
		int tail;
		if ((tail = this.count - index - 1) > 0) {
			this.items[index].onRemoved();
			System.arraycopy(this.items, index + 1, this.items, index, tail);
		} else {
			this.items[index].onRemoved();
		}

		--this.count;
		this.items[this.count] = null;
	}

	/**
	 * Ignores an item that is already present, so adding it twice keeps one entry.
	 */
	public final void add(DrawableElement item) {
		if (this.indexOf(item) == -1) {
			this.ensureCapacity(this.count + 1);
			this.items[this.count++] = item;
		}

	}

	public final boolean remove(DrawableElement item) {
		int index;
		if ((index = this.indexOf(item)) >= 0) {
			this.removeAt(index);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Filled by queueForRemoval and drained by flushRemovals, so removals wait until the aging
	 * loop in update has finished.
	 */
	public Vector pendingRemovals = new Vector();

	public final void queueForRemoval(DrawableElement item) {
		this.pendingRemovals.addElement(item);
	}

	/**
	 * Ages every trace copy by one step (DrawableElement.advance), then removes the copies that
	 * reached their element's traceCount.
	 */
	public final void update() {
		for (int i = 0; i < this.count; ++i) {
			this.items[i].advance();
		}
		this.flushRemovals();
	}

	public final void flushRemovals() {
		int index = 0;
		while (0 < this.pendingRemovals.size()) {
			DrawableElement item = (DrawableElement) this.pendingRemovals.elementAt(0);
			this.remove(item);
			this.pendingRemovals.removeElement(item);
			// Each queued item must have a parent, which takes the removed copy back as its spare
			// so that takeOrCreate can find it.
			item.parent.parent = item;
		}

	}

	/**
	 * Unlocks each element and calls onRemoved before dropping the entry, which leaves an empty
	 * list at its current capacity.
	 */
	public final void clear() {
		for (int i = 0; i < this.count; ++i) {
			((PGElement) this.items[i].element).locked = false;
			this.items[i].onRemoved();
			this.items[i] = null;
		}

		this.count = 0;
	}

	/**
	 * Adds the element of every visible, unmarked, shown item under the point, and returns whether
	 * any matched.
	 */
	public final boolean addHitsTo(ElementStore store, int x, int y) {
		boolean found = false;

		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).visible && !item.element.marked && !item.element.neverShown && item.hitTest(x, y)) {
				found = true;
				store.add(item.element);
			}
		}

		return found;
	}

	public final boolean addHitsTo(PointConstructor constructor, int x, int y) {
		boolean found = false;

		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).visible && !item.element.marked && !item.element.neverShown && item.isHit(x, y)) {
				found = true;
				constructor.add(item.element);
			}
		}

		return found;
	}

	public final DrawableElement findTopAt(int x, int y) {
		for (int i = this.count - 1; i > -1; --i) {
			DrawableElement item;
			if ((item = this.items[i]).element.isMovable() && item.visible && !item.element.marked
					&& item.hitTest(x, y)) {
				return item;
			}
		}

		return null;
	}

	public final DrawableElement findTopEdgeAt(int x, int y) {
		for (int i = this.count - 1; i > -1; --i) {
			DrawableElement item;
			if ((item = this.items[i]).visible && item.element.appearance.selectable
					&& item.hitTestEdge(x, y)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Only dependent, visible elements qualify, and fixed ones qualify only with includeFixed; the
	 * hit test is told whether the item's element is current.
	 */
	public final DrawableElement findMovableAt(int x, int y, PGElement current, boolean includeFixed) {
		for (int i = this.count - 1; i > -1; --i) {
			DrawableElement item;
			if ((item = this.items[i]).element.isDependent() && ((PGElement) item.element).visible
					&& (((PGElement) item.element).movable || includeFixed)) {
				if (item.hitTestWith(x, y, current == item.element)) {
					return item;
				}
			}
		}

		return null;
	}

	public final DrawableElement findElementOfType(Class type, int x, int y, boolean includeFixed) {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if ((item = this.items[i]).hitTestWith(x, y, false)) {
				if (type.isInstance(item.element)
						&& (includeFixed || item.element.isMovable())) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Checks the drawable before the hit test and its element after it.
	 */
	public final DrawableElement findFiltered(ElementFilter2 filter, int x, int y) {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if (filter.accept(item = this.items[i])
					&& item.hitTestWith(x, y, false)
					&& filter.acceptElement(item.element)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * An empty list gives "[]"; otherwise the items are joined with ", ".
	 */
	public final String toString() {
		int last = this.count - 1;
		StringBuffer buffer; (buffer = new StringBuffer()).append("[");

		for (int i = 0; i <= last; ++i) {
			buffer.append(this.items[i].toString());
			if (i < last) {
				buffer.append(", ");
			}
		}

		buffer.append("]");
		return buffer.toString();
	}

	public final void drawTrails(Graphics2D graphics) {
		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			(item = this.items[i]).drawTrail(graphics);
		}

	}

	/**
	 * Like findFiltered, but collects every match instead of returning the first.
	 */
	public final boolean collectFiltered(Collection collection, ElementFilter2 filter, int x, int y) {
		boolean found = false;

		for (int i = 0; i < this.count; ++i) {
			DrawableElement item;
			if (filter.accept(item = this.items[i])
					&& item.hitTestWith(x, y, false)
					&& filter.acceptElement(item.element)) {
				collection.add(item);
				found = true;
			}
		}

		return found;
	}
}
