/*
 * Intercepts mouse events passed to the input listener, writing each as a key=value line to the
 * log and to an in-memory list before handing it to the inherited handler. Moves are recorded only
 * when a boolean preference, off by default, is set.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.Vector;

public final class MouseRecorder extends InputListener {
    private static final ClassHandle log =
                             ClassHandle.fromName("mousecapture");

    /**
     * Grows by one string per recorded event and is never cleared here.
     */
    public Vector events = new Vector();
    public boolean captureMoves = Preferences.getBoolean("cinderella.capture.moves", false);

    public MouseRecorder(final ConstructionKernel canvas) { super(canvas); }

    public final void firePress(final AbstractMode m, final MouseEvent e,
                                            final ViewPort port) {
        record("pressed", m, port, e);
        super.firePress(m, e, port);
    }

    public final void fireRelease(final AbstractMode m, final MouseEvent e,
                                              final ViewPort port) {
        record("released", m, port, e);
        super.fireRelease(m, e, port);
    }

    public final void fireClick(final AbstractMode m, final MouseEvent e,
                                            final ViewPort port) {
        record("clicked", m, port, e);
        super.fireClick(m, e, port);
    }

    public final void fireDrag(final AbstractMode m, final MouseEvent e,
                                           final ViewPort port) {
        record("dragged", m, port, e);
        super.fireDrag(m, e, port);
    }

    public final void fireMove(final AbstractMode m, final MouseEvent e,
                                           final ViewPort port) {
        if (this.captureMoves) record("moved", m, port, e);
        super.fireMove(m, e, port);
    }

    private void record(final String type, final AbstractMode m,
                                           final ViewPort p, final MouseEvent e) {
        // Builds a line such as type=pressed;mode=…;port=…;x=10;y=20;…;xr=…; the event and
        // position parts begin with their own ';' so they append directly.
        final StringBuffer s = new StringBuffer();
        s.append("type=");
        s.append(type);
        s.append(";mode=");
        s.append(m.getModeName());
        s.append(";port=");
        s.append(p.getPortType());

        s.append(describeEvent(e));
        // lastPosition is the inherited position as it stands before the event reaches the
        // superclass handler.
        s.append(describeVec(this.lastPosition));

        final String str = s.toString();
        log.info(str);
        this.events.add(str);
    }

    /**
     * Writes the real and imaginary parts of each of the three coordinates, each key prefixed with
     * ';'.
     */
    public static final String describeVec(final Vec v) {
        final StringBuffer s = new StringBuffer();
        s.append(";xr=");
        s.append(v.re1);
        s.append(";xi=");
        s.append(v.im1);
        s.append(";yr=");
        s.append(v.re2);
        s.append(";yi=");
        s.append(v.im2);
        s.append(";zr=");
        s.append(v.re3);
        s.append(";zi=");
        s.append(v.im3);

        return s.toString();
    }

    /**
     * Writes pixel position, click count, popup flag, modifier mask, timestamp and event id in a
     * fixed order.
     */
    private static String describeEvent(final MouseEvent e) {
        final StringBuffer s = new StringBuffer();
        s.append(";x=");
        s.append(e.getX());
        s.append(";y=");
        s.append(e.getY());
        s.append(";clickcount=");
        s.append(e.getClickCount());
        s.append(";popuptrigger=");
        s.append(e.isPopupTrigger());
        s.append(";modifiers=");
        s.append(e.getModifiers());
        s.append(";when=");
        s.append(e.getWhen());
        s.append(";id=");
        s.append(e.getID());
        return s.toString();
    }

}
