/*
 * Declares access to a shape's start, end and control points, hit testing, moving all three at
 * once, and drawing.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public interface Positioned {
   Vec getStart();

   Vec getEnd();

   Vec getControl();

   boolean isSelectable();

   boolean hitTest(Vec point, Complex tolerance, Vec result);

   void moveTo(Vec start, Vec end, Vec control);

   void draw(BiQuaternion conic, Vec offset);
}
