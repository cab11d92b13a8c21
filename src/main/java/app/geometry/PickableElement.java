/*
 * Interface that declares no members beyond those of ContainerWindow.
 */
package app.geometry;

public interface PickableElement extends ContainerWindow {

}
