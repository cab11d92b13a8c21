/*
 * Exposes a center, a direction and whether the shape is closed.
 */
package app.geometry;

import de.telnetec.math.Vec;

public interface Directed {
   Vec getCenter();

   Vec getDirection();

   boolean isClosed();
}
