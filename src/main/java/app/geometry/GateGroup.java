package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A tab of the circuit board's palette. The tabs sit side by side along the top edge; the active
 * tab shows its gadgets in a strip below the tabs, where they can be dragged out as copies. The
 * gadgets of the other tabs are parked above the board, out of sight and out of reach.
 */
public final class GateGroup {
	private static final int TAB_WIDTH = 100, TAB_HEIGHT = 15;

	/**
	 * Top of the gadgets and height of the strip they sit in.
	 */
	private static final int GADGET_TOP = 30, STRIP_HEIGHT = 90;

	private static final int PARKED_Y = -1000;

	private CircuitCanvas canvas;

	private String title = "";

	private int index;

	private boolean active;

	private Vector gadgets = new Vector();

	private Vector homeX = new Vector();

	/**
	 * Makes one gadget of each named class of de.telnetec.hardware, laid out left to right. A name
	 * whose class cannot be made is reported and left out. The gadgets start parked.
	 */
	public final Vector createGadgets(CircuitCanvas canvas, ConstructionKernel document, String[] names,
			String title, int index) {
		this.canvas = canvas;
		this.title = title;
		this.index = index;
		Color background = document.colorSettings.background;
		int x = 15;
		for (int i = 0; i < names.length; i++) {
			HardwareBlock gadget;
			try {
				gadget = (HardwareBlock) Class.forName("de.telnetec.hardware." + names[i]).newInstance();
			} catch (Exception e) {
				System.err.println("cannot make gadget " + names[i] + ": " + e);
				continue;
			}
			gadget.drawBody(background, x, GADGET_TOP);
			homeX.addElement(Integer.valueOf(gadget.xPos));
			gadget.setPos(gadget.xPos, PARKED_Y);
			gadgets.addElement(gadget);
			x = gadget.xPos + gadget.width + 15;
		}
		return gadgets;
	}

	public final void activate() {
		active = true;
		for (int i = 0; i < gadgets.size(); i++) {
			((HardwareBlock) gadgets.elementAt(i)).setPos(((Integer) homeX.elementAt(i)).intValue(), GADGET_TOP);
		}
	}

	public final void deactivate() {
		active = false;
		for (int i = 0; i < gadgets.size(); i++) {
			((HardwareBlock) gadgets.elementAt(i)).setPos(((Integer) homeX.elementAt(i)).intValue(), PARKED_Y);
		}
	}

	/**
	 * The tab, raised when inactive; the active tab also draws the strip under it.
	 */
	public final void draw(Graphics g) {
		int left = index * TAB_WIDTH;
		if (active) {
			g.setColor(Color.lightGray);
			g.fillRect(0, TAB_HEIGHT, canvas == null ? left + TAB_WIDTH : canvas.getWidth(), STRIP_HEIGHT);
		}
		g.setColor(active ? Color.lightGray : Color.gray);
		g.fill3DRect(left, 0, TAB_WIDTH, TAB_HEIGHT, !active);
		g.setColor(Color.black);
		g.drawString(title, left + 5, TAB_HEIGHT - 4);
	}

	/**
	 * This group when (x, y) is on its tab, else null.
	 */
	public final Object hitTest(int x, int y) {
		int left = index * TAB_WIDTH;
		if (x >= left && x < left + TAB_WIDTH && y >= 0 && y < TAB_HEIGHT) {
			return this;
		}
		return null;
	}
}
