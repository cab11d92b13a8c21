/*
 * Collects a closed path of points and passes it to a DefinableSequence supplied through
 * setArgument. The first hit point starts the path and a screen-space preview polygon in that
 * view. Later points in the same view are appended; clicking the last point again removes it, and
 * clicking the first point closes the path. The preview always ends in a floating vertex that
 * mouseMoved moves to the cursor. finishSequence defines the sequence from the path, adds and
 * selects its outputs, and creates a new instance of the same class by reflection.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;
import app.geometry.Construction;
import app.geometry.Drawable;
import app.geometry.Point2;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.AbstractMode;
import app.geometry.PointConstructor;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

public final class DefineSequence
  extends AbstractMode
  implements Drawable {

  private PointConstructor selection;
  private ElementStore path;
  private Point2 currentPoint;
  private Polygon previewPolygon;
  private Point tmpPoint = new Point();
  private ViewPort handler = null;
  private DefinableSequence sequence;
  /**
   * Set by setArgument; finishSequence and describe read it, so setArgument has to run before
   * either.
   */
  private Class sequenceClass;
  /**
   * A static cache, so every instance shares one lookup.
   */
  public static Class definableClass;

  public final void enter() {
    super.enter();
    // Removes a painter left from an earlier session in this mode.
    if (handler != null) handler.removePainter(this);
    previewPolygon = null;
    selection = kernel.interactionHandler;
    kernel.construction.refreshAll();
    ConstructionKernel.eventBus.fire(kernel);
  }

  public final void exit() {
    if (handler != null) handler.removePainter(this);
    previewPolygon = null;
  }

  public final Class getAlgorithmClass() {
    if (definableClass == null)
      return (definableClass = loadClass("de.telnetec.algorithms.DefinableSequence"));
    else
      return definableClass;
  }

  public final void setArgument(Object p) {
    sequence = (DefinableSequence) p;
    sequenceClass = p.getClass();
  }

  public final void attach(ConstructionKernel c) {
    super.attach(c);
    if (sequence != null) {
      sequence.setContext(kernel.construction.getCurrentMode());
      sequence.setConstruction(c.construction);
    }
  }

  /*
   *  first select always take the handler!
   */
  public final void mouseReleased(
      MouseEvent e,
      Vec wuv,
      ViewPort handler)
  {
    handler.paintAt(selection,e.getX(),e.getY());

    // A path starts only when none is in progress; the view is remembered, and later clicks in
    // another view are ignored by the next branch.
    if (selection.countPoints() == 1 && previewPolygon == null) {
      path = new ElementStore();
      previewPolygon = new Polygon();

      this.handler = handler;
      this.handler.addPainter(this);

      currentPoint = selection.getPoint(0);
      this.handler.coordinates.toScreen(
          currentPoint.coords2,
          tmpPoint);

      path.add(currentPoint);

      // The point is added twice, a fixed vertex plus a floating copy that mouseMoved replaces;
      // after the first click npoints is 2.
      previewPolygon.addPoint(tmpPoint.x,tmpPoint.y);
      previewPolygon.addPoint(tmpPoint.x,tmpPoint.y);

    } else if (handler == this.handler
        && selection.countPoints() == 1
        && previewPolygon != null) {

      currentPoint = selection.getPoint(0);
      // Clicking the last vertex undoes it: dropping the floating vertex makes the removed point
      // the new floating one, and an empty path ends the preview.
      if (currentPoint == path.lastElement()) {
        path.remove(currentPoint);
        previewPolygon.npoints--;

        kernel.construction.setSelected(currentPoint,false);
        if (path.size() == 0) previewPolygon = null;
      } else if (currentPoint == path.get(0)) {
        finishSequence();
      } else {
        path.add(currentPoint);

        this.handler.coordinates.toScreen(
            currentPoint.coords2,
            tmpPoint);

        // Replaces the floating vertex with the new fixed one, then adds a floating copy, for
        // example npoints 2 to 1 to 3.
        previewPolygon.npoints--;
        previewPolygon.addPoint(tmpPoint.x,tmpPoint.y);
        previewPolygon.addPoint(tmpPoint.x,tmpPoint.y);

        ConstructionKernel.eventBus.fire(kernel);
      }

    }

    // All path points are selected again after each release.
    if (path != null) kernel.construction.selectAll(path,true);
    ConstructionKernel.eventBus.fire(kernel);
  }

  public final void mouseMoved(
      MouseEvent e,
      Vec wuv,
      ViewPort handler)
  {
    if (handler == this.handler && previewPolygon != null) {
      // Overwrites the floating last vertex with the cursor position.
      previewPolygon.npoints--;
      previewPolygon.addPoint(e.getX(),e.getY());
      ConstructionKernel.eventBus.fire(kernel);
    }
  }

  private void finishSequence() {
    previewPolygon = null;
    handler.removePainter(this);
    sequence.defineFrom(path);
    sequence.getOutputElements();
    sequence.reset();
    sequence.refresh();
    sequence.getArgumentCount();
    PGElement[] newSequence = sequence.getOutput();
    Vector vec = new Vector();
    for (int i = 0; i < newSequence.length; i++) {
      kernel.addElement(newSequence[i]);
      vec.add(newSequence[i]);
    }
    kernel.construction.setSelectionFromVector(vec);
    try {
      // The sequence class needs an accessible no-argument constructor; if creation fails, the
      // stack trace is printed and the field keeps the finished instance.
      sequence = (DefinableSequence) sequenceClass.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    sequence.setContext(kernel.construction.getCurrentMode());
    sequence.setConstruction(kernel.construction);

    kernel.changeTracker.flush();

    ConstructionKernel.eventBus.fire(kernel);
  }

  public final void paintBackground(Graphics g, ViewPort cons) {}
  /**
   * The preview is filled with a tint and then outlined with an open polyline back to the cursor.
   */
  public final void paint(Graphics g, ViewPort cons) {
    if (previewPolygon != null) {
      g.setColor(cons.style.tint(0.3));
      g.fillPolygon(
          previewPolygon.xpoints,
          previewPolygon.ypoints,
          previewPolygon.npoints);

      g.setColor(cons.style.labelColor);
      g.drawPolyline(
          previewPolygon.xpoints,
          previewPolygon.ypoints,
          previewPolygon.npoints);
    }
  }

  public final String describe() {
    return getClass().getName()+"("+sequenceClass.getName()+")";
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
   * block.
   */
  public static final Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
