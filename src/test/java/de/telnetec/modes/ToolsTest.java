/*
 * Exercises drawing tools by opening a page with ModesTest.open, which takes a construction script
 * and a mode spec, and then sending clicks and drags in pixels to the first view port. Pixel (x,
 * y) is the file point ((x - 300) / 40, (y - 225) / 40), with y growing downward. Each test counts
 * the construction's elements before it acts, and added and addedCount then look only at what the
 * tool appends. Some tests also write the construction out and reload it with FileIO.loadModel.
 * Selection changes run on the job thread and mode switches on the AWT event thread.
 */
package de.telnetec.modes;

import static de.telnetec.modes.ModesTest.added;
import static de.telnetec.modes.ModesTest.addedCount;
import static de.telnetec.modes.ModesTest.assertAt;
import static de.telnetec.modes.ModesTest.click;
import static de.telnetec.modes.ModesTest.drag;
import static de.telnetec.modes.ModesTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.LineElement;
import app.geometry.TextElement;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools a user picks from the mode buttons, driven with mouse events on the view port as in
 * {@link ModesTest}, whose pages (origin (300, 225), scale 40) these reuse.
 */
class ToolsTest {
    /**
     * JUnit fills this static field once for the class, before pages() hands it on.
     */
    @TempDir
    static File dir;

    /**
     * Runs before any test, so that ModesTest.open has a directory for the pages it writes.
     */
    @BeforeAll
    static void pages() {
        ModesTest.dir = dir;
    }

    /**
     * Runs once after every test, leaving the cleanup of the opened pages to ModesTest.close.
     */
    @AfterAll
    static void close() {
        ModesTest.close();
    }

    @Test
    void aCircleOfFixedRadiusIsBuiltAboutTheDraggedPoint() throws Exception {
        ConstructionKernel kernel = open(ModesTest.TRIANGLE, "modes.MultiAddParameter(algorithms.CircleByFixedRadius)");
        // Elements present before the drag; the indexes passed to added count from this point.
        int before = kernel.construction.elements.size();
        // The drag starts at file point (2, 1) and ends at (3, 2), which is where the tool places
        // its new point, as the next assertion checks.
        drag(kernel, 380, 265, 420, 305, 0);
        assertEquals(2, addedCount(kernel, before));
        assertAt(3.0, 2.0, added(kernel, before, 0));
        PGElement circle = added(kernel, before, 1);
        assertTrue(circle.construction instanceof CircleByFixedRadius);
        // (5, 2) lies on the circle of radius 2 about (3, 2); the center does not.
        BiQuaternion conic = ((CircleElement) circle).center;
        // The conic's value at (5, 2) is divided by its value at the center, which is not on the
        // circle. A zero result then does not depend on how the conic's coordinates are scaled.
        assertEquals(0.0, new Vec(5.0, 2.0, 1.0).conjProduct(conic).re / new Vec(3.0, 2.0, 1.0).conjProduct(conic).re, 1e-9);
    }

    @Test
    void twoClickedLinesGiveTheirBisectorsAndTheirRotation() throws Exception {
        ConstructionKernel kernel = open(ModesTest.LINES, "modes.DefineAngularBisector()");
        int before = kernel.construction.elements.size();
        // The first click, at (5.5, 0), is on a (y = 0); the second, at (0, -3.125), is on b (x =
        // 0).
        click(kernel, 520, 225);
        click(kernel, 300, 100);
        PGElement bisector = added(kernel, before, 1);
        assertTrue(bisector.construction instanceof AngularBisector);
        // Both bisectors of y = 0 and x = 0 pass through the origin at 45 degrees.
        for (PGElement line : bisector.construction.getOutput()) {
            // As homogeneous line coordinates, re3 / re1 = 0 puts the line through the origin, and
            // |re2 / re1| = 1 gives it slope plus or minus one.
            Vec v = ((LineElement) line).coords2;
            assertEquals(0.0, v.re3 / v.re1, 1e-9);
            assertEquals(1.0, Math.abs(v.re2 / v.re1), 1e-9);
        }

        // A fresh page for the rotation tool, clicked the same way. Its inputs are the two lines
        // in click order and, third, their meeting point at the origin.
        kernel = open(ModesTest.LINES, "modes.DefineRotationLL()");
        before = kernel.construction.elements.size();
        click(kernel, 520, 225);
        click(kernel, 300, 100);
        PGElement[] inputs = added(kernel, before, 1).construction.getElements();
        assertTrue(added(kernel, before, 1).construction instanceof TrRotationLL);
        assertSame(kernel.construction.getElementByLabel("a"), inputs[0]);
        assertSame(kernel.construction.getElementByLabel("b"), inputs[1]);
        assertAt(0.0, 0.0, inputs[2]);
    }

    /**
     * The rotation turns the ray of the first clicked line onto the ray of the second, at the
     * angle the marker shows while the pointer moves; a saved file turns the same way.
     */
    @Test
    void aRotationBuiltFromTwoClickedLinesMapsAPointAsItsSavedFileDoes() throws Exception {
        // A and B span the x-axis as a, C and D span y = x as b, and X at (3, 1), pixel (420,
        // 265), is the point mapped later.
        final ConstructionKernel kernel = open("(\"A\"):=FreePoint([-4.0,0.0,1.0]);\n(\"B\"):=FreePoint([4.0,0.0,1.0]);\n"
            + "(\"C\"):=FreePoint([-3.0,-3.0,1.0]);\n(\"D\"):=FreePoint([3.0,3.0,1.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
            + "(\"b\"):=Join(\"C\",\"D\");\n(\"X\"):=FreePoint([3.0,1.0,1.0]);\n", "modes.DefineRotationLL()");
        int before = kernel.construction.elements.size();
        // b (y = x) at (2.5, 2.5), then a (y = 0) at (5, 0): the marker spans -45 degrees.
        click(kernel, 400, 325);
        // The pointer passes over a before the second click, as a user's pointer would.
        ModesTest.mouse(kernel.portList.viewAt(0), MouseEvent.MOUSE_MOVED, 500, 225, 0);
        click(kernel, 500, 225);
        final PGElement rotation = added(kernel, before, 1);
        assertTrue(rotation.construction instanceof TrRotationLL);
        // The rotation is picked in the view and X clicked, as the Map tool takes them.
        ModesTest.onJobThread(new Runnable() {
            public void run() {
                kernel.construction.setSelected(rotation, true);
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                kernel.modeSwitch.setValue(kernel.modeLoader.createMode("modes.Define(algorithms.Transform)", null));
            }
        });
        before = kernel.construction.elements.size();
        // Click on X.
        click(kernel, 420, 265);
        PGElement image = added(kernel, before, 0);
        // Turning X = (3, 1) by -45 degrees gives x' = 3 cos + 1 sin... more exactly x' = (3 + 1)
        // / sqrt 2 = 2 sqrt 2 and y' = (1 - 3) / sqrt 2 = -sqrt 2.
        assertAt(2.0 * Math.sqrt(2.0), -Math.sqrt(2.0), image);

        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // The version header comes first, then the construction steps, then the element attributes
        // that saveElements writes.
        writer.println("//Cindy-2.0");
        kernel.construction.writeConstruction(writer, false);
        kernel.construction.saveElements(writer);
        writer.flush();
        ConstructionKernel again = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(again, out.toString()));
        // The image is looked up by its name, so it must keep its label in the reloaded
        // construction as well as its place.
        assertAt(2.0 * Math.sqrt(2.0), -Math.sqrt(2.0), again.construction.getElementByLabel(image.name));
    }

    @Test
    void aMeasureDraggedFromAToBShowsTheDistanceAtTheirMidpoint() throws Exception {
        ConstructionKernel kernel = open(ModesTest.LINES, "modes.DefineMeasure()");
        int before = kernel.construction.elements.size();
        // The drag runs from (-4, 0) to (4, 0), the ends of the label |AB|, so the midpoint is the
        // origin and the distance is 8.
        drag(kernel, 140, 225, 460, 225, 0);
        PGElement mid = added(kernel, before, 0);
        assertTrue(mid.construction instanceof EuclideanMid);
        assertAt(0.0, 0.0, mid);
        // A frame is drawn before the view is asked for the midpoint's graphic.
        ModesTest.frame(kernel.portList.viewAt(0));
        assertNotNull(kernel.portList.viewAt(0).getElementGraphic(mid));
        PGElement distance = added(kernel, before, 1);
        assertTrue(distance.construction instanceof Dist);
        // The distance label is the construction's last element and is docked at the midpoint.
        TextElement text = (TextElement) kernel.construction.elements.elementAt(kernel.construction.elements.size() - 1);
        assertSame(mid, text.dockElement);
        assertEquals("|AB|= 8", text.prefix);
    }

    @Test
    void aScribbleIsDrawnAsLargeAsTheStroke() throws Exception {
        ConstructionKernel kernel = open("(\"P\"):=FreePoint([-6.0,-4.0,1.0]);", "modes.ScribbleBB()");
        // The stroke spans 100 by 50 pixels, from (300, 200) to (400, 250).
        drag(kernel, 300, 200, 400, 250, 0);
        final ViewPort port = kernel.portList.viewAt(0);
        // The image is the size of the view, so pixel positions match the view's.
        final BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        ModesTest.onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(image.getGraphics());
            }
        });
        // The bounds of what is drawn right of and below P, which sits at (60, 65), and above the
        // mode's color dot in the corner.
        int minX = 600, minY = 450, maxX = 0, maxY = 0;
        for (int x = 150; x < 580; x++) {
            for (int y = 150; y < 430; y++) {
                // Alpha is masked off, and any pixel that is not pure white counts as drawn.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // The box of drawn pixels must be at least as large as the stroke; on failure the message
        // gives the measured size.
        assertTrue(maxX - minX >= 100 && maxY - minY >= 50, (maxX - minX) + " x " + (maxY - minY));
    }

    /**
     * On a page with a mover the right button opens the popup menu, which takes the button's
     * release: the next press still counts, here a drag of Q by the main mode.
     */
    @Test
    void aPressAfterTheRightButtonsPopupMenuIsNotDropped() throws Exception {
        // The kernel of the first applet on the animation page.
        final ConstructionKernel kernel = ((CindyApplet) new AppletHost()
            .open(ToolsTest.class.getResource("/animation/index.html"), false).elementAt(0)).kernel;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // In Move mode a press on Q drags it.
                kernel.modeSwitch.setValue(kernel.modeLoader.createMode("modes.Move()", null));
            }
        });
        final ViewPort port = kernel.portList.viewAt(0);
        ModesTest.frame(port);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.dispatchEvent(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 500, 100, 1, true, MouseEvent.BUTTON3));
            }
        });
        // An empty task on the event thread returns only once the events queued before it, such as
        // those of the popup, have been handled.
        ModesTest.settle();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // From file point (2, 0) down to (2, 2); Q must follow the drag to the end.
        drag(kernel, 380, 225, 380, 305, 0);
        assertAt(2.0, 2.0, kernel.construction.getElementByLabel("Q"));
    }

    /**
     * Fires the action registered under spec as if it came from the view port, then waits with
     * settle for the work it queues.
     */
    static void act(ConstructionKernel kernel, String spec) throws Exception {
        kernel.modeLoader.lookup(spec).actionPerformed(new ActionEvent(kernel.portList.viewAt(0), ActionEvent.ACTION_PERFORMED, spec));
        ModesTest.settle();
    }

    @Test
    void undoTakesBackABuiltMidpointAndADeletion() throws Exception {
        ConstructionKernel kernel = open(ModesTest.TRIANGLE, "modes.MultiAdd(algorithms.Mid)");
        int before = kernel.construction.elements.size();
        // Drag from A at (-3, -2) to (4, -1).
        drag(kernel, 180, 145, 460, 185, 0);
        assertTrue(added(kernel, before, 0).construction instanceof Mid);
        // Undo must remove the midpoint and leave the element count as it was.
        act(kernel, "actions.Undo()");
        assertEquals(0, addedCount(kernel, before));
        assertEquals(before, kernel.construction.elements.size());

        PGElement c = kernel.construction.getElementByLabel("C");
        kernel.construction.setSelected(c, true);
        // Deleting C also removes the line a, which is built on it.
        act(kernel, "actions.Delete()");
        assertNull(kernel.construction.getElementByLabel("C"));
        assertNull(kernel.construction.getElementByLabel("a"));
        act(kernel, "actions.Undo()");
        assertAt(0.0, 3.0, kernel.construction.getElementByLabel("C"));
        // After undo, a takes the restored C object itself as its second input.
        assertSame(kernel.construction.getElementByLabel("C"), kernel.construction.getElementByLabel("a").construction.getElements()[1]);
        assertEquals(before, kernel.construction.elements.size());
    }
}
