/*
 * Builds construction files as text, opens each in an applet hosted on a generated page in a
 * temporary directory, drives it with mouse events on the AWT event thread, and checks frames
 * rendered on the kernel's job queue. `file` builds the file text and `open` writes it with its
 * page, then selects a mode; `mouse`, `click` and `drag` send input, and `frame` renders a 600 by
 * 450 image whose pixels `green` tests. The static `pages` counter gives every opened applet its
 * own kernel ID and file names. The last test loads the file straight into a kernel, with no
 * applet.
 */
package de.telnetec.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.DockableElement2;
import app.geometry.FileIO;
import app.geometry.FreePointElement;
import app.geometry.LineElement;
import app.geometry.Preferences;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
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
 * The graph algorithms, graph actions and strokes of de.telnetec.api and de.telnetec.strokes, in
 * an applet whose view has its origin at (300, 225) and scale 40: world (x, y) is at pixel
 * (300 + 40 x, 225 + 40 y).
 */
class GraphAlgorithmsTest {
    /** Ten points; their hull runs P5 P0 P1 P2 P3 P4. */
    static final String POINTS = "(\"P0\"):=FreePoint([-4.0,-3.0,1.0]);\n(\"P1\"):=FreePoint([3.0,-4.0,1.0]);\n"
        + "(\"P2\"):=FreePoint([5.0,1.0,1.0]);\n(\"P3\"):=FreePoint([2.0,4.0,1.0]);\n"
        + "(\"P4\"):=FreePoint([-3.0,4.0,1.0]);\n(\"P5\"):=FreePoint([-5.0,0.0,1.0]);\n"
        + "(\"P6\"):=FreePoint([0.0,0.0,1.0]);\n(\"P7\"):=FreePoint([1.0,-1.0,1.0]);\n"
        + "(\"P8\"):=FreePoint([-1.0,2.0,1.0]);\n(\"P9\"):=FreePoint([2.0,1.0,1.0]);\n";

    /** The square A (-4, -3), B (4, -3), C (4, 3), D (-4, 3) as a graph of the Euler tour. */
    static final String SQUARE = "(\"A\"):=FreePoint([-4.0,-3.0,1.0]);\n(\"B\"):=FreePoint([4.0,-3.0,1.0]);\n"
        + "(\"C\"):=FreePoint([4.0,3.0,1.0]);\n(\"D\"):=FreePoint([-4.0,3.0,1.0]);\n"
        + "(\"a\"):=Join(\"A\",\"B\");\n(\"b\"):=Join(\"B\",\"C\");\n(\"c\"):=Join(\"C\",\"D\");\n(\"d\"):=Join(\"D\",\"A\");\n";

    /**
     * Used as the tail of a file, after its steps, so the loaded construction carries an EulerTour
     * object with an empty body.
     */
    static final String TOUR = "object de.telnetec.api.examples.EulerTour() {\n}\n";

    /**
     * Static, so JUnit creates one directory for the whole class, and every page and file it
     * writes goes there.
     */
    @TempDir
    static File dir;

    /**
     * Raised before each use in `open`, so IDs run graph1, graph2, and so on, and two applets
     * never share a kernel ID or a file name.
     */
    static int pages;

    @AfterAll
    static void close() {
        // Window.getWindows lists every window the applets opened in this JVM; each is disposed
        // once all tests have run.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * The file text of the steps, each followed by the appearance line a saved file has and, for
     * points and lines, the user attribute that makes it a vertex or an edge of a graph.
     */
    static String file(String steps, String tail) {
        // The header and the geometry line come first; each step is then followed by its own extra
        // lines.
        StringBuilder cdy = new StringBuilder("//Cindy-2.0\nGeometry:=Euclidean;\n");
        for (String step : steps.split("\n")) {
            // Takes the label with its quotes. For `("P0"):=...` the first quote is at 1 and the
            // search from 2 finds the closing one at 4, giving `"P0"`. Each step must therefore
            // start with `("`, and an empty line in the steps would make substring throw.
            String name = step.substring(step.indexOf('"'), step.indexOf('"', 2) + 1);
            cdy.append(step).append('\n').append(name).append(".setAppearance(2,5,1,0,0,9,true,false);\n");
            // Points become vertices ("v") and Joins become edges ("u"); any other step, such as
            // the hull H, gets only its appearance line.
            if (step.contains("FreePoint(")) {
                cdy.append(name).append(".setUserAttribute(\"vertex\",\"v\");\n");
            } else if (step.contains("Join(")) {
                cdy.append(name).append(".setUserAttribute(\"edge\",\"u\");\n");
            }
        }
        // The tail is added unchanged after every step; an empty tail adds nothing.
        return cdy.append(tail).toString();
    }

    /**
     * Opens the file in an applet on a page of its own, selects the mode of the spec and draws a
     * frame, as it is drawn before a user can click.
     */
    static ConstructionKernel open(String cdy, final String mode) throws Exception {
        String id = "graph" + (++pages);
        Files.write(new File(dir, id + ".cdy").toPath(), cdy.getBytes("UTF-8"));
        // The origin 300, 225 and scale 40 give the pixel mapping that the tests' coordinates rely
        // on, and 600 by 450 matches the image `frame` draws into.
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">\n"
            + "<param name=\"kernelID\" value=\"" + id + "\"><param name=\"filename\" value=\"" + id + ".cdy\">\n"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">\n"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">\n"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">\n"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>\n";
        File html = new File(dir, id + ".html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        // The first applet on the page is taken, and its kernel is what the tests drive.
        final ConstructionKernel kernel = ((CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0)).kernel;
        // The mode string is turned into a mode and set on the event thread, and invokeAndWait
        // returns only after that is done, so the frame below is drawn in the new mode.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                kernel.modeSwitch.setValue(kernel.modeLoader.createMode(mode, null));
            }
        });
        frame(kernel);
        return kernel;
    }

    /**
     * Draws a frame of the view on the thread where the program draws, and returns it.
     */
    static BufferedImage frame(ConstructionKernel kernel) throws Exception {
        final ViewPort port = kernel.portList.viewAt(0);
        final BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        // The job runs on another thread, so the array and the latch carry its failure and its
        // completion back to the waiting test thread.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                try {
                    port.renderFrame(image.getGraphics());
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }

            public void cancel() {
            }
        });
        // If the job queue does not run the job within 10 seconds, this assertion fails rather
        // than the test hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            // A failure thrown while drawing is rethrown here with its cause, so it fails the test
            // instead of being lost on the job thread.
            throw new AssertionError("drawing the view failed", failure[0]);
        }
        return image;
    }

    static void mouse(final ViewPort port, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Drag events carry a click count of 0 and the others 1, all for button 1. Because
                // dispatching happens inside invokeAndWait, each event has been handled before the
                // next one is sent.
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    static void click(ConstructionKernel kernel, int x, int y) throws Exception {
        ViewPort port = kernel.portList.viewAt(0);
        // Only the press carries the button-down mask, as on a real click; release and click carry
        // none.
        mouse(port, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
        mouse(port, MouseEvent.MOUSE_RELEASED, x, y, 0);
        mouse(port, MouseEvent.MOUSE_CLICKED, x, y, 0);
        frame(kernel);
    }

    /**
     * Press at (x0, y0), drag in steps of 5 px to (x1, y1) and release there.
     */
    static void drag(ConstructionKernel kernel, int x0, int y0, int x1, int y1) throws Exception {
        ViewPort port = kernel.portList.viewAt(0);
        mouse(port, MouseEvent.MOUSE_PRESSED, x0, y0, InputEvent.BUTTON1_DOWN_MASK);
        // With integer division, the drag from (500, 265) to (540, 185) takes max(40, 80) / 5 = 16
        // steps, and step i is at (500 + 40 i / 16, 265 − 80 i / 16), ending exactly on the
        // target. A move shorter than 5 px sends no drag events, only a press and a release.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 5;
        for (int i = 1; i <= steps; i++) {
            // Multiplying before dividing keeps each intermediate point from drifting through
            // repeated truncation.
            mouse(port, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps,
                InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, x1, y1, 0);
        frame(kernel);
    }

    static boolean green(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y));
        // Accepts a pixel only if it is strongly green with little red or blue, as the hull's
        // pixels must be.
        return c.getGreen() > 200 && c.getRed() < 100 && c.getBlue() < 100;
    }

    @Test
    void theConvexHullIsDrawnAndFollowsADraggedPoint() throws Exception {
        ConstructionKernel kernel = open(file(POINTS + "(\"H\"):=de.telnetec.api.examples.ConvexHull("
            + "\"P0\",\"P1\",\"P2\",\"P3\",\"P4\",\"P5\",\"P6\",\"P7\",\"P8\",\"P9\");", ""), "modes.Move()");
        PGElement hull = kernel.construction.getElementByLabel("H");
        // The hull must have a graphic in the view, not just exist in the construction.
        assertNotNull(kernel.portList.viewAt(0).getElementGraphic(hull));
        // The hull's side P1 P2 runs through (4, -1.5), pixel (460, 165).
        assertTrue(green(frame(kernel), 460, 165));
        // P2 dragged from (5, 1) to (6, -1): the side P1 P2 now runs through (4.5, -2.5).
        drag(kernel, 500, 265, 540, 185);
        BufferedImage image = frame(kernel);
        // World (4.5, −2.5) maps to pixel (300 + 180, 225 − 100) = (480, 125).
        assertTrue(green(image, 480, 125));
        // The side has moved off its old pixel.
        assertTrue(!green(image, 460, 165));
    }

    @Test
    void theEulerTourShowsItsStackWhileItSteps() throws Exception {
        ConstructionKernel kernel = open(file(SQUARE, TOUR), "modes.Move()");
        // With single stepping on, the tour pauses after each step, so its stack stays on screen
        // long enough to be seen.
        kernel.currentScript.singleStep = true;
        kernel.modeLoader.lookup("api.actions.Step()").performAction(kernel.portList.viewAt(0), false);
        // The tour pushes the four sides, then takes one off and waits for the next step. The
        // stack's picture, a light grey column, hangs from the view's top left corner (10, 10).
        int grey = 0;
        // Redraws up to 50 times, 100 ms apart, until any pixel in the 31 by 45 region x 10..40, y
        // 25..69 is light grey; it then needs more than 200 such pixels.
        for (int wait = 0; wait < 50 && grey == 0; wait++) {
            Thread.sleep(100);
            BufferedImage image = frame(kernel);
            for (int x = 10; x < 41; x++) {
                for (int y = 25; y < 70; y++) {
                    grey += image.getRGB(x, y) == Color.lightGray.getRGB() ? 1 : 0;
                }
            }
        }
        assertTrue(grey > 200, "grey pixels of the stack: " + grey);
        // The stack's element is taken to be the last one the construction holds.
        PGElement stack = (PGElement) kernel.construction.elements.lastElement();
        assertTrue(stack instanceof DockableElement2);
        assertNotNull(kernel.portList.viewAt(0).getElementGraphic(stack));
        kernel.currentScript.invalidate();
    }

    @Test
    void increaseWeightAddsItsStepToAnEdgeOfTheDefaultWeight() throws Exception {
        // Selects IncreaseWeight with a step of 1; the sides in the file have no weight attribute.
        ConstructionKernel kernel = open(file(SQUARE, TOUR), "api.actions.IncreaseWeight(1)");
        PGElement a = kernel.construction.getElementByLabel("a");
        // a runs along y = -3, pixel row 105.
        click(kernel, 300, 105);
        // The first click gives "2", which is the default weight 1 plus the step; the second click
        // adds 1 to that.
        assertEquals("2", a.getUserAttribute("weight"));
        click(kernel, 300, 105);
        assertEquals("3", a.getUserAttribute("weight"));
    }

    @Test
    void aStraightStrokeFromOneVertexToAnotherJoinsThem() throws Exception {
        ConstructionKernel kernel = open(file("(\"A\"):=FreePoint([-4.0,-3.0,1.0]);\n(\"B\"):=FreePoint([4.0,3.0,1.0]);", TOUR),
            "strokes.ScribbleGraph()");
        int before = kernel.construction.elements.size();
        // From world (−4, −3), which is A, to world (4, 3), which is B, in max(320, 240) / 5 = 64
        // drag steps.
        drag(kernel, 140, 105, 460, 345);
        frame(kernel);
        int points = 0;
        LineElement edge = null;
        // Counts the free points and keeps the last line; the stroke must create no new point.
        for (int i = 0; i < kernel.construction.elements.size(); i++) {
            Object element = kernel.construction.elements.elementAt(i);
            points += element instanceof FreePointElement ? 1 : 0;
            edge = element instanceof LineElement ? (LineElement) element : edge;
        }
        assertEquals(2, points);
        assertNotNull(edge);
        assertTrue(edge.construction instanceof Join);
        // The Join's first element is the vertex where the stroke started and its second is where
        // it ended.
        assertSame(kernel.construction.getElementByLabel("A"), edge.construction.getElements()[0]);
        assertSame(kernel.construction.getElementByLabel("B"), edge.construction.getElements()[1]);
        // The new line is marked as an edge with the same value `file` gives to Joins.
        assertEquals("u", edge.getUserAttribute("edge"));
    }

    @Test
    void aGraphLoadedWithItsTourIsColouredAtOnce() {
        // This test uses no applet, so it loads the default profile itself.
        Preferences.loadDefaultProfile();
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, file(SQUARE, TOUR)));
        // Straight after loading, with no step taken, each of the four sides already has the
        // tour's edge colour.
        Color edges = kernel.currentScript.getEdgeColor();
        for (String name : new String[] {"a", "b", "c", "d"}) {
            assertEquals(edges, kernel.construction.getElementByLabel(name).appearance.color);
        }
    }
}
