/*
 * Opens the example page once through AppletHost and keeps the first of its two applets in a
 * static field that every test here shares. The tests check what the kernel loaded: the order of
 * the elements, the Euclidean view that draws them, and Move as the starting mode. They also check
 * that mode spec strings create the matching mode classes. One test drags point A with mouse
 * events sent on the AWT event thread, so A and M stay at their new positions for any test that
 * runs after it.
 */
package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.Point2;
import app.geometry.TextElement;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Move;
import de.telnetec.modes.NullMode;
import de.telnetec.modes.PopupMenuMode;
import de.telnetec.modes.SimulationMode;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The applet started by the stand-in host on the example page, as the README's start command does.
 */
class AppletHostTest {
    static CindyApplet applet;

    @BeforeAll
    static void start() throws Exception {
        // The example page holds two applets, and only the first one is tested.
        Vector applets = new AppletHost().open(AppletHostTest.class.getResource("/example/index.html"), false);
        assertEquals(2, applets.size());
        applet = (CindyApplet) applets.elementAt(0);
    }

    @AfterAll
    static void close() {
        // Disposes every window in the JVM, including the frames AppletHost made for the applets,
        // so none outlive the class.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Reads a labelled point as a Vec passed through unitizeThird; the tests compare its re1 and
     * re2 with world x and y.
     */
    static Vec affine(String name) {
        return new Vec(((Point2) applet.kernel.construction.getElementByLabel(name)).coords2).unitizeThird();
    }

    @Test
    void theConstructionIsInTheKernelAndInTheEuclideanPort() {
        ConstructionKernel kernel = applet.kernel;
        // These are the file's first seven elements, in the order the kernel loaded them.
        String[] names = {"A", "B", "C", "a", "b", "c", "M"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((PGElement) kernel.construction.elements.elementAt(i)).name);
        }
        ViewPort port = kernel.portList.viewAt(0);
        assertEquals("de.telnetec.ports.EuclideanPort", port.getClass().getName());
        assertTrue(port.getElementGraphic(kernel.construction.getElementByLabel("a")) != null);
        assertTrue(kernel.modeSwitch.value instanceof Move);
    }

    @Test
    void draggingAFreePointMovesItAndWhatDependsOnIt() throws Exception {
        final ViewPort port = applet.kernel.portList.viewAt(0);
        // A = (-3, -2) is at (180, 145) with the page's origin (300, 225) and scale 40.
        mouse(port, MouseEvent.MOUSE_PRESSED, 180, 145, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 5; i++) {
            // Five steps of (-12, +16) pixels take the pointer from (180, 145) to (120, 225). That
            // is world (-4.5, 0), since (120 - 300) / 40 = -4.5 and (225 - 225) / 40 = 0.
            mouse(port, MouseEvent.MOUSE_DRAGGED, 180 - 12 * i, 145 + 16 * i, InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, 120, 225, 0);
        // The drag's effect may land after the events return, so this polls A for up to 10 s
        // before asserting.
        long until = System.currentTimeMillis() + 10000;
        while (Math.abs(affine("A").re1 + 4.5) > 1e-9 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(-4.5, affine("A").re1, 1e-9);
        assertEquals(0.0, affine("A").re2, 1e-9);
        // M is the midpoint of A and B = (4, -1).
        assertEquals(-0.25, affine("M").re1, 1e-9);
        // (-4.5 + 4) / 2 = -0.25 and (0 + -1) / 2 = -0.5.
        assertEquals(-0.5, affine("M").re2, 1e-9);
        // The label of M, the last text in the file, follows it.
        Vec label = new Vec(((TextElement) applet.kernel.construction.getElementByLabel("Text3")).floatPosition).unitizeThird();
        // The label's homogeneous floatPosition, unitized, lands exactly on M's new coordinates.
        assertEquals(-0.25, label.re1, 1e-9);
        assertEquals(-0.5, label.re2, 1e-9);
    }

    /**
     * Builds each event and dispatches it on the AWT event thread, waiting until it is handled.
     * The click count is 0 for drags and 1 for the other ids, and the button is always BUTTON1.
     */
    static void mouse(final ViewPort port, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        // The pause gives work started by this event time to run before the next event arrives.
        Thread.sleep(50);
    }

    @Test
    void theModeSpecsThatTheAppletPassesMakeThoseModes() {
        ConstructionKernel kernel = applet.kernel;
        // A spec is a class name relative to the program's package, followed by an argument list.
        assertTrue(kernel.modeLoader.createMode("modes.NullMode()", null) instanceof NullMode);
        assertTrue(kernel.modeLoader.createMode("modes.Move()", null) instanceof Move);
        assertTrue(kernel.modeLoader.createMode("modes.SimulationMode()", null) instanceof SimulationMode);
        assertTrue(kernel.modeLoader.createMode("modes.PopupMenuMode()", null) instanceof PopupMenuMode);
        // An unknown mode class yields null rather than an exception.
        assertEquals(null, kernel.modeLoader.createMode("modes.NoSuchMode()", null));
    }
}
