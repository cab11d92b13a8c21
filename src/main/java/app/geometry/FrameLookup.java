/*
 * Finds the Frame that owns a component or the source of a mouse, action or window event.
 * Component lookups climb the parent chain; when no Frame is reached, ImageCache.getFrame() is
 * returned instead.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public final class FrameLookup {

    public final static Frame frameOf(MouseEvent me) {
        return frameOf(me.getComponent());
    }

    public final static Frame frameOf(ActionEvent ae) {
        // A Component source is resolved through its parents first; a FrameMenuItem carries its
        // frame directly; any other source falls back.
        if (ae.getSource() instanceof Component) {
            return frameOf((Component) ae.getSource());
        }
        if (ae.getSource() instanceof FrameMenuItem) {
            return ((FrameMenuItem) ae.getSource()).frame;
        }
        return ImageCache.getFrame();
    }

    public final static Frame frameOf(Component comp) {
        // A null component skips the loop and takes the fallback, so callers never get null from
        // this path unless the fallback is null.
        while ((comp != null) && (!(comp instanceof Frame))) {
            comp = comp.getParent();
        }
        if (comp == null) {
            return ImageCache.getFrame();
        }
        return (Frame) comp;
    }

    public final static Frame frameOf(WindowEvent e) {
        return frameOf(e.getComponent());
    }
}
