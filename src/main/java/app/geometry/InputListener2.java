/*
 * Combines the AWT mouse, mouse-motion and key listener interfaces into one type, so one object
 * can be registered for all three event kinds.
 */
package app.geometry;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface InputListener2 extends MouseListener, MouseMotionListener, KeyListener {}
