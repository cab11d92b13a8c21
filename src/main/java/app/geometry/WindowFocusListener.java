package app.geometry;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
* Passes the focus to a target when the window is activated and hides the window
* when it is closed.
**/

public final class WindowFocusListener
extends WindowAdapter
implements WindowListener
{

private boolean autoFocus = false;
private Object focusTarget = null;
/**
 * The shared instance has no target, so its windowActivated does nothing.
 */
private static final WindowFocusListener instance = new WindowFocusListener();

static {
new WindowFocusListener(true);
}

/**
* Creates a new default instance.
**/
private WindowFocusListener() {
}

/**
* Creates a new WindowFocusListener instance with autofocus.
**/
private WindowFocusListener(boolean autoFocus1) {
autoFocus = autoFocus1;
}

/**
* Creates a new WindowFocusListener instance with a focus target which receives focus after 
* windowActivated() is called.
**/
public WindowFocusListener(boolean autoFocus1,Component focusTarget1) {
autoFocus = autoFocus1;
focusTarget = focusTarget1;
}

public final void windowActivated(WindowEvent e) {
// Only Component or RepaintTarget targets get focus. Other types are ignored.
if (focusTarget!=null) { 
if (focusTarget instanceof Component) {
((Component)focusTarget).requestFocus();
} else {
if (focusTarget instanceof RepaintTarget) {
((RepaintTarget)focusTarget).requestFocus();
}
}
}
}

public final void windowClosing(WindowEvent e) {
final Window window1 = (Window)e.getSource();
// Hiding is posted to the event bus as a job, not done inside the callback. Cancelling it does
// nothing.
TimedJob call = new TimedJob() {
public final void execute() {
window1.setVisible(false);
}
public final void cancel( ) {
}
};
ConstructionKernel.eventBus.handleEvent(call);
}

public final static WindowFocusListener getInstance() {
return instance;
}
}
