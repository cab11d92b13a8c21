/*
 * Holds the tool buttons for a construction in a centered row without gaps. setApplet must come
 * before setKernel, which reads the "modes" and "defaultmode" applet parameters through it, builds
 * one component per loaded mode and adds it; attachTo then places the panel in a parent's center
 * area.
 */
package de.telnetec.ports;

import app.geometry.ActionBase;
import app.geometry.ClassHandle;
import app.geometry.ConstructionKernel;
import app.geometry.Preferences;
import app.geometry.SetupHandler;

import de.telnetec.CindyApplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Label;

public class ModeControl extends java.awt.Container implements SetupHandler
{

  public ConstructionKernel controller;
    private static final ClassHandle logger = ClassHandle.fromName("de.telnetec.ports.ModeControl");

  public ModeControl()
  {
	  setForeground( Preferences.getColor("cinderella.controls.foreground",Color.black ));
	  setBackground( Preferences.getColor("cinderella.controls.background",Color.gray ));
  }

    public final void paint(Graphics gr)
  {
      logger.debug("paint" + this);
    // The whole area is filled with the background color first, since the container draws nothing
    // of its own before super.paint paints the children.
    gr.setColor(getBackground());
    gr.fillRect(0, 0, getSize().width, getSize().height);
    super.paint(gr);
  }

    private CindyApplet applet;

    public final void setKernel(ConstructionKernel kernel)
  {
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    controller = kernel;
    ActionBase [] buttons=controller.modeLoader.loadModes(applet.getParameter("modes"));

    // the applet parameter "defaultmode" selects the initial tool
    String funcInit=applet.getParameter("defaultmode");
    if ((funcInit != null) && ( !(funcInit.equals("") ))) 
	controller.modeSwitch.setValue(controller.modeLoader.createMode(funcInit, null) );

    for(int i = 0; i < buttons.length; i++)
    {
      ActionBase cindyFunction = buttons[i];
      // A gap token ("-" or "|") of the modes list comes as null and leaves an empty space.
      if (cindyFunction == null) {
        add(new Label());
        continue;
      }
      System.out.println("cindyFunction.getModeName() = " + cindyFunction.getModeName() );

      // Each mode supplies its own component, which must be an AWT Component for the cast.
      add( (Component) cindyFunction.createComponent());
    }

  }

  public final void attachTo(Container parent)
  {
    logger.debug("Adding " + this);

      System.out.println("adding "+this+" to  "+parent);
      parent.add("Center",this);
      
      // Invalidating both this panel and its new parent makes the next validation lay them out
      // again with the added buttons.
      invalidate();
      getParent().invalidate();
  }

    public final void setApplet(CindyApplet applet) {
	this.applet = applet;
    }
}
