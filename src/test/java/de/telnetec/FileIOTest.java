/*
 * These tests turn construction text and Soda binary files into a kernel through FileIO.loadModel,
 * then read the elements back by label or position. The static load helper wraps given steps in a
 * header and appearance lines, and CoincidenceTest reuses it. The soda helper writes a binary file
 * into the shared temporary directory, which the Soda test then reads back. The last two tests run
 * the other way, writing settings or a construction out to text, and one loads that text again.
 */
package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.FreePointElement;
import app.geometry.Point2;
import app.geometry.Preferences;
import app.geometry.SegmentElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loading a construction file through FileIO into a kernel, as the applet does.
 */
class FileIOTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void profile() {
        // load and the tests that build a kernel rely on the default profile being loaded first.
        Preferences.loadDefaultProfile();
    }

    /**
     * Loads construction steps given one a line, each followed by the appearance line that saved
     * files carry for every element.
     */
    static ConstructionKernel load(String... steps) {
        StringBuilder text = new StringBuilder("//Cindy-2.0\n");
        for (String step : steps) {
            // This takes the first quoted name with its quotes, for example "P" from
            // ("P"):=FreePoint(...). The first quote is at index 1 and the search from index 2
            // finds the closing one. This works only when each step begins with (" as every
            // caller's does.
            String name = step.substring(step.indexOf('"'), step.indexOf('"', 2) + 1);
            text.append(step).append('\n').append(name).append(".setAppearance(2,5,1,0,0,9,false,false);\n");
        }
        ConstructionKernel kernel = new ConstructionKernel();
        // Every test that loads a file expects loadModel to return 1.
        assertEquals(1, FileIO.loadModel(kernel, text.toString()));
        return kernel;
    }

    static Vec affine(PGElement element) {
        // This copies the point's homogeneous coordinates and scales them so the third is 1,
        // leaving x and y in re1 and re2.
        return new Vec(((Point2) element).coords2).unitizeThird();
    }

    @Test
    void loadsTheExampleConstruction() throws Exception {
        URL url = FileIOTest.class.getResource("/example/triangle.cdy");
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, url));

        String[] names = {"A", "B", "C", "a", "b", "c", "M"};
        for (int i = 0; i < names.length; i++) {
            // The elements are expected in the order the file defines them.
            PGElement element = (PGElement) kernel.construction.elements.elementAt(i);
            assertEquals(names[i], element.name);
        }
        assertTrue(kernel.construction.getElementByLabel("A") instanceof FreePointElement);
        assertTrue(kernel.construction.getElementByLabel("a") instanceof SegmentElement);
        Vec a = affine(kernel.construction.getElementByLabel("A"));
        assertEquals(-3.0, a.re1, 1e-12);
        assertEquals(-2.0, a.re2, 1e-12);
        Vec m = affine(kernel.construction.getElementByLabel("M"));
        assertEquals(0.5, m.re1, 1e-12);
        assertEquals(-1.5, m.re2, 1e-12);
    }

    @Test
    void dependentElementsAreComputedFromTheirInputs() {
        ConstructionKernel kernel = load(
            "(\"P\"):=FreePoint([0.0,0.0,1.0]);",
            "(\"Q\"):=FreePoint([2.0,2.0,1.0]);",
            "(\"R\"):=FreePoint([2.0,0.0,1.0]);",
            "(\"S\"):=FreePoint([0.0,2.0,1.0]);",
            "(\"l\"):=Join(\"P\",\"Q\");",
            "(\"k\"):=Join(\"R\",\"S\");",
            "(\"X\"):=Meet(\"l\",\"k\");");
        PGElement x = kernel.construction.getElementByLabel("X");
        assertNotNull(x);
        // l is y = x through P and Q, and k is x + y = 2 through R and S, so they meet at (1, 1).
        Vec v = affine(x);
        assertEquals(1.0, v.re1, 1e-12);
        assertEquals(1.0, v.re2, 1e-12);
    }

    // --- harmless mistakes in a file: the loader skips the line and reads the rest

    @Test
    void anUnknownAlgorithmSkipsItsLineAndTheRestLoads() {
        ConstructionKernel kernel = load(
            "(\"P\"):=FreePoint([1.0,0.0,1.0]);",
            "(\"Q\"):=NoSuchAlgorithm([1.0,0.0,1.0]);",
            "(\"R\"):=FreePoint([1.0,0.0,1.0]);");
        assertNotNull(kernel.construction.getElementByLabel("P"));
        assertEquals(null, kernel.construction.getElementByLabel("Q"));
        assertNotNull(kernel.construction.getElementByLabel("R"));
    }

    @Test
    void aCommandOnANameNeverDefinedSkipsItsLineAndTheRestLoads() {
        ConstructionKernel kernel = new ConstructionKernel();
        // The lowercase "p" names nothing, so its setAppearance line is the one to be skipped,
        // while the "P" line before it applies.
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n(\"P\"):=FreePoint([1.0,0.0,1.0]);\n"
            + "\"P\".setAppearance(2,5,1,0,0,9,false,false);\n\"p\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"R\"):=FreePoint([1.0,0.0,1.0]);\n\"R\".setAppearance(2,5,1,0,0,9,false,false);\n"));
        assertNotNull(kernel.construction.getElementByLabel("P"));
        assertNotNull(kernel.construction.getElementByLabel("R"));
    }

    @Test
    void aNameInUseGetsAPrime() {
        ConstructionKernel kernel = load(
            "(\"P\"):=FreePoint([1.0,0.0,1.0]);",
            "(\"P\"):=FreePoint([2.0,0.0,1.0]);");
        // The second element named P is stored as P' and keeps its own x of 2.
        assertEquals(2.0, affine(kernel.construction.getElementByLabel("P'")).re1, 1e-12);
    }

    /**
     * Writes a Soda construction (.cns) of n masses in a row one unit apart on y = 1, each joined
     * to the next by a spring.
     */
    static URL soda(int n) throws IOException {
        File file = new File(dir, "row" + n + ".cns");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // header, environment (friction, viscosity, gravity, air flow) and motor
            out.writeInt(1356468511);
            out.writeFloat(50);
            out.writeFloat(1);
            out.writeFloat(1);
            out.writeInt(0);
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeFloat(1);
            out.writeFloat(0);
            out.writeFloat(0);
            // The mass count comes first, then one record per mass.
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                out.writeBoolean(true);
                // Masses lie 100 file units apart, and the test later reads mass i at x = i: mass
                // 299 is written at 29900 and read back at 299.
                out.writeFloat(100 * i);
                out.writeFloat(100);
                out.writeFloat(0);
                out.writeFloat(0);
            }
            // There is one spring between each pair of neighbours, so n - 1 springs join mass i -
            // 1 to mass i, using 0-based indices.
            out.writeInt(n - 1);
            for (int i = 1; i < n; i++) {
                out.writeInt(i - 1);
                out.writeInt(i);
                out.writeFloat(100);
                out.writeFloat(0);
                out.writeFloat(0);
            }
        }
        return file.toURI().toURL();
    }

    @Test
    void aSodaFileLoadsItsMassesSpringsAndFloor() throws Exception {
        // 300 masses and 299 springs take about 11 KB.
        final int n = 300;
        final URL url = soda(n);
        final ConstructionKernel kernel = new ConstructionKernel();
        // assertTimeoutPreemptively stops the load and fails the test if it runs past 20 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> FileIO.loadModel(kernel, url));
        // the points, one segment a spring, and the floor: two hidden points and their line
        assertEquals(2 * n + 2, kernel.construction.elements.size());
        // Index n - 1 is the last mass, so the masses must come first in element order.
        Vec last = affine((PGElement) kernel.construction.elements.elementAt(n - 1));
        assertEquals(n - 1, last.re1, 1e-6);
        assertEquals(1.0, last.re2, 1e-6);
    }

    @Test
    void aSavedViewWritesItsOriginAsOriginXAndOriginY() {
        ConstructionKernel kernel = new ConstructionKernel();
        EuclideanPort port = new EuclideanPort();
        // The origin at (100, 300) with scale 25 must appear in the saved settings as two separate
        // origin commands.
        port.transform.setView(100, 300, 25.0);
        kernel.addPort(port);
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        kernel.saveKernelSettings(out);
        out.flush();
        assertTrue(text.toString().contains("setOriginX(100);"), text.toString());
        assertTrue(text.toString().contains("setOriginY(300);"), text.toString());
    }

    @Test
    void anElementKeepsItsTransparencyThroughASaveAndReload() {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n(\"P\"):=FreePoint([1.0,0.0,1.0]);\n"
            + "\"P\".setAppearance(2,5,1,0,0,9,false,false);\n\"P\".setPlane(80);\n"));
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        // The written text starts with the same header line the loader's inputs carry.
        out.println("//Cindy-2.0");
        kernel.construction.writeConstruction(out, false);
        // The definitions are written first and the element settings after them, matching the
        // order the files above use.
        kernel.construction.saveElements(out);
        out.flush();
        ConstructionKernel again = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(again, text.toString()));
        assertEquals(80, again.construction.getElementByLabel("P").appearance.alpha);
    }
}
