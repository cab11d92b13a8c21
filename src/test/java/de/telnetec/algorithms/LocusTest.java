/*
 * Runs locus constructions end to end. It builds construction-file text in the program's own
 * format, with complex coordinates and docked labels. That text is either loaded straight into a
 * ConstructionKernel, or written to a temporary directory with an HTML page and opened through
 * AppletHost as an applet with a view. View work is posted to the kernel's event bus and waited
 * for, so rendering and moving run on the job thread. The tests check where a traced locus is
 * drawn, where labels and points stand after tracing, which lines LocusFlat yields, and that a
 * hidden locus leaves a moved point in place.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.DragTarget;
import app.geometry.FileIO;
import app.geometry.LocusTraceElement;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.Preferences;
import app.geometry.TextElement;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loci in construction files as the program writes them: M is the center of the circle c through
 * B, P moves on c and Q is the midpoint of A and P, so Q runs on the circle about (2,1) with
 * radius 1. The labels of P and Q are docked texts.
 */
class LocusTest {
    /**
     * One temporary directory serves the whole class, so each test names its files differently.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void profile() {
        Preferences.loadDefaultProfile();
    }

    @AfterAll
    static void close() {
        // Opened applets leave AWT windows behind; all of them are disposed once after the last
        // test.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static String point(String name, double x, double y) {
        // Each coordinate is written as a complex number with zero imaginary part: point("M", 0.0,
        // 0.0) gives [0.0+i*0.0,0.0+i*0.0,1.0+i*0.0].
        return "(\"" + name + "\"):=FreePoint([" + x + "+i*0.0," + y + "+i*0.0,1.0+i*0.0]);\n"
            + "\"" + name + "\".setAppearance(2,5,1,0,0,9,false,false);\n";
    }

    static String label(String text, String name) {
        // The text is docked to the named element, and the triple backslashes put escaped quotes
        // around that element's name inside the setText argument in the file.
        return "(\"" + text + "\"):=Text(\"" + name + "\");\n"
            + "\"" + text + "\".setAppearance(3,5,1,0,0,9,true,false);\n"
            + "\"" + text + "\".setText(\"@$\\\"" + name + "\\\"\");\n"
            + "\"" + text + "\".setDocking(1,0.5,10.0,-10.0,\"" + name + "\");\n";
    }

    /** The construction with a locus of the given kind of Q while P runs on c. */
    static String circle(String locus) {
        // c has center M = (0,0) and passes B = (0,2), so its radius is 2; midpoints of A = (4,2)
        // and points of c lie on the circle about (2,1) with radius 1. The locus kind, such as
        // Locus or LocusConic, is spliced in as the step's name.
        return "//Cindy-2.0\nGeometry:=Euclidean;\n" + point("M", 0.0, 0.0) + point("B", 0.0, 2.0)
            + point("A", 4.0, 2.0) + "(\"c\"):=CircleMP(\"M\",\"B\");\n\"c\".setAppearance(2,5,1,0,0,9,true,false);\n"
            + "{\"P\",null,[1.0+i*0.0,0.0+i*0.0,1.0+i*0.0]}:=PointOnCircle(\"c\",[4.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n"
            + "\"P\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"Q\"):=Mid(\"A\",\"P\");\n\"Q\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"E0\"):=" + locus + "(\"P\",\"c\",\"Q\");\n\"E0\".setAppearance(1,5,1,0,0,9,false,false);\n"
            + label("Text0", "P") + label("Text1", "Q") + label("Text2", "M");
    }

    static ConstructionKernel load(String text) {
        ConstructionKernel kernel = new ConstructionKernel();
        // loadModel must return 1; the kernel built here has no view.
        assertEquals(1, FileIO.loadModel(kernel, text));
        return kernel;
    }

    /** True when the two vectors are the same projective point or line; a zero vector is none. */
    static boolean same(Vec a, Vec b) {
        // Two normalized vectors with a near-zero cross product are parallel, so a and b may
        // differ by any nonzero factor or sign; a zero b is rejected first, since its cross
        // product would also be zero.
        return !b.isNearZero() && new Vec().cross(new Vec(a).normalize(), new Vec(b).normalize()).normSquared() < 1e-18;
    }

    /** Opens the construction in a Euclidean view of 400 by 400 pixels, 40 pixels a unit. */
    static CindyApplet open(String name, String construction) throws Exception {
        // The file and the page sit side by side, and the page names the file relative to itself;
        // kernelID gets the same name, so each opened applet has its own ID.
        Files.write(dir.resolve(name + ".cdy"), construction.getBytes("UTF-8"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"" + name + "\"><param name=\"filename\" value=\"" + name + ".cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"200\">"
            + "<param name=\"originy\" value=\"200\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>";
        File file = dir.resolve(name + ".html").toFile();
        Files.write(file.toPath(), page.getBytes("UTF-8"));
        // The first element the host returns is taken as the applet.
        return (CindyApplet) new AppletHost().open(file.toURI().toURL(), false).elementAt(0);
    }

    /** Runs the work on the program's job thread, where its own redraws run. */
    static void onJobThread(final Runnable work) throws Exception {
        // The one-element array lets the anonymous job hand an exception back to the test thread.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                try {
                    work.run();
                } catch (Throwable t) {
                    // Catching every Throwable lets a failure on the job thread reach the test
                    // instead of ending there.
                    failure[0] = t;
                } finally {
                    // Counting down in finally releases the waiting test even when the work
                    // throws.
                    done.countDown();
                }
            }

            public void cancel() {
            }
        });
        // The latch also makes the job's write of failure[0] visible here; if the job has not run
        // within 20 seconds the test fails.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError("the job failed", failure[0]);
        }
    }

    @Test
    void theLocusOfTheMidpointOfAPointOnACircleIsDrawnAsACircle() throws Exception {
        CindyApplet applet = open("circle", circle("Locus"));
        final ViewPort port = applet.kernel.portList.viewAt(0);
        final LocusTraceElement locus = (LocusTraceElement) port.getElementGraphic(applet.kernel.construction.getElementByLabel("E0"));
        final BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                // The locus's sample points are read only after this frame has been drawn.
                port.renderFrame(image.getGraphics());
            }
        });
        Point4 center = new Point4();
        // The expected center (2,1) goes through the view's own projection, so the checks need no
        // assumption about axis direction or origin.
        port.coordinates.project(new Vec(2.0, 1.0, 1.0), center);
        assertTrue(locus.pointCount > 20);
        for (int i = 0; i < locus.pointCount; i++) {
            // Radius 1 at 40 pixels a unit is 40 pixels, and each sample may be off by half a
            // pixel.
            assertEquals(40.0, Math.hypot(locus.xs[i] - center.x, locus.ys[i] - center.y), 0.5);
        }
        // The traced circle is painted in the locus's line size, not left out.
        int painted = 0;
        for (int k = 0; k < 36; k++) {
            // The 36 places lie every 10 degrees, k*pi/18, on the expected circle.
            int x = (int) Math.round(center.x + 40 * Math.cos(k * Math.PI / 18));
            int y = (int) Math.round(center.y + 40 * Math.sin(k * Math.PI / 18));
            boolean near = false;
            for (int d = 0; d < 25; d++) {
                // d from 0 to 24 walks a 5 by 5 block: d % 5 - 2 and d / 5 - 2 each run from -2 to
                // 2, so d = 7 gives offset (0,-1). A place counts as painted if any of these
                // pixels differs in RGB from the corner pixel at (0,0), taken as background.
                near |= (image.getRGB(x + d % 5 - 2, y + d / 5 - 2) & 0xffffff) != (image.getRGB(0, 0) & 0xffffff);
            }
            painted += near ? 1 : 0;
        }
        // Up to four of the 36 places may miss.
        assertTrue(painted >= 32, painted + " of 36 places on the locus are painted");
        // After the trace the points are back where the file puts them.
        assertTrue(same(new Vec(2.0, 0.0, 1.0), ((Point2) applet.kernel.construction.getElementByLabel("P")).coords2));
        // Q = (3,1) is the midpoint of A = (4,2) and P = (2,0).
        assertTrue(same(new Vec(3.0, 1.0, 1.0), ((Point2) applet.kernel.construction.getElementByLabel("Q")).coords2));
    }

    @Test
    void afterSamplingTheLocusTheLabelsOfTheMoverAndTheTracerStayAtTheirPoints() {
        ConstructionKernel kernel = load(circle("LocusConic"));
        for (String[] pair : new String[][] {{"Text0", "P"}, {"Text1", "Q"}}) {
            TextElement text = (TextElement) kernel.construction.getElementByLabel(pair[0]);
            Vec at = ((Point2) kernel.construction.getElementByLabel(pair[1])).coords2;
            // The label position is compared as a projective point, so a scaled copy of the
            // point's vector also matches.
            assertTrue(same(at, text.floatPosition), pair[0] + " at " + text.floatPosition + ", " + pair[1] + " at " + at);
        }
    }

    @Test
    void theLocusOfAPointOnALineThroughTheOriginIsALine() {
        String line = "//Cindy-2.0\nGeometry:=Euclidean;\n" + point("A", 0.0, 0.0) + point("B", 4.0, 2.0)
            + point("C", -2.0, 3.0) + "(\"l\"):=Join(\"A\",\"B\");\n\"l\".setAppearance(3,5,1,0,0,9,true,false);\n"
            + "(\"P\"):=PointOnLine(\"l\",[2.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n\"P\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "\"P\".setAlgData(\"TYPE\",0);\n\"P\".setAlgData(\"RATIO\",0.5+i*0.0);\n"
            + "(\"Q\"):=Mid(\"C\",\"P\");\n\"Q\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"E0\"):=LocusFlat(\"P\",\"l\",\"P\");\n\"E0\".setAppearance(1,5,1,0,0,9,false,false);\n"
            + "(\"E1\"):=LocusFlat(\"P\",\"l\",\"Q\");\n\"E1\".setAppearance(1,5,1,0,0,9,false,false);\n";
        ConstructionKernel kernel = load(line);
        // P itself runs on l, x - 2y = 0; the midpoint of C and P on the parallel through (0,2).
        assertTrue(same(new Vec(1.0, -2.0, 0.0), ((Point2) kernel.construction.getElementByLabel("E0")).coords2));
        // A line x - 2y + c = 0 through (0,2) gives c = 4; it holds the midpoints (t - 1, 1.5 +
        // t/2) of C = (-2,3) and (2t, t).
        assertTrue(same(new Vec(1.0, -2.0, 4.0), ((Point2) kernel.construction.getElementByLabel("E1")).coords2));
    }

    @Test
    void aHiddenLocusLeavesAMovedPointWhereItWasMoved() throws Exception {
        CindyApplet applet = open("hidden", circle("Locus"));
        final ConstructionKernel kernel = applet.kernel;
        final PGElement locus = kernel.construction.getElementByLabel("E0");
        final Point2 a = (Point2) kernel.construction.getElementByLabel("A");
        onJobThread(new Runnable() {
            public void run() {
                locus.visible = false;
                DragTarget free = (DragTarget) a.construction;
                // A is moved through the construction that defines it, and that construction is
                // then handed to addStep.
                free.moveTo(a, new Vec(5.0, 3.0, 1.0));
                kernel.construction.addStep(free);
                // The view brings the hidden locus up to date; it traces nothing and must not
                // set the state of an earlier trace back.
                kernel.portList.viewAt(0).getElementGraphic(locus).updateState();
            }
        });
        // A must still stand where it was moved after the hidden locus has been updated.
        assertTrue(same(new Vec(5.0, 3.0, 1.0), a.coords2), "A at " + a.coords2);
    }
}
