package de.telnetec.api.actions;

import app.geometry.ActionHandler;
import app.geometry.ViewPort;

/**
 * An action that triggers a refresh of the current script.
 */
public class Step extends ActionHandler
{

  public final void performAction(ViewPort view, boolean alt)
  {
    // Refreshes the script without invalidating it first.
    kernel.currentScript.refresh();
  }
}
