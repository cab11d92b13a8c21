package de.telnetec.api.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

/**
 * An action that invalidates the current script.
 */
public class ResetGA extends ActionHandler
{

  public final void performAction(ViewPort view, boolean alt)
  {
    // Only invalidates the script and does not refresh it.
    kernel.currentScript.invalidate();
  }
}
