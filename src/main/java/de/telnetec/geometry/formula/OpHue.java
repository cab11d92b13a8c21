/*
 * Maps a number to a fully saturated colour at full brightness. The fractional part of the real
 * part is the hue, Color.HSBtoRGB converts it, and the red, green and blue bytes are returned as a
 * list of three numbers in 0..1.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;

import de.telnetec.math.Complex;

import java.awt.Color;

public class OpHue extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    if ((input = operand.evaluate()) != null && (input.getKind() == 2)) {
      GeoList result = new GeoList();
      float H = (float) (((Complex)input).re);
      // Keeps only the fractional part, so hues wrap: 1.25 and -0.75 both become 0.25.
      H -= Math.floor(H);
      float S = 0, L = 0;
      int col = Color.HSBtoRGB(Math.min(Math.max(H,0),1),
                               Math.min(Math.max(1,0),1),
                               Math.min(Math.max(1,0),1));
      // Unpacks the packed RGB int; e.g. hue 0 gives bytes 255, 0, 0 and so the list 1, 0, 0.
      int r = (col >> 16) & 0xff;
      int g = (col >>  8) & 0xff;
      int b = (col >>  0) & 0xff;
      result.add(new Complex(r/255d));
      result.add(new Complex(g/255d));
      result.add(new Complex(b/255d));
      return result;
    }
    
    return null;
  }

}
