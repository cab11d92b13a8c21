/*
 * AWT slider showing an ObservableValue's integer as a marker on a filled track between minValue
 * and maxValue. Mouse press, drag and release map the x position to a clamped value and write it
 * to the model; the model's notification comes back through update(Observable), which tells
 * SliderListeners and repaints. receiveValue writes the model with updating set so those listeners
 * are not told, and Integer.MAX_VALUE marks an infinite value whose marker is not drawn.
 */
package app.geometry;

import app.geometry.SliderPressListener;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Observer;

public class ValueSlider extends java.awt.Component implements MouseListener, ConicSource, MouseMotionListener, Observer {
	public java.awt.Dimension size = new java.awt.Dimension();

	public java.lang.String label = null;

	private java.awt.Point screenLocation;

	public java.awt.Color fillColor;

	public java.awt.Color highlightColor;

	private int maxValue;

	private int minValue;

	public int margin;

	private ObservableValue model;

	private int step;

	public boolean showTicks = false;

	public boolean infinite = false;

	private java.util.Vector listeners = new java.util.Vector(1);

	private java.util.ArrayList changeListeners;
	
	private boolean updating = false;

	/**
	 * Reads model.value each time it is asked, not a snapshot.
	 */
	private ValueConverter valueProvider = new ValueConverter() {
		public final int asInt() {
			return model.value;
		}
	};

	/**
	 * Leaves model null and adds no mouse listeners; only changeListeners is prepared.
	 */
	public ValueSlider() {
		changeListeners = new java.util.ArrayList();
	}

	/**
	 * Default size 100x15 before scaling, red fill, range 0 to 1000, label from the model name's
	 * tooltip.
	 */
	public ValueSlider(ObservableValue model) {
		changeListeners = new java.util.ArrayList();
		model.addObserver(this);
		this.model = model;
		addMouseListener(this);
		addMouseMotionListener(this);
		paintPoint(100, 15, java.awt.Color.red);
		this.minValue = 0;
		this.maxValue = 1000;
		this.margin = 0;

		this.label = I18n.getTooltip(model.name);
	}

	public final void paintPoint(int width, int height, java.awt.Color c) {

		// Scale comes from one preference, falling back to a second one and then 1; with scale 2
		// the default slider becomes 200x30.
		int sliderScale = Preferences.getInt("cinderella.imageslider.scale",
				Preferences.getInt("cinderella.imagebutton.scale", 1));

		size.width = width * sliderScale;
		size.height = height * sliderScale;
		setSize(width * sliderScale, height * sliderScale);

		this.fillColor = c;
		if (fillColor == null)
			fillColor = new java.awt.Color(152, 152, 152);
	}

	public final java.awt.Dimension getPreferredSize() {
		return size;
	}

	/**
	 * A bound is applied only if the current value stays inside it; e.g. with value 500,
	 * setMinValue(600) is ignored silently.
	 */
	public final void setMinValue(int minValue) {
		if (minValue <= model.value) {
			this.minValue = minValue;
			repaint();
		}
	}

	public final void setMaxValue(int maxValue) {
		if (maxValue >= model.value) {
			this.maxValue = maxValue;
			repaint();
		}
	}

	private void configureTicks(boolean theShowTicks, int theStep, int theMargin) {
		this.showTicks = theShowTicks;
		this.step = theStep;
		this.margin = theMargin;
		repaint();
	}

	/**
	 * Step 0 when ticks are off works only because paint calls drawTicks just when showTicks is
	 * true; a zero step would never advance the tick loop.
	 */
	public void setShowTicks(boolean showTicks) {
		if (showTicks) {
			configureTicks(showTicks, 1, 10);
		} else {
			configureTicks(showTicks, 0, 0);
		}
	}

	/**
	 * Same mapping as the marker in paint plus 1: with range 0..10, totalRange 100 and margin 10,
	 * tick 5 lands at x = 50+1+10+1 = 62.
	 */
	public void drawTicks(java.awt.Graphics g, int width, int height,
			int totalRange) {
		g.setColor(fillColor.darker().darker().darker());
		for (int i = minValue; i <= maxValue; i += step) {
			double offset = ((double) i - minValue);
			double totalWidth = (maxValue - minValue);
			double weight = offset / totalWidth;
			int x = (int) (weight * totalRange) + 1 + margin + 1;
			g.drawLine(x, 2, x, height - 3);
		}
	}

	public static final void drawLeftArrow(java.awt.Graphics g, int width,
			int height) {
		g.setColor(java.awt.Color.black);
		int h = height / 2 - 1;
		g.drawLine(h + 2, 1, h + 2, 2 * h + 1);
		g.drawLine(h + 2, 1, 2, h + 1);
		g.drawLine(h + 2, 2 * h + 1, 2, h + 1);
	}

	public static final void drawRightArrow(java.awt.Graphics g, int width,
			int height) {
		g.setColor(java.awt.Color.black);
		int h = height / 2 - 2;
		g.drawLine(width - h - 4, 1, width - h - 4, 2 * h + 1);
		g.drawLine(width - h - 4, 1, width - 4, h + 1);
		g.drawLine(width - h - 4, 2 * h + 1, width - 4, h + 1);
	}

	/**
	 * Example: width 100, margin 0, range 0..1000 and value 250 give totalRange 95, selectedPoint
	 * 23.75 and trackStart 25.
	 */
	public void paint(java.awt.Graphics g) {
		double selectedPoint;
		infinite = model.value == Integer.MAX_VALUE;
		java.awt.Dimension s = getSize();
		int height = s.height;
		int width = s.width;
		double offset = ((double) model.value - minValue);
		double totalWidth = (maxValue - minValue);
		double weight = offset / totalWidth;
		int totalRange = width - 5 - 2 * margin; 
		selectedPoint = weight * totalRange;
		int trackStart = (int) selectedPoint + 2 + margin;

		g.setColor(fillColor);
		g.fillRect(2, 2, width - 4, height - 4);

		// Highlights from the marker to the right edge.
		if (highlightColor!=null && !infinite) {
			g.setColor(highlightColor);
			g.fillRect(trackStart-1, 2, width-1-trackStart, height-4);
		}
		
		if (showTicks)
			drawTicks(g, width, height, totalRange);
		
		if (!infinite) {

			// Arrows hint at a value outside the shown range, where the marker would be off the
			// track.
			if (trackStart > width) drawRightArrow(g, width, height);
			if (trackStart < 0) drawLeftArrow(g, width, height);
			
			g.setColor(java.awt.Color.black);
			g.drawRect(trackStart - 1, 2, 2, height - 3);
			g.setColor(java.awt.Color.white);
			g.drawLine(trackStart, 2, trackStart, height - 3);
		}
		g.setColor(java.awt.Color.lightGray);
		g.draw3DRect(0, 0, width - 1, height - 1, false);
		g.draw3DRect(1, 1, width - 3, height - 3, true);
	}

	/**
	 * Paints without the background clear of the default update; paint fills the interior itself.
	 */
	public final void update(java.awt.Graphics g) {
		this.paint(g);
	}

	/**
	 * Model notification: change listeners are skipped while receiveValue is writing, but the
	 * repaint always happens.
	 */
	public final void update(java.util.Observable o, Object arg) {
		// a value changed...
		if (!updating) {
			Iterator iter = changeListeners.iterator();
			while (iter.hasNext()) {
				SliderListener listener = (SliderListener) iter.next();
				listener.valueChanged(valueProvider);
			}
		}

		repaint();
	}

	/**
	 * Inverse of the paint mapping: width 100, margin 0 and x 50 give posX 48, pos 48/95 ≈ 0.505
	 * and value 505 in 0..1000; results outside the range are clamped.
	 */
	public void setValueFromMouse(java.awt.event.MouseEvent e) {
		StatusPopup.pause();
		int posX = e.getX() - 2 - margin;
		double pos = (double) (posX) / (double)(getSize().width - 5 - 2 * margin);
		double value = pos * (maxValue - minValue) + minValue;
		int intValue = (int) Math.round(value);
		if (intValue < minValue)
			intValue = minValue;
		if (intValue > maxValue)
			intValue = maxValue;

		model.setValue(intValue);
	}

	public final void addListener(SliderPressListener l) {
		listeners.addElement(l);
	}

	private void firepress() {
		SliderPressListener l;
		TimedEvent e = new TimedEvent(this);
		// Locking the Vector blocks addElement, which synchronizes on the same Vector, during the
		// loop.
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); ++i) {
				l = (SliderPressListener) listeners.elementAt(i);
				l.sliderPressed(e);
			}
		}
	}

	private void pollListeners() {
		new TimedEvent(this);
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); ++i) {
				listeners.elementAt(i);
			}
		}
	}

	private void fireRelease() {
		SliderPressListener l;
		TimedEvent e = new TimedEvent(this);
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); ++i) {
				l = (SliderPressListener) listeners.elementAt(i);
				l.sliderReleased(e);
			}
		}
	}

	public final void mousePressed(java.awt.event.MouseEvent e) {
		setValueFromMouse(e);
		firepress();
	}

	/**
	 * Release listeners hear about the release before the final position is written to the model.
	 */
	public final void mouseReleased(java.awt.event.MouseEvent e) {
		fireRelease();
		setValueFromMouse(e);
		pollListeners();
	}

	public final void mouseDragged(java.awt.event.MouseEvent e) {
		setValueFromMouse(e);
	}

	public final void mouseEntered(java.awt.event.MouseEvent e) {
		StatusPopup.setAnchor(thumbScreenLocation(), FrameLookup.frameOf(e));
		StatusPopup.setMessage(label);
	}

	public final void mouseClicked(java.awt.event.MouseEvent e) {
		StatusPopup.refresh();

	}

	public final void mouseExited(java.awt.event.MouseEvent e) {
		StatusPopup.setMessage(null);
	}

	public final void mouseMoved(java.awt.event.MouseEvent e) {
		StatusPopup.refresh();
	}

	/**
	 * Anchor is three quarters across and 10 pixels below the component; the screenLocation field
	 * is reused on each call.
	 */
	private java.awt.Point thumbScreenLocation() {
		screenLocation = getLocationOnScreen();
		screenLocation.x += (getSize().width * 3) / 4;
		screenLocation.y += getSize().height + 10; // bottom mode
		return screenLocation;
	}

	public final void receive(SliderListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * null means infinite and is stored as Integer.MAX_VALUE; any other argument must be an
	 * Integer.
	 */
	public final void receiveValue(Object thevalue) {
		updating = true;
		if (thevalue == null)
			model.setValue(Integer.MAX_VALUE);
		else
			model.setValue(((Integer) thevalue).intValue());
		updating = false;
	}
	
}
