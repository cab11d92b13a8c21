package app.geometry;

/**
 * Hears value changes of a control (slider, check box, toolbar panel). The converter reads the
 * control's current value when asked, so a listener always gets the value of the moment it asks.
 */
public interface SliderListener {
	public void valueChanged(ValueConverter value);
}
