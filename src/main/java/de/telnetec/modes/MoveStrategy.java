/*
 * Callbacks that Move forwards one grabbed gesture to, in the order press, each drag, then
 * release, each with the pointer event, world position and viewport.
 */
package de.telnetec.modes;

import app.geometry.ViewPort;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public abstract interface MoveStrategy
{
  public abstract void onPress(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort);
  
  public abstract void onDrag(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort);
  
  public abstract void onRelease(MouseEvent paramMouseEvent, Vec paramVec, ViewPort paramViewPort);
}
