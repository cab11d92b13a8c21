package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.ColorFunction;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Manages two linked lists of {@link ChainNode} elements (current and pending)
 * to record drawing commands and reuse existing nodes when possible.
 *
 * <p>Each public method either reuses a matching pending node or allocates a new
 * one, then appends it into the current list. The two lists can be swapped to
 * batch up the next set of draws.</p>
 */
public final class DrawBuffer {
  /** Logger for DrawBuffer operations, useful for debugging node reuse. */
  private static final ClassHandle LOG = ClassHandle.fromName("de.telnetec.api.DrawBuffer");

  /** The current list of drawn elements. New items are appended here. */
  private LinkedElements currentList = new LinkedElements();

  /** The pending list of nodes from which to reuse on new draw calls. */
  private LinkedElements pendingList = new LinkedElements();

  /**
   * Attempts to remove the first node from {@code pendingList} if it matches the
   * desired {@code type}. If the first node does not match, all pending nodes are
   * reset, and {@code null} is returned.
   *
   * @param type The desired node type (kind constant).
   * @return A matching {@link ChainNode} instance if found; otherwise {@code null}.
   */
  private ChainNode takeMatching(int type) {
    // With a null or empty pending list there is nothing to reuse, and the caller allocates a new
    // node.
    if (this.pendingList == null || this.pendingList.isEmpty()) {
      return null;
    }
    // Reuse is strictly positional: only the head of the pending list is considered. Reuse
    // therefore pays off only when the same sequence of draw calls repeats between swaps.
    ChainNode node = this.pendingList.removeFirst();
    // Callers cast the result to the class they expect, so the kind tag alone decides whether that
    // cast holds.
    if (node.kind() == type) {
      return node;
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("wrong type, killing rest. found:" + node.kind() + "; desired:" + type);
      }
      // On the first mismatch the sequences have diverged. The node is reset and the rest of the
      // pending list is cleared, so every later call until the next swap allocates.
      node.reset();
      clearList(this.pendingList);
      return null;
    }
  }

  /**
   * Swaps the roles of {@code currentList} and {@code pendingList}:
   * clears what was pending and marks current nodes as future reuse candidates.
   */
  public final void swapLists() {
    // Nodes still pending were not reused in the last pass, and they are dropped before the lists
    // trade roles.
    clearList(this.pendingList);
    // After the swap, the nodes just recorded become the reuse candidates, and the new current
    // list is the one cleared above.
    LinkedElements temp = this.pendingList;
    this.pendingList = this.currentList;
    this.currentList = temp;
  }

  /**
   * Clears all nodes from the provided list.
   *
   * @param la The {@link LinkedElements} to clear.
   */
  private void clearList(LinkedElements la) {
    la.clear();
  }

  /**
   * Creates a shallow copy of this DrawBuffer, copying only the {@code currentList}.
   *
   * @return A new {@link DrawBuffer} containing the current elements but with empty pending list.
   */
  public final DrawBuffer copyBuffer() {
    DrawBuffer copy = new DrawBuffer();
    // Only the current list is carried over. The copy's pending list starts empty, so its first
    // pass allocates.
    copy.currentList.addAll(this.currentList);
    return copy;
  }

  /**
   * Populates this buffer from another {@link DrawBuffer} by copying elements.
   *
   * <p>Any pending nodes are consumed to reuse existing nodes where possible;
   * otherwise, new nodes are copied using {@link ChainNode#copy()}.</p>
   *
   * @param a The source {@link DrawBuffer} to copy from.
   */
  public final void copyFrom(DrawBuffer a) {
    // Swapping first turns this buffer's previous nodes into reuse candidates. A source with the
    // same kind sequence then needs no new allocations.
    swapLists();
    for (Iterator it = a.currentList.iterator(); it.hasNext();) {
      ChainNode node = (ChainNode) it.next();
      // Matching on the source node's kind keeps the cast inside setNext valid.
      ChainNode newNode = takeMatching(node.kind());
      if (newNode == null) {
        // On a mismatch or an empty pending list the source node is copied. The source node itself
        // is never appended to this buffer.
        newNode = node.copy();
      } else {
        newNode.setNext(node);
      }
      this.currentList.append(newNode);
    }
  }

  /**
   * Records a line segment figure between two {@link Conic2} values.
   *
   * @param p1 The first {@link Conic2} value.
   * @param p2 The second {@link Conic2} value.
   */
  public final void applyTransform(BiQuaternion p1, BiQuaternion p2) {
    // Every add method follows this pattern: reuse the pending head if its kind matches, else
    // create a new node. The kind constant passed here must belong to the class in the cast, or
    // the cast fails.
    LineSegmentFigure node = (LineSegmentFigure) takeMatching(21);
    if (node != null) {
      node.setPoints(p1, p2);
    } else {
      node = LineSegmentFigure.create(p1, p2);
    }
    this.currentList.append(node);
  }

  /**
   * Records a pair figure between two {@link Conic2} values.
   *
   * @param p1 The first {@link Conic2} value.
   * @param p2 The second {@link Conic2} value.
   */
  public final void addPair(BiQuaternion p1, BiQuaternion p2) {
    PairFigure pf = (PairFigure) takeMatching(22);
    if (pf != null) {
      pf.setPoints(p1, p2);
    } else {
      pf = PairFigure.obtain(p1, p2);
    }
    this.currentList.append(pf);
  }

  /**
   * Adds a vector point. If a {@link VectorElement} is pending, reuse it.
   *
   * @param v The {@link Vec} to draw as a point.
   */
  public final void setPoint(Vec v) {
    VectorElement ve = (VectorElement) takeMatching(13);
    if (ve != null) {
      ve.setPoint(v);
    } else {
      ve = VectorElement.create(v);
    }
    this.currentList.append(ve);
  }

  /**
   * Adds a point from a {@link ListValue}. If the list can be converted to a {@link Vec},
   * records it as a 3D point.
   *
   * @param lv The {@link ListValue} containing coordinates.
   */
  public final void addPointList(ListValue lv) {
    // A list that does not convert to a Vec records nothing, and no node is appended.
    Vec v = lv.asTriangle();
    if (v != null) {
      addPoint3(v);
    }
  }

  /**
   * Adds a 3D-coordinate point from a {@link Vec}.
   *
   * @param v The {@link Vec} containing (x, y, z).
   */
  public final void addPointXYZ(Vec v) {
    // This records a PointElement (kind 26), not the Point3 (kind 16) that addPoint3 records.
    addVector(v.re1, v.re2, v.re3);
  }

  /**
   * Adds a point at the given (x, y, z) coordinates.
   *
   * @param x The x-coordinate.
   * @param y The y-coordinate.
   * @param z The z-coordinate.
   */
  public final void addVector(double x, double y, double z) {
    PointElement pe = (PointElement) takeMatching(26);
    if (pe != null) {
      pe.setPosition(x, y, z);
    } else {
      pe = PointElement.create(x, y, z);
    }
    this.currentList.append(pe);
  }

  /**
   * Adds a 3D point from a {@link Vec}.
   *
   * @param v The {@link Vec} containing (x, y, z).
   */
  public final void addPoint3(Vec v) {
    addPoint3Coords(v.re1, v.re2, v.re3);
  }

  /**
   * Adds a 3D point at the given (x, y, z) coordinates.
   *
   * @param x The x-coordinate.
   * @param y The y-coordinate.
   * @param z The z-coordinate.
   */
  public final void addPoint3Coords(double x, double y, double z) {
    Point3 p3 = (Point3) takeMatching(16);
    if (p3 != null) {
      p3.setCoords(x, y, z);
    } else {
      p3 = Point3.create(x, y, z);
    }
    this.currentList.append(p3);
  }

  /**
   * Adds a point object (PointObject) at the given {@link Vec}.
   *
   * @param v The {@link Vec} containing (x, y, z).
   */
  public final void addPointObject(Vec v) {
    PointObject po = (PointObject) takeMatching(0);
    if (po != null) {
      po.setPosition(v);
    } else {
      po = PointObject.create(v);
    }
    this.currentList.append(po);
  }

  /**
   * Adds a vector-of components from a {@link ListValue} by converting to {@link Vec} first.
   *
   * @param lv The {@link ListValue} containing x, y, z components.
   */
  public final void setLineColor(ListValue lv) {
    Vec v = lv.asTriangle();
    if (v != null) {
      addVectorShape(v);
    }
  }

  /**
   * Adds a {@link VectorShape} element at the given {@link Vec} coordinates.
   *
   * @param v The {@link Vec} containing (x, y, z).
   */
  public final void addVectorShape(Vec v) {
    addVectorShapeCoords(v.re1, v.re2, v.re3);
  }

  /**
   * Adds a {@link VectorShape} at the specified (x, y, z) coordinates.
   *
   * @param x x-component.
   * @param y y-component.
   * @param z z-component.
   */
  public final void addVectorShapeCoords(double x, double y, double z) {
    VectorShape vs = (VectorShape) takeMatching(10);
    if (vs != null) {
      vs.setVec(x, y, z);
    } else {
      vs = VectorShape.getVectorShape(x, y, z);
    }
    this.currentList.append(vs);
  }

  /**
   * Adds a pooled vector shape from a {@link ListValue} by converting to {@link Vec}.
   *
   * @param v The {@link ListValue} containing x, y, z components.
   */
  public final void setPointColor(ListValue v) {
    Vec vec = v.asTriangle();
    if (vec != null) {
      setMarkColor(vec);
    }
  }

  /**
   * Adds a pooled vector shape at the given {@link Vec} coordinates.
   *
   * @param v The {@link Vec} containing (x, y, z).
   */
  public final void setMarkColor(Vec v) {
    addPooledVecCoords(v.re1, v.re2, v.re3);
  }

  /**
   * Adds a {@link PooledVecShape} at the specified (x, y, z) coordinates.
   *
   * @param x x-component.
   * @param y y-component.
   * @param z z-component.
   */
  public final void addPooledVecCoords(double x, double y, double z) {
    PooledVecShape pvs = (PooledVecShape) takeMatching(8);
    if (pvs != null) {
      pvs.setVector(x, y, z);
    } else {
      pvs = PooledVecShape.create(x, y, z);
    }
    this.currentList.append(pvs);
  }

  /**
   * Adds a {@link VectorShape}, a {@link PooledVecShape}, and a {@link Point3}
   * for the same (x, y, z) coordinates.
   *
   * @param v The {@link Vec} containing (x, y, z).
   */
  public final void addAllShapes(Vec v) {
    // Three nodes are appended in this fixed order, and repeating the call keeps the pending
    // sequence aligned for reuse.
    addVectorShape(v);
    setMarkColor(v);
    addPoint3(v);
  }

  /**
   * Records a drawing color by RGB channels in {@code Color}.
   *
   * @param c The {@link Color} whose channels define the drawing color.
   */
  public final void setColor(Color c) {
    setColorRgb(c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * Records a drawing color by integer RGB values (0–255 each) as a {@link VectorShape}.
   *
   * @param r Red channel (0–255).
   * @param g Green channel (0–255).
   * @param b Blue channel (0–255).
   */
  public final void setColorRgb(int r, int g, int b) {
    // Channels are scaled to 0..1; for example 255 gives 1.0 and 128 gives about 0.502. The
    // drawing color is stored as a VectorShape (kind 10), the same kind addVectorShapeCoords
    // records.
    double rd = r / 255.0;
    double gd = g / 255.0;
    double bd = b / 255.0;
    addVectorShapeCoords(rd, gd, bd);
  }

  /**
   * Records a fill color by RGB channels in {@code Color}.
   *
   * @param c The {@link Color} whose channels define the fill color.
   */
  /**
   * Fill colour given as red, green and blue in 0..1.
   */
  public final void setFillColor(Vec rgb) {
    setFillColorValue(rgb.re1, rgb.re2, rgb.re3);
  }

  public final void setFillColor(Color c) {
    setFillColorRgb(c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * Records a fill color by integer RGB values (0–255 each).
   *
   * @param r Red channel (0–255).
   * @param g Green channel (0–255).
   * @param b Blue channel (0–255).
   */
  public final void setFillColorRgb(int r, int g, int b) {
    // Same scaling as setColorRgb, but the fill color is recorded as a NumberShape (kind 9).
    double rd = r / 255.0;
    double gd = g / 255.0;
    double bd = b / 255.0;
    setFillColorValue(rd, gd, bd);
  }

  /**
   * Records a fill color using a {@link NumberShape} with normalized components [0.0–1.0].
   *
   * @param r Red component (0.0–1.0).
   * @param g Green component (0.0–1.0).
   * @param b Blue component (0.0–1.0).
   */
  public final void setFillColorValue(double r, double g, double b) {
    NumberShape ns = (NumberShape) takeMatching(9);
    if (ns != null) {
      ns.setCoords(r, g, b);
    } else {
      ns = NumberShape.create(r, g, b);
    }
    this.currentList.append(ns);
  }

  /**
   * Records a stroke color by RGB channels in {@code Color}.
   *
   * @param c The {@link Color} whose channels define the stroke color.
   */
  public final void setStrokeColor(Color c) {
    setStrokeColorRgb(c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * Records a stroke color by integer RGB values (0–255 each) as a {@link PooledVecShape}.
   *
   * @param r Red channel (0–255).
   * @param g Green channel (0–255).
   * @param b Blue channel (0–255).
   */
  public final void setStrokeColorRgb(int r, int g, int b) {
    // The stroke color is recorded as a PooledVecShape (kind 8), the same kind addPooledVecCoords
    // records.
    double rd = r / 255.0;
    double gd = g / 255.0;
    double bd = b / 255.0;
    addPooledVecCoords(rd, gd, bd);
  }

  /**
   * Adds a {@link PooledFigure}. May reuse an existing pending {@link PooledFigure}.
   */
  public final void save() {
    // A PooledFigure carries no data here, so a reused node is appended as it is.
    PooledFigure pf = (PooledFigure) takeMatching(19);
    if (pf == null) {
      pf = PooledFigure.obtain();
    }
    this.currentList.append(pf);
  }

  /**
   * Adds a spacer element.
   */
  public final void restore() {
    SpacerElement spacer = (SpacerElement) takeMatching(20);
    if (spacer == null) {
      spacer = SpacerElement.getInstance();
    }
    this.currentList.append(spacer);
  }

  /**
   * Adds an empty element (placeholder).
   */
  public final void endGroup() {
    PooledElement ee = (PooledElement) takeMatching(2);
    if (ee == null) {
      ee = PooledElement.obtain();
    }
    this.currentList.append(ee);
  }

  /**
   * Adds a {@link PooledShape} element, reusing if available.
   */
  public final void beginGroup() {
    PooledShape ps = (PooledShape) takeMatching(1);
    if (ps == null) {
      ps = PooledShape.obtain();
    }
    this.currentList.append(ps);
  }

  /**
   * Records a scalar value. Reuses existing {@link NumberValue} if pending.
   *
   * @param val The double value to record.
   */
  public final void setAlpha(double val) {
    NumberValue nv = (NumberValue) takeMatching(6);
    if (nv != null) {
      nv.value = val;
    } else {
      nv = NumberValue.create(val);
    }
    this.currentList.append(nv);
  }

  /**
   * Records a Boolean flag (true or false).
   *
   * @param value The Boolean flag.
   */
  public final void setBorder(boolean value) {
    FlagElement fe = (FlagElement) takeMatching(7);
    if (fe != null) {
      fe.value = value;
    } else {
      fe = FlagElement.create(value);
    }
    this.currentList.append(fe);
  }

  /**
   * Records a text label at the given {@link Vec} point.
   *
   * @param pos     The {@link Vec} where the text is drawn.
   * @param text    The string to draw.
   * @param textX   First integer parameter of the label.
   * @param marginX Second integer parameter of the label.
   * @param marginY Third integer parameter of the label.
   */
  public final void drawText(Vec pos, String text, int textX, int marginX, int marginY) {
    LabelElement le = (LabelElement) takeMatching(24);
    if (le != null) {
      le.setValues(pos, text, textX, marginX, marginY);
    } else {
      le = LabelElement.obtain(pos, text, textX, marginX, marginY);
    }
    this.currentList.append(le);
  }

  /**
   * Records a rectangle defined by four integer values.
   *
   * @param pos  The origin {@link Vec}.
   * @param x1   The x1 coordinate.
   * @param y1   The y1 coordinate.
   * @param x2   The x2 coordinate.
   * @param y2   The y2 coordinate.
   */
  public final void drawLine(Vec pos, int x1, int y1, int x2, int y2) {
    BoundsElement2 be = (BoundsElement2) takeMatching(25);
    if (be != null) {
      be.setBounds(pos, x1, y1, x2, y2);
    } else {
      be = BoundsElement2.obtain(pos, x1, y1, x2, y2);
    }
    this.currentList.append(be);
  }

  /**
   * Records an ellipse defined by four integer values.
   *
   * @param pos  The origin {@link Vec}.
   * @param x1   The x1 coordinate.
   * @param y1   The y1 coordinate.
   * @param x2   The x2 coordinate.
   * @param y2   The y2 coordinate.
   */
  public final void addEllipse(Vec pos, int x1, int y1, int x2, int y2) {
    PooledVecShape2 ee = (PooledVecShape2) takeMatching(27);
    if (ee != null) {
      ee.init(pos, x1, y1, x2, y2);
    } else {
      ee = PooledVecShape2.obtain(pos, x1, y1, x2, y2);
    }
    this.currentList.append(ee);
  }

  /**
   * Records a line segment between two {@link Vec} points.
   *
   * <p>The flag is passed on both to a reused pending node and to a newly created
   * node.</p>
   *
   * @param p1   The first {@link Vec}.
   * @param p2   The second {@link Vec}.
   * @param flag Flag passed to the segment element.
   */
  public final void addLine(Vec p1, Vec p2, boolean flag) {
    LineFigure se = (LineFigure) takeMatching(14);
    if (se != null) {
      se.setPoints(p1, p2, flag);
    } else {
      se = LineFigure.create(p1, p2, flag);
    }
    this.currentList.append(se);
  }

  /**
   * Records a triangle defined by three {@link Vec} vertices.
   *
   * @param p1 First vertex.
   * @param p2 Second vertex.
   * @param p3 Third vertex.
   */
  public final void addTriangle(Vec p1, Vec p2, Vec p3) {
    TriangleElement te = (TriangleElement) takeMatching(5);
    if (te != null) {
      te.setPoints(p1, p2, p3);
    } else {
      te = TriangleElement.obtain(p1, p2, p3);
    }
    this.currentList.append(te);
  }

  /**
   * Records a segment between two {@link PointWrapper} objects.
   *
   * @param p1 The first {@link PointWrapper}.
   * @param p2 The second {@link PointWrapper}.
   */
  public final void addSegment(PointWrapper p1, PointWrapper p2) {
    // The flag is always false on this path.
    addLine(p1.getVec(), p2.getVec(), false);
  }

  /**
   * Records a segment between the two endpoints of a {@link SegmentPair}.
   *
   * @param pair The {@link SegmentPair} holding both endpoints.
   */
  public final void addSegmentPair(SegmentPair pair) {
    // The segment is taken from the coords2 vector of each endpoint's point.
    Point2 p1 = pair.first.baseElement;
    Point2 p2 = pair.second.baseElement;
    Vec v1 = p1.coords2;
    Vec v2 = p2.coords2;
    addLine(v1, v2, false);
  }

  /** Current line width. */
  public double lineWidth = 12.0;

  /**
   * Sets the current line width and records it.
   *
   * @param width The new line width.
   */
  public final void setLineWidth(double width) {
    // The field keeps the width of the last call here, starting from 12.0. It does not follow
    // later replays of the list.
    this.lineWidth = width;
    LengthElement le = (LengthElement) takeMatching(17);
    if (le != null) {
      le.length = width;
    } else {
      le = LengthElement.create(width);
    }
    this.currentList.append(le);
  }

  /**
   * Records a scalar item with the given value.
   *
   * @param value The double value to record.
   */
  /** Size of the text drawn next, as the last addScalarItem set it. */
  public double fontSize = 20.0;

  public final void addScalarItem(double value) {
    this.fontSize = value;
    ScalarItem si = (ScalarItem) takeMatching(11);
    if (si != null) {
      si.value = value;
    } else {
      si = ScalarItem.obtain(value);
    }
    this.currentList.append(si);
  }

  /** Point size. */
  public double pointSize = 1.0;

  /**
   * Records a scalar value as a {@link ScalarValue} node.
   *
   * @param value The double value.
   */
  public final void setWidth(double value) {
    this.pointSize = value;
    ScalarValue sv = (ScalarValue) takeMatching(12);
    if (sv != null) {
      sv.value = value;
    } else {
      sv = ScalarValue.ofValue(value);
    }
    this.currentList.append(sv);
  }

  /**
   * Records a point stored within a {@link PointWrapper} by adding its underlying {@link Vec}.
   *
   * @param p The {@link PointWrapper} containing a {@link Vec}.
   */
  public final void addPointOf(PointWrapper p) {
    addPointObject(p.getVec());
  }

  /**
   * Records a {@link PointRenderer} element at position {@code pos} based on {@code element}.
   *
   * @param pos     The {@link Vec} position.
   * @param element The {@link PGElement} to render.
   */
  public final void addElement(Vec pos, PGElement element) {
    PointRenderer pr = (PointRenderer) takeMatching(4);
    if (pr != null) {
      pr.init(pos, element);
    } else {
      pr = PointRenderer.obtain(pos, element);
    }
    this.currentList.append(pr);
  }

  /**
   * Records a {@link PooledVectorDrawable} for element {@code element} at position {@code pos}.
   *
   * @param pos     The {@link Vec} position.
   * @param element The {@link PGElement} to draw.
   */
  public final void addElementAlt(Vec pos, PGElement element) {
    PooledVectorDrawable pvd = (PooledVectorDrawable) takeMatching(3);
    if (pvd != null) {
      pvd.reset(pos, element);
    } else {
      pvd = PooledVectorDrawable.obtain(pos, element);
    }
    this.currentList.append(pvd);
  }

  /**
   * Draws all recorded elements but restores the original font after drawing.
   *
   * @param graphics The {@link DrawTarget} to draw onto.
   * @param g        The AWT {@link Graphics} context.
   */
  public final void drawWithFont(Painter graphics, Graphics g) {
    // Drawn elements may change the font, so the caller's font is restored afterwards. Other
    // Graphics state, such as color, is not restored here.
    Font f = g.getFont();
    graphics.resetState();
    this.currentList.drawAll(graphics, g);
    g.setFont(f);
  }

  /**
   * Records a {@link PooledImageShape} at the given point with specified image.
   *
   * @param pos   The {@link Vec} position.
   * @param image The {@link BufferedImage} to draw.
   */
  public final void addImage(Vec pos, BufferedImage image) {
    PooledImageShape pis = (PooledImageShape) takeMatching(28);
    if (pis != null) {
      pis.setPoint(pos, image);
    } else {
      pis = PooledImageShape.createPoint(pos, image);
    }
    this.currentList.append(pis);
  }

  /**
   * Records a {@link ColorPlotElement} for the given color plot.
   *
   * @param pos  The first {@link Vec}.
   * @param size The second {@link Vec}.
   * @param plot The {@link ColorFunction} that gives the colour at each point.
   */
  public final void addColorPlot(Vec pos, Vec size, ColorFunction plot) {
    ColorPlotElement cpe = (ColorPlotElement) takeMatching(29);
    if (cpe != null) {
      cpe.init(pos, size, plot);
    } else {
      cpe = ColorPlotElement.create(pos, size, plot);
    }
    this.currentList.append(cpe);
  }
}
