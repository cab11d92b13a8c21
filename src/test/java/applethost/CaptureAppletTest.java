/*
 * Records a drag in one applet opened with the capture preference and writes the recorded events,
 * after a fixed header, into a capture file. It then opens a second applet on that file and waits
 * for its replay to move A and M as the live drag did. A second test writes two moves 65480 ms
 * apart and waits for the replay's TimeCodeHintPainter to appear and then be removed. It compares
 * that painter's final drawing pixel for pixel with the expected time code drawn in the same font.
 * Each page has its own kernelID, so the kernels stay apart.
 */
package applethost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.ConstructionKernel;
import app.geometry.InputListener;
import app.geometry.MouseRecorder;
import app.geometry.Point2;
import app.geometry.TimeCodeHintPainter;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A drag recorded with the preference cinderella.capture, written as a capture file, and
 * replayed by an applet whose capturename names that file.
 */
class CaptureAppletTest {
    static {
        // See ExerciseAppletTest: the JDK can deadlock when MouseEvent is first used on a thread
        // of the program.
        new MouseEvent(new TextArea(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    /**
     * The pages and the files that their filename and capturename params name are all written
     * here, side by side.
     */
    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * Writes a one-applet page of 600 x 450 with origin (300, 225) and scale 40, adding the given
     * params. It opens the page through AppletHost and returns the kernel of the applet it starts.
     */
    static ConstructionKernel open(String id, String params) throws Exception {
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">"
            + "<param name=\"kernelID\" value=\"" + id + "\">" + params
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>\n";
        File html = new File(dir, id + ".html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        return ((CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0)).kernel;
    }

    static Vec affine(ConstructionKernel kernel, String name) {
        return new Vec(((Point2) kernel.construction.getElementByLabel(name)).coords2).unitizeThird();
    }

    @Test
    void aRecordedDragIsReplayedByTheCaptureApplet() throws Exception {
        // Copies the example construction under the name the recording page loads.
        try (InputStream in = getClass().getResourceAsStream("/example/triangle.cdy")) {
            Files.copy(in, new File(dir, "drag.cdy").toPath());
        }
        // pref0 sets the preference cinderella.capture=true, which makes the kernel's input
        // listener a MouseRecorder.
        ConstructionKernel recording = open("record",
            "<param name=\"filename\" value=\"drag.cdy\"><param name=\"pref0\" value=\"cinderella.capture=true\">");
        ViewPort port = recording.portList.viewAt(0);
        // A = (-3, -2) is at (180, 145); it is dragged to (120, 225), that is (-4.5, 0).
        AppletHostTest.mouse(port, MouseEvent.MOUSE_PRESSED, 180, 145, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 5; i++) {
            AppletHostTest.mouse(port, MouseEvent.MOUSE_DRAGGED, 180 - 12 * i, 145 + 16 * i, InputEvent.BUTTON1_DOWN_MASK);
        }
        AppletHostTest.mouse(port, MouseEvent.MOUSE_RELEASED, 120, 225, 0);
        // The 7 events are the press, the five drags and the release.
        MouseRecorder recorder = (MouseRecorder) InputListener.forView(recording);
        assertEquals(7, recorder.events.size());
        // The capture file is a marker line, a //Port section with view settings, and a //Capture
        // section with one recorded event per line, each as its toString.
        try (PrintWriter out = new PrintWriter(new File(dir, "drag.txt"), "UTF-8")) {
            out.println("//CindyCapture");
            out.println("//Port");
            // The port settings repeat the recording page's size, scale and origin, so the
            // replayed pixels map to the same world points.
            out.println("width=600;height=450;mesh=false;axes=false;snap=false;scale=40;originx=300;originy=225;deltaFactor=1");
            out.println("//Capture");
            for (int i = 0; i < recorder.events.size(); i++) {
                out.println(recorder.events.elementAt(i));
            }
        }

        ConstructionKernel replay = open("replay", "<param name=\"capturename\" value=\"drag.txt\">");
        // Replay is timed, so this polls A for up to 10 s.
        long until = System.currentTimeMillis() + 10000;
        while (Math.abs(affine(replay, "A").re1 + 4.5) > 1e-9 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(-4.5, affine(replay, "A").re1, 1e-9);
        assertEquals(0.0, affine(replay, "A").re2, 1e-9);
        // M, the midpoint of A and B = (4, -1), follows.
        assertEquals(-0.25, affine(replay, "M").re1, 1e-9);
        // (-4.5 + 4) / 2 = -0.25 and (0 + -1) / 2 = -0.5.
        assertEquals(-0.5, affine(replay, "M").re2, 1e-9);
    }

    @Test
    void theReplayClockReadsMinutesSecondsAndFrames() throws Exception {
        // The when field is filled in per line; id 503 is MouseEvent.MOUSE_MOVED.
        String move = "type=moved;mode=de.telnetec.modes.Move;port=EuclideanPort;x=300;y=225;clickcount=0;"
            + "popuptrigger=false;modifiers=0;when=%d;id=503;xr=0.0;xi=0.0;yr=0.0;yi=0.0;zr=1.0;zi=0.0";
        try (PrintWriter out = new PrintWriter(new File(dir, "clock.txt"), "UTF-8")) {
            out.println("//CindyCapture");
            out.println("//Port");
            out.println("width=600;height=450;mesh=false;axes=false;snap=false;scale=40;originx=300;originy=225;deltaFactor=1");
            out.println("//Capture");
            // 65480 ms after the first move is 1 minute, 5 seconds and frame 12 of 25.
            out.println(String.format(move, 1000L));
            // 66480 - 1000 = 65480 ms, which is 60000 + 5000 + 480. At 25 frames a second each
            // frame is 40 ms, so 480 ms is frame 12.
            out.println(String.format(move, 66480L));
        }
        ViewPort port = open("clock", "<param name=\"capturename\" value=\"clock.txt\">").portList.viewAt(0);
        TimeCodeHintPainter clock = null;
        long until = System.currentTimeMillis() + 10000;
        // Polls up to 10 s for the replay to add its clock. It iterates a copy because the replay
        // adds and removes painters meanwhile.
        while (clock == null && System.currentTimeMillis() < until) {
            for (Object painter : port.painters.toArray()) {
                if (painter instanceof TimeCodeHintPainter) {
                    clock = (TimeCodeHintPainter) painter;
                }
            }
            Thread.sleep(20);
        }
        // The replay removes the clock when it ends, after the last move has set it.
        while (port.painters.contains(clock) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        BufferedImage shown = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
        BufferedImage expected = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
        // Paints the clock as the replay last set it, into a blank image.
        clock.paint(shown.getGraphics(), port);
        Graphics g = expected.getGraphics();
        g.setFont(clock.font);
        // Draws the expected text at the same spot in the clock's own font. The pixel arrays can
        // only match if the clock drew exactly "01:05:12" there.
        g.drawString("01:05:12", 10, 50);
        assertArrayEquals(expected.getRGB(0, 0, 300, 60, null, 0, 300), shown.getRGB(0, 0, 300, 60, null, 0, 300));
    }
}
