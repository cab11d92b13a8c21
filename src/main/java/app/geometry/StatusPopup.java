package app.geometry;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
* Class for short pop up messages.
**/
public final class StatusPopup {
public static String message = null;
public static Window window = null;
/**
 * The timer thread starts once, in the static initializer.
 */
public static TimerThread worker = new TimerThread();
public static Point location;

public static StatusPanel panel = new StatusPanel();

public static boolean visible = false;

static {
worker.start();
}

public final static void refresh() {
worker.trigger();
}


public final static void pause() {
worker.stopTimer();
}


public static Frame parent = null;

/**
* Sets the popup location and its owner frame.
**/
public static final void setAnchor(Point relocation,Frame owner) {
location = relocation;
parent = owner;
worker.trigger();
}

/**
* Sets the current message; a null message lets the popup close shortly.
**/
public final static void setMessage(String msg) {
message = msg;
if (msg==null) {
// A null message closes the popup after a 0.3 delay.
worker.schedule(0.3);
} else {
// A visible popup is rebuilt at once with the new text.
if (visible) {
showWindow();
} else {
worker.trigger();
}
}
}

/**
* Displays the popup.
**/
public static final void showWindow() {
if (message!=null) {
panel.setText(message);
// Every show disposes the previous window and creates a new one.
if (window!=null) hideWindow();
window = new Window(parent);
window.add(panel);
window.setLocation(location);
if (!visible) {
window.setSize(1,1);
}
window.pack();
// keep the popup on the screen
Rectangle bounds = window.getBounds();
Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
// These shifts change the Point passed to setAnchor, so they carry over to later shows. Bottom
// overflow always moves up by 100.
if (bounds.width+location.x>dim.width) {
location.x-=bounds.width;
}
if (bounds.height+location.y>dim.height) {
location.y-=100;
}
window.setLocation(location);
window.setVisible(true);
window.toFront();
// The popup is scheduled to close after 5.
worker.schedule(5.);
visible = true;
}
}

public final static void hideWindow() {
if (window!=null) {
window.setVisible(false);
window.dispose();
}
window = null;
visible = false;
}
}
