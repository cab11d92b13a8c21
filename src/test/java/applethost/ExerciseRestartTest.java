package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;
import de.telnetec.math.Vec;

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
 * Restart on an exercise page: a view of exercise/midpoint.cdy (A = (-3, -2) at pixel (180, 145),
 * pixel (300 + 40 x, 225 + 40 y) shows file coordinates (x, y)), controls with Move, Restart and
 * the hint button, and the exercise console, all on one kernelID.
 */
class ExerciseRestartTest {
    static {
        // As in ExerciseAppletTest: the MouseEvent class is set up before any window shows.
        new MouseEvent(new TextArea(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** Runs r on the job thread; a reload empties the job queue, so a job it dropped is queued again. */
    static void onJobThread(final Runnable r) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 5 && done.getCount() > 0; i++) {
            ConstructionKernel.eventBus.handleEvent(new TimedJob() {
                public void execute() {
                    if (done.getCount() > 0) {
                        r.run();
                    }
                    done.countDown();
                }

                public void cancel() {
                }
            });
            done.await(2, TimeUnit.SECONDS);
        }
        assertEquals(0, done.getCount());
    }

    /** Dispatches a mouse event, then waits for the jobs it queues (a button's job queues another). */
    static void mouse(final Component target, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        for (int i = 0; i < 2; i++) {
            onJobThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    static void dragA(final ViewPort port) throws Exception {
        onJobThread(new Runnable() {
            public void run() {
                // Elements are hit where they were last drawn.
                port.renderFrame(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        mouse(port, MouseEvent.MOUSE_PRESSED, 180, 145, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 4; i++) {
            mouse(port, MouseEvent.MOUSE_DRAGGED, 180 + 20 * i, 145 + 10 * i, InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, 260, 185, 0);
    }

    static void press(CindyApplet controls, int button) throws Exception {
        Component c = ((Container) controls.getComponent(0)).getComponent(button);
        mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
        mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, 0);
    }

    static void assertAt(double x, double y, CindyApplet applet, String name) {
        Vec v = new Vec(((Point2) applet.kernel.construction.getElementByLabel(name)).coords2).unitizeThird();
        assertEquals(x, v.re1, 1e-9, name + ".x");
        assertEquals(y, v.re2, 1e-9, name + ".y");
    }

    static boolean shown(CindyApplet view, String name) {
        return view.kernel.portList.viewAt(0).getElementGraphic(view.kernel.construction.getElementByLabel(name)) != null;
    }

    static String lastMessage(CindyApplet console) {
        String[] lines = ((TextArea) console.getComponent(0)).getText().split("\\R");
        return lines[lines.length - 1];
    }

    /**
     * The student drags A, takes the hint and the solution and presses Restart: the construction is
     * as the file has it, in the one view of the page, the console shows the introduction again,
     * hints start over with the first, given at once, and A can be dragged again.
     */
    @Test
    void restartReloadsTheExerciseAsTheFileHasIt() throws Exception {
        String kernel = "<param name=\"kernelID\" value=\"restart\">";
        String page = "<html><body>\n<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">" + kernel
            + "<param name=\"urlfilename\" value=\"" + getClass().getResource("/exercise/midpoint.cdy") + "\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"><param name=\"exercise\" value=\"true\"></applet>\n"
            + "<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"40\">" + kernel
            + "<param name=\"controls\" value=\"de.telnetec.ports.ModeControl\">"
            + "<param name=\"modes\" value=\"modes.Move() actions.Restart() actions.GiveHint()\"></applet>\n"
            + "<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"120\">" + kernel
            + "<param name=\"console\" value=\"de.telnetec.ports.ExerciseConsole\"></applet>\n</body></html>\n";
        File html = new File(dir, "restart.html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        Vector applets = new AppletHost().open(html.toURI().toURL(), false);
        CindyApplet view = (CindyApplet) applets.elementAt(0);
        CindyApplet controls = (CindyApplet) applets.elementAt(1);
        CindyApplet console = (CindyApplet) applets.elementAt(2);
        dragA(view.kernel.portList.viewAt(0));
        assertAt(-1.0, -1.0, view, "A");
        press(controls, 2);
        assertEquals("The side AB.", lastMessage(console));
        // after the hint's delay of 1 s, the solution: no hint comes after it
        Thread.sleep(1100);
        press(controls, 2);
        assertEquals("Well done.", lastMessage(console));

        press(controls, 1);
        assertAt(-3.0, -2.0, view, "A");
        assertAt(5.0, -2.0, view, "B");
        assertAt(0.0, 3.0, view, "C");
        assertEquals(1, view.kernel.portList.count());
        assertSame(view.getComponent(0), view.kernel.portList.viewAt(0));
        assertEquals("Construct the midpoint of A and B.", lastMessage(console));
        assertEquals(false, shown(view, "c"));
        press(controls, 2);
        assertEquals("The side AB.", lastMessage(console));
        assertTrue(shown(view, "c"));
        dragA(view.kernel.portList.viewAt(0));
        assertAt(-1.0, -1.0, view, "A");
    }
}
