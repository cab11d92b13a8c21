/*
 * Builds a regular polygon from one edge picked as two points, with the side count set by where
 * the mouse hovers. The first release stores firstPoint and the second stores secondPoint; picking
 * the same point twice cancels the edge. While both are set, mouseMoved derives sides and
 * orientation from the cursor and registers the mode as a painter, so paintBackground draws a
 * screen-space preview. The next release runs buildPolygon, a chain of kernel commands ending in
 * PolygonMP, which then clears both points and removes the painter. The public scratch vectors and
 * complex numbers are shared by mouseMoved and buildPolygon.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;
import app.geometry.Construction;
import app.geometry.Drawable;
import app.geometry.FontCache;
import app.geometry.ElementContainer;
import de.telnetec.geometry.Euclidean;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.ConstructionKernel;
import app.geometry.I18n;
import app.geometry.AbstractMode;
import app.geometry.PointConstructor;

import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public final class DefinePolygonPP extends AbstractMode implements Drawable {
  private PointConstructor list;
  private Point2 firstPoint;
  private Point2 secondPoint;
  private ViewPort activeView = null;

  public final void enter() {
    super.enter();
    kernel.construction.refreshAll();
    // list is the kernel's shared interaction handler; mouseReleased reads the hit points from it
    // after placeAt.
    list = kernel.interactionHandler;
    ConstructionKernel.eventBus.fire(kernel);
    kernel.setMessage(
        I18n.getMessage(getModeName() + "0"));
  }

  public final void exit() {
    firstPoint = null;
    secondPoint = null;

    // activeView is only set on the first pick, so before any pick there is no painter to remove.
    if (activeView != null) activeView.removePainter(this);
  }

  public final void mouseReleased(
      MouseEvent e,
      Vec wuv,
      ViewPort view)
  {
    view.placeAt(list, e.getX(), e.getY());

    // Once both edge points are set, any release builds the polygon, whatever was hit, using sides
    // and orientation from the last mouseMoved.
    if (firstPoint != null && secondPoint != null)
    {
      buildPolygon();
      kernel.setMessage(
          I18n.getMessage(getModeName() + "0"));
    }
    else if (list.countPoints() == 1)
    {
      if (firstPoint == null)
      {
        firstPoint = list.getPoint(0);
        kernel.construction.setSelected(firstPoint,true);
        activeView = view;
        kernel.setMessage(
            I18n.getMessage(getModeName() + "1"));
      }
      else if (secondPoint == null)
      {
        secondPoint = list.getPoint(0);
        // Picking the first point again clears the whole edge instead of making a degenerate edge.
        if (secondPoint == firstPoint)
        {
          kernel.construction.setSelected(firstPoint,false);
          firstPoint = null;
          secondPoint = null;
          kernel.setMessage(
              I18n.getMessage(getModeName() + "0"));
        }
        else
        {
          kernel.construction.setSelected(secondPoint,true);
          kernel.setMessage(
              I18n.getMessage(getModeName() + "2"));
        }
      }
    }
    ConstructionKernel.eventBus.fire(kernel);
  }

  /**
   * Scratch values overwritten on every mouseMoved and buildPolygon call; they hold no state
   * between calls.
   */
  public Vec A = new Vec();
  public Vec B = new Vec();
  public Vec C = new Vec();
  public Vec S = new Vec();
  public Vec D = new Vec();
  public Complex zw = new Complex();
  public Complex zzw = new Complex();

  /**
   * Both are written only in mouseMoved, so sides stays 0 until the cursor moves with both points
   * chosen; buildPolygon and paintBackground read the last values.
   */
  public int sides;
  public int orientation;
  public final void mouseMoved(
      MouseEvent e,
      Vec wuv,
      ViewPort handler)
  {
    if (firstPoint != null && secondPoint != null)
    {
      // The painter is added on every move while the edge is chosen; buildPolygon and exit remove
      // it.
      activeView.addPainter(this);
      A.set(firstPoint.coords2).normalize();
      B.set(secondPoint.coords2).normalize();
      C.set(wuv).normalize();
      // S is the cross product of the two edge points, D that of the second point and the cursor;
      // the current mode's bilinear form of D and S gives zw.
      S.cross(A, B);
      D.cross(B, C);
      zzw.setFromVecTriple(A,B,C);
      kernel.construction.getCurrentMode().evaluateBilinear(D, S, zw);
      // The sign of zzw.re for the triple (A, B, cursor) says on which side of the edge the cursor
      // is; a positive value gives orientation -1.
      orientation = zzw.re > 0 ? -1 : 1;
      // The angle is zw.re when zzw.re is positive, else PI minus zw.re; for example an angle of
      // PI/3 gives round(6) = 6 sides, and zw.re = PI/2 on the other side gives PI/2 and 4 sides.
      sides = (int)
          Math.round(Math.PI * 2 / (zzw.re > 0 ? zw.re : (Math.PI-zw.re)));
      ConstructionKernel.eventBus.fire(kernel);
    }
  }

  private void buildPolygon() {
    ElementContainer a = new Join();
    PGElement[] p = new PGElement[] { firstPoint, secondPoint };
    PGElement l = kernel.runCommandMarked(a,p,true);

    a = new Mid();
    p = new PGElement[] { firstPoint, secondPoint };
    PGElement m = kernel.runCommandMarked(a,p,true);

    if (!(kernel.construction.getCurrentMode() instanceof Euclidean)) {
      kernel.rerunElement(m,1,true);
    }

    // The helper circle gets the chosen side count before it runs on firstPoint and the midpoint
    // m.
    a = new CircleHelperForPolygons();
    ((CircleHelperForPolygons) a).sideCount = sides;
    p = new PGElement[] { firstPoint, m };
    PGElement c = kernel.runCommandMarked(a,p,true);

    a = new Orthogonal();
    p = new PGElement[] { l, m };
    PGElement o = kernel.runCommandMarked(a,p,true);

    // The circle meets the orthogonal o in two candidates j1 and j2; output index 0 is the one
    // marked.
    a = new IntersectionConicLine();
    p = new PGElement[] { c, o };
    kernel.runCommandMarkedAt(a,p,0,true);
    PGElement j1 = a.getOutput()[0];
    PGElement j2 = a.getOutput()[1];

    // Repeats the mouseMoved side test with j1 in place of the cursor; j1 is kept when it lies on
    // the hovered side, otherwise j2.
    A.set(firstPoint.coords2).normalize();
    B.set(secondPoint.coords2).normalize();
    C.set(((Point2) j1).coords2).normalize();
    S.cross(A, B);
    D.cross(B, C);
    zzw.setFromVecTriple(A,B,C);
    kernel.construction.getCurrentMode().evaluateBilinear(D, S, zw);

    int dreh = zzw.re > 0 ? -1 : 1;

    PGElement j = null;
    if (dreh == orientation) j = j1; else j = j2;

    a = new Join();
    p = new PGElement[] { j, firstPoint };
    PGElement l2 = kernel.runCommandMarked(a,p,true);

    a = new PolygonMP();
    ((PolygonMP) a).vertexCount = sides;
    ((PolygonMP) a).useTwoPoints = true;
    // The polygon is built from the chosen point j, firstPoint, their join l2 and the orthogonal
    // o, with vertexCount set to the side count.
    p = new PGElement[] { j, firstPoint, l2, o };
    kernel.runCommandAll(a,p,true);

    kernel.construction.addElement(l);
    ConstructionKernel.eventBus.fire(kernel);

    // Resetting both points makes the next release start a new edge and stops the preview.
    firstPoint = null;
    secondPoint = null;
    activeView.removePainter(this);
    kernel.changeTracker.flush();
  }

  public Point4 startPoint = new Point4();
  public Point4 endPoint = new Point4();
  public Point4 stepVector = new Point4();

  /**
   * Draws the preview only for Euclidean, spherical and hyperbolic ports. The screen edge vector
   * is rotated by orientation*2PI/sides after each drawn side, so with sides = 4 each turn is PI/2
   * and four sides close a square. The side count is written 10 pixels right of and below the last
   * end point.
   */
  public final void paintBackground(Graphics g, ViewPort cons) {
    if (!(cons instanceof EuclideanPort) &&
        !(cons instanceof SphericalPort) &&
        !(cons instanceof HyperbolicPort) )
      return;
    // The painter is only registered while both points are set, so firstPoint and secondPoint are
    // present here.
    cons.coordinates.project(firstPoint.coords2, startPoint);
    cons.coordinates.project(secondPoint.coords2, endPoint);

    stepVector.set(
        endPoint.x - startPoint.x,
        endPoint.y - startPoint.y);

    g.setColor(cons.style.labelColor);

    double angle = Math.PI * 2 / sides;

    for (int i = 0; i < sides; ++i) {
      g.drawLine(
          (int) startPoint.x,
          (int) startPoint.y,
          (int) endPoint.x,
          (int) endPoint.y);
      stepVector.rotate(orientation*angle);
      startPoint.set(endPoint);

      endPoint.addAssign(stepVector);
    }

    Font save = g.getFont();
    g.setColor(cons.style.labelColor);
    g.setFont(FontCache.labelFont);
    g.drawString(
        new Integer(sides).toString(),
        (int) endPoint.x+10,
        (int) endPoint.y+10);
    g.setFont(save);
  }

  public final void paint(Graphics g, ViewPort cons) {}
  public final void setLabel(ConstructionKernel c) {}
}
