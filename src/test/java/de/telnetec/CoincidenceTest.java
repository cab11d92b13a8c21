/*
 * Adding an element that repeats an existing one can hand back the element already in the
 * construction. The first test builds a second midpoint of A and B outside the construction and
 * inserts it, and gets back the M loaded from the file. The second test inserts a new join of A
 * and B and checks which loaded points its coordinate record counts as lying on it. A point placed
 * on the line by construction counts; a free point that merely sits there does not.
 */
package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.Preferences;

import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A new element that coincides with one already in the construction for every position of the free
 * elements is the one already there; one that coincides only where the free elements are now is
 * not.
 */
class CoincidenceTest {
    @BeforeAll
    static void profile() {
        // Both tests load through FileIOTest.load, so the default profile must be in place before
        // the first one runs.
        Preferences.loadDefaultProfile();
    }

    @Test
    void aSecondMidpointOfTheSamePointsIsTheFirstOne() {
        ConstructionKernel kernel = FileIOTest.load("(\"A\"):=FreePoint([1.0,1.0,1.0]);",
            "(\"B\"):=FreePoint([3.0,2.0,1.0]);", "(\"M\"):=Mid(\"A\",\"B\");");
        Mid mid = new Mid();
        mid.setContext(kernel.construction.getCurrentMode());
        // The inputs are given as B then A, the reverse of M's definition, so the match has to
        // treat the midpoint's two inputs as interchangeable.
        mid.setElements(new PGElement[] {kernel.construction.getElementByLabel("B"), kernel.construction.getElementByLabel("A")});
        mid.getOutputElements();
        mid.reset();
        // assertSame requires that the very element already labelled M comes back, not an equal
        // copy.
        assertSame(kernel.construction.getElementByLabel("M"), kernel.construction.insertElement(mid.getOutput()[0], kernel));
    }

    @Test
    void aNewLineIsKnownToPassThroughThePointsOnItByConstructionButNotThroughOnesThatHappenToLieThere() {
        ConstructionKernel kernel = FileIOTest.load("(\"A\"):=FreePoint([1.0,1.0,1.0]);",
            "(\"B\"):=FreePoint([3.0,2.0,1.0]);", "(\"M\"):=Mid(\"A\",\"B\");",
            "(\"C\"):=FreePoint([5.0,3.0,1.0]);");
        Join join = new Join();
        join.setContext(kernel.construction.getCurrentMode());
        join.setElements(new PGElement[] {kernel.construction.getElementByLabel("A"), kernel.construction.getElementByLabel("B")});
        join.getOutputElements();
        join.reset();
        PGElement line = kernel.construction.insertElement(join.getOutput()[0], kernel);
        // M was built as the midpoint of A and B, so it is tied to the line through them for every
        // position of A and B.
        assertTrue(line.coords.contains(kernel.construction.getElementByLabel("M")));
        // C = (5, 3) does lie on the line through (1, 1) and (3, 2), since y = 1 + (5 - 1) / 2 =
        // 3, but only for these positions, so the line must not claim it.
        assertFalse(line.coords.contains(kernel.construction.getElementByLabel("C")));
    }
}
