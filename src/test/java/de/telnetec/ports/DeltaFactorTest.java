/*
 * Writes a page with one Euclidean view applet that shows the example triangle at origin (200,
 * 150), scale 40 and deltafactor 1. It opens the page with AppletHost and reads the grid step from
 * the first view's transform. After all tests, every AWT window is disposed.
 */
package de.telnetec.ports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import applethost.AppletHost;

import de.telnetec.CindyApplet;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page's deltafactor sets the grid step of a Euclidean view.
 */
class DeltaFactorTest {
    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void deltafactorRefinesTheGrid() throws Exception {
        File html = new File(dir, "grid.html");
        // The cdy file is named by its resource URL, so only the page itself is written to the
        // temp directory.
        Files.write(html.toPath(), ("<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"300\">"
            + "<param name=\"kernelID\" value=\"grid\">"
            + "<param name=\"urlfilename\" value=\"" + getClass().getResource("/example/triangle.cdy") + "\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"200\">"
            + "<param name=\"originy\" value=\"150\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>").getBytes("UTF-8"));
        CindyApplet applet = (CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0);
        // At scale 40 the grid step is 1 world unit; deltafactor 1 takes the next finer step.
        assertEquals(0.5, ((EuclideanPort) applet.kernel.portList.viewAt(0)).transform.gridStep, 1e-12);
    }
}
