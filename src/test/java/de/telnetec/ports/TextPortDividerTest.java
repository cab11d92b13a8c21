/*
 * Opens a page with one applet showing a construction in a TextPort, waits until the port's
 * coordinate column starts at x 220, then presses the mouse there and drags it to 300. The port's
 * fields are read in polling loops with deadlines, so the test waits for the port to draw rather
 * than reading them once.
 */
package de.telnetec.ports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import applethost.AppletHost;

import de.telnetec.CindyApplet;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A text port redraws while the divider of its coordinate column is dragged.
 */
class TextPortDividerTest {
    /**
     * JUnit makes this directory once for the class and deletes it afterwards.
     */
    @TempDir
    static File dir;

    /**
     * The host keeps its frame open after the test, so every window left is disposed here.
     */
    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static void mouse(final TextPort port, final int id, final int x) throws Exception {
        // invokeAndWait dispatches on the AWT event thread and returns once the port has handled
        // the event, so the press is handled before the drag that follows.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, 100, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    void draggingTheCoordinateDividerMovesTheColumn() throws Exception {
        File html = new File(dir, "text.html");
        Files.write(html.toPath(), ("<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"text\">"
            + "<param name=\"urlfilename\" value=\"" + getClass().getResource("/example/triangle.cdy") + "\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.TextPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"200\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"0\"></applet></body></html>").getBytes("UTF-8"));
        CindyApplet applet = (CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0);
        TextPort port = (TextPort) applet.kernel.portList.viewAt(0);
        long until = System.currentTimeMillis() + 10000;
        while (port.coordX != 220 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(220, port.coordX);

        mouse(port, MouseEvent.MOUSE_PRESSED, 220);
        mouse(port, MouseEvent.MOUSE_DRAGGED, 300);
        until = System.currentTimeMillis() + 3000;
        while (port.coordX != 300 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        // Dropping the divider 80 pixels right of where it was pressed leaves the algorithm column
        // 230 pixels wide.
        assertEquals(230, port.algorithmWidth);
        // The port was drawn again: the coordinate column starts where the divider was dropped.
        assertEquals(300, port.coordX);
    }
}
