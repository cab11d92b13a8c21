/*
 * Builds pages that pair a Euclidean view applet with a controls applet on the same kernelID,
 * opens them with AppletHost, and checks the control buttons' labels and what pressing them does.
 * labels reads the controls panel's components in order. open copies the example triangle beside a
 * generated page. mouse dispatches one event on the AWT thread and then waits for the kernels' job
 * queue by queuing a job that counts down a latch. The tests press a control button before acting
 * in the view, so each mouse call finishes before the next one.
 */
package de.telnetec.ports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.ConstructionKernel;
import app.geometry.ImageButton;
import app.geometry.Point2;
import app.geometry.TimedJob;
import app.geometry.ViewPort;
import app.geometry.WrappedLabel;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pages with a view applet and a controls applet (ModeControl) that share a construction, started by
 * the stand-in host; the buttons' names and the texts come from Messages.properties.
 */
class ModeControlTest {
    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** The texts of the controls applet's components: a button's name, or "" for a gap. */
    static List<String> labels(CindyApplet controls) {
        List<String> labels = new ArrayList<String>();
        // Every component that is not an ImageButton is cast to Label; gaps show up as labels with
        // empty text.
        for (Component c : ((Container) controls.getComponent(0)).getComponents()) {
            labels.add(c instanceof ImageButton ? ((ImageButton) c).getLabel() : ((Label) c).getText());
        }
        return labels;
    }

    /** A page of the example's triangle with a controls applet of the given modes. */
    static Vector open(String id, String modes) throws Exception {
        // The page names the file relative to itself, so it is copied beside the page. Files.copy
        // fails if the target exists, so each id can be used only once per run.
        Files.copy(ModeControlTest.class.getResourceAsStream("/example/triangle.cdy"), new File(dir, id + ".cdy").toPath());
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">\n"
            + "<param name=\"kernelID\" value=\"" + id + "\"><param name=\"filename\" value=\"" + id + ".cdy\">\n"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">\n"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">\n"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">\n"
            + "<param name=\"deltafactor\" value=\"1\"></applet>\n"
            + "<applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"40\"><param name=\"kernelID\" value=\"" + id + "\">\n"
            + "<param name=\"controls\" value=\"de.telnetec.ports.ModeControl\"><param name=\"modes\" value=\"" + modes + "\">\n"
            + "</applet></body></html>\n";
        File html = new File(dir, id + ".html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        // The applets come back in page order: the view at index 0 and the controls at index 1.
        return new AppletHost().open(html.toURI().toURL(), false);
    }

    static void mouse(final Component target, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Drags carry a click count of 0 and other events a count of 1; the button is
                // BUTTON1 in every case.
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        // The mouse's work is done in jobs on the kernels' queue: wait until it has run them.
        final CountDownLatch done = new CountDownLatch(1);
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                done.countDown();
            }

            public void cancel() {
            }
        });
        // The wait lasts at most ten seconds. Its result is not checked, so a timeout lets the
        // test go on to its assertions.
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    void theExamplePageOffersToolsByTheirNamesAndShowsPointsAsXY() throws Exception {
        Vector applets = new AppletHost().open(ModeControlTest.class.getResource("/example/index.html"), false);
        CindyApplet view = (CindyApplet) applets.elementAt(0);
        CindyApplet controls = (CindyApplet) applets.elementAt(1);
        // The empty entry at index 6 is the gap between the tools and the actions.
        assertEquals(Arrays.asList("Move", "Point", "Line", "Circle", "Midpoint", "Intersection", "", "Undo", "Delete",
            "Clear all"), labels(controls));
        ConstructionKernel kernel = view.kernel;
        // The text port shows each element's descriptor; A is (-3, -2) in the file, whose y points down.
        assertEquals("(-3, 2)", kernel.construction.getElementByLabel("A").getDescriptor(kernel.formatter));

        // Midpoint, then a drag from A at (180, 145) to C = (0, 3) at (300, 345).
        Component midpoint = ((Container) controls.getComponent(0)).getComponent(4);
        mouse(midpoint, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
        mouse(midpoint, MouseEvent.MOUSE_RELEASED, 5, 5, 0);
        ViewPort port = kernel.portList.viewAt(0);
        // A press on A at (-3, -2), four drag steps of (30, 50), and a release on C at (0, 3). The
        // midpoint is therefore (-1.5, 0.5).
        mouse(port, MouseEvent.MOUSE_PRESSED, 180, 145, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 4; i++) {
            mouse(port, MouseEvent.MOUSE_DRAGGED, 180 + 30 * i, 145 + 50 * i, InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, 300, 345, 0);
        PGElement mid = kernel.construction.getElementByLabel("D");
        assertEquals("de.telnetec.algorithms.Mid", mid.construction.getClass().getName());
        // unitizeThird scales the homogeneous point so that its third coordinate is 1 before x and
        // y are compared.
        Vec at = new Vec(((Point2) mid).coords2).unitizeThird();
        assertEquals(-1.5, at.re1, 1e-9);
        assertEquals(0.5, at.re2, 1e-9);
    }

    @Test
    void aGapInTheModesLeavesAGapAndTheOtherButtonsAppear() throws Exception {
        // The lone | in the modes string becomes a gap between Move and Point.
        Vector applets = open("gap", "modes.Move() | modes.SingleAdd()");
        assertEquals(Arrays.asList("Move", "", "Point"), labels((CindyApplet) applets.elementAt(1)));
    }

    @Test
    void aHintButtonAppearsOnAPageWithoutAnExercise() throws Exception {
        // With no separator between the two modes, no gap appears.
        Vector applets = open("hint", "modes.Move() actions.GiveHint()");
        CindyApplet controls = (CindyApplet) applets.elementAt(1);
        assertEquals(Arrays.asList("Move", "Hint"), labels(controls));
        // Without an exercise a hint gives nothing.
        Vector elements = ((CindyApplet) applets.elementAt(0)).kernel.construction.elements;
        int before = elements.size();
        Component hint = ((Container) controls.getComponent(0)).getComponent(1);
        mouse(hint, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
        mouse(hint, MouseEvent.MOUSE_RELEASED, 5, 5, 0);
        assertEquals(before, elements.size());
    }

    @Test
    void theAngularBisectorModeFindsItsNameAndItsMessage() throws Exception {
        Vector applets = open("bisector", "modes.DefineAngularBisector()");
        CindyApplet controls = (CindyApplet) applets.elementAt(1);
        assertEquals(Arrays.asList("Angle bisector"), labels(controls));
        Component bisector = ((Container) controls.getComponent(0)).getComponent(0);
        mouse(bisector, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK);
        mouse(bisector, MouseEvent.MOUSE_RELEASED, 5, 5, 0);
        // Pressing the mode's button puts its instruction in the view kernel's message field.
        assertEquals("Select two lines.", ((CindyApplet) applets.elementAt(0)).kernel.messageField.value);
    }

    @Test
    void aBackgroundImageWithABadAddressIsReportedInWords() throws Exception {
        final ViewPort port = ((CindyApplet) open("image", "modes.Move()").elementAt(0)).kernel.portList.viewAt(0);
        // The dialog is modal: it is shown from a thread of its own, read, and closed here.
        new Thread(new Runnable() {
            public void run() {
                port.loadUrl("no address");
            }
        }).start();
        Dialog dialog = null;
        // Polls every 100 ms, up to 100 times, for a showing dialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    dialog = (Dialog) window;
                }
            }
        }
        assertEquals("Bad address", dialog.getTitle());
        assertEquals("The address of the background image is not a valid URL.", ((WrappedLabel) dialog.getComponent(0)).text);
        // Hiding the modal dialog lets the loading thread return from showing it.
        dialog.setVisible(false);
    }
}
