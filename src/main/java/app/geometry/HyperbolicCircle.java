package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HyperbolicPort;

/**
 * Locus trace in the hyperbolic view; its threshold grows with the square of the model's scale.
 */
public final class HyperbolicCircle extends LocusTraceElement {
   /**
    * Fine mode is on when the construction's polar flag differs from the element's inverse
    * setting.
    */
   public HyperbolicCircle(final PGElement element, final ViewPort construction) {
      super(element, construction);
      ((LocusTraceElement)this).fineMode = construction.polar != ((LocusSettings)element).useInverse;
   }

   @Override
   public final int computeThreshold() {
      double scale;
      // 0.3 times the squared scale, truncated, so scale 10 gives 30.
      int threshold = (int)((scale = ((HyperbolicPort)((LocusTraceElement)this).view).hyperModel.radius) * scale * 0.3D);
      return threshold;
   }
}
