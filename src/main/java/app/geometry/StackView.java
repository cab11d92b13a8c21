/*
 * Draws a stack as a 30 px wide column of 15 px rows beneath a header strip holding push and pop
 * arrows. Subclasses paint each cell's content through paintItem. push and pop call reset after
 * changing the stack, and draw sets the element's label to the stack's string form.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Stack;

public abstract class StackView extends GraphicElement {
	private Stack items;

	public StackView() {
		this.items = new Stack<>();
	}

	public final int getHeight() {
		// One row per item plus the 15 px header; for example, 3 items give 60.
		return (this.items.size() + 1) * 15;
	}

	public final int getWidth() {
		return 30;
	}

	public final boolean isEmpty() {
		return this.items.isEmpty();
	}

	public final void push(Object item) {
		this.items.push(item);
		this.reset();
	}

	public final Object pop() {
		Object item = this.items.pop();
		this.reset();
		return item;
	}

	public final void draw(Graphics2D g) {
		int left = 0;
		int right = 0 + this.getWidth();
		int top = 0;
		int bottom = 0 + this.getHeight();
		g.setColor(Color.lightGray);
		g.fillRect(0, 15, right - 0 + 1, bottom - 0 - 15 + 1);
		g.setColor(Color.black);
		g.drawLine(0, 15, 0, bottom);
		g.drawLine(right, 15, right, bottom);

		for (int row = 1; row <= this.items.size() + 1; ++row) {
			int rowY = 0 + row * 15;
			g.drawLine(0, rowY, right, rowY);
		}

		for (int index = 0; index < this.items.size(); ++index) {
			// The newest item goes in the top row at y = 15, and index 0 goes at y = size·15. Each
			// cell receives a size of 11.
			this.paintItem(g, this.items.get(index), 0, 0 + (this.items.size() - index) * 15, Math.min(15, 15) - 4, 15);
		}

		// push and pop arrows above the stack
		int arrowLeft = 0;
		g.drawLine(12, 0, 12, 13);
		g.drawLine(12, 13, 8, 9);
		g.drawLine(12, 13, 16, 9);
		g.drawLine(18, 0, 18, 13);
		g.drawLine(18, 0, 14, 4);
		g.drawLine(18, 0, 22, 4);
		this.setLabel(this.items.toString());
	}

	public abstract void paintItem(Graphics2D graphics, Object item, int x, int y, int size, int rowHeight);
}
