/*
 * Drags an element whose construction is a DragTarget. A press builds a MoveAction undo step,
 * marks the element as moving, collects what it affects and moves the DragTarget to the pressed
 * position. Each drag moves it again, refreshes the ports and, if a layout helper is present,
 * writes the coordinates to it. With interpolation on, the first drag also replays the way from
 * the start position. Release clears the moving mark, sets draw mode back, moves once more,
 * applies the MoveAction and records it with the change tracker.
 */
package de.telnetec.modes;

import app.geometry.ConstructionKernel;
import app.geometry.DragTarget;
import app.geometry.Interruptible;
import app.geometry.Logger2;
import app.geometry.MoveAction;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class ElementMove
  implements MoveStrategy
{
  /**
   * Start of the interpolation replay: the press position, or the latest drag position while
   * interpolation is off.
   */
  private Vec startPos;
  /**
   * Scratch vector overwritten at each replay step.
   */
  private Vec delta;
  /**
   * True once the replay has run in this gesture; onPress and any drag with interpolation off
   * reset it.
   */
  private boolean moved;
  
  public ElementMove(Move paramMove)
  {
    this.move = paramMove;
    this.startPos = new Vec();
    this.delta = new Vec();
  }
  
  public final void onPress(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    this.startPos.setValues(0.0D, 0.0D, 0.0D);
    this.moved = false;
    PGElement localPGElement = Move.getElement(this.move);
    Interruptible local1 = new Interruptible()
    {
      private final PGElement element;
      private final ElementMove outer;
      
      {
        this.outer = ElementMove.this;
        this.element = localPGElement;
      }
      
      public final boolean isActive()
      {
        // Only a DragTarget construction triggers the refresh chain; for any other element the
        // callback changes nothing but still answers true.
        if ((this.element.construction instanceof DragTarget))
        {
          Move.getView1(ElementMove.getMove(this.outer)).construction.updateStepOutputs((DragTarget)this.element.construction);
          Move.getView2(ElementMove.getMove(this.outer)).portList.refreshAll();
          Move.getView3(ElementMove.getMove(this.outer)).construction.updateAllLoci();
          Move.getView4(ElementMove.getMove(this.outer)).construction.refreshDependents();
          Move.getView5(ElementMove.getMove(this.outer)).construction.refreshTexts(this.element);
          Move.getView6(ElementMove.getMove(this.outer)).portList.refreshAll();
          ConstructionKernel.eventBus.fire(Move.getView7(ElementMove.getMove(this.outer)));
        }
        return true;
      }
    };
    Move.setHandle(this.move, new MoveAction(Move.getView8(this.move), local1, Move.getElement(this.move)));
    Move.getView9(this.move).primaryMode.movingElement = Move.getElement(this.move);
    Move.getView10(this.move).construction.collectAffected(Move.getElement(this.move));
    Move.getView11(this.move).focusedElement = Move.getElement(this.move);
    Move.getMovedPoint(this.move).moveTo(Move.getElement(this.move), paramVec);
    // The press runs the same move, draw-mode and recompute sequence as a drag, so dependents
    // update before the pointer moves.
    Move.getView12(this.move).drawMode.mode = 1;
    Move.getView13(this.move).registerTool(Move.getMovedPoint(this.move));
    Move.getView14(this.move).beginMove();
    this.startPos.assign(paramVec);
  }
  
  public final void onDrag(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    Move.getMovedPoint(this.move).moveTo(Move.getElement(this.move), paramVec);
    Move.getView16(this.move).registerTool(Move.getMovedPoint(this.move));
    Move.getView17(this.move).beginMove();
    Move.getView18(this.move).portList.prepareAll();
    Move.getView19(this.move).portList.refreshAll();
    Object localObject;
    // When a layout helper is present, each drag writes the word move, the element name and the
    // six coordinate components as decimal strings.
    if ((localObject = Move.getView20(this.move).layoutHelper) != null)
    {
      ((Logger2)localObject).write("move");
      ((Logger2)localObject).write(Move.getElement(this.move).name);
      ((Logger2)localObject).write(Double.toString(paramVec.re1));
      ((Logger2)localObject).write(Double.toString(paramVec.im1));
      ((Logger2)localObject).write(Double.toString(paramVec.re2));
      ((Logger2)localObject).write(Double.toString(paramVec.im2));
      ((Logger2)localObject).write(Double.toString(paramVec.re3));
      ((Logger2)localObject).write(Double.toString(paramVec.im3));
    }
    // With interpolation off, startPos follows the pointer, so switching it on mid-drag replays
    // only from the last drag position.
    if (!Move.getView21(this.move).construction.interpolateMoves)
    {
      this.moved = false;
      this.startPos.assign(paramVec);
      return;
    }
    // the first interpolated drag step is replayed in ten steps from the start position
    if (!this.moved) {
      // Each replayed position is interpolate(startPos, paramVec, d) for d = 0, 0.1, 0.2 and so on
      // while d stays below 1, so the replay starts exactly at startPos and stops short of d = 1.
      for (double d = 0.0D; d < 1.0D; d += 0.1D)
      {
        this.delta.interpolate(this.startPos, paramVec, d);
        Move.getMovedPoint(this.move).moveTo(Move.getElement(this.move), this.delta);
        Move.getView22(this.move).registerTool(Move.getMovedPoint(this.move));
      }
    }
    this.moved = true;
  }
  
  private final Move move;
  
  public final void onRelease(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort)
  {
    Move.getView23(this.move).primaryMode.movingElement = null;
    Move.getMovedPoint(this.move).moveTo(Move.getElement(this.move), paramVec);
    // Draw mode goes back to 0, the value that onPress and Move.mouseDragged had switched to 1.
    Move.getView24(this.move).drawMode.mode = 0;
    Move.getView25(this.move).registerTool(Move.getMovedPoint(this.move));
    Move.getView26(this.move).beginMove();
    ((MoveAction)Move.getHandle(this.move)).applyChanges();
    // The cast just above holds because this strategy's onPress stored a MoveAction as the handle;
    // its changes are applied before the step is recorded.
    Move.getView27(this.move).changeTracker.record(Move.getHandle(this.move));
  }
  
  public static final Move getMove(ElementMove paramElementMove)
  {
    return paramElementMove.move;
  }
}
