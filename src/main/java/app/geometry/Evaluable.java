/*
 * Declares two accessors that each return a raw, untyped HashMap.
 */
package app.geometry;

import java.util.HashMap;

public interface Evaluable {
  HashMap getMap();

  HashMap getOrCreateMap();
}
