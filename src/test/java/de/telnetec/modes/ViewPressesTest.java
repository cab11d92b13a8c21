package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConditionElement;
import app.geometry.ConstructionKernel;
import app.geometry.DockableElement;
import app.geometry.IFSPainter;
import app.geometry.TransformAlgorithm;
import app.geometry.ViewPort;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Presses and clicks of the Move mode on what a view shows besides points and lines: the buttons
 * of transformations and groups, a logic button, the dots of an IFS. The pages are those of
 * presses/*.cdy, with the origin at pixel (300, 225) and 40 pixels a unit; file coordinates have y
 * down.
 */
class ViewPressesTest {
    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        ModesTest.close();
    }

    static ConstructionKernel open(String name) throws Exception {
        ConstructionKernel kernel = ModesTest.openPage(dir, "presses-" + name, 600, 450, "<param name=\"urlfilename\" value=\""
            + ViewPressesTest.class.getResource("/presses/" + name + ".cdy") + "\">\n" + ModesTest.EUCLIDEAN);
        // The buttons stand at the view's right edge.
        ModesTest.firstFrame(kernel.portList.viewAt(0), 450);
        return kernel;
    }

    static PGElement last(ConstructionKernel kernel, Class type) {
        PGElement found = null;
        for (int i = 0; i < kernel.construction.elements.size(); i++) {
            PGElement element = (PGElement) kernel.construction.elements.elementAt(i);
            if (type.isInstance(element.construction)) {
                found = element;
            }
        }
        return found;
    }

    /**
     * A press on B in a polar view, where B is the vertical line at x = 280, moves nothing and
     * leaves nothing behind: a later drag from empty space in the usual view takes nothing either
     * and stops no job.
     */
    @Test
    void aDragFromEmptySpaceAfterAPressInAPolarViewTakesNothing() throws Exception {
        // A second applet on the page shows the construction in a polar view.
        ConstructionKernel kernel = ModesTest.openPage(dir, "presses-polar", 600, 450, "<param name=\"urlfilename\" value=\""
            + ViewPressesTest.class.getResource("/presses/btn.cdy") + "\">\n" + ModesTest.EUCLIDEAN
            + "</applet><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">"
            + "<param name=\"kernelID\" value=\"presses-polar\">" + ModesTest.EUCLIDEAN.replace("false", "true"));
        ViewPort polar = kernel.portList.viewAt(1);
        ModesTest.firstFrame(polar, 450);
        ModesTest.mouse(polar, MouseEvent.MOUSE_PRESSED, 280, 100, InputEvent.BUTTON1_DOWN_MASK);
        ModesTest.mouse(polar, MouseEvent.MOUSE_RELEASED, 280, 100, 0);
        ModesTest.frame(kernel.portList.viewAt(0));
        ModesTest.drag(kernel, 100, 400, 140, 420, 0);
        ModesTest.assertAt(2.0, 0.0, kernel.construction.getElementByLabel("B"));
    }

    /**
     * With P selected, a click on the translation's button maps P to (3, 2); the button stays
     * where it is, so a second click maps the image, which is then selected, to (5, 2).
     */
    @Test
    void aClickOnATranslationsButtonMapsTheSelectedPointAndLeavesTheButtonWhereItIs() throws Exception {
        ConstructionKernel kernel = open("btn");
        ViewPort port = kernel.portList.viewAt(0);
        DockableElement button = (DockableElement) port.findElement(AbstractDockablePG.class, 567, 25, true);
        double x = button.state.x;
        double y = button.state.y;
        ModesTest.click(kernel, 340, 305);
        ModesTest.click(kernel, 567, 25);
        ModesTest.assertAt(3.0, 2.0, kernel.construction.getElementByLabel("C"));
        ModesTest.frame(port);
        assertEquals(x, button.state.x);
        assertEquals(y, button.state.y);
        ModesTest.click(kernel, 567, 25);
        ModesTest.assertAt(5.0, 2.0, kernel.construction.getElementByLabel("D"));
    }

    @Test
    void aClickOnAGroupsButtonShowsTheOrbitOfTheSelectedPoint() throws Exception {
        ConstructionKernel kernel = open("grp");
        ModesTest.click(kernel, 380, 225);
        ModesTest.click(kernel, 567, 145);
        PGElement orbit = last(kernel, TransformAlgorithm.class);
        assertNotNull(orbit);
        assertEquals(kernel.construction.getElementByLabel("A"), orbit.construction.getElements()[0]);
    }

    /**
     * The button stands on its text "press", docked below A; while it is held, btn is true, so nb
     * (not btn) is false and and1 (btn and btn) true; on release both turn back.
     */
    @Test
    void aHeldLogicButtonDrivesTheGatesBehindIt() throws Exception {
        ConstructionKernel kernel = open("logic");
        ViewPort port = kernel.portList.viewAt(0);
        ConditionElement not = (ConditionElement) kernel.construction.getElementByLabel("nb");
        ConditionElement and = (ConditionElement) kernel.construction.getElementByLabel("and1");
        assertTrue(not.state.value);
        assertFalse(and.state.value);
        ModesTest.mouse(port, MouseEvent.MOUSE_PRESSED, 320, 260, InputEvent.BUTTON1_DOWN_MASK);
        assertFalse(not.state.value);
        assertTrue(and.state.value);
        ModesTest.mouse(port, MouseEvent.MOUSE_RELEASED, 320, 260, 0);
        assertTrue(not.state.value);
        assertFalse(and.state.value);
    }

    /**
     * A press and a drag on a dot of a Sierpinski triangle take nothing, as on any other drawn
     * result: no error stops the job thread, and the dots stay.
     */
    @Test
    void aDragFromADotOfAnIFSTakesNothing() throws Exception {
        ConstructionKernel kernel = open("ifs");
        IFSPainter dots = (IFSPainter) kernel.portList.viewAt(0).getElementGraphic(kernel.construction.getElementByLabel("ifs"));
        int x = dots.outline.xpoints[50];
        int y = dots.outline.ypoints[50];
        ModesTest.drag(kernel, x, y, x + 40, y + 40, 0);
        ModesTest.frame(kernel.portList.viewAt(0));
        assertEquals(x, dots.outline.xpoints[50]);
        assertEquals(y, dots.outline.ypoints[50]);
    }
}
