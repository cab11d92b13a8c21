/*
 * Redocks a dockable element by dragging it. A press stores the element's starting docking in an
 * undo step and highlights the element it is docked to. Each drag asks the viewport to dock it at
 * the offset pointer position and moves the highlight to the new target. Release docks once more
 * after a real drag, clears the highlight and records the undo step. Every step resets and
 * restyles the element's construction and fires the kernel on the event bus, and the element, hit,
 * offsets and handle come from Move through its static accessors.
 */
package de.telnetec.modes;

import app.geometry.BindingCheck;
import app.geometry.ConstructionKernel;
import app.geometry.DockState;
import app.geometry.Interruptible;
import app.geometry.ViewPort;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DockMove
  implements MoveStrategy
{
  /**
   * Dock target now shown as selected; it is deselected before the next one is read, so this
   * gesture leaves at most one target highlighted.
   */
  private PGElement previousTarget;
  private boolean dragged;
  
  public final void onPress(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    PGElement localPGElement = Move.getElement(this.move);
    // Callback handed to the undo step; it restyles the element, fires the kernel and always
    // answers true.
    Interruptible localInterruptible = new Interruptible()
    {
      private final PGElement element;
      private final DockMove outer;
      
      {
        this.outer = DockMove.this;
        this.element = localPGElement;
      }
      
      public final boolean isActive()
      {
        this.element.construction.updateStyle();
        ConstructionKernel.eventBus.fire(Move.getView35(DockMove.getMove(this.outer)));
        return true;
      }
    };
    // The DockState is built here, before any dock call, so the step sees the docking the gesture
    // starts from; onRelease records this same handle.
    Move.setHandle(this.move, new BindingCheck(localInterruptible, new DockState((AbstractDockablePG)Move.getElement(this.move)), Move.getElement(this.move), Move.getElement(this.move), "Redock"));
    // A press alone does not redock: a click leaves the element where it is.
    this.dragged = false;
    this.previousTarget = ((AbstractDockablePG)Move.getElement(this.move)).dockElement;
    if (this.previousTarget != null) {
      Move.getView37(this.move).construction.setSelected(this.previousTarget, true);
    }
    Move.getElement(this.move).construction.reset();
    Move.getElement(this.move).construction.updateStyle();
    ConstructionKernel.eventBus.fire(Move.getView38(this.move));
  }
  
  public final void onDrag(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    this.dragged = true;
    // The pointer is shifted by Move's grab offsets: offsets (5, -2) at pointer (200, 150) dock at
    // (205, 148). The highlight code below reads dockElement again, so it follows whatever target
    // dock settled on.
    paramViewPort.dock((AbstractDockablePG)Move.getElement(this.move), Move.getHit(this.move), paramMouseEvent.getX() + Move.getOffsetX(this.move), paramMouseEvent.getY() + Move.getOffsetY(this.move), paramVec, Move.getView39(this.move).construction);
    // If dock keeps the same target, that target is deselected and then selected again, so it
    // stays highlighted.
    if (this.previousTarget != null) {
      Move.getView40(this.move).construction.setSelected(this.previousTarget, false);
    }
    this.previousTarget = ((AbstractDockablePG)Move.getElement(this.move)).dockElement;
    if (this.previousTarget != null) {
      Move.getView41(this.move).construction.setSelected(this.previousTarget, true);
    }
    Move.getElement(this.move).construction.reset();
    Move.getElement(this.move).construction.updateStyle();
    ConstructionKernel.eventBus.fire(Move.getView42(this.move));
  }
  
  public final void onRelease(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    if (this.dragged) // a click leaves the docking as it was
    paramViewPort.dock((AbstractDockablePG)Move.getElement(this.move), Move.getHit(this.move), paramMouseEvent.getX() + Move.getOffsetX(this.move), paramMouseEvent.getY() + Move.getOffsetY(this.move), paramVec, Move.getView43(this.move).construction);
    if (this.previousTarget != null) {
      Move.getView44(this.move).construction.setSelected(this.previousTarget, false);
    }
    Move.getElement(this.move).construction.reset();
    Move.getElement(this.move).construction.updateStyle();
    Move.getView45(this.move).changeTracker.record(Move.getHandle(this.move));
    ConstructionKernel.eventBus.fire(Move.getView46(this.move));
  }
  
  private final Move move;
  
  public DockMove(Move paramMove)
  {
    this.move = paramMove;
  }
  
  public static final Move getMove(DockMove paramDockMove)
  {
    return paramDockMove.move;
  }
}
