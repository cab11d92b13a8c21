/*
 * Creates a slider bound to the given observable value, sets its point painting, range and tick
 * display, and adds it to the panel under the layout name "*c+N".
 */
package app.geometry;

import java.awt.Color;

public class CommandHelper {
	
	public static final void dispatch(ComponentContainer panel, ObservableValue value, int min, int max, Color backgroundColor, boolean showTicks) {
		ValueSlider slider = ButtonFactory.createSlider(value);
		slider.paintPoint(100,12, backgroundColor);
		slider.setMinValue(min);
		slider.setMaxValue(max);
		slider.setShowTicks(showTicks);
		if(backgroundColor.equals(Color.blue)) {
			panel.addNamed("*c+N", slider);
		} else {
			panel.addNamed("*c+N", slider);
		}
	}


}
