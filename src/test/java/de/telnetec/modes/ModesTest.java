package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ArrowLine;
import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.TextElement;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The interaction modes in an applet, driven with mouse events on its view port as a user would.
 * Every page has its origin at (300, 225) and scale 40: world (x, y) is at pixel
 * (300 + 40 x, 225 + 40 y).
 */
class ModesTest {
    /** Lines a (y = 0) through A, B and b (x = 0) through C, D; circle c around E = (1, 1) through F. */
    static final String LINES = "(\"A\"):=FreePoint([-4.0,0.0,1.0]);\n(\"B\"):=FreePoint([4.0,0.0,1.0]);\n"
        + "(\"C\"):=FreePoint([0.0,-4.0,1.0]);\n(\"D\"):=FreePoint([0.0,4.0,1.0]);\n"
        + "(\"a\"):=Join(\"A\",\"B\");\n(\"b\"):=Join(\"C\",\"D\");\n"
        + "(\"E\"):=FreePoint([1.0,1.0,1.0]);\n(\"F\"):=FreePoint([3.0,1.0,1.0]);\n(\"c\"):=CircleMP(\"E\",\"F\");\n";

    /** Circles of radius 2 around (1, 1) and (3, 1); they meet at (2, 1 +- sqrt 3). */
    static final String CIRCLES = "(\"E\"):=FreePoint([1.0,1.0,1.0]);\n(\"F\"):=FreePoint([3.0,1.0,1.0]);\n"
        + "(\"c\"):=CircleMP(\"E\",\"F\");\n(\"G\"):=FreePoint([3.0,1.0,1.0]);\n(\"H\"):=FreePoint([5.0,1.0,1.0]);\n"
        + "(\"d\"):=CircleMP(\"G\",\"H\");\n";

    static final String TRIANGLE = "(\"A\"):=FreePoint([-3.0,-2.0,1.0]);\n(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
        + "(\"C\"):=FreePoint([0.0,3.0,1.0]);\n(\"a\"):=Segment(\"B\",\"C\");\n(\"b\"):=Segment(\"C\",\"A\");\n"
        + "(\"c\"):=Segment(\"A\",\"B\");\n";

    @TempDir
    static File dir;

    static int pages;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Starts an applet on a page of its own with the given construction steps, each of which gets
     * the appearance and label lines a saved file has, and selects the mode of the spec.
     */
    static ConstructionKernel open(String steps, String mode) throws Exception {
        String id = "modes" + (++pages);
        StringBuilder cdy = new StringBuilder("//Cindy-2.0\nGeometry:=Euclidean;\n");
        for (String step : steps.split("\n")) {
            String name = step.substring(step.indexOf('"'), step.indexOf('"', 2) + 1);
            cdy.append(step).append('\n').append(name).append(".setAppearance(2,5,1,0,0,9,true,false);\n")
                .append(name).append(".setLabelPos(3,3,1,false,0.0,0.2,1);\n");
        }
        Files.write(new File(dir, id + ".cdy").toPath(), cdy.toString().getBytes("UTF-8"));
        ConstructionKernel kernel = openPage(dir, id, 600, 450, "<param name=\"filename\" value=\"" + id + ".cdy\">\n" + EUCLIDEAN);
        select(kernel, mode);
        // The drawables find their place on the screen, where they are hit, when a frame is drawn,
        // as it is before a user can click.
        frame(kernel.portList.viewAt(0));
        return kernel;
    }

    /** The parameters of a Euclidean view with the origin at pixel (300, 225) and 40 pixels a unit. */
    static final String EUCLIDEAN = "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">\n"
        + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">\n"
        + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">\n"
        + "<param name=\"deltafactor\" value=\"1\">";

    /**
     * Writes a page into dir with one applet of the given size, kernelID id and parameters, opens it
     * in the host and returns the applet's kernel.
     */
    static ConstructionKernel openPage(File dir, String id, int width, int height, String params) throws Exception {
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"" + width + "\" height=\"" + height + "\">\n"
            + "<param name=\"kernelID\" value=\"" + id + "\">" + params + "</applet></body></html>\n";
        File html = new File(dir, id + ".html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        return ((CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0)).kernel;
    }

    /** Selects the mode of the spec, as a tool button does. */
    static void select(final ConstructionKernel kernel, final String spec) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                kernel.modeSwitch.setValue(kernel.modeLoader.createMode(spec, null));
            }
        });
    }

    /**
     * Draws the first frame of the port once it has the height of its page: what the view shows
     * at its edges follows its size.
     */
    static void firstFrame(ViewPort port, int height) throws InterruptedException {
        for (int i = 0; i < 250 && port.getHeight() != height; i++) {
            Thread.sleep(20);
        }
        frame(port);
    }

    /**
     * Draws a frame of the port, on the thread where the program draws.
     */
    static void frame(final ViewPort port) throws InterruptedException {
        onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
    }

    /**
     * Waits until the kernel's job queue has run every job posted so far.
     */
    static void settle() throws InterruptedException {
        onJobThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Runs r on the thread of the kernel's job queue, where the program handles the mouse and
     * draws, after the jobs posted so far, and waits for it.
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
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        settle();
    }

    static void click(ConstructionKernel kernel, int x, int y) throws Exception {
        ViewPort port = kernel.portList.viewAt(0);
        mouse(port, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
        mouse(port, MouseEvent.MOUSE_RELEASED, x, y, 0);
    }

    /**
     * Press at (x0, y0), drag in four steps to (x1, y1) and release there, with the given keys.
     */
    static void drag(ConstructionKernel kernel, int x0, int y0, int x1, int y1, int keys) throws Exception {
        ViewPort port = kernel.portList.viewAt(0);
        mouse(port, MouseEvent.MOUSE_PRESSED, x0, y0, keys | InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 4; i++) {
            mouse(port, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4,
                keys | InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, x1, y1, keys);
    }

    /** The index-th element added after the first count ones, leaving out the label texts. */
    static PGElement added(ConstructionKernel kernel, int count, int index) {
        for (int i = count; i < kernel.construction.elements.size(); i++) {
            PGElement element = (PGElement) kernel.construction.elements.elementAt(i);
            if (!(element instanceof TextElement) && index-- == 0) {
                return element;
            }
        }
        return null;
    }

    /** The number of elements added after the first count ones, leaving out the label texts. */
    static int addedCount(ConstructionKernel kernel, int count) {
        int added = 0;
        while (added(kernel, count, added) != null) {
            added++;
        }
        return added;
    }

    static void assertAt(double x, double y, PGElement point) {
        Vec v = new Vec(((Point2) point).coords2).unitizeThird();
        assertEquals(x, v.re1, 1e-9);
        assertEquals(y, v.re2, 1e-9);
    }

    @Test
    void singleAddPutsAPointOnTheLineUnderThePointerAndOneAtTheCrossingOfTwoLines() throws Exception {
        ConstructionKernel kernel = open(LINES, "modes.SingleAdd()");
        int before = kernel.construction.elements.size();
        click(kernel, 520, 226);
        click(kernel, 300, 225);
        PGElement onLine = added(kernel, before, 0);
        assertTrue(onLine.construction instanceof PointOnLine);
        assertSame(kernel.construction.getElementByLabel("a"), onLine.construction.getElements()[0]);
        assertAt(5.5, 0.0, onLine);
        PGElement crossing = added(kernel, before, 1);
        assertTrue(crossing.construction instanceof Meet);
        assertAt(0.0, 0.0, crossing);
    }

    @Test
    void aLineIsHitAlongAllOfItAfterThePortHasGrown() throws Exception {
        ConstructionKernel kernel = open(LINES, "modes.SingleAdd()");
        final ViewPort port = kernel.portList.viewAt(0);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.setSize(800, 450);
            }
        });
        frame(port);
        int before = kernel.construction.elements.size();
        click(kernel, 700, 226);
        assertTrue(added(kernel, before, 0).construction instanceof PointOnLine);
    }

    @Test
    void singleAddAtBothCrossingsOfTwoCirclesGivesBothPointsOfOneIntersection() throws Exception {
        ConstructionKernel kernel = open(CIRCLES, "modes.SingleAdd()");
        int before = kernel.construction.elements.size();
        click(kernel, 380, 334);
        click(kernel, 380, 196);
        PGElement first = added(kernel, before, 0);
        PGElement second = added(kernel, before, 1);
        assertTrue(first.construction instanceof IntersectionCircleCircle);
        assertAt(2.0, 1.0 + Math.sqrt(3.0), first);
        assertAt(2.0, 1.0 - Math.sqrt(3.0), second);
        assertSame(first.construction, second.construction);
    }

    @Test
    void aSegmentDraggedFromAPointToALineEndsOnANewPointOnThatLine() throws Exception {
        ConstructionKernel kernel = open(LINES, "modes.MultiAdd(algorithms.Segment)");
        int before = kernel.construction.elements.size();
        drag(kernel, 140, 225, 300, 100, 0);
        assertEquals(2, addedCount(kernel, before));
        PGElement end = added(kernel, before, 0);
        assertTrue(end.construction instanceof PointOnLine);
        assertSame(kernel.construction.getElementByLabel("b"), end.construction.getElements()[0]);
        assertAt(0.0, -3.125, end);
        PGElement segment = added(kernel, before, 1);
        assertTrue(segment.construction instanceof Segment);
        assertSame(kernel.construction.getElementByLabel("A"), segment.construction.getElements()[0]);
        assertSame(end, segment.construction.getElements()[1]);
    }

    @Test
    void defineIntersectionOfALineAndACircleAddsBothPoints() throws Exception {
        ConstructionKernel kernel = open(LINES, "modes.DefineIntersection()");
        int before = kernel.construction.elements.size();
        click(kernel, 520, 225);
        click(kernel, 340, 186);
        assertEquals(2, addedCount(kernel, before));
        PGElement first = added(kernel, before, 0);
        PGElement second = added(kernel, before, 1);
        assertNotNull(first.name);
        assertNotNull(second.name);
        assertTrue(first.construction instanceof IntersectionConicLine);
        assertSame(first.construction, second.construction);
        assertAt(1.0 + Math.sqrt(3.0), 0.0, first);
        assertAt(1.0 - Math.sqrt(3.0), 0.0, second);
    }

    @Test
    void theCompassTakesTheRadiusFromTwoCornersAndTheCenterFromTheThird() throws Exception {
        ConstructionKernel kernel = open(TRIANGLE, "modes.DefineCompass()");
        int before = kernel.construction.elements.size();
        click(kernel, 180, 145);
        click(kernel, 460, 185);
        click(kernel, 300, 345);
        assertEquals(1, addedCount(kernel, before));
        PGElement circle = added(kernel, before, 0);
        assertTrue(circle.construction instanceof Compass);
        PGElement[] inputs = circle.construction.getElements();
        assertSame(kernel.construction.getElementByLabel("A"), inputs[0]);
        assertSame(kernel.construction.getElementByLabel("B"), inputs[1]);
        assertSame(kernel.construction.getElementByLabel("C"), inputs[2]);
    }

    @Test
    void aSegmentLabelDraggedWithShiftToTheOtherSideOfTheSegmentFlips() throws Exception {
        ConstructionKernel kernel = open(TRIANGLE, "modes.Move()");
        Point2 b = (Point2) kernel.construction.getElementByLabel("b");
        ArrowLine view = (ArrowLine) kernel.portList.viewAt(0).getElementGraphic(b);
        int x = (int) view.textPoint.x + 3;
        int y = (int) view.textPoint.y - 3;
        // b runs from C (300, 345) to A (180, 145); its label starts right of it.
        assertTrue(!b.label.flipped);
        drag(kernel, x, y, x - 40, y, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(b.label.flipped);
    }

    /**
     * Picks left from before the mode is switched on again are dropped: the next mark takes all
     * three of its points anew, the vertex second.
     */
    @Test
    void anAngleMarkStartedBeforeTheModeIsSwitchedOnAgainTakesOnlyTheNewPicks() throws Exception {
        final ConstructionKernel kernel = open("(\"A\"):=FreePoint([-3.0,-2.0,1.0]);\n(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
            + "(\"C\"):=FreePoint([0.0,3.0,1.0]);\n", "modes.DefineAngleMark()");
        int before = kernel.construction.elements.size();
        click(kernel, 180, 145);
        // The mode's button is pressed again.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                kernel.modeSwitch.setValue(kernel.modeSwitch.value);
            }
        });
        click(kernel, 460, 185);
        click(kernel, 300, 345);
        click(kernel, 180, 145);
        PGElement[] inputs = added(kernel, before, 0).construction.getElements();
        assertSame(kernel.construction.getElementByLabel("C"), inputs[0]);
        assertSame(kernel.construction.getElementByLabel("B"), inputs[1]);
        assertSame(kernel.construction.getElementByLabel("A"), inputs[2]);
    }
}
