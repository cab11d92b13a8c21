package app.geometry;

/**
 * A dialog window that takes components under a layout name. Dialogs name the add method
 * addNamedComponent, as frames do; addNamed lets a dialog serve where a ComponentContainer is
 * wanted.
 */
public interface WindowContainer extends ComponentContainer {
	public void addNamedComponent(String name, RepaintTarget target);

	public default void addNamed(String name, RepaintTarget target) {
		addNamedComponent(name, target);
	}
}
