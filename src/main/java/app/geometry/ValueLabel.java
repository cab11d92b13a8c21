/*
 * Shows a choice model's value as text and repaints whenever the model notifies a change. The
 * value is cast to String and set to the empty string if it is null at construction.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

public final class ValueLabel extends Component implements Observer {
	private ChoiceModel model;
	public Dimension size;

	{
		size = new Dimension(100, 10);
	}

	public ValueLabel(ChoiceModel model2) {
		this.model = model2;
		if (model.value == null)
			model.value = "";
		model.addObserver(this);
	}

	public final void paint(Graphics g) {
		Dimension d = getSize();
		int h = d.height, w = d.width;
		g.setFont(FontCache.dialogFont);
		// On macOS the platform background is drawn; elsewhere a raised light-gray panel with a
		// white inset frame.
		if (OsInfo.isMacOsX) {
			OsInfo.drawBackground(g, w, h);

		} else {
			g.setColor(Color.lightGray);
			g.fill3DRect(0, 0, w, h, true);
			g.setColor(Color.white);
			g.draw3DRect(3, 3, w-7, h-7, true);
		}
		g.setColor(Color.black);
		// The baseline uses the height from the last getPreferredSize call, or 10 before any call,
		// rather than the component's actual height.
		g.drawString((String)model.value, 11, size.height
				- FontCache.dialogDescent - 4);
			}

	/**
	 * Overridden to paint directly without clearing the background first.
	 */
	public final void update(Graphics g) {
		paint(g);
	}

	public final Dimension getPreferredSize() {
		// Width is the text width alone; height adds 10 pixels of padding to ascent plus descent.
		size.width = FontCache.dialogMetrics.stringWidth((String)model.value);
		size.height = FontCache.dialogAscent + FontCache.dialogDescent + 10;
		return size;
	}

	public final void update(Observable obj, Object arg) {
		repaint();
	}
}
