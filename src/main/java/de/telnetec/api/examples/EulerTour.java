/*
 * Builds an edge tour of the graph and shows it by recoloring edges and vertices. run marks every
 * edge unvisited, picks a start vertex if none is set, and lets walkCycle push the edges it
 * follows onto tourStack. It then pops the stack while moving along each popped edge; whenever the
 * reached vertex still has an unvisited edge, a new walk from there is pushed on top. walkCycle
 * and findUnvisitedEdge depend on run having set the "visited" attribute of every edge first.
 */
package de.telnetec.api.examples;

import app.geometry.AbstractAttribute;
import app.geometry.AbstractGraphAlgorithm;
import app.geometry.ClassHandle;
import app.geometry.EvalError;
import app.geometry.Edge;
import app.geometry.EdgeList;
import app.geometry.GeometryFormatter;
import app.geometry.Graph;
import app.geometry.ElementWrapper;
import app.geometry.EdgeCollection;
import app.geometry.NodeVisitable;
import app.geometry.ParseFailure;
import app.geometry.StackView;
import app.geometry.TreeNode;
import app.geometry.ValueConverter;
import app.geometry.VertexSequence;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * An implementation of a simple graph algorithm ("Euler Tour").
 */
public class EulerTour extends AbstractGraphAlgorithm
{
  static
  {
    ClassHandle.fromName("de.telnetec.api.examples.EulerTour");
  }

  /**
   * While false, walkCycle recolors edges without refreshing the view after each step.
   */
  private boolean animate = false;
  private static final Color blueColor =
      Color.blue;
  private static final Color greenColor =
      Color.green;
  private static final Color darkGreenColor =
      Color.green.darker();
  public static final Color redColor =
      Color.red;
  private static final Color blackColor =
      Color.black;
  private static final Color errorColor =
      Color.red;
  private static final Color defaultColor = darkGreenColor;

  private Graph graph;
  private StackView tourStack;

  public final void styleEdge(PGElement element)
  {
    super.styleEdge(element);
    element.appearance.height = 5;
  }

  public static final AbstractAttribute dataAttribute = new NodeVisitable(7,
      0,
      10,
      58);

  public static Vector attributes = new Vector();

  //children
  public final Vector listChildren()
  {
    return attributes;
  }

  // attribute access
  public final Object evaluate(AbstractAttribute a,
      GeometryFormatter visitor)
      throws EvalError
  {
    // Ordinal 58 reads the flash field here and is written by visitWith; other ordinals go to the
    // superclass.
    switch (a.ordinal)
    {
      case 58:
        return PGElement.toBoolean(flash);

      default:
        return super.evaluate(a, visitor);
    }
  }

  public final void visitWith(AbstractAttribute a,
      ValueConverter visitor)
      throws ParseFailure, EvalError
  {
    switch (a.ordinal)
    {
      case 58:
        flash = visitor.asBoolean();
        break;

      default:
        super.visitWith(a, visitor);
    }
  }

  private static final TreeNode[] noArguments = new TreeNode[0];

  public final TreeNode[] getChildren()
  {
    return noArguments;
  }

  /**
   * Runs after attributes and dataAttribute are set, because static initializers run in textual
   * order, so the list holds the inherited attributes followed by dataAttribute.
   */
  static
  {
    attributes.addAll(AbstractGraphAlgorithm.attributeList);
    attributes.add(dataAttribute);
  }

  /**
   * Prepares the graph: colors all edges and sets the vertex thickness,
   * larger for the start vertex.
   */
  public final void prepareGraph()
  {
    graph = getLocus();

    resetDependencies();
    EdgeCollection lines = graph.getLines();
    while (lines.hasNext())
    {
      Edge edge = lines.nextEdge();
      edge.setColor(getEdgeColor());
    }
    VertexSequence vertices = graph.build();
    while (vertices.hasNext())
    {
      ElementWrapper vertex = vertices.nextVertex();
      if (vertex.isStartVertex())
      {
        // The start vertex is drawn thicker (7) than every other vertex (5).
        vertex.setThickness(7);
      }
      else
      {
        vertex.setThickness(5);
      }
    }

  }

  /**
   * Creates and traverses an Euler tour of the construction.
   */
  public final void run()
  {
    graph = getLocus();
    tourStack = createStack();

    EdgeCollection lineIt = graph.getLines();
    while (lineIt.hasNext())
    {
      Edge edge = (Edge) lineIt.next();
      edge.setAttribute(
          "visited", "nv");
      edge.setColor(darkGreenColor);
    }

    // Returning here keeps randomPoint from being called on an empty graph.
    if (graph.isEmpty()) return;

    if (findStartVertex(graph) == null)
    {
      setStartVertex(graph.randomPoint());
    }

    // The start vertex is looked up again so a randomly chosen one is read back from the graph.
    walkCycle(findStartVertex(graph));

    /*
     * now unwind the stack
     */
    ElementWrapper u = findStartVertex(graph);
    // Each popped edge must touch u. For the path a-b-c walked from a, the stack holds ab then bc;
    // popping bc while u is a makes otherEnd throw, and the edge is flagged in errorColor before
    // run stops.
    while (!tourStack.isEmpty())
    {
      Edge e = (Edge) tourStack.pop();
      ElementWrapper[] endings = null;
      ElementWrapper w;
      try
      {
        w = e.otherEnd(u);
      }
      catch(IllegalArgumentException ex)
      {
        blink(e, errorColor, 600);
        e.setColor(errorColor);
        u.setColor(errorColor);
        repaint();
        return;
      }
      e.setColor(blackColor);
      u = w;
      repaint();
      Edge f;
      // The new walk pushes its edges on top, so they are popped before the edges still below
      // them.
      if ((f = findUnvisitedEdge(u)) != null)
      {
        highlight(u, blueColor, 300);
        walkCycle(u);
      }
    }
    repaint();
  }

  private void repaint()
  {
    refreshView();
  }

  private void walkCycle(ElementWrapper u)
  {
    // Each edge taken is marked "v", so it is never pushed twice; the walk ends at the first
    // vertex with no "nv" edge.
    for (Edge v = findUnvisitedEdge(u); v != null; v = findUnvisitedEdge(u))
    {
      tourStack.push(v);
      u = v.otherEnd(u);
      v.setAttribute("visited", "v");
      v.setColor(greenColor);
      if (animate)
      {
        repaint();
      }
    }
  }

  private Edge findUnvisitedEdge(ElementWrapper u)
  {
    EdgeList incidentEdges = graph.linesThrough(u);
    Iterator iter = incidentEdges.iterator();
    Edge v = null;
    while (iter.hasNext())
    {
      Edge w = (Edge) iter.next();
      String d;
      // The first unvisited edge in the iteration order of linesThrough is chosen.
      if ((d = w.getAttribute("visited")).equals("nv"))
      {
        v = w;
        break;
      }
    }
    return v;
  }

  public final Color getVertexColor()
  {
    return darkGreenColor;
  }

  public final Color getEdgeColor()
  {
    return defaultColor;
  }

  public final Color getStartColor()
  {
    return redColor;
  }

  public final void updateColor(PGElement element)
  {
    super.updateColor(element);
    element.appearance.width = 5;
  }
}
