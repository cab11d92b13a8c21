/*
 * Draws points for a SphericalPort: each point is projected through the port's sphere model and
 * drawn as a filled disc, outlined when the style is visible. computeArc samples an arc into
 * integer screen coordinates.
 */
package app.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics;

public final class SphericalPortRenderer extends GraphicsRenderer {

    private SphericalPort port;

    public SphericalPortRenderer(SphericalPort port) {
	super(port);
	this.port = port;
    }
    public final void drawPoint(Vec c, Graphics g) {
        port.sphereModel.project(c, position);
        // pointSize acts as the radius, so the disc spans 2*pointSize; pointSize 3 at (50,40)
        // fills the 6 by 6 box starting at (47,37).
        double diam = style.pointSize;
	double rl = 2.0*diam;
	g.setColor(style.blendForeground
		   (port.style.background));
	g.fillOval
	    ((int)(position.x-diam), (int)(position.y-diam), 
	     (int)rl, (int)rl);
	if (style.visible) {
	    g.setColor(style.blendText
		       (port.style.background));
	    g.drawOval
		((int)(position.x-diam), (int)(position.y-diam), 
		 (int)rl, (int)rl);
	}
    }
    // fills x and y with the 41 screen points of the arc from angle a to angle b
    final public static void computeArc
	(double a, double b, int[] x, int[] y, double radius, double m, double mp, double ml, int xt, int yt) {
        int n = 40;
        double incr = (b-a)/(double)n;
        double t = a;
        for (int i=0; i<=n; i++) {
            double rsin = radius*Math.sin(t);
            double rcos = radius*Math.cos(t);
            x[i] = (int)(m*rsin*mp-ml*rcos)+xt;
            y[i] = (int)(ml*rsin*mp+m*rcos)+yt;
            t+=incr;
        }
    }    
}
