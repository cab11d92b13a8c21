package app.geometry;

/**
 * Told when the user presses and releases a ValueSlider (ValueSlider.addListener), so a view can
 * draw more coarsely while the slider is dragged.
 */
public interface SliderPressListener {
    void sliderPressed(TimedEvent event);

    void sliderReleased(TimedEvent event);
}
