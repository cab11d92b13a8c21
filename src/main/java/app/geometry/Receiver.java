/*
 * Callback interface that receives either a slider listener as the source or a plain value.
 */
package app.geometry;

public interface Receiver {
	public void receive(SliderListener source);

	public void receiveValue(Object value);
}
