/*
 * Checks what the view ports draw for a small construction in Euclidean, polar, hyperbolic and
 * spherical views. Each test goes through open, which fills the TRIANGLE script with a geometry,
 * writes it and a page naming a viewport class into the temporary directory, starts the applet
 * through AppletHost and draws one frame. The tests then read the port's element graphics in pixel
 * coordinates. Work touching the port's drawing state goes through onJobThread, and the spherical
 * applet is built once by sphere() and shared.
 */
package de.telnetec.ports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ArrowLine;
import app.geometry.ConstructionKernel;
import app.geometry.CurvedArrowLine;
import app.geometry.DockableElement;
import app.geometry.ElementStore;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.SphericalAngleMarker;
import app.geometry.SphericalFillRegion;
import app.geometry.SwitchableView;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The view ports opened by the applet on pages that name them, drawn offscreen.
 */
class ViewPortsTest {
    /**
     * Shared by all tests; each page writes name.cdy and name.html here, so each page is opened
     * under its own name.
     */
    @TempDir
    static Path dir;

    /**
     * Pages are opened with exitOnClose false, so their frames outlive the tests and are disposed
     * here.
     */
    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * A format string whose %s becomes the geometry; it builds points A, B, C, line l and segment
     * s through A and B, polygon P on A, B, C and angle mark q with vertex A.
     */
    static final String TRIANGLE = "//Cindy-2.0\n"
        + "Geometry:=%s;\n"
        + "(\"A\"):=FreePoint([0.3,0.2,1.0]);\n"
        + "\"A\".setAppearance(2,5,1,0,0,9,true,false);\n"
        + "(\"B\"):=FreePoint([-0.5,0.1,1.0]);\n"
        + "\"B\".setAppearance(2,5,1,0,0,9,false,false);\n"
        + "(\"l\"):=Join(\"A\",\"B\");\n"
        + "\"l\".setAppearance(3,5,1,0,0,9,true,false);\n"
        + "(\"s\"):=Segment(\"A\",\"B\");\n"
        + "\"s\".setAppearance(3,5,1,0,0,9,true,false);\n"
        + "(\"C\"):=FreePoint([0.1,-0.6,1.0]);\n"
        + "\"C\".setAppearance(2,5,1,0,0,9,false,false);\n"
        + "(\"P\"):=Poly(\"A\",\"B\",\"C\");\n"
        + "\"P\".setAppearance(4,5,1,0,0,9,true,false);\n"
        + "(\"q\"):=AngleMark(\"B\",\"A\",\"C\");\n"
        + "\"q\".setAppearance(1,5,1,0,0,9,true,false);\n";

    /**
     * Opens a page whose applet shows the construction in the given port, and draws one frame.
     * params are more applet parameters, as HTML.
     */
    static CindyApplet open(String name, String geometry, String viewport, boolean polar, String params) throws Exception {
        // The polar value is written as true or false by concatenation and doublebuffer is always
        // on; the four-argument form below leaves both out.
        return open(name, geometry, viewport, "<param name=\"polar\" value=\"" + polar + "\">"
            + "<param name=\"doublebuffer\" value=\"true\">" + params);
    }

    /** Opens a page as above whose applet has only the given parameters besides the view's place and scale. */
    static CindyApplet open(String name, String geometry, String viewport, String params) throws Exception {
        Files.write(dir.resolve(name + ".cdy"), String.format(TRIANGLE, geometry).getBytes("UTF-8"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"" + name + "\">"
            + "<param name=\"filename\" value=\"" + name + ".cdy\">"
            + "<param name=\"viewport\" value=\"" + viewport + "\">"
            + "<param name=\"originx\" value=\"200\"><param name=\"originy\" value=\"200\">"
            + "<param name=\"scale\" value=\"100\"><param name=\"deltafactor\" value=\"1\">" + params
            + "</applet></body></html>";
        File file = dir.resolve(name + ".html").toFile();
        Files.write(file.toPath(), page.getBytes("UTF-8"));
        // With exitOnClose false, closing a frame cannot end the test JVM; the page has a single
        // applet, element 0.
        CindyApplet applet = (CindyApplet) new AppletHost().open(file.toURI().toURL(), false).elementAt(0);
        // One frame is drawn before returning, so tests read graphics that have been through a
        // draw.
        render(applet.kernel.portList.viewAt(0));
        return applet;
    }

    /**
     * Draws a frame on the program's job thread, where its own redraws run, so the two never
     * share the port's buffer at once.
     */
    static void render(final ViewPort port) throws Exception {
        onJobThread(new Runnable() {
            public void run() {
                // The image is thrown away; it takes the port's size, so a port squeezed to 400 by
                // 10 draws into a 400 by 10 image.
                port.renderFrame(new BufferedImage(port.getWidth(), port.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
    }

    /** Runs r on the program's job thread, between its own redraws. */
    static void onJobThread(final Runnable r) throws Exception {
        // The anonymous job can only capture final locals, so the array carries a throwable back
        // to the test thread.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Queued on the kernel's event bus, where the program's own redraws run; cancel has
        // nothing to undo.
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }

            public void cancel() {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            // Rethrown with the job's throwable as cause, so the report shows where inside the job
            // it failed.
            throw new AssertionError("the job failed", failure[0]);
        }
    }

    @Test
    void aPointsLabelStandsBesideThePoint() throws Exception {
        CindyApplet applet = open("labels", "Euclidean", "de.telnetec.ports.EuclideanPort", false, "");
        ViewPort port = applet.kernel.portList.viewAt(0);
        Point4 a = new Point4();
        port.coordinates.project(((Point2) applet.kernel.construction.getElementByLabel("A")).coords2, a);
        // The automatic label of A is docked 10 pixels right of and above the point.
        DockableElement label = (DockableElement) port.getElementGraphic(applet.kernel.construction.getElementByLabel("Text0"));
        // Screen y grows downward, so 10 pixels above the point is a.y - 10.
        assertEquals(a.x + 10, label.state.x, 1e-9);
        assertEquals(a.y - 10, label.state.y, 1e-9);
    }

    @Test
    void aPageWithoutThePolarAndDoublebufferParametersShowsTheConstructionInAPlainView() throws Exception {
        // The four-argument open writes neither polar nor doublebuffer, so the port must fall back
        // to a non-polar view and still make a graphic for A.
        CindyApplet applet = open("plain", "Euclidean", "de.telnetec.ports.EuclideanPort", "");
        ViewPort port = applet.kernel.portList.viewAt(0);
        assertTrue(!port.polar);
        assertTrue(port.getElementGraphic(applet.kernel.construction.getElementByLabel("A")) != null);
    }

    @Test
    void thePolarEuclideanViewShowsPointsAsLinesAndLinesAsPoints() throws Exception {
        CindyApplet applet = open("polar", "Euclidean", "de.telnetec.ports.EuclideanPort", true, "");
        ViewPort port = applet.kernel.portList.viewAt(0);
        assertTrue(port.getElementGraphic(applet.kernel.construction.getElementByLabel("A")) instanceof ArrowLine);
        assertTrue(port.getElementGraphic(applet.kernel.construction.getElementByLabel("l")) instanceof SwitchableView);
    }

    @Test
    void aHyperbolicLineIsDrawnWithItsNameAndReachesTheRimOfTheDisk() throws Exception {
        CindyApplet applet = open("hyperbolic", "Hyperbolic", "de.telnetec.ports.HyperbolicPort", false, "");
        HyperbolicPort port = (HyperbolicPort) applet.kernel.portList.viewAt(0);
        final CurvedArrowLine line = (CurvedArrowLine) port.getElementGraphic(applet.kernel.construction.getElementByLabel("l"));
        final double[] ends = new double[4];
        // Read between the program's own redraws, which work the ends out anew.
        onJobThread(new Runnable() {
            public void run() {
                System.arraycopy(new double[] {line.startPoint.x, line.startPoint.y, line.endPoint.x, line.endPoint.y}, 0, ends, 0, 4);
            }
        });
        // i = 0 checks the start point and i = 2 the end point; each must lie within 1.5 pixels of
        // the disk's rim.
        for (int i = 0; i < 4; i += 2) {
            double r = Math.hypot(ends[i] - port.hyperModel.center.x, ends[i + 1] - port.hyperModel.center.y);
            assertEquals(port.hyperModel.radius, r, 1.5);
        }
    }

    /** A hyperbolic view squeezed to a strip a few pixels high, as a layout may pass through, still draws. */
    @Test
    void aHyperbolicViewOfAFewPixelsHighIsDrawn() throws Exception {
        final HyperbolicPort port = (HyperbolicPort) open("strip", "Hyperbolic", "de.telnetec.ports.HyperbolicPort", false, "")
            .kernel.portList.viewAt(0);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.setSize(400, 10);
            }
        });
        // No assertion follows: the test passes if drawing the strip throws nothing, since
        // onJobThread rethrows any failure.
        render(port);
    }

    /**
     * Built lazily by sphere() and shared by the spherical tests; the synchronized method keeps
     * two callers from opening it twice.
     */
    static CindyApplet sphere;

    /**
     * The construction on a sphere shown at half size (scal 2, scalinv 0.5) and turned by 30
     * degrees about the x axis: the map takes the sphere to the world, the inverse map back.
     */
    static synchronized CindyApplet sphere() throws Exception {
        if (sphere == null) {
            // c = cos 30° ≈ 0.866 and s = sin 30° = 0.5, the entries of a turn by 30 degrees about
            // the x axis.
            double c = Math.cos(Math.PI / 6), s = Math.sin(Math.PI / 6);
            double[][] map = {{1, 0, 0}, {0, c, -s}, {0, s, c}};
            StringBuilder params = new StringBuilder("<param name=\"scal\" value=\"2\"><param name=\"scalinv\" value=\"0.5\">");
            String[] axes = {"x", "y", "z"};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    params.append("<param name=\"map" + axes[i] + axes[j] + "\" value=\"" + map[i][j] + "\">");
                    // The inverse of a rotation is its transpose, so mapi takes map[j][i]: mapyz
                    // gets map[1][2] = -0.5 while mapiyz gets map[2][1] = 0.5.
                    params.append("<param name=\"mapi" + axes[i] + axes[j] + "\" value=\"" + map[j][i] + "\">");
                }
            }
            sphere = open("spherical", "Elliptic", "de.telnetec.ports.SphericalPort", false, params.toString());
        }
        return sphere;
    }

    static Point4 onScreen(CindyApplet applet, String name) {
        Point4 p = new Point4();
        applet.kernel.portList.viewAt(0).coordinates.project(((Point2) applet.kernel.construction.getElementByLabel(name)).coords2, p);
        return p;
    }

    @Test
    void aPolygonOnTheSphereHasItsCornersAtItsPoints() throws Exception {
        CindyApplet applet = sphere();
        SphericalFillRegion polygon = (SphericalFillRegion) applet.kernel.portList.viewAt(0).getElementGraphic(applet.kernel.construction.getElementByLabel("P"));
        for (String name : new String[] {"A", "B", "C"}) {
            Point4 corner = onScreen(applet, name);
            double nearest = Double.MAX_VALUE;
            // Only the front outline is searched; the corner must be within 1.5 pixels of its
            // nearest outline point.
            for (int i = 0; i < polygon.frontCount; i++) {
                nearest = Math.min(nearest, Math.hypot(polygon.frontXs[i] - corner.x, polygon.frontYs[i] - corner.y));
            }
            assertEquals(0.0, nearest, 1.5, name);
        }
    }

    /** A click between the corners of the filled triangle hits it, as a mode picks what is under the pointer. */
    @Test
    void aClickInsideAFilledPolygonHitsItInTheHyperbolicAndTheSphericalView() throws Exception {
        // The same check runs on a fresh hyperbolic page and on the shared sphere; the assertion
        // message names the port class that failed.
        for (CindyApplet applet : new CindyApplet[] {
                open("hyperbolicHit", "Hyperbolic", "de.telnetec.ports.HyperbolicPort", false, ""), sphere()}) {
            final ViewPort port = applet.kernel.portList.viewAt(0);
            Point4 a = onScreen(applet, "A"), b = onScreen(applet, "B"), c = onScreen(applet, "C");
            // The mean of the three corners' pixels, truncated to int, lies inside the straight
            // triangle through them.
            final int x = (int) ((a.x + b.x + c.x) / 3), y = (int) ((a.y + b.y + c.y) / 3);
            final ElementStore hits = new ElementStore();
            onJobThread(new Runnable() {
                public void run() {
                    // Picking runs on the job thread like render, so it reads graphics between
                    // redraws.
                    port.elements.place(hits, x, y);
                }
            });
            assertTrue(Arrays.asList(hits.toArray()).contains(applet.kernel.construction.getElementByLabel("P")), port.getClass().getName());
        }
    }

    @Test
    void anAngleMarkOnTheSphereIsDrawnInTheAngleAtItsVertex() throws Exception {
        CindyApplet applet = sphere();
        SphericalAngleMarker mark = (SphericalAngleMarker) applet.kernel.portList.viewAt(0).getElementGraphic(applet.kernel.construction.getElementByLabel("q"));
        Point4 a = onScreen(applet, "A");
        Point4 b = onScreen(applet, "B");
        Point4 c = onScreen(applet, "C");
        // The ring starts at the vertex A and runs at a small distance around it.
        for (int i = 0; i < mark.frontCount; i++) {
            assertTrue(Math.hypot(mark.frontXs[i] - a.x, mark.frontYs[i] - a.y) < 25);
        }
        // Its middle lies between the rays from A to B and from A to C.
        double px = mark.frontXs[mark.frontCount / 2] - a.x, py = mark.frontYs[mark.frontCount / 2] - a.y;
        double bx = b.x - a.x, by = b.y - a.y, cx = c.x - a.x, cy = c.y - a.y;
        // The sign of the cross product B × C gives the turn from ray AB to ray AC; the middle
        // point p lies inside the angle when B × p and p × C turn the same way. Example: B = (1,
        // 0), C = (0, 1) give turn 1, and p = (1, 1) gives 1 for both.
        double turn = Math.signum(bx * cy - by * cx);
        assertEquals(turn, Math.signum(bx * py - by * px));
        assertEquals(turn, Math.signum(px * cy - py * cx));
        // A new TYPE_INT_RGB image starts all black, so the pixel halfway from A to the ring's
        // middle must differ from the untouched corner (0, 0) once the mark is painted.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        mark.paint(image.getGraphics());
        assertTrue(image.getRGB((int) (a.x + px / 2), (int) (a.y + py / 2)) != image.getRGB(0, 0));
    }
}
