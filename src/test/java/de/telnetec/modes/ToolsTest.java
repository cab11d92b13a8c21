package de.telnetec.modes;

import static de.telnetec.modes.ModesTest.added;
import static de.telnetec.modes.ModesTest.addedCount;
import static de.telnetec.modes.ModesTest.assertAt;
import static de.telnetec.modes.ModesTest.drag;
import static de.telnetec.modes.ModesTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ConstructionKernel;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools a user picks from the mode buttons, driven with mouse events on the view port as in
 * {@link ModesTest}, whose pages (origin (300, 225), scale 40) these reuse.
 */
class ToolsTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void pages() {
        ModesTest.dir = dir;
    }

    @AfterAll
    static void close() {
        ModesTest.close();
    }

    @Test
    void aCircleOfFixedRadiusIsBuiltAboutTheDraggedPoint() throws Exception {
        ConstructionKernel kernel = open(ModesTest.TRIANGLE, "modes.MultiAddParameter(algorithms.CircleByFixedRadius)");
        int before = kernel.construction.elements.size();
        drag(kernel, 380, 265, 420, 305, 0);
        assertEquals(2, addedCount(kernel, before));
        assertAt(3.0, 2.0, added(kernel, before, 0));
        PGElement circle = added(kernel, before, 1);
        assertTrue(circle.construction instanceof CircleByFixedRadius);
        // (5, 2) lies on the circle of radius 2 about (3, 2); the center does not.
        BiQuaternion conic = ((CircleElement) circle).center;
        assertEquals(0.0, new Vec(5.0, 2.0, 1.0).conjProduct(conic).re / new Vec(3.0, 2.0, 1.0).conjProduct(conic).re, 1e-9);
    }
}
