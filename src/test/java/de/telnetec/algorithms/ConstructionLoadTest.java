package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.LocusTraceElement;
import app.geometry.Point2;
import app.geometry.Preferences;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGMElement;
import de.telnetec.math.Vec;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Construction files opened on a page, as a user opens them: each loads whole and is drawn.
 */
class ConstructionLoadTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void profile() {
        Preferences.loadDefaultProfile();
    }

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static String point(String name, double x, double y) {
        return "(\"" + name + "\"):=FreePoint([" + x + "," + y + ",1.0]);\n\"" + name + "\".setAppearance(2,5,1,0,0,9,true,false);\n";
    }

    static String step(String name, String definition) {
        return "(\"" + name + "\"):=" + definition + ";\n\"" + name + "\".setAppearance(2,5,1,0,0,9,true,false);\n";
    }

    /** Opens the construction in a Euclidean view of 400 by 400 pixels, the origin in the middle, 40 pixels a unit. */
    static CindyApplet open(String name, String construction) throws Exception {
        Files.write(dir.resolve(name + ".cdy"), ("//Cindy-2.0\nGeometry:=Euclidean;\n" + construction).getBytes("UTF-8"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"" + name + "\"><param name=\"filename\" value=\"" + name + ".cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"200\">"
            + "<param name=\"originy\" value=\"200\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>";
        File file = dir.resolve(name + ".html").toFile();
        Files.write(file.toPath(), page.getBytes("UTF-8"));
        return (CindyApplet) new AppletHost().open(file.toURI().toURL(), false).elementAt(0);
    }

    static BufferedImage draw(final ViewPort port) throws Exception {
        final BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        LocusTest.onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(image.getGraphics());
            }
        });
        return image;
    }

    @Test
    void theEvoluteOfATracedEllipseIsDrawnWithItsCusps() throws Exception {
        // Q, halfway from P on the circle of radius 2 to the x axis, runs on x^2/4 + y^2 = 1.
        CindyApplet applet = open("evolute", point("O", 0.0, 0.0) + point("R", 3.0, 0.0) + point("B", 0.0, 2.0)
            + step("c", "CircleMP(\"O\",\"B\")") + step("P", "PointOnCircle(\"c\",[1.0,1.0,1.0])")
            + step("x", "Join(\"O\",\"R\")") + step("o", "Orthogonal(\"x\",\"P\")") + step("X", "Meet(\"o\",\"x\")")
            + step("Q", "Mid(\"P\",\"X\")") + step("E0", "Locus(\"P\",\"c\",\"Q\")") + step("ev", "Evolute(\"E0\")"));
        ViewPort port = applet.kernel.portList.viewAt(0);
        draw(port);
        LocusTraceElement evolute = (LocusTraceElement) port.getElementGraphic(applet.kernel.construction.getElementByLabel("ev"));
        assertTrue(evolute.pointCount > 20);
        double minX = 1e9, maxX = -1e9, minY = 1e9, maxY = -1e9;
        for (int i = 0; i < evolute.pointCount; i++) {
            minX = Math.min(minX, evolute.xs[i]);
            maxX = Math.max(maxX, evolute.xs[i]);
            minY = Math.min(minY, evolute.ys[i]);
            maxY = Math.max(maxY, evolute.ys[i]);
        }
        // The cusps (+-1.5,0) and (0,+-3), 40 pixels a unit about (200,200).
        assertEquals(140.0, minX, 2.0);
        assertEquals(260.0, maxX, 2.0);
        assertEquals(80.0, minY, 2.0);
        assertEquals(320.0, maxY, 2.0);
    }

    @Test
    void theImagesOfAPointUnderAGroupLoadFromAFileAndTheRestOfTheFileWithThem() throws Exception {
        CindyApplet applet = open("extract", point("A", 0.0, 0.0) + point("B", 1.0, 0.0) + point("P", 2.0, 1.0)
            + step("Tt", "TrTranslationPP(\"A\",\"B\")") + step("G", "TG(\"Tt\")")
            + step("Mx", "app.geometry.TransformAlgorithm(\"P\",\"G\")") + step("Ex", "ExtractTransform(\"Mx\")"));
        PGMElement images = (PGMElement) applet.kernel.construction.getElementByLabel("Mx");
        assertTrue(images.count > 1);
        for (int i = 0; i < images.count; i++) {
            // P moved on by whole steps of A to B.
            Vec image = new Vec(((Point2) images.elements[i]).coords2).unitizeThird();
            assertEquals(1.0, image.re2, 1e-9);
            assertEquals(Math.rint(image.re1), image.re1, 1e-9);
            assertTrue(image.re1 > 2.5);
        }
        assertNotNull(applet.kernel.construction.getElementByLabel("Ex"));
    }

    @Test
    void theConicInscribedInASquareIsItsIncircleAndInARectangleItsEllipse() {
        double[][] cases = {
            // corners, then the expected conic's 11, 12, 13, 22, 23, 33 entries
            {2, 2, 6, 6, 1, 0, -4, 1, -4, 28},
            {-3, -2, 3, 2, 4, 0, 0, 9, 0, -36}};
        for (double[] c : cases) {
            for (int load = 0; load < 5; load++) {
                ConstructionKernel kernel = new ConstructionKernel();
                assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n" + point("A", c[0], c[1]) + point("B", c[2], c[1])
                    + point("C", c[2], c[3]) + point("D", c[0], c[3]) + step("k", "ConicInSquare(\"A\",\"B\",\"C\",\"D\")")));
                BiQuaternion m = ((CircleElement) kernel.construction.getElementByLabel("k")).center;
                double[] got = {m.re11, m.re12, m.re13, m.re22, m.re23, m.re33};
                for (int i = 0; i < 6; i++) {
                    assertEquals(c[4 + i] / c[9], got[i] / m.re33, 1e-9);
                }
            }
        }
    }

    /** True when a pixel within one of (x,y) differs from the background at the top left corner. */
    static boolean painted(BufferedImage image, int x, int y) {
        boolean any = false;
        for (int d = 0; d < 9; d++) {
            any |= image.getRGB(x + d % 3 - 1, y + d / 3 - 1) != image.getRGB(0, 0);
        }
        return any;
    }

    @Test
    void aLineSetToStopAtItsPointsStopsAtThem() throws Exception {
        // The fourth appearance value 2 clips a line; the points carry the usual 0 there.
        CindyApplet applet = open("clip", point("A", -4.0, 2.0) + point("B", -1.0, 2.0)
            + "(\"a\"):=Join(\"A\",\"B\");\n\"a\".setAppearance(3,5,1,2,0,9,true,false);\n");
        BufferedImage image = draw(applet.kernel.portList.viewAt(0));
        // A and B are drawn at (40,280) and (160,280).
        assertTrue(painted(image, 100, 280));
        assertFalse(painted(image, 250, 280));
        assertFalse(painted(image, 10, 280));
    }

    /** Pixels of the image that differ from the background at the top left corner. */
    static int painted(BufferedImage image) {
        int n = 0;
        for (int i = 0; i < 400 * 400; i++) {
            n += image.getRGB(i % 400, i / 400) != image.getRGB(0, 0) ? 1 : 0;
        }
        return n;
    }

    @Test
    void aTableOfTheDrawScriptKeepsItsBorderOverRuns() throws Exception {
        final CindyApplet applet = open("table", "kernel.newScript(\"Draw\",\"draw\");\n"
            + "kernel.appendScript(\"drawtable([-4,-3],[[1,2],[3,4]]);\");\nkernel.endScript();\n");
        ViewPort port = applet.kernel.portList.viewAt(0);
        int first = painted(draw(port));
        assertTrue(first > 1000);
        for (int run = 0; run < 3; run++) {
            // What a drag does: the Draw script runs again.
            LocusTest.onJobThread(new Runnable() {
                public void run() {
                    applet.kernel.beginMove();
                    applet.kernel.endFrame();
                }
            });
        }
        assertEquals(first, painted(draw(port)));
    }
}
