package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ConditionElement;
import app.geometry.ConstructionKernel;
import app.geometry.DragTarget;
import app.geometry.ElementStore;
import app.geometry.FileIO;
import app.geometry.LocusTraceElement;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.PolygonElement2;
import app.geometry.Preferences;
import app.geometry.TextElement;
import app.geometry.TimedJob;
import app.geometry.TransformAlgorithm;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.math.Vec;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Algorithms read from construction files as a page loads them, checked against the values the
 * geometry gives by hand: sums and centres, what a file sets up, loci and transformations.
 */
class AlgorithmResultsTest {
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

    /** A file of the given steps; every step gets the appearance line saved files carry. */
    static String file(String... steps) {
        StringBuilder text = new StringBuilder("//Cindy-2.0\nGeometry:=Euclidean;\n");
        for (String step : steps) {
            text.append(step).append('\n');
            if (step.startsWith("(\"")) {
                text.append(step, 1, step.indexOf(')')).append(".setAppearance(2,5,1,0,0,9,true,false);\n");
            }
        }
        return text.toString();
    }

    static String point(String name, double x, double y) {
        return "(\"" + name + "\"):=FreePoint([" + x + "," + y + ",1.0]);";
    }

    static ConstructionKernel load(String... steps) {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, file(steps)));
        return kernel;
    }

    /** Starts an applet on a page with the file, in a view of 400 by 400 pixels, 40 a unit. */
    static CindyApplet open(String name, String construction) throws Exception {
        Files.write(dir.resolve(name + ".cdy"), construction.getBytes("UTF-8"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"400\" height=\"400\">"
            + "<param name=\"kernelID\" value=\"" + name + "\"><param name=\"filename\" value=\"" + name + ".cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"200\">"
            + "<param name=\"originy\" value=\"200\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>";
        File html = dir.resolve(name + ".html").toFile();
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        return (CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0);
    }

    /** Runs the work on the program's job thread, where it handles moves and draws. */
    static void onJobThread(final Runnable work) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                try {
                    work.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }

            public void cancel() {
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError("the job failed", failure[0]);
        }
    }

    /** Moves a free point as a drag does, with what depends on it. */
    static void move(final ConstructionKernel kernel, String name, final double x, final double y) throws Exception {
        final Point2 point = (Point2) kernel.construction.getElementByLabel(name);
        onJobThread(new Runnable() {
            public void run() {
                DragTarget free = (DragTarget) point.construction;
                free.moveTo(point, new Vec(x, y, 1.0));
                kernel.construction.addStep(free);
            }
        });
    }

    static PGElement get(ConstructionKernel kernel, String name) {
        return kernel.construction.getElementByLabel(name);
    }

    static void assertPoint(double x, double y, ConstructionKernel kernel, String name) {
        assertPoint(x, y, ((Point2) get(kernel, name)).coords2, name, 1e-9);
    }

    static void assertPoint(double x, double y, Vec v, String name) {
        assertPoint(x, y, v, name, 1e-9);
    }

    static void assertPoint(double x, double y, Vec v, String name, double within) {
        assertEquals(0.0, v.im1 * v.re3 - v.re1 * v.im3, within, name + " real");
        assertEquals(0.0, v.im2 * v.re3 - v.re2 * v.im3, within, name + " real");
        v = new Vec(v).unitizeThird();
        assertEquals(x, v.re1, within, name + ".x");
        assertEquals(y, v.re2, within, name + ".y");
    }

    // --- sums and centres

    @Test
    void complexSumAndProductAndThePolygonCenterTakeTheAffinePoints() {
        ConstructionKernel kernel = load(point("A", 1.0, 1.0), point("C", 5.0, 4.0),
            "(\"S\"):=ComplexAdd(\"A\",\"C\");", "(\"P\"):=ComplexMult(\"A\",\"C\");",
            point("Q1", 0.0, 0.0), point("Q2", 2.0, 0.0), point("Q3", 2.0, 2.0), point("Q4", 0.0, 2.0),
            "(\"poly\"):=Poly(\"Q1\",\"Q2\",\"Q3\",\"Q4\");", "(\"Z\"):=PolygonCenter(\"poly\");");
        // (1 + i) + (5 + 4i) = 6 + 5i and (1 + i)(5 + 4i) = 1 + 9i.
        assertPoint(6.0, 5.0, kernel, "S");
        assertPoint(1.0, 9.0, kernel, "P");
        assertPoint(1.0, 1.0, kernel, "Z");
    }

    // --- what a file sets up

    @Test
    void aCalculationOfTwoDistancesShowsTheirSum() throws Exception {
        CindyApplet applet = open("calculation", file(point("A", 1.0, 1.0), point("B", 4.0, 5.0),
            point("C", 1.0, 3.0), "(\"d\"):=Dist(\"A\",\"B\");", "(\"d2\"):=Dist(\"A\",\"C\");",
            "(\"T\"):=Calculation();", "\"T\".setText(\"d+d2\");", "\"T\".setType(1);"));
        assertEquals("d+d2 = 7", ((TextElement) get(applet.kernel, "T")).prefix);
    }

    @Test
    void aFreePointInABasisOfTwoPointsSitsAtItsCoordinatesInThatBasis() throws Exception {
        // A is the origin of the basis and B its point (1, 0); (0, 1) is a quarter turn from B.
        CindyApplet applet = open("basis", file(point("A", 1.0, 1.0), point("B", 3.0, 1.0),
            "(\"bas\"):=Basis(\"A\",\"B\");", "(\"X\"):=FreePointBasis(\"bas\",[1.0,0.0,1.0]);",
            "(\"Y\"):=FreePointBasis(\"bas\",[0.0,1.0,1.0]);", "(\"W\"):=FreePointBasis(\"bas\",[0.5,0.5,1.0]);"));
        ConstructionKernel kernel = applet.kernel;
        assertPoint(3.0, 1.0, kernel, "X");
        assertPoint(1.0, -1.0, kernel, "Y");
        assertPoint(2.0, 0.0, kernel, "W");
        // The points keep their place in the basis when it moves.
        move(kernel, "A", 3.0, 3.0);
        assertPoint(3.0, 1.0, kernel, "X");
        assertPoint(1.0, 3.0, kernel, "Y");
    }

    @Test
    void aPointOnACircleReadFromAFileLiesOnTheSideOfItsPosition() {
        ConstructionKernel kernel = load(point("O", 0.0, 0.0), point("U", 3.0, 0.0),
            "(\"c\"):=CircleMP(\"O\",\"U\");", "(\"N\"):=PointOnCircle(\"c\",[0.0,5.0,1.0]);",
            point("M", 2.0, 1.0), "(\"d\"):=CircleMP(\"M\",\"O\");",
            "(\"K\"):=PointOnCircle(\"d\",[2.0,-4.0,1.0]);", "(\"L\"):=PointOnCircle(\"d\",[2.0,6.0,1.0]);");
        assertPoint(0.0, 3.0, kernel, "N");
        assertPoint(2.0, 1.0 - Math.sqrt(5.0), kernel, "K");
        assertPoint(2.0, 1.0 + Math.sqrt(5.0), kernel, "L");
    }

    @Test
    void afterLoadingEveryElementHoldsTheValuesOfTheLoadedPositions() {
        // X lies on l, so the loader tries the construction out in other positions before it
        // finishes.
        ConstructionKernel kernel = load(point("M", 1.0, 1.0), "(\"c\"):=CircleByFixedRadius(\"M\",4.0);",
            point("A", 0.0, 0.0), point("B", 4.0, 0.0), "(\"l\"):=Join(\"A\",\"B\");", "(\"X\"):=Mid(\"A\",\"B\");",
            point("D", 1.0, 0.0), point("E", 2.0, 0.0), point("F", 3.0, 0.0),
            "(\"col\"):=LogicCollinear(\"D\",\"E\",\"F\");",
            "(\"S\"):=TrReflection(\"A\");", "(\"R\"):=TrReflection(\"M\");", "(\"I\"):=IFS(\"S\",\"R\");",
            "\"I\".setprob(0,1.0);", "\"I\".setprob(1,1.0);");
        Vec center = new Vec();
        ((CircleElement) get(kernel, "c")).applyTransform(center);
        assertPoint(1.0, 1.0, center, "center of c");
        assertTrue(((ConditionElement) get(kernel, "col")).state.value);
        // Each point of the IFS is the image of the one before under one of the point reflections.
        Vec[] points = ((PolygonElement2) get(kernel, "I")).point;
        for (int i = 1; i < 100; i++) {
            Vec p = new Vec(points[i - 1]).unitizeThird();
            Vec q = new Vec(points[i]).unitizeThird();
            assertTrue(q.re3 == 1.0, "point " + i + " of the IFS is computed");
            boolean inA = Math.abs(q.re1 + p.re1) + Math.abs(q.re2 + p.re2) < 1e-9;
            boolean inM = Math.abs(q.re1 + p.re1 - 2.0) + Math.abs(q.re2 + p.re2 - 2.0) < 1e-9;
            assertTrue(inA || inM, "point " + i + " of the IFS");
        }
    }

    @Test
    void aCircleOfGivenRadiusReadFromAFileShowsItsRadiusInItsDefinition() {
        ConstructionKernel kernel = load(point("M", 1.0, 1.0), "(\"c\"):=CircleByRadius(\"M\",9.0);");
        // The file holds the squared radius; the definition shows the radius.
        assertEquals("M;3", get(kernel, "c").construction.getLabelFor(kernel.formatter));
    }

    // --- loci

    @Test
    void aLocusLineReadFromAFileIsTheLineItsPointRunsOn() {
        ConstructionKernel kernel = load(point("A", 0.0, 0.0), point("B", 4.0, 2.0), point("C", -2.0, 3.0),
            "(\"l\"):=Join(\"A\",\"B\");", "(\"P\"):=PointOnLine(\"l\",[2.0,1.0,1.0]);",
            "(\"Q\"):=Mid(\"C\",\"P\");", "(\"E1\"):=LocusLine(\"P\",\"l\",\"Q\");");
        // The midpoint of C and P runs on the parallel to l through (0, 2): x - 2y + 4 = 0.
        Vec line = new Vec(((Point2) get(kernel, "E1")).coords2).normalize();
        assertEquals(0.0, new Vec().cross(line, new Vec(1.0, -2.0, 4.0).normalize()).normSquared(), 1e-18);
    }

    @Test
    void aLocusIntervalOfAPointOnACircleIsDrawnOnItsCircle() throws Exception {
        // P runs on the circle about the origin through (0, 2); Q, the midpoint of A = (4, 2) and
        // P, on the circle about (2, 1) with radius 1: 40 pixels around (280, 240).
        CindyApplet applet = open("interval", file(point("M", 0.0, 0.0), point("B", 0.0, 2.0),
            point("A", 4.0, 2.0), "(\"c\"):=CircleMP(\"M\",\"B\");",
            "(\"P\"):=PointOnCircle(\"c\",[2.0,0.0,1.0]);", "(\"Q\"):=Mid(\"A\",\"P\");",
            "(\"E0\"):=LocusInterval(\"P\",\"c\",\"Q\");"));
        final ViewPort port = applet.kernel.portList.viewAt(0);
        LocusTraceElement locus = (LocusTraceElement) port.getElementGraphic(get(applet.kernel, "E0"));
        onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        Point4 center = new Point4();
        port.coordinates.project(new Vec(2.0, 1.0, 1.0), center);
        assertTrue(locus.pointCount > 20, locus.pointCount + " points");
        for (int i = 0; i < locus.pointCount; i++) {
            assertEquals(40.0, Math.hypot(locus.xs[i] - center.x, locus.ys[i] - center.y), 0.5);
        }
    }

    // --- transformations

    @Test
    void theReflectionInACircleIsTheInversionThatFixesTheCircle() {
        // The points on the circle that the reflection is built from are drawn at random; where two
        // lie close together, the image loses some digits, so it is checked to 1e-6.
        for (int run = 0; run < 5; run++) {
            ConstructionKernel kernel = load(point("O", 0.0, 0.0), point("U", 1.0, 0.0),
                "(\"c\"):=CircleMP(\"O\",\"U\");", "(\"R\"):=TrReflection(\"c\");",
                point("P", 0.4, 0.2), "(\"X\"):=Transform(\"R\",\"P\");",
                point("Q", 0.6, 0.8), "(\"Y\"):=Transform(\"R\",\"Q\");",
                point("M", 3.0, 1.0), point("N", 3.0, 3.0), "(\"d\"):=CircleMP(\"M\",\"N\");",
                "(\"S\"):=TrReflection(\"d\");", point("K", 3.0, 2.0), "(\"Z\"):=Transform(\"S\",\"K\");");
            assertPoint(2.0, 1.0, ((Point2) get(kernel, "X")).coords2, "X", 1e-6);
            assertPoint(0.6, 0.8, ((Point2) get(kernel, "Y")).coords2, "Y", 1e-6);
            // K is 1 from the centre of a circle of radius 2, so its image is 4 from it.
            assertPoint(3.0, 5.0, ((Point2) get(kernel, "Z")).coords2, "Z", 1e-6);
        }
    }

    @Test
    void aRotationFromLineToLineInAFileOfThreeArgumentsTurnsTheFirstLineOntoTheSecond() {
        // la runs along the x axis and lb 60 degrees from it through A; without an orientation
        // the rotation turns la onto lb by 60 degrees.
        ConstructionKernel kernel = load(point("A", 0.0, 0.0), point("B", 1.0, 0.0),
            point("C", 0.5, Math.sqrt(0.75)), "(\"la\"):=Join(\"A\",\"B\");", "(\"lb\"):=Join(\"A\",\"C\");",
            "(\"M\"):=Meet(\"la\",\"lb\");", "(\"R\"):=TrRotationLL(\"la\",\"lb\",\"M\");",
            point("X", 2.0, 0.0), "(\"Y\"):=Transform(\"R\",\"X\");");
        assertPoint(1.0, Math.sqrt(3.0), kernel, "Y");
    }

    @Test
    void aGroupOfTwoPointReflectionsLoadsMapsAPointOntoItsImagesAndGivesEachOfItsTransformations() throws Exception {
        // The reflections in A = (0, 0) and B = (1, 0) map C = (0, 1) onto the points (2k, 1) and
        // (2k, -1).
        final ConstructionKernel kernel = load(point("A", 0.0, 0.0), point("B", 1.0, 0.0), point("C", 0.0, 1.0),
            "(\"S1\"):=TrReflection(\"A\");", "(\"S2\"):=TrReflection(\"B\");", "(\"G\"):=TG(\"S1\",\"S2\");");
        final PGTG group = (PGTG) get(kernel, "G");
        final PGMElement[] images = new PGMElement[1];
        final Point2[] extracted = new Point2[1];
        onJobThread(new Runnable() {
            public void run() {
                // C is selected and the group clicked, as in its button in the view.
                kernel.construction.setSelected(get(kernel, "C"), true);
                group.handleClick(kernel, 0, 0);
                images[0] = (PGMElement) kernel.construction.elements.lastElement();
                // A group element picked among the images gives its transformation, as the mode
                // for ExtractTransform builds it.
                images[0].currentValue = ((TransformAlgorithm) images[0].construction).valueAt(3);
                ElementStore selection = new ElementStore();
                selection.add(images[0]);
                ExtractTransform extract = new ExtractTransform();
                assertTrue(extract.isDefinable(selection));
                extract.fromDefinition(selection);
                extract.getOutputElements();
                extract.reset();
                extract.refresh();
                extracted[0] = (Point2) kernel.addElement(extract.getOutput()[0]);
            }
        });
        PGElement[] points = images[0].elements;
        assertTrue(points.length > 20, points.length + " images");
        for (int i = 0; i < points.length; i++) {
            Vec v = new Vec(((Point2) points[i]).coords2).unitizeThird();
            assertEquals(0.0, Math.IEEEremainder(v.re1, 2.0), 1e-6, "image " + i + " " + v);
            assertEquals(1.0, Math.abs(v.re2), 1e-6, "image " + i + " " + v);
        }
        Vec image = new Vec(((Point2) points[3]).coords2).unitizeThird();
        assertPoint(image.re1, image.re2, extracted[0].coords2, "extracted");
        // Moving B moves the images, and the extracted one with them.
        move(kernel, "B", 2.0, 0.0);
        Vec moved = new Vec(((Point2) points[3]).coords2).unitizeThird();
        assertEquals(2.0 * image.re1, moved.re1, 1e-6);
        assertPoint(moved.re1, moved.re2, extracted[0].coords2, "extracted");
    }

    static BufferedImage draw(final ViewPort port) throws Exception {
        final BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                port.renderFrame(image.getGraphics());
            }
        });
        return image;
    }

    @Test
    void theEvoluteOfATracedEllipseIsDrawnWithItsCusps() throws Exception {
        // Q, halfway from P on the circle of radius 2 to the x axis, runs on x^2/4 + y^2 = 1.
        CindyApplet applet = open("evolute", file(point("O", 0.0, 0.0), point("R", 3.0, 0.0), point("B", 0.0, 2.0),
            "(\"c\"):=CircleMP(\"O\",\"B\");", "(\"P\"):=PointOnCircle(\"c\",[1.0,1.0,1.0]);",
            "(\"x\"):=Join(\"O\",\"R\");", "(\"o\"):=Orthogonal(\"x\",\"P\");", "(\"X\"):=Meet(\"o\",\"x\");",
            "(\"Q\"):=Mid(\"P\",\"X\");", "(\"E0\"):=Locus(\"P\",\"c\",\"Q\");", "(\"ev\"):=Evolute(\"E0\");"));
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
        CindyApplet applet = open("extract", file(point("A", 0.0, 0.0), point("B", 1.0, 0.0), point("P", 2.0, 1.0),
            "(\"Tt\"):=TrTranslationPP(\"A\",\"B\");", "(\"G\"):=TG(\"Tt\");",
            "(\"Mx\"):=app.geometry.TransformAlgorithm(\"P\",\"G\");", "(\"Ex\"):=ExtractTransform(\"Mx\");"));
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
                ConstructionKernel kernel = load(point("A", c[0], c[1]), point("B", c[2], c[1]), point("C", c[2], c[3]),
                    point("D", c[0], c[3]), "(\"k\"):=ConicInSquare(\"A\",\"B\",\"C\",\"D\");");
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
        CindyApplet applet = open("clip", file(point("A", -4.0, 2.0), point("B", -1.0, 2.0),
            "(\"a\"):=Join(\"A\",\"B\");", "\"a\".setAppearance(3,5,1,2,0,9,true,false);"));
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
        final CindyApplet applet = open("table", file("kernel.newScript(\"Draw\",\"draw\");",
            "kernel.appendScript(\"drawtable([-4,-3],[[1,2],[3,4]]);\");", "kernel.endScript();"));
        ViewPort port = applet.kernel.portList.viewAt(0);
        int first = painted(draw(port));
        assertTrue(first > 1000);
        for (int run = 0; run < 3; run++) {
            // What a drag does: the Draw script runs again.
            onJobThread(new Runnable() {
                public void run() {
                    applet.kernel.beginMove();
                    applet.kernel.endFrame();
                }
            });
        }
        assertEquals(first, painted(draw(port)));
    }
}
