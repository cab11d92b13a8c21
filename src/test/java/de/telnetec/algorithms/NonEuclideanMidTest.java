/*
 * Opens one three-point construction, A, B and their Mid M, in the hyperbolic view and in the
 * spherical view. Each is an applet loaded from a temporary page. It first checks M against fixed
 * coordinates, then drags A with mouse events dispatched on the AWT event thread, each followed by
 * an empty job on the kernel's job thread. The moved M is then compared with a midpoint computed
 * in the test from A and B. Points are compared after dividing by their third entry.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mid in the hyperbolic and the spherical view: M is the midpoint between A and B, before and
 * after A is dragged, not the other midpoint of the two, outside the segment.
 */
class NonEuclideanMidTest {
    @TempDir
    static Path dir;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * The geometry name goes into the file's Geometry line, the file names and the kernel ID, so
     * the two applets of the test get separate files and IDs; scale 100 gives 100 pixels a unit.
     */
    static CindyApplet open(String geometry, String viewport) throws Exception {
        String appearance = ".setAppearance(2,5,1,0,0,9,true,false);\n";
        Files.write(dir.resolve(geometry + ".cdy"), ("//Cindy-2.0\nGeometry:=" + geometry + ";\n"
            + "(\"A\"):=FreePoint([0.3,0.2,1.0]);\n\"A\"" + appearance + "(\"B\"):=FreePoint([-0.5,0.1,1.0]);\n\"B\"" + appearance
            + "(\"M\"):=Mid(\"A\",\"B\");\n\"M\"" + appearance).getBytes("UTF-8"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"" + geometry + "\"><param name=\"filename\" value=\"" + geometry + ".cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports." + viewport + "\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"200\"><param name=\"originy\" value=\"200\">"
            + "<param name=\"scale\" value=\"100\"><param name=\"deltafactor\" value=\"1\"></applet></body></html>";
        Files.write(dir.resolve(geometry + ".html"), page.getBytes("UTF-8"));
        return (CindyApplet) new AppletHost().open(dir.resolve(geometry + ".html").toUri().toURL(), false).elementAt(0);
    }

    /**
     * If r throws, countDown is never reached, so the wait runs the full 10 seconds and the
     * assertion fails.
     */
    static void onJobThread(final Runnable r) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                r.run();
                done.countDown();
            }

            public void cancel() {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void mouse(final ViewPort port, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Drag events carry a click count of 0, presses and releases a count of 1.
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        // The empty job returns only after the job thread has run it, so work queued there before
        // it is expected to be done when mouse returns.
        onJobThread(new Runnable() {
            public void run() {
            }
        });
    }

    /** Drags A with the mouse by (60, -60) pixels. */
    static void dragA(CindyApplet applet) throws Exception {
        final ViewPort port = applet.kernel.portList.viewAt(0);
        onJobThread(new Runnable() {
            public void run() {
                // One frame is drawn before A is projected and pressed, so the press meets a view
                // that has been painted.
                port.renderFrame(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        Point4 a = new Point4();
        // A's world position is projected to pixels; the casts to int below drop the fractions.
        port.coordinates.project(((Point2) applet.kernel.construction.getElementByLabel("A")).coords2, a);
        mouse(port, MouseEvent.MOUSE_PRESSED, (int) a.x, (int) a.y, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 4; i++) {
            // Four steps of 15 pixels move the pointer 60 right and 60 up, where the release then
            // ends the drag.
            mouse(port, MouseEvent.MOUSE_DRAGGED, (int) a.x + 15 * i, (int) a.y - 15 * i, InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, (int) a.x + 60, (int) a.y - 60, 0);
    }

    static Vec at(CindyApplet applet, String name) {
        // The element's coordinates are divided by their third entry, so re1 and re2 are plane
        // coordinates.
        return new Vec(((Point2) applet.kernel.construction.getElementByLabel(name)).coords2).unitizeThird();
    }

    /**
     * M is the sum of A and B lifted to the hyperboloid x^2 + y^2 - z^2 = -1 (curvature -1) or to
     * the unit sphere (curvature 1).
     */
    static void assertMidpoint(CindyApplet applet, int curvature) {
        Vec a = at(applet, "A"), b = at(applet, "B"), m = at(applet, "M");
        // la scales (x, y, 1) onto the surface: with curvature -1 the point (x, y, 1)/la gives
        // (r^2 - 1)/(1 - r^2) = -1. For A = (0.3,0.2), r^2 = 0.13 and la = sqrt(0.87), about
        // 0.9327.
        double la = Math.sqrt(1 + curvature * (a.re1 * a.re1 + a.re2 * a.re2));
        double lb = Math.sqrt(1 + curvature * (b.re1 * b.re1 + b.re2 * b.re2));
        // Adding the two lifted points, not subtracting them, picks the midpoint between A and B;
        // z is the third entry of that sum, by which x and y are divided.
        double z = 1 / la + 1 / lb;
        // At the start in the hyperbolic view, (0.3/0.9327 - 0.5/0.8602) / (1.0721 + 1.1625) is
        // about -0.2596 / 2.2346, about -0.1162.
        assertEquals((a.re1 / la + b.re1 / lb) / z, m.re1, 1e-9, "M.x");
        assertEquals((a.re2 / la + b.re2 / lb) / z, m.re2, 1e-9, "M.y");
    }

    @Test
    void theMidpointLiesBetweenItsPointsInTheHyperbolicAndTheSphericalView() throws Exception {
        CindyApplet hyperbolic = open("Hyperbolic", "HyperbolicPort");
        // The fixed values are the formula of assertMidpoint at the starting A = (0.3,0.2) and B =
        // (-0.5,0.1).
        assertEquals(-0.116175476697, at(hyperbolic, "M").re1, 1e-9);
        assertEquals(0.147978065413, at(hyperbolic, "M").re2, 1e-9);
        dragA(hyperbolic);
        // A started at x = 0.3, so a value above 0.5 shows that the drag moved it.
        assertTrue(at(hyperbolic, "A").re1 > 0.5, "A was dragged");
        assertMidpoint(hyperbolic, -1);

        CindyApplet spherical = open("Elliptic", "SphericalPort");
        // With curvature 1, la = sqrt(1.13) and lb = sqrt(1.26), so (0.2822 - 0.4454) / (0.9407 +
        // 0.8909) is about -0.0891.
        assertEquals(-0.089113280499, at(spherical, "M").re1, 1e-9);
        assertEquals(0.151360839938, at(spherical, "M").re2, 1e-9);
        dragA(spherical);
        assertTrue(at(spherical, "A").re1 > 0.5, "A was dragged");
        assertMidpoint(spherical, 1);
    }
}
