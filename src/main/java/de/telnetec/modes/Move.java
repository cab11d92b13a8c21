/*
 * Lets the pointer grab and move things in a viewport. A press decides what was grabbed (with
 * shift an element's label, otherwise a logic button, an element near the pointer or a dockable
 * element), records a grab offset and picks one of three MoveStrategy objects. Drag and release
 * turn the offset pointer into world coordinates and forward it to that strategy. A logic button
 * is pressed and released directly, with no strategy. Clicks change the selection and hovering
 * turns supportsLabel on for the element under the pointer, while the strategies share element,
 * hit, offsets, handle, movedPoint and dragging through the static accessors.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ClassHandle;
import app.geometry.ConstructionKernel;
import app.geometry.DockableElement;
import app.geometry.DragTarget;
import app.geometry.DrawableElement;
import app.geometry.LogicButtonFilter;
import app.geometry.PointConstructor;
import app.geometry.Point4;
import app.geometry.UndoOperation;
import app.geometry.ViewPort;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.AbstractList;
import java.util.Vector;

public class Move
  extends AbstractMode
{
  /**
   * Logger used only for the toggle message in mouseClicked.
   */
  private static final ClassHandle LOG = ClassHandle.fromName("de.telnetec.modes.Move");
  
  public final boolean isAvailable()
  {
    return true;
  }
  
  /**
   * Filter passed to findElementByFilter when a press looks for a logic button.
   */
  public final LogicButtonFilter selector = new LogicButtonFilter();
  private boolean dragging = false;
  /**
   * Undo step created by the chosen strategy's onPress and recorded by its onRelease.
   */
  private UndoOperation handle;
  /**
   * Element grabbed by the current press; it is null when nothing was grabbed or after release,
   * and that makes drag and release return early.
   */
  public PGElement element;
  
  /**
   * Clears the button, element and strategy left from the previous gesture. Setting dragging true lets
   * LabelMove run its one-time selection on the first drag step.
   */
  public final void mousePressed(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    this.pressedButton = null;
    this.element = null;
    this.dragState = null;
    this.dragging = true;
    int i = paramMouseEvent.getX();
    int j = paramMouseEvent.getY();
    if (paramMouseEvent.isShiftDown())
    {
      // shift grabs the label of an element
      this.hit = paramViewPort.findElementAt(i, j);
      if (this.hit != null)
      {
        this.dragState = this.labelState;
        this.hit.moveTo(i, j);
        this.hit.dragged = true;
      }
    } else {
      Object localObject;
      if ((localObject = paramViewPort.findElementByFilter(this.selector, i, j)) != null) {
        // The cast relies on the selector matching only elements whose construction is a
        // LogicButton.
        this.pressedButton = ((LogicButton)((DrawableElement)localObject).element.construction);
      }
      // When the button's first input has its changed flag set, the press is not a button press
      // and falls through to normal hit testing, with pressedButton still set.
      if ((this.pressedButton != null) && (!((PGElement)this.pressedButton.inputs[0]).changed))
      {
        this.pressedButton.pressButton();
        // The gates behind the button are computed again, as a drag does.
        this.kernel.registerTool(this.pressedButton);
        // Returning here skips strategy selection. mouseDragged checks the same condition and
        // releases the button.
        this.kernel.beginMove();
        ConstructionKernel.eventBus.fire(this.kernel);
        return;
      }
      this.hit = paramViewPort.findElementNear(i, j);
      if (this.hit == null) {
        // The class object is loaded once and cached in the static field, so later presses skip
        // the lookup.
        this.hit = paramViewPort.findElement(abstractDockableClass == null ? (abstractDockableClass = loadClass("de.telnetec.geometry.AbstractDockablePG")) : abstractDockableClass, i, j, false);
      }
      // A drawn result that can be neither redocked nor dragged (the dots of an IFS) takes no press.
      if ((this.hit != null) && !(this.hit instanceof DockableElement) && !(this.hit.element.construction instanceof DragTarget)) {
        this.hit = null;
      }
    }
    if (this.hit != null)
    {
      this.element = this.hit.element;
      Point4 localPoint4;
      // With an anchor point, paramVec becomes that point in world coordinates and the offsets
      // record where the pointer sits relative to it. Anchor (120, 80) pressed at (115, 82) gives
      // offsetX 5 and offsetY -2, so later drags convert the anchor position rather than the
      // pointer.
      if ((localPoint4 = this.hit.getAnimation()) != null)
      {
        paramViewPort.coordinates.toWorld((int)localPoint4.x, (int)localPoint4.y, paramVec);
        this.lastX = i;
        this.lastY = j;
        this.offsetX = ((int)localPoint4.x - this.lastX);
        this.offsetY = ((int)localPoint4.y - this.lastY);
      }
      else
      {
        // Without an anchor the pointer itself is used, and decayOffsets has nothing to shrink.
        this.offsetX = 0;
        this.offsetY = 0;
      }
      if ((this.element instanceof AbstractDockablePG)) {
        if (!paramMouseEvent.isShiftDown()) {
          this.dragState = this.redockState;
        }
      } else if (this.dragState == null)
      {
        // In the shift case dragState is already the label strategy, so only an unshifted press on
        // a non-dockable element reaches the translate strategy, whose cast needs a DragTarget
        // construction.
        this.movedPoint = ((DragTarget)this.hit.element.construction);
        this.dragState = this.translateState;
      }
    }
    // Polar viewports never start a strategy; drag and release check the same flag.
    if ((this.element != null) && (!paramViewPort.polar)) {
      this.dragState.onPress(paramMouseEvent, paramVec, paramViewPort);
    }
  }
  
  // Shrinks the grab offset by one pixel per axis whenever the pointer moved more than 5 pixels on that axis.
  private void decayOffsets(int paramInt1, int paramInt2)
  {
    // Example: offsetX 3, lastX 100 and a new x of 107 give 49 > 25, so offsetX becomes 2; a move
    // of exactly 5 pixels gives 25 and changes nothing. Steps of one toward zero stop at zero, so
    // an offset never changes sign.
    if (this.offsetX > 0) {
      if ((this.lastX - paramInt1) * (this.lastX - paramInt1) > 25) {
        this.offsetX -= 1;
      }
    } else if (this.offsetX < 0) {
      if ((this.lastX - paramInt1) * (this.lastX - paramInt1) > 25) {
        this.offsetX += 1;
      }
    }
    if (this.offsetY > 0) {
      if ((this.lastY - paramInt2) * (this.lastY - paramInt2) > 25) {
        this.offsetY -= 1;
      }
    } else if (this.offsetY < 0) {
      if ((this.lastY - paramInt2) * (this.lastY - paramInt2) > 25) {
        this.offsetY += 1;
      }
    }
  }
  
  public final void mouseDragged(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    // After a logic button press, element stays null, so drags do nothing until release.
    if ((this.element == null) || (paramViewPort.polar)) {
      return;
    }
    int i = paramMouseEvent.getX();
    int j = paramMouseEvent.getY();
    decayOffsets(i, j);
    // paramVec is overwritten with the world position of the offset pointer, and the strategy then
    // uses that position.
    paramViewPort.coordinates.toWorld(this.offsetX + i, this.offsetY + j, paramVec);
    // Set before the strategy runs; ElementMove puts it back to 0 on release.
    this.kernel.drawMode.mode = 1;
    this.dragState.onDrag(paramMouseEvent, paramVec, paramViewPort);
    // Stored after the decay, so the next drag compares against this event's position.
    this.lastX = i;
    this.lastY = j;
  }
  
  public final void mouseReleased(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    // Re-checks the press condition, so the button is released only while its first input is still
    // unchanged.
    if ((this.pressedButton != null) && (!((PGElement)this.pressedButton.inputs[0]).changed))
    {
      this.pressedButton.releaseButton();
      // The gates behind the button are computed again, as a drag does.
      this.kernel.registerTool(this.pressedButton);
      this.kernel.beginMove();
      ConstructionKernel.eventBus.fire(this.kernel);
      return;
    }
    if ((this.element == null) || (paramViewPort.polar)) {
      return;
    }
    paramViewPort.coordinates.toWorld(this.offsetX + paramMouseEvent.getX(), this.offsetY + paramMouseEvent.getY(), paramVec);
    this.dragState.onRelease(paramMouseEvent, paramVec, paramViewPort);
    // Cleared so that a drag arriving without a new press is ignored.
    this.element = null;
    this.movedPoint = null;
  }
  
  /**
   * DragTarget moved by ElementMove; set only when that strategy is chosen.
   */
  private DragTarget movedPoint;
  /**
   * Drawable found under the pointer at press; the strategies read it through getHit.
   */
  private DrawableElement hit;
  /**
   * Pixel offset from the pointer to the grabbed anchor, added before converting to world
   * coordinates.
   */
  private int offsetX = 0;
  private int offsetY = 0;
  /**
   * Pointer position of the previous press or drag, used by decayOffsets.
   */
  private int lastX = 0;
  private int lastY = 0;
  private PointConstructor savedView;
  /**
   * Strategy picked at press from the three below; null when nothing was grabbed.
   */
  private MoveStrategy dragState;
  /**
   * The strategies are created once per mode and reused, so per-gesture fields such as
   * DockMove.dragged are reset in onPress.
   */
  private final MoveStrategy translateState = new ElementMove(this);
  private final MoveStrategy labelState = new LabelMove(this);
  private final MoveStrategy redockState = new DockMove(this);
  public LogicButton pressedButton = null;
  /**
   * Reused buffer, emptied before every click's hit test.
   */
  private Vector hitList = new Vector();
  private PGElement hoverElement;
  
  public final void mouseClicked(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    this.hitList.removeAllElements();
    paramViewPort.selectElementsAt(this.hitList, paramMouseEvent.getX(), paramMouseEvent.getY());
    // Shift toggles the selection for the hit elements instead of replacing it.
    if (paramMouseEvent.isShiftDown())
    {
      LOG.debug((Object)"toggle");
      this.kernel.construction.selectFromList((AbstractList)this.hitList);
    }
    else
    {
      // Hits get handleClick in list order; the first that handles the click ends the method
      // without changing the selection or firing the event.
      for (int i = 0; i < this.hitList.size(); i++)
      {
        DrawableElement localDrawableElement;
        if (((localDrawableElement = (DrawableElement)this.hitList.elementAt(i)).handleClick(this.kernel, paramMouseEvent.getX(), paramMouseEvent.getY()))) {
          return;
        }
      }
      this.kernel.construction.setSelectionFromList((AbstractList)this.hitList);
    }
    ConstructionKernel.eventBus.fire(this.kernel);
  }
  
  public final void mouseMoved(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    // The kernel's interaction handler is captured on the first move only.
    if (this.savedView == null) {
      this.savedView = this.kernel.interactionHandler;
    }
    // i holds y and j holds x, so findElementNear still receives (x, y).
    int i = paramMouseEvent.getY();
    int j = paramMouseEvent.getX();
    // The label flag of the previous hover element is turned off before the new one is looked up,
    // so at most one element shows it; staying on the same element turns it off and on again and
    // fires twice.
    if (this.hoverElement != null)
    {
      ((PGElement)this.hoverElement).supportsLabel = false;
      ConstructionKernel.eventBus.fire(this.kernel);
    }
    DrawableElement localDrawableElement;
    if ((localDrawableElement = paramViewPort.findElementNear(j, i)) != null) {
      this.hoverElement = localDrawableElement.element;
    } else {
      this.hoverElement = null;
    }
    if (this.hoverElement != null)
    {
      ((PGElement)this.hoverElement).supportsLabel = true;
      ConstructionKernel.eventBus.fire(this.kernel);
    }
  }
  
  public void exit()
  {
    this.kernel.secondaryMode.animationState.setValue(2);
  }
  
  public static final PGElement getElement(Move paramMove)
  {
    return paramMove.element;
  }
  
  /**
   * Every getViewN accessor returns the same kernel field, so any of them can stand for another.
   */
  public static final ConstructionKernel getView1(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView2(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView3(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView4(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView5(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView6(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView7(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView8(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView9(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView10(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView11(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView12(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView13(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView14(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView15(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView16(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView17(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView18(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView19(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView20(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView21(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView22(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView23(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView24(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView25(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView26(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  /**
   * Returns the value just assigned, as the assignment expression does.
   */
  public static final UndoOperation setHandle(Move paramMove, UndoOperation paramUndoOperation)
  {
    return paramMove.handle = paramUndoOperation;
  }
  
  public static final ConstructionKernel getView44(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final UndoOperation getHandle(Move paramMove)
  {
    return paramMove.handle;
  }
  
  public static final DragTarget getMovedPoint(Move paramMove)
  {
    return paramMove.movedPoint;
  }
  
  public static final ConstructionKernel getView27(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView28(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView29(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView30(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView31(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView32(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView33(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView34(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView35(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView36(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView37(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView38(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView39(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView40(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView41(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView42(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView43(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final DrawableElement getHit(Move paramMove)
  {
    return paramMove.hit;
  }
  
  public static final ConstructionKernel getView45(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final ConstructionKernel getView46(Move paramMove)
  {
    return paramMove.kernel;
  }
  
  public static final boolean setDragging(Move paramMove, boolean paramBoolean)
  {
    return paramMove.dragging = paramBoolean;
  }
  
  public static final boolean isDragging(Move paramMove)
  {
    return paramMove.dragging;
  }
  
  public static final int getOffsetX(Move paramMove)
  {
    return paramMove.offsetX;
  }
  
  public static final int getOffsetY(Move paramMove)
  {
    return paramMove.offsetY;
  }
  
  public static Class abstractDockableClass;
  
  /**
   * Loads a class by name and turns a missing class into NoClassDefFoundError.
   */
  public static final Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
