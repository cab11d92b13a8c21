/*
 * Raises and lowers a flush-protection counter on a component's peer when that peer is Flushable,
 * so calls to protectFlush and releaseFlush are meant to come in pairs. Components with any other
 * peer are left unchanged.
 */
package app.geometry;

import com.apple.mrj.internal.awt.graphics.Flushable;
import com.apple.mrj.internal.awt.graphics.FlushableFrame;

import java.awt.Component;
import java.awt.peer.ComponentPeer;

public final class FlushGuard {
    public static final void protectFlush(Component component) {
        ComponentPeer peer;
        
        if ((peer = component.getPeer()) instanceof Flushable) {
            FlushableFrame frame = (FlushableFrame) peer;
            frame.getLink().fFlushProtectionCount++;
        }
    }
    
    public static final void releaseFlush(Component component) {
        ComponentPeer peer;
        
        if ((peer = component.getPeer()) instanceof Flushable) {
            FlushableFrame frame = ((FlushableFrame) peer);
            frame.getLink().fFlushProtectionCount--;
            // The frame is flushed right after its protection count is lowered.
            frame.flushAll(false);
        }
    }
}
