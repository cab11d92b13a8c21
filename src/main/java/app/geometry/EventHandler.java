package app.geometry;

import java.util.EventListener;

/**
 * Marker interface for event listeners.
 */
public interface EventHandler extends EventListener {

}
