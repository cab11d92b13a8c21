package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * One event of a recorded capture: a mouse event on a port, with the mode that was active and the
 * construction coordinates it hit, or a sound to start ("sound") or stop ("soundstop").
 */
public final class CaptureEvent {
    /**
     * "pressed", "released", "clicked", "dragged", "moved", "sound" or "soundstop".
     */
    public String type;

    /**
     * The sound file of a "sound" event.
     */
    public String file;

    public String mode;

    public String port;

    public MouseEvent mouseEvent;

    public Vec position;

    /**
     * Milliseconds since the previous event, and since the first event of the capture.
     */
    public long delay;

    public long time;

    public CaptureEvent(String file) {
        this.type = "sound";
        this.file = file;
    }

    /**
     * The mouse event is rebuilt on vp with the recorded id, modifiers, position, click count and
     * popup flag; (xr + i xi, yr + i yi, zr + i zi) is the point in construction coordinates.
     */
    public CaptureEvent(ViewPort vp, int id, int modifiers, int x, int y, int clickCount,
                        boolean popupTrigger, String type, String mode, String port,
                        double xr, double xi, double yr, double yi, double zr, double zi) {
        this.type = type;
        this.mode = mode;
        this.port = port;
        this.mouseEvent = new MouseEvent(vp, id, System.currentTimeMillis(), modifiers, x, y,
            clickCount, popupTrigger);
        this.position = new Vec(xr, xi, yr, yi, zr, zi);
    }
}
