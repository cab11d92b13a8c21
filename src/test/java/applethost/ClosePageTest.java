/*
 * Writes a page with three applets on kernelID "page": two Euclidean views and a text port of the
 * same construction. It opens the page and closes the middle applet's frame by sending
 * WINDOW_CLOSING on the AWT event thread. It then checks that every frame is gone, that the host
 * lists no applets, and that the shared kernel leaves ConstructionKernel.instances within 10 s.
 */
package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geometry.ConstructionKernel;

import de.telnetec.CindyApplet;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A page with two views and a text port of one construction: closing one of its frames closes the
 * page, as a browser leaving it does.
 */
class ClosePageTest {
    @TempDir
    static File dir;

    /**
     * Each tag carries the same kernelID and construction URL, so all three applets share one
     * kernel.
     */
    static String applet(String viewport) {
        return "<applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"300\"><param name=\"kernelID\" value=\"page\">"
            + "<param name=\"urlfilename\" value=\"" + ClosePageTest.class.getResource("/example/triangle.cdy") + "\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports." + viewport + "\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"200\">"
            + "<param name=\"originy\" value=\"150\"><param name=\"scale\" value=\"30\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet>\n";
    }

    @Test
    void closingOneFrameOfAPageClosesAllItsApplets() throws Exception {
        File html = new File(dir, "page.html");
        Files.write(html.toPath(), ("<html><body>\n" + applet("EuclideanPort") + applet("EuclideanPort") + applet("TextPort")
            + "</body></html>\n").getBytes("UTF-8"));
        AppletHost host = new AppletHost();
        Vector applets = host.open(html.toURI().toURL(), false);
        final Window[] frames = new Window[3];
        for (int i = 0; i < 3; i++) {
            // Each applet's parent is the frame the host made for it alone.
            frames[i] = (Window) ((CindyApplet) applets.elementAt(i)).getParent();
        }
        // The first view and the text port share one kernel because of the common kernelID.
        assertSame(((CindyApplet) applets.elementAt(0)).kernel, ((CindyApplet) applets.elementAt(2)).kernel);

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Closing the middle frame is enough; the other two frames must close with it.
                frames[1].dispatchEvent(new WindowEvent(frames[1], WindowEvent.WINDOW_CLOSING));
            }
        });
        // These checks run right after invokeAndWait, so every frame is disposed while the close
        // event is still being handled.
        for (int i = 0; i < 3; i++) {
            assertFalse(frames[i].isDisplayable(), "frame " + i);
        }
        assertFalse(host.getApplets().hasMoreElements());
        long until = System.currentTimeMillis() + 10000;
        // The kernel may be removed later than the frames, so this polls for up to 10 s.
        while (ConstructionKernel.instances.get("page") != null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(null, ConstructionKernel.instances.get("page"));
    }
}
