/*
 * An AffineMode whose getPairCount asks for two pairs of points.
 */
package de.telnetec.modes;

import app.geometry.Drawable;
import app.geometry.AffineMode;

public final class DefineSimilarityTrans
  extends AffineMode
  implements Drawable {

  public final int getPairCount() {
    return 2;
  }
}
