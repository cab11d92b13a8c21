package app.geometry;

/**
 * A container that takes components under a layout name, such as "c" or "*c+N"; what a name means
 * is up to the layout manager in use.
 */
public interface ComponentContainer {
	public void addNamed(String name, RepaintTarget target);
}
