/*
 * Computes the polar of an input element with respect to a circle's conic and writes it into a
 * single output point. reset derives a matrix from the conic, multiplies the input coordinates by
 * it and carries the flags of both inputs. It can be defined from an element store that holds
 * exactly one line and one conic.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class PolarLine extends AlgorithmBase implements Definable {
  public BiQuaternion conicMatrix = new BiQuaternion();
  public Vec point;
  public Vec polar;
  public BiQuaternion conic;

  public final void reset() {
    conicMatrix.multiplyDual(conic);
    polar.setProduct(conicMatrix, point).applyFlags(conic.kind | point.flags);
  }

  public final void setElements(PGElement[] elements) {
    super.setElements(elements);
    try {
      point = ((LineElement)inputs[0]).coords2;
      conic = ((CircleElement)inputs[1]).center;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final PGElement[] getOutputElements() {
    outputs = new PGElement[]{ new FreePointElement() };
    outputs[0].construction = this;
    polar = ((FreePointElement)outputs[0]).coords2;
    return outputs;
  }

  /**
   * More than one conic gives 0 and more than one line gives 1; a lone conic gives 2 and a lone
   * line gives 3, while exactly one of each, or none at all, gives 4.
   */
  public final int getDefinitionCount(ElementStore store) {
    if (store.countConics() > 1) {
      return 0;
    }
    if (store.countLines() > 1) {
      return 1;
    }
    if (store.countConics() == 1 && store.countLines() == 0) {
      return 2;
    } else {
      if (store.countConics() == 0 && store.countLines() == 1) {
        return 3;
      }
    }
    return 4;
  }

  public final void fromDefinition(ElementStore store) {
    setElements(
      new PGElement[] { store.getLine(0), store.getConic(0) });
  }

  public final boolean isDefinable(ElementStore store) {
    if (store.countConics() == 1 && store.countLines() == 1) {
      return true;
    } else {
      return false;
    }
  }
}
