package app.geometry;

/**
 * Base of HelpAction; it adds no state or behaviour of its own.
 */
public abstract class AbstractMarker {
}
