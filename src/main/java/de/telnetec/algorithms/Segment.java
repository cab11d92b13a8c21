/*
 * Builds a segment from two free points, defined only when exactly two points are selected.
 * setElements caches the two point vectors and must run before getOutputElements, which links the
 * output's ends to them. reset then writes the line as the cross product of the ends and places
 * the midpoint, handing that to a Positioned context when there is one.
 */
package de.telnetec.algorithms;

import app.geometry.Positioned;
import app.geometry.FreePointElement;
import app.geometry.Directed;
import app.geometry.AlgorithmBase;
import app.geometry.SegmentElement;
import app.geometry.ElementStore;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class Segment extends AlgorithmBase implements MultiAddable, Directed,
    Definable {
  public Vec startPoint, endPoint, lineElement;

  public final boolean isClosed() {
    return true;
  }

  public final Vec getCenter() {
    return startPoint;
  }

  public final Vec getDirection() {
    return endPoint;
  }

  public Vec scratch = new Vec();


  /**
   * lineElement aliases the output's coords2, so the cross product lands directly in the segment;
   * its flags are the OR of both ends' flags.
   */
  public final void reset() {
    lineElement.cross(startPoint, endPoint);
    lineElement.applyFlags(startPoint.flags | endPoint.flags);
    ((SegmentElement) outputs[0]).startVec = ((FreePointElement) inputs[0]).coords2;
    ((SegmentElement) outputs[0]).endVec = ((FreePointElement) inputs[1]).coords2;

    // A Positioned context computes the midpoint itself, and the fallback below is then skipped.
    if (context instanceof Positioned) {
      ((Positioned) context).moveTo(startPoint, endPoint,
          ((SegmentElement) outputs[0]).midpoint);
      return;
    }
    // Both ends are normalized before they are summed, so neither end's scale outweighs the other
    // in the midpoint.
    scratch.set(startPoint).normalize();
    ((SegmentElement) outputs[0]).midpoint.set(endPoint).normalize().add(scratch)
        .normalize();
  }


  public final int multiplicity() {
    return 0;
  }


  /**
   * reset and getOutputElements both read these two cached vectors, so setElements has to come
   * first.
   */
  public final void setElements(PGElement[] arg) {
    super.setElements(arg);
    startPoint = ((FreePointElement) inputs[0]).coords2;
    endPoint = ((FreePointElement) inputs[1]).coords2;
  }


  public final PGElement[] getOutputElements() {
    outputs = new PGElement[]{new SegmentElement()};
    lineElement = ((SegmentElement) outputs[0]).coords2;
    // A mode shows the segment before its first reset (MultiAdd), so its ends are known from here.
    ((SegmentElement) outputs[0]).startVec = startPoint;
    ((SegmentElement) outputs[0]).endVec = endPoint;
    outputs[0].construction = this;
    return outputs;
  }


  /**
   * More than two points gives 0, exactly one gives 1, and zero or two give 2.
   */
  public final int getDefinitionCount(final ElementStore def) {
    if (def.countPoints() > 2) {
      return 0;
    } else if (def.countPoints() == 1) {
      return 1;
    } else
      return 2;
  }


  public final void fromDefinition(final ElementStore def) {
    setElements(new PGElement[]{def.getPoint(0), def.getPoint(1)});
  }


  /**
   * Only exactly two selected points qualify; fromDefinition then takes points 0 and 1.
   */
  public final boolean isDefinable(final ElementStore def) {
    if (def.countPoints() == 2) {
      return true;
    }
    return false;
  }

}
