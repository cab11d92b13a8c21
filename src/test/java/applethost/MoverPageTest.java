package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.math.Vec;

import java.awt.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Pages whose mover, road and tracer parameters animate a point on a circle, as the host runs them:
 * the animation runs by itself from the start the file gives, and stops with the page.
 */
class MoverPageTest {
    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static CindyApplet open(String page) throws Exception {
        return (CindyApplet) new AppletHost().open(MoverPageTest.class.getResource(page), false).elementAt(0);
    }

    /**
     * Waits up to five seconds for the point to be farther than distance from where it was.
     */
    static double movedFrom(CindyApplet applet, Vec start, double distance) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        Vec now = AnimatedAppletTest.affine(applet, "P");
        while (Math.hypot(now.re1 - start.re1, now.re2 - start.re2) <= distance && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            now = AnimatedAppletTest.affine(applet, "P");
        }
        return Math.hypot(now.re1 - start.re1, now.re2 - start.re2);
    }

    @Test
    void theMoverRunsWhenThePageOpensAndStopsWithIt() throws Exception {
        CindyApplet applet = open("/animation/index.html");
        Vec start = AnimatedAppletTest.affine(applet, "P");
        assertTrue(movedFrom(applet, start, 0.5) > 0.5);

        applet.stop();
        Thread.sleep(200);
        assertEquals(2, applet.kernel.secondaryMode.animationState.value);
        Vec stopped = AnimatedAppletTest.affine(applet, "P");
        Thread.sleep(300);
        assertEquals(stopped.re1, AnimatedAppletTest.affine(applet, "P").re1, 0.0);
    }

    /**
     * P starts at (-2, 0) on the circle about the origin, where the circle's tangent is vertical.
     */
    @Test
    void theMoverRunsFromWhereTheRoadsTangentIsVertical() throws Exception {
        CindyApplet applet = open("/animation/tangent.html");
        Vec start = AnimatedAppletTest.affine(applet, "P");
        assertEquals(-2.0, start.re1, 1e-9);
        assertEquals(0.0, start.re2, 1e-9);
        assertTrue(movedFrom(applet, start, 0.5) > 0.5);
        Vec moved = AnimatedAppletTest.affine(applet, "P");
        assertEquals(2.0, Math.hypot(moved.re1, moved.re2), 1e-9);
    }
}
