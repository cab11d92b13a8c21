package de.telnetec.modes;

import app.geometry.Drawable;
import geometry.TransformMode;

/**
 * TransformMode whose point count is fixed at two.
 */
public final class DefineSimilarityTrans
  extends TransformMode
  implements Drawable {

  public final int getPointCount() {
    return 2;
  }
}
