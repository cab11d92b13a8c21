package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Base of angle markers drawn on the sphere. A marker is a ring of points on the sphere, given in
 * the view's frame (the third coordinate points toward the viewer). appendArc maps them to the
 * screen twice: as seen on one half of the sphere, and mirrored through the centre the way the
 * port shows the back half.
 */
public abstract class AngleMarkerBase extends DrawableElement {
    /**
     * Sampling density of the rings and its inverse.
     */
    public double scale = 1.0;

    public double inverseScale = 1.0;

    /**
     * Screen radius and centre of the sphere, copied from the port's model at each update.
     */
    public double sphereRadius;

    public double centerX;

    public double centerY;

    /**
     * Ring seen on the chosen half and its mirror image, filled by appendArc with direction 1
     * (front half) and -1 (back half).
     */
    public int[] frontXs;
    public int[] frontYs;
    public int[] backXs;
    public int[] backYs;
    public int[] sideXs;
    public int[] sideYs;
    public int[] tailXs;
    public int[] tailYs;

    public int frontCount;

    public int sideCount;

    /**
     * The ring point being added and the one added before it.
     */
    public Vec currentVec = new Vec();

    public Vec previousVec = new Vec();

    /**
     * Whether the marker is to be drawn at all.
     */
    public boolean shown;

    public AngleMarkerBase(PGElement element, ViewPort port) {
        super(element, port);
    }

    /**
     * Adds the end (x1, y1, z1) of the step from (x0, y0, z0) to both arrays at index count and
     * returns the next index. A point on the half given by direction (the sign of its third
     * coordinate) maps straight onto the disc; a point on the other half is moved to the rim
     * along its way from the previous point, so the ring's outline stops at the edge. The second
     * array gets the image mirrored through the centre. Full arrays stay unchanged.
     */
    public final int appendArc(double x0, double y0, double z0, double x1, double y1, double z1,
            int[] xs, int[] ys, int[] mirrorXs, int[] mirrorYs, int count, int direction) {
        if (count >= xs.length || count >= mirrorXs.length) {
            return count;
        }
        double px = x1;
        double py = y1;
        if (direction * z1 < 0.0) {
            // Where the step crosses the rim, or the rim point nearest the point itself.
            if (direction * z0 >= 0.0 && z0 != z1) {
                double s = z0 / (z0 - z1);
                px = x0 + s * (x1 - x0);
                py = y0 + s * (y1 - y0);
            }
            double len = Math.sqrt(px * px + py * py);
            if (len > 0.0) {
                px /= len;
                py /= len;
            }
        }
        xs[count] = (int) (centerX + px * sphereRadius);
        ys[count] = (int) (centerY + py * sphereRadius);
        mirrorXs[count] = (int) (centerX - px * sphereRadius);
        mirrorYs[count] = (int) (centerY - py * sphereRadius);
        return count + 1;
    }

    /**
     * Colour of the marker.
     */
    public Color frontColor() {
        return resolveColor();
    }

    /**
     * Colour of the ring that marks a selected marker.
     */
    public Color backColor() {
        return view.style.highlightColor;
    }

    /**
     * The marker is drawn while its element is shown; a selected one is drawn in any case.
     */
    public boolean hasBackFill() {
        return isShowing();
    }
}
