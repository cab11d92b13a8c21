/*
 * Abstract subclass of AlgorithmBase that adds no members of its own.
 */
package app.geometry;

public abstract class AbstractBaseElement extends AlgorithmBase {


}
