/*
 * Drags the label of a point. The press clones the label into a BindingCheck undo step named
 * LabelMove. The press and each drag move the hit to the raw pointer position, restyle the element
 * and fire the kernel. Release clears the hit's dragged flag, which Move set on the shift press,
 * and records the step.
 */
package de.telnetec.modes;

import app.geometry.BindingCheck;
import app.geometry.ConstructionKernel;
import app.geometry.Interruptible;
import app.geometry.Plane;
import app.geometry.Point2;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class LabelMove
  implements MoveStrategy
{
  public final void onPress(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    PGElement localPGElement = Move.getElement(this.move);
    Interruptible local1 = new Interruptible()
    {
      private final PGElement element;
      private final LabelMove outer;
      
      {
        this.outer = LabelMove.this;
        this.element = localPGElement;
      }
      
      public final boolean isActive()
      {
        this.element.construction.updateStyle();
        ConstructionKernel.eventBus.fire(Move.getView28(LabelMove.getMove(this.outer)));
        return true;
      }
    };
    // The clone is taken before the first dragTo, so the step keeps the label as it was; the cast
    // requires the grabbed element to be a Point2.
    Move.setHandle(this.move, new BindingCheck(local1, (Plane)((Point2)Move.getElement(this.move)).label.clone(), ((Point2)Move.getElement(this.move)).label, Move.getElement(this.move), "LabelMove"));
    // Unlike the other strategies, this uses the pointer without the grab offsets.
    Move.getHit(this.move).dragTo(paramMouseEvent.getX(), paramMouseEvent.getY());
    Move.getElement(this.move).construction.updateStyle();
    ConstructionKernel.eventBus.fire(Move.getView29(this.move));
  }
  
  public final void onDrag(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    // on the first drag step the dragged element becomes the only selected one
    if (Move.isDragging(this.move))
    {
      // Clearing the dragging flag makes this block run once per gesture, because only
      // Move.mousePressed sets it true again.
      Move.getView30(this.move).construction.refreshAll();
      Move.getView31(this.move).construction.setSelected(Move.getElement(this.move), true);
      Move.setDragging(this.move, false);
    }
    Move.getHit(this.move).dragTo(paramMouseEvent.getX(), paramMouseEvent.getY());
    Move.getElement(this.move).construction.updateStyle();
    ConstructionKernel.eventBus.fire(Move.getView32(this.move));
  }
  
  private final Move move;
  
  public LabelMove(Move paramMove)
  {
    this.move = paramMove;
  }
  
  public final void onRelease(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    Move.getHit(this.move).dragged = false;
    Move.getView33(this.move).changeTracker.record(Move.getHandle(this.move));
    ConstructionKernel.eventBus.fire(Move.getView34(this.move));
  }
  
  public static final Move getMove(LabelMove paramLabelMove)
  {
    return paramLabelMove.move;
  }
}
