/*
 * Horizontal slider that shows and edits the value of an ObservableNumber between minimum and
 * maximum. It registers as the model's observer and as its own mouse listener. paint maps the
 * value to a pixel column, and setValueFromMouse maps a click back to a value, clamps it and
 * writes it into the model. When ticks are shown, one mark is drawn at value 0, and clicks near it
 * snap to 0.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

public final class SliderWidget extends ValueSlider implements
		MouseListener, ConicSource, MouseMotionListener, Observer {
	public ObservableNumber model;

	public double minimum;

	public double maximum;

	public SliderWidget(ObservableNumber model) {
		model.addObserver(this);
		this.model=model;
		addMouseListener(this);
		addMouseMotionListener(this);
		paintPoint(100, 15, Color.green);
		minimum=0;
		maximum=1;
		margin=0;
		label=I18n.getTooltip(model.label);
	}



	/**
	 * A minimum above the current value is silently ignored; setMaximum likewise ignores a maximum
	 * below it.
	 */
	public final void setMinimum(double min) {
		if (min<=model.value) {
			minimum=min;
			repaint();
		}
	}
	public final void setMaximum(double max) {
		if (max>=model.value) {
			maximum=max;
			repaint();
		}
	}



	public final void setTickStyle(boolean ticks, double spacing, int insets) {
		showTicks=ticks;
		margin=insets;
		repaint();
	}
	public final void setShowTicks(boolean value) {
		if (value) {
			setTickStyle(value,0,0);
		}
		else setTickStyle(value,0,0);
	}
	public final void drawTicks(Graphics g, int w, int h, int width) {
		int xi;
		g.setColor(fillColor.darker().darker().darker());
		double d;
		// Example: minimum -1, maximum 1 and width 100 put the zero mark at 50+2+margin.
		xi=(int)(d=((0-minimum)/(maximum-minimum))*width)+2+margin;
		g.drawLine(xi,2,xi,h-3);
	}


	public final void paint(Graphics g) {
		// A NaN value draws no indicator.
		infinite=Double.isNaN(model.value);
		Dimension d=getSize();
		int h=d.height;
		int w=d.width;
		// The track leaves 5 pixels of border plus margin on each side.
		int width=w-5-2*margin;
		g.setColor(fillColor);
		g.fillRect(2,2,w-4,h-4);
		if (!infinite) {
			int xi;
			xi=(int)((model.value-minimum)/(maximum-minimum)*width)+2+margin;
			if (super.highlightColor!=null) {
				g.setColor(super.highlightColor);
				g.fillRect(xi-1, 2, w-1-xi, h - 4);
			}
			if (showTicks) drawTicks(g,w,h,width);
			// The arrows signal a value beyond the visible range, since xi is not clamped.
			if (xi>w) drawRightArrow(g,w,h);
			if (xi<0) drawLeftArrow(g,w,h);
			g.setColor(Color.black);
			g.drawRect(xi-1,2,2,h-3);
			g.setColor(Color.white);
			g.drawLine(xi,2,xi,h-3);
		} else {
			if (showTicks) drawTicks(g,w,h,width);
		}

		g.setColor(Color.lightGray);
			g.draw3DRect(0,0,w-1,h-1,false);
			g.draw3DRect(1,1,w-3,h-3,true);
	}
	/**
	 * Applies the inverse of paint's mapping to the click's x position.
	 */
	public final void setValueFromMouse(MouseEvent e) {
		StatusPopup.pause();
		int x=e.getX()-2-margin;
		double d;
		if (!showTicks) {
			d=(double)x/(getSize().width-5-2*margin);
			d=d*(maximum-minimum)+minimum;
		} else {
			// TICKS existing, so use them for snapping
			d=(double)x/(getSize().width-5-2*margin);
			d=d*(maximum-minimum)+minimum;
			double d1,d1a;
			
			// If the values 2 pixels to the left and right have opposite signs, their product is
			// negative and the click snaps to exactly 0.
			d1a=(x-2.0)/(getSize().width-5-2*margin);
			d1a=d1a*(maximum-minimum)+minimum;
			
			d1=(x+2.0)/(getSize().width-5-2*margin);
			d1=d1*(maximum-minimum)+minimum;
			if (d1a*d1<0) d=0;
		}
		// Clamping keeps the model inside minimum and maximum even for drags outside the widget.
		d=Math.min(Math.max(d,minimum),maximum);
		model.setValue(d);
				
	}

}
