package de.telnetec.api.examples;

import app.geometry.BiQuaternion;
import app.geometry.ConstructionTool;
import app.geometry.DrawBuffer;
import app.geometry.PointWrapper;

import java.awt.Color;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

/**
 * A basic convex hull algorithm drawing into a {@link DrawBuffer DrawBuffer}.
 */
public class ConvexHull extends ConstructionTool
{
  private PointWrapper[] vertices;

  public final void defineElements()
  {
    // setup sorts this array in place, so its order changes after the first setup.
    vertices = getWrappers();
  }

  /**
   * Draws the convex hull of the vertices with a Graham scan: the lowest point,
   * the edges from it to all vertices, the polygon sorted around it in gray
   * and the hull in green. Two vertices are joined by a single segment.
   */
  public final void setup(DrawBuffer pb)
  {
    pb.setColor(Color.red);
    // With two vertices a single segment is drawn; with zero or one vertex nothing is drawn.
    if (vertices.length < 3)
    {
      if (vertices.length == 2)
      {
        pb.addSegment(vertices[0], vertices[1]);
      }
      return;
    }
    final PointWrapper u =
        findLowestPoint(vertices);
    pb.setFillColor(Color.green);
    pb.setWidth(20.0);
    pb.addPointOf(u);
    pb.setLineWidth(1.0);
    drawFanEdges(pb, u, vertices);

    // Sorts around u with u compared below every other point, so u ends at index 0.
    // drawStackPolygon relies on this.
    Arrays.sort(vertices, new Comparator()
    {

      private PointWrapper lowest = u;

      public final int compare(Object obj, Object obj1)
      {
        if (obj.equals(lowest))
        {
          return -1;
        }
        if (obj1.equals(lowest))
        {
          return 1;
        }
        if (obj.equals(obj1))
        {
          return 0;
        }
        PointWrapper pointwrapper = (PointWrapper) obj;
        PointWrapper pointwrapper1 = (PointWrapper) obj1;
        // Points in the same direction from u compare equal.
        return ConvexHull.orientation(lowest, pointwrapper, pointwrapper1);
      }
    });
    pb.setColor(Color.gray);
    pb.setAlpha(0.69999999999999996D);
    pb.setLineWidth(2.0);
    drawPolygon(pb, vertices);

    Stack stack = new Stack();
    // u is pushed first and never removed, because reduceStack only drops the element at index
    // top-2, which is at least 1.
    for (int i = 0; i < vertices.length; i++)
    {
      stack.push(vertices[i]);
      reduceStack(stack);
    }

    pb.setColor(Color.green);
    pb.setLineWidth(3.0);
    drawStackPolygon(pb, stack);
    setLabel(u.toString());
  }

  private void drawStackPolygon(DrawBuffer t, Stack stack)
  {
    // vertices[0] is the stack's bottom element u, so the loop starts at stack index 1.
    PointWrapper wrapper = vertices[0];
    for (int i = 1; i < stack.size(); i++)
    {
      PointWrapper end = (PointWrapper) stack.elementAt(i);
      t.addSegment(wrapper, end);
      wrapper = end;
    }
    t.addSegment(wrapper, vertices[0]);
  }

  private void drawPolygon(DrawBuffer t, PointWrapper[] vertices)
  {
    PointWrapper wrapper = vertices[0];
    for (int i = 1; i < vertices.length; i++)
    {
      PointWrapper end = vertices[i];
      t.addSegment(wrapper, end);
      wrapper = end;
    }
    t.addSegment(wrapper, vertices[0]);
  }

  /**
   * Removes the second topmost point as long as the top three points turn the wrong way.
   */
  private void reduceStack(Stack stack)
  {
    // The loop needs at least three points on the stack. It stops once the top three turn
    // non-negatively.
    for (int top = stack.size(); top > 2
        && orientation(
          (PointWrapper) stack.elementAt(top - 1),
          (PointWrapper) stack.elementAt(top - 2),
          (PointWrapper) stack.elementAt(top - 3)) < 0; top--)
    {
      // Pop the top, discard the point below it, then put the top back.
      Object s2 = stack.pop();
      stack.pop();
      stack.push(s2);
    }
  }

  public static final void drawFanEdges(DrawBuffer pb, PointWrapper u, PointWrapper[] vertices)
  {
    for (int i = 0; i < vertices.length; i++)
    {
      pb.addSegment(u, vertices[i]);
    }
  }

  /**
   * Find the lowest point, which must be on the convex hull.
   */
  private PointWrapper findLowestPoint(PointWrapper[] ps)
  {
    PointWrapper lowestPoint = null;
    for (int i = 0; i < ps.length; i++)
    {
      final PointWrapper p = ps[i];
      // The strict comparison keeps the first of several equally low points.
      if (lowestPoint == null || p.getX() < lowestPoint.getX())
      {
        lowestPoint = p;
      }
    }
    return lowestPoint;
  }

  public static final int orientation(PointWrapper firstPoint, PointWrapper pivot, PointWrapper testPoint)
  {
    BiQuaternion o1 = new BiQuaternion(
        firstPoint.getVec().unitizeThird(),
        pivot.getVec().unitizeThird(),
        testPoint.getVec().unitizeThird());
    // Only the sign of the determinant is used; zero gives 0.
    double d = o1.determinantReal();
    if (d < 0)
    {
      return -1;
    }
    if (d > 0)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }
}
