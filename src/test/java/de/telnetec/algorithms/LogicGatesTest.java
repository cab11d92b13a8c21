package de.telnetec.algorithms;

import static de.telnetec.algorithms.AlgorithmResultsTest.file;
import static de.telnetec.algorithms.AlgorithmResultsTest.get;
import static de.telnetec.algorithms.AlgorithmResultsTest.move;
import static de.telnetec.algorithms.AlgorithmResultsTest.onJobThread;
import static de.telnetec.algorithms.AlgorithmResultsTest.open;
import static de.telnetec.algorithms.AlgorithmResultsTest.point;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConditionElement;
import app.geometry.ConstructionKernel;
import app.geometry.DockableElement;
import app.geometry.Preferences;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logic gates and buttons read from a page's file: their values, and how the view draws them.
 */
class LogicGatesTest {
    @TempDir
    static Path dir;

    /** A, B, C are not collinear; moving C to (2, 0) makes them so. */
    static final String[] GATES = {point("A", 0.0, 0.0), point("B", 1.0, 0.0), point("C", 0.0, 1.0),
        "(\"col\"):=LogicCollinear(\"A\",\"B\",\"C\");", "(\"n\"):=LogicNot(\"col\");",
        "(\"o\"):=LogicOr(\"col\",\"col\");", "(\"p\"):=LogicOr(\"col\",\"n\");", "(\"a\"):=LogicAnd(\"n\",\"n\");"};

    @BeforeAll
    static void profile() {
        Preferences.loadDefaultProfile();
        AlgorithmResultsTest.dir = dir;
    }

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static boolean value(ConstructionKernel kernel, String name) {
        return ((ConditionElement) get(kernel, name)).state.value;
    }

    /** Draws a frame of the view, 400 by 400 pixels, as the program draws it. */
    static BufferedImage frame(final ViewPort port) throws Exception {
        final BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(image.getGraphics());
            }
        });
        return image;
    }

    /** Whether the indicator of the gate in the given slot of the view's stack is lit. */
    static boolean lit(BufferedImage image, int slot) {
        // The slots stand 38 pixels apart at the right edge; the indicator is 44, 15 into one.
        return image.getRGB(400 - 58 + 44, slot * 38 + 8 + 15) == Color.yellow.getRGB();
    }

    static void mouse(final ViewPort port, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
                    MouseEvent.BUTTON1));
            }
        });
        onJobThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    void anOrGateIsTrueWhileEitherInputIs() throws Exception {
        ConstructionKernel kernel = open("or", file(GATES)).kernel;
        assertFalse(value(kernel, "o"));
        assertTrue(value(kernel, "p"));
        move(kernel, "C", 2.0, 0.0);
        assertTrue(value(kernel, "o"));
        assertTrue(value(kernel, "p"));
    }

    @Test
    void eachGateIsDrawnInTheViewWithItsValue() throws Exception {
        CindyApplet applet = open("gates", file(GATES));
        ViewPort port = applet.kernel.portList.viewAt(0);
        // The gates n, o, p and a stand in this order in the view's stack.
        BufferedImage image = frame(port);
        assertTrue(lit(image, 0));
        assertFalse(lit(image, 1));
        assertTrue(lit(image, 2));
        assertTrue(lit(image, 3));
        move(applet.kernel, "C", 2.0, 0.0);
        image = frame(port);
        assertFalse(lit(image, 0));
        assertTrue(lit(image, 1));
        assertTrue(lit(image, 2));
        assertFalse(lit(image, 3));
    }

    @Test
    void aButtonOnATextStandsWhereTheTextIsAndIsOnWhilePressed() throws Exception {
        // The text floats at (-3, -3), 120 pixels up and left of the origin at (200, 200).
        CindyApplet applet = open("button", file("(\"T\"):=Text();", "\"T\".setText(\"Press\");",
            "\"T\".setFloating([-3.0,-3.0,1.0]);", "(\"btn\"):=LogicButton(\"T\");"));
        ConstructionKernel kernel = applet.kernel;
        ViewPort port = kernel.portList.viewAt(0);
        frame(port);
        DockableElement button = (DockableElement) port.getElementGraphic(get(kernel, "btn"));
        assertEquals(80.0, button.state.x, 1e-9);
        assertEquals(80.0, button.state.y, 1e-9);
        mouse(port, MouseEvent.MOUSE_PRESSED, 90, 75, InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(value(kernel, "btn"));
        mouse(port, MouseEvent.MOUSE_RELEASED, 90, 75, 0);
        assertFalse(value(kernel, "btn"));
    }
}
