/*
 * Interface that adds no members beyond those inherited from ComponentContainer.
 */
package app.geometry;

public interface ExtendedElement extends ComponentContainer{
}
