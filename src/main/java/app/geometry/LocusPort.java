package app.geometry;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

/**
 * Port for rendering Locus loci in the Euclidean viewport.
 *
 * <p>Extends {@link LocusTraceElement} to incorporate current pan and zoom states
 * and updates point coordinates after panning or scaling.</p>
 */
public final class LocusPort extends LocusTraceElement {
  /** The stored x-coordinate of the viewport origin, used for point shifting. */
  public int originX;

  /** The stored y-coordinate of the viewport origin, used for point shifting. */
  public int originY;

  /** The stored scale factor, used for point scaling. */
  public double scale2;

  /**
   * Constructs a {@code LocusPort} for the given target and view.
   *
   * @param target The PGElement representing the Locus.
   * @param view   The ViewPort in which this Locus element is displayed.
   */
  public LocusPort(PGElement target, ViewPort view) {
    super(target, view);
    // The origin and scale are captured here, so refresh can map points computed under them onto a
    // later transform.
    this.originX = ((EuclideanPort) view).transform.origin.x;
    this.originY = ((EuclideanPort) view).transform.origin.y;
    this.scale2 = ((EuclideanPort) view).transform.scale;
    // fineMode is true when the view's polar flag differs from the target's useInverse. Only then
    // is applyTransform skipped.
    this.fineMode = view.polar != ((LocusSettings) target).useInverse;
  }

  /**
   * Updates the inherited state and the stored origin/scale from the viewport.
   */
  public final void updateState() {
    super.updateState();
    this.originX = ((EuclideanPort) this.view).transform.origin.x;
    this.originY = ((EuclideanPort) this.view).transform.origin.y;
    this.scale2 = ((EuclideanPort) this.view).transform.scale;
  }

  /**
   * Adjusts locus points for pan (origin) and zoom (scale) changes.
   * Recentres each point by subtracting old origin, dividing by scale2,
   * then scaling by the view's transform.scale and translating by the new origin.
   */
  public final void refresh() {
    EuclideanPort euclid = (EuclideanPort) this.view;
    // At most pointCount + 1 entries are mapped, and never more than 999.
    for (int i = 0; i < this.pointCount + 1 && i < 999; i++) {
      // For example, with old origin 100, scale2 2, new scale 4 and new origin 50, x=120 becomes
      // (20 / 2) * 4 + 50 = 90. The stored origin and scale are not updated here, so updateState
      // must run before another refresh, or the same mapping is applied twice.
      this.xs[i] = (((this.xs[i] - this.originX) / this.scale2) * euclid.transform.scale) + euclid.transform.origin.x;
      this.ys[i] = (((this.ys[i] - this.originY) / this.scale2) * euclid.transform.scale) + euclid.transform.origin.y;
    }
  }

  /**
   * Applies the current viewport scale to the coefficients of the locus construction.
   *
   * <p>Only construction kind 1 is handled; its coefficients are set from a
   * normalized vector scaled by a tenth of the view's transform scale.
   * Other kinds are left unchanged.</p>
   */
  public final void applyTransform() {
    Locus loc = (Locus) ((DrawableElement) this).target.construction;
    switch (loc.constructionKind) {
      case 1: {
        // The vector is normalized, then scaled by scale / 10; for example, scale 50 gives length
        // 5.
        this.normal.cross(Vec.REFERENCE, loc.referencePoint.coords2).normalize();
        this.normal.scale(((EuclideanPort) this.view).transform.scale / 10.0d);
        loc.sinCoefX = this.normal.re1;
        loc.sinCoefY = this.normal.re2;
        loc.sinCoefZ = this.normal.re3;
        break;
      }
      default:
        break;
    }
  }

  /**
   * Prepares tracing:
   * <ul>
   *   <li>If not in fineMode, applies the coefficients via {@link #applyTransform()}.</li>
   *   <li>Calls {@link LocusTraceElement#traceWithStepAdjust()}.</li>
   * </ul>
   */
  public final void traceWithStepAdjust() {
    if (!this.fineMode) {
      applyTransform();
    }
    super.traceWithStepAdjust();
  }
}
