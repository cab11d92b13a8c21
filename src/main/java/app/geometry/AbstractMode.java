/*
 * Base for interaction modes, built on ActionBase and driven through the kernel's modeSwitch.
 * enter() resets the port-list cursor and points the formula parser at the current kernel, while
 * the mouse handlers and exit() do nothing unless a subclass overrides them. createComponent() and
 * setLabel() look up the button text, icon, tooltip and status message by getModeName(), so every
 * subclass must return a name those lookups know. createItem() builds the menu form of the same
 * mode as a checkbox bound to the mode switch.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.MenuItem;
import java.awt.event.MouseEvent;

/**
  * Abstract base class of the interaction modes. Each mode has its own name and icon. The icon
  * can be drawn into a button which in turn can be clicked upon, resulting in the 'activation' of the
  * instance of the mode object.
  */

public abstract class AbstractMode extends ActionBase
{
    /**
     * Logs under the fixed name given here, not under this class's own name.
     */
    private static final ClassHandle log = ClassHandle.fromName("de.telnetec.modes.Mode");
    
    public void enter() 
    {
	// The kernel or its port list may not be set yet, and then the cursor reset and parser context
	// are both skipped.
	if (this.kernel != null && this.kernel.portList != null) {
	    this.kernel.portList.setCursorForClass(0, null);
	    FormulaParser.setContext(this.kernel);
	}
    }
    
    public void exit() {}
    
    /**
     * Subclasses override only the mouse events they react to; the rest stay no-ops.
     */
    public void mousePressed
	(MouseEvent mouseevent, Vec vec, ViewPort viewport) 
    {
	/* empty */
    }
    
    public void mouseReleased
	(MouseEvent mouseevent, Vec vec, ViewPort viewport) 
    {
	/* empty */
    }
    
    public void mouseDragged
	(MouseEvent mouseevent, Vec vec, ViewPort viewport) 
    {
	/* empty */
    }
    
    public void mouseMoved
	(MouseEvent mouseevent, Vec vec, ViewPort viewport) 
    {
	/* empty */
    }
    
    public void mouseClicked
	(MouseEvent mouseevent, Vec vec, ViewPort viewport) 
    {
	/* empty */
    }
    
    public void setLabel(ConstructionKernel constructionkernel) 
    {
	// Expects a non-null kernel; the message is looked up by the same mode name as the button.
	constructionkernel.setMessage
	    (I18n.getMessage(getModeName()));
    }
    
    public final RepaintTarget createComponent() 
    {
	String string = I18n.getName(getModeName());
	String iconPath = I18n.getIconPath(getModeName());
	ActionControl modebutton;
	// With neither a localized name nor an icon, a plain button is built and a warning is logged
	// instead of failing.
	if (iconPath == null && string == null) {
	    log.warn(new StringBuffer().append("not internationalized: ")
		     .append(getModeName()).toString());
	    modebutton
		= ButtonFactory.createDoTarget(this.kernel.modeSwitch, this);
	} else {
	    modebutton
		= ButtonFactory.createDoTargetLabeled(this.kernel.modeSwitch, this, string,
						   iconPath);
	}
	String tooltip;
        // A missing tooltip only logs a warning, and the button keeps its default text.
        if ((tooltip = I18n.getTooltip(getModeName())) != null) {
	    modebutton.setText(tooltip);
	} else {
	    log.warn(new StringBuffer().append("not internationalized tooltip: ")
		     .append(getModeName()).toString());
	}
	// A label of "NONE" hides the mode: null is returned so the caller adds no button.
	if (modebutton.getLabel() != null && modebutton.getLabel().equals("NONE")) {
	    return null;
	}
	return modebutton;
    }
    
    public final MenuItem createItem
	(String string, ModeSwitch modeswitch, ViewPort viewport) 
    {
	MenuItem observercheckbox
	    = new ObserverCheckbox(string, modeswitch, this,
				   FrameLookup.frameOf(viewport));
	return observercheckbox;
    }
    
    public boolean isAvailable() 
    {
	// Unavailable unless a subclass overrides this; sticky and default are final and always false.
	return false;
    }
    
    public final boolean isSticky() 
    {
	return false;
    }
    
    public final boolean isDefault() 
    {
	return false;
    }
}
