package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.FreePointElement;
import app.geometry.Preferences;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A regular polygon built with its mode, written to a file and read back.
 */
class RegularPolygonFileTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void profile() {
        Preferences.loadDefaultProfile();
        ModesTest.dir = dir;
    }

    @AfterAll
    static void close() {
        ModesTest.close();
    }

    @Test
    void theHelperCircleOfAHexagonReadsBackAsItIsWritten() throws Exception {
        // A = (0, 0) and B = (2, 0) are at (300, 225) and (380, 225); the pointer at (3, sqrt 3),
        // a sixth of a turn on from A B, asks for a hexagon.
        ConstructionKernel kernel = ModesTest.open("(\"A\"):=FreePoint([0.0,0.0,1.0]);\n"
            + "(\"B\"):=FreePoint([2.0,0.0,1.0]);", "modes.DefinePolygonPP()");
        ModesTest.drag(kernel, 300, 225, 300, 225, 0);
        ModesTest.drag(kernel, 380, 225, 380, 225, 0);
        ModesTest.mouse(kernel.portList.viewAt(0), MouseEvent.MOUSE_MOVED, 420, 294, 0);
        ModesTest.drag(kernel, 420, 294, 420, 294, 0);
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        kernel.construction.writeConstruction(out, false);
        out.flush();
        // The written steps up to the polygon itself: the helper circle C0 about A and the corner
        // D where it meets the perpendicular bisector of A B.
        String written = text.toString();
        String steps = written.substring(0, written.lastIndexOf('\n', written.indexOf(":=PolygonMP(")));
        ConstructionKernel read = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(read, "//Cindy-2.0\n" + steps));
        Vec built = new Vec(((FreePointElement) kernel.construction.getElementByLabel("D")).coords2).unitizeThird();
        Vec back = new Vec(((FreePointElement) read.construction.getElementByLabel("D")).coords2).unitizeThird();
        assertEquals(1.0, built.re1, 1e-9);
        assertEquals(Math.sqrt(3.0), Math.abs(built.re2), 1e-9);
        assertEquals(built.re1, back.re1, 1e-9);
        assertEquals(built.re2, back.re2, 1e-9);
    }
}
