package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An exercise page as an author sets one up: a view applet with exercise=true, a controls applet
 * with the midpoint tool and the hint button, and a console applet, all on one kernelID. The file
 * (exercise/midpoint.cdy) asks for the midpoint M of A = (-3, -2) and B = (5, -2); the side c and
 * M are the exercise's own elements. Pixel (300 + 40 x, 225 + 40 y) shows world (x, y).
 */
class ExerciseAppletTest {
    static {
        // A MouseEvent made first on a thread of the program, while the X toolkit thread handles
        // a window's first crossing event, deadlocks in the JDK; the class is set up here first.
        new MouseEvent(new TextArea(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    @TempDir
    static File dir;

    static int pages;

    CindyApplet view, controls, console;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    void open() throws Exception {
        String id = "exercise" + (++pages);
        String kernel = "<param name=\"kernelID\" value=\"" + id + "\">";
        String page = "<html><body>\n<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">" + kernel
            + "<param name=\"urlfilename\" value=\"" + getClass().getResource("/exercise/midpoint.cdy") + "\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"><param name=\"exercise\" value=\"true\"></applet>\n"
            + "<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"40\">" + kernel
            + "<param name=\"controls\" value=\"de.telnetec.ports.ModeControl\">"
            + "<param name=\"modes\" value=\"modes.MultiAdd(algorithms.Mid) actions.GiveHint()\">"
            + "<param name=\"defaultmode\" value=\"modes.MultiAdd(algorithms.Mid)\"></applet>\n"
            + "<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"120\">" + kernel
            + "<param name=\"console\" value=\"de.telnetec.ports.ExerciseConsole\"></applet>\n</body></html>\n";
        File html = new File(dir, id + ".html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        Vector applets = new AppletHost().open(html.toURI().toURL(), false);
        view = (CindyApplet) applets.elementAt(0);
        controls = (CindyApplet) applets.elementAt(1);
        console = (CindyApplet) applets.elementAt(2);
        // Elements are hit where they were last drawn.
        final ViewPort port = port();
        onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
    }

    ViewPort port() {
        return view.kernel.portList.viewAt(0);
    }

    boolean shown(String name) {
        return port().getElementGraphic(view.kernel.construction.getElementByLabel(name)) != null;
    }

    String lastMessage() {
        String[] lines = ((TextArea) console.getComponent(0)).getText().split("\\R");
        return lines[lines.length - 1];
    }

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

    static void mouse(final Component target, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        // The hint button posts two jobs; the second is run when this one is.
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        onJobThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Presses the hint button, the second control of the controls applet.
     */
    void hint() throws Exception {
        Component button = ((Container) controls.getComponent(0)).getComponent(1);
        mouse(button, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
        mouse(button, MouseEvent.MOUSE_RELEASED, 5, 5, 0);
    }

    /**
     * The student drags the midpoint tool from A to B; the construction finds the new point equal
     * to the hidden M, which then shows, and the console tells the student that this solves the
     * exercise; after that no hint is given.
     */
    @Test
    void constructingTheHiddenSolutionShowsItAndSolvesTheExercise() throws Exception {
        open();
        assertSame(view.kernel, controls.kernel);
        assertSame(view.kernel, console.kernel);
        assertEquals("Construct the midpoint of A and B.", lastMessage());
        assertTrue(shown("A"));
        assertEquals(false, shown("c"));
        assertEquals(false, shown("M"));
        int count = view.kernel.construction.elements.size();

        mouse(port(), MouseEvent.MOUSE_PRESSED, 180, 145, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 4; i++) {
            mouse(port(), MouseEvent.MOUSE_DRAGGED, 180 + 80 * i, 145, InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port(), MouseEvent.MOUSE_RELEASED, 500, 145, 0);
        assertEquals(count, view.kernel.construction.elements.size());
        assertTrue(shown("M"));
        assertEquals("Well done.", lastMessage());

        hint();
        assertEquals("Well done.", lastMessage());
        assertEquals(false, shown("c"));
    }

    /**
     * Each press of the hint button gives the next hint; one pressed before the hint's delay is
     * over gets the wait text; once the hints are used up the solution is given.
     */
    @Test
    void theHintButtonGivesTheHintsOneAtATimeThenTheSolution() throws Exception {
        open();
        hint();
        assertEquals("The side AB.", lastMessage());
        assertTrue(shown("c"));
        assertEquals(false, shown("M"));
        long given = System.currentTimeMillis();

        hint();
        assertTrue(lastMessage().matches("Wait [12] seconds\\."), lastMessage());
        assertEquals(false, shown("M"));

        Thread.sleep(Math.max(0, given + 1100 - System.currentTimeMillis()));
        hint();
        assertEquals("Well done.", lastMessage());
        assertTrue(shown("M"));
    }
}
