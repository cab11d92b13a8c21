/*
 * Radio-style button painted as a flat swatch of one entry in a shared color table, selected when
 * the observed group value equals its index. Setting a color writes it into the table at that
 * index and refreshes both painted colors. A double click creates the chooser on first use, shows
 * it and aims it at this button; any other click only retargets a chooser that already exists.
 * Every click then goes on to the radio button handling.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Eine Sonderform eines RadioButtons, welche eine von vielen Farben zugeordnet
 * bekommt.
 * 
 */

public final class ColorButton extends RadioButton implements Colorable,
		ColorSource {

	public Renderer colorTable;

	/**
	 * setzt die Farbe im Container und updated das eigene Aussehen.
	 */
	public final void setColor(Color c_) {
		// The table is written first and then read back, so both painted colors hold what the
		// table returns for this index.
		colorTable.setColor(intValue, c_);
		pressedColor = colorTable.getColor(intValue);
		normalColor = colorTable.getColor(intValue);
		normalImage = null;
		this.repaint();
	}

	public final Color getColor() {
		return colorTable.getColor(intValue);
	}

	/**
	 * Initialisiert den Button.
	 */
	public ColorButton(Renderer cols, int ind, ObservableValue c, int w, int h) {
		// Groesse des Buttons skaliert laden

		double scale = Preferences.getInt("cinderella.colorbutton.scale", Preferences.getInt("cinderella.imagebutton.scale", 1));
		// The size is the given width and height times the scale preference; with the defaults 11
		// by 12 and a scale of 2 the button is 22 by 24.
		size.width = (int) (w*scale);
		size.height = (int)(h*scale);

		colorTable = cols;
		this.addActionListener(this);
		intGroup = c;
		intValue = ind;
		intGroup.addObserver(this);
		this.setSelected(intGroup.value == intValue);
		setColor(colorTable.getColor(intValue));
	}

	public ColorButton(Renderer cols, int ind, ObservableValue c) {
		this(cols, ind, c, 11, 12);
	}

	public static ColorChooser colorDialog = null;

	public final void mouseClicked(MouseEvent e) {
		
		if (e.getClickCount() == 2) {
			// One chooser is kept in a static field and shared by all color buttons.
			if (colorDialog == null) {
				colorDialog = ColorChooser.create();
			}
			colorDialog.show();
			colorDialog.setTarget(this);
		} else {
			if (colorDialog != null) {
				colorDialog.setTarget(this);
			}
		}
		super.mouseClicked(e);
	}

	/**
	 * erstellt das Aussehen des Buttons.
	 */
	public final void paint(Graphics g) {
		int w = size.width, h = size.height;

		// Pressed or selected buttons fill with pressedColor and get a sunken double 3D border.
		if (!pressed && !selected) {
			g.setColor(normalColor);
		} else {
			g.setColor(pressedColor);
		}
		g.fillRect(0, 0, w, h);

		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);

		g.setColor(Color.lightGray);

		if (pressed || selected) {
			g.draw3DRect(0, 0, w - 1, h - 1, false);
			g.draw3DRect(1, 1, w - 3, h - 3, true);
		}
		if (focused) {
			g.setColor(Color.white);
			g.drawRect(2, 2, size.width - 4, size.height - 4);
		}
	}

}
