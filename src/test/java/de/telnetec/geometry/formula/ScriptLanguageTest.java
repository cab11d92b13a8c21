/*
 * Checks the formula and script language against a kernel that is loaded afresh from the triangle
 * example before each test. Most checks go through `eval`, which parses a formula in this kernel's
 * context and evaluates it with actions enabled, or through its wrappers `text` and `real`.
 * Drawing is checked in two ways: through a proxy Painter that records the points and segments the
 * kernel's drawer hands it, and through rendered images, made either by a fresh EuclideanPort
 * scene or by a full applet on a page in a temporary directory, drawn on the kernel's job queue.
 * Recorded coordinates are compared after `affine` divides by the third coordinate.
 */
package de.telnetec.geometry.formula;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.FormulaParser;
import app.geometry.Painter;
import app.geometry.Point2;
import app.geometry.Preferences;
import app.geometry.TimedJob;
import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The script language as the kernel runs it: formulas parsed by FormulaParser and evaluated on
 * the example triangle, A = (-3, 2), B = (4, 1), C = (0, -3) as the scripts see them (y upwards),
 * scripts run by the kernel's script editor, and what they draw.
 */
class ScriptLanguageTest {
    @TempDir
    static Path dir;

    /**
     * Replaced before every test; some tests replace it again with a kernel of their own.
     */
    ConstructionKernel kernel;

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

    @BeforeEach
    void load() {
        kernel = new ConstructionKernel();
        // Read from the class path; a return value of 1 is taken as a successful load.
        assertEquals(1, FileIO.loadModel(kernel, ScriptLanguageTest.class.getResource("/example/triangle.cdy")));
    }

    /**
     * Parses and evaluates a formula with its actions on, as a script handler runs it.
     */
    Value eval(String formula) {
        // The context is set before parsing, so names such as A and a resolve against this kernel.
        FormulaParser.setContext(kernel);
        ValueNode node = FormulaParser.parseStripped(formula);
        // Execution is a static switch, so it is turned on only around evaluate and turned back
        // off in finally, even if evaluate throws.
        ValueNode.setExecutionEnabled(true);
        try {
            return node.evaluate();
        } finally {
            ValueNode.setExecutionEnabled(false);
        }
    }

    String text(String formula) {
        Value v = eval(formula);
        // A null result gives null rather than throwing.
        return v == null ? null : v.asText();
    }

    double real(String formula) {
        // Only the real part is kept; the result must be a Complex.
        return ((Complex) eval(formula)).re;
    }

    @Test
    void inverseTrigonometricFunctions() {
        assertEquals(Math.PI / 2, real("arcsin(1)"), 1e-12);
        assertEquals(0.0, real("arccos(1)"), 1e-12);
        // Since sin(π/6) = 0.5 and cos(π/3) = 0.5, these check the inverse functions away from
        // their end points.
        assertEquals(Math.PI / 6, real("arcsin(0.5)"), 1e-12);
        assertEquals(Math.PI / 3, real("arccos(0.5)"), 1e-12);
    }

    @Test
    void anAssignmentTakesTheValueOfAComparison() {
        // Read as x = (1 == 1) followed by x, so x holds the boolean and the value printed is
        // "true".
        assertEquals("true", text("x=1==1;x"));
    }

    @Test
    void elementsOfTheConstructionInFormulas() {
        assertEquals("(A,B,C,M)", text("allpoints()"));
        assertEquals("LINE", text("geotype(a)"));
        // The sides a and b are taken by their homogeneous vectors and meet in C.
        assertEquals("(0,-3)", text("m=meet(a,b);[m_1/m_3,m_2/m_3]"));
        assertDoesNotThrow(() -> eval("draw(a);perp(a,A)"));
    }

    @Test
    void scriptsMoveAndCreatePointsWhereTheyReadThem() {
        // Scripts use y upwards, so a point set to [2, 2] reads back as (2, 2).
        assertEquals("(2,2)", text("A.xy=[2,2];A.xy"));
        assertEquals("(1,-1)", text("moveto(B,[1,-1]);B.xy"));
        // The construction keeps y downwards.
        Vec a = new Vec(((Point2) kernel.construction.getElementByLabel("A")).coords2).unitizeThird();
        assertEquals(2.0, a.re1, 1e-12);
        assertEquals(-2.0, a.re2, 1e-12);

        // The point made by the script has an appearance, so it can be drawn like a point loaded
        // from the file.
        assertEquals("(1,2)", text("createpoint(\"Q\",[1,2]);Q.xy"));
        assertNotNull(kernel.construction.getElementByLabel("Q").appearance);
        // Made with the velocity [0, −1]; only its position is read back.
        assertEquals("(3,4)", text("createmass(\"P\",[3,4],[0,-1]);P.xy"));
        // The new points follow the file's points, in the order they were created.
        assertEquals("(A,B,C,M,Q,P)", text("allpoints()"));
    }

    @Test
    void theKernelRunsTheScriptsOfAFileAndWritesEachOnce() {
        // A and B are stored y downwards, so scripts see A = (−3, 2) and B = (4, 1), and dist(A,
        // B)^2 = 7^2 + 1^2 = 50.
        String file = "//Cindy-2.0\n"
            + "(\"A\"):=FreePoint([-3.0,-2.0,1.0]);\n"
            + "\"A\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
            + "\"B\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "kernel.newScript(\"Init\",\"init\");\n"
            + "kernel.appendScript(\"n=10;\");\n"
            + "kernel.endScript();\n"
            + "kernel.newScript(\"Draw\",\"draw\");\n"
            + "kernel.appendScript(\"n=n+1;println(dist(A,B)^2);\");\n"
            + "kernel.endScript();\n";
        kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, file));
        // Cleared first, so afterwards the text holds only what the init event prints.
        kernel.getAssignments().text = "";
        kernel.getAssignments().onEvent(kernel.drawer, "init");
        // The output is "50" and n is 11, which means that during the init event the init script
        // set n to 10 and then the draw script ran once.
        assertEquals("50", kernel.getAssignments().text);
        assertEquals("11", text("n"));

        StringWriter out = new StringWriter();
        kernel.getAssignments().writeScripts(new PrintWriter(out));
        // A limit of −1 keeps trailing empty pieces, so pieces minus one equals the number of
        // matches, even when a match ends the text.
        assertEquals(1, out.toString().split("kernel.newScript\\(\"Draw\"", -1).length - 1);
        assertEquals(1, out.toString().split("kernel.newScript\\(\"Init\"", -1).length - 1);

        // A script that does not parse is reported, not thrown.
        assertDoesNotThrow(() -> kernel.setScript("(1+2"));
    }

    @Test
    void scriptsDrawPointsAndSegmentsWhereTheyPutThem() {
        // Draws one point and three segments: the two-point connect gives one segment, and draw(A,
        // B) gives the last.
        kernel.setScript("draw([0,2]);draw([0,0],[2,2]);connect([[1,1],[2,1]]);draw(A,B)");
        final List<double[]> points = new ArrayList<>();
        final List<double[]> segments = new ArrayList<>();
        // Only drawPoint and drawTriangle are recorded, and the first two arguments of
        // drawTriangle are taken as a segment's ends; every other call does nothing and returns
        // null.
        Painter painter = (Painter) Proxy.newProxyInstance(Painter.class.getClassLoader(), new Class[] {Painter.class},
            (proxy, method, args) -> {
                if (method.getName().equals("drawPoint")) {
                    points.add(affine((Vec) args[0]));
                } else if (method.getName().equals("drawTriangle")) {
                    double[] a = affine((Vec) args[0]), b = affine((Vec) args[1]);
                    segments.add(new double[] {a[0], a[1], b[0], b[1]});
                }
                return null;
            });
        // The 1 by 1 image serves only to supply a Graphics object.
        kernel.drawer.drawWithFont(painter, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());

        // What is drawn is in the construction's coordinates, y downwards.
        assertEquals(1, points.size());
        // The script point [0, 2] arrives as (0, −2).
        assertArrayEquals(new double[] {0, -2}, points.get(0));
        assertEquals(3, segments.size());
        assertArrayEquals(new double[] {0, 0, 2, -2}, segments.get(0));
        assertArrayEquals(new double[] {1, -1, 2, -1}, segments.get(1));
        // A (−3, 2) and B (4, 1) as scripts see them arrive as (−3, −2) and (4, −1).
        assertArrayEquals(new double[] {-3, -2, 4, -1}, segments.get(2));
    }

    @Test
    void aColorPlotIsDrawnInSquaresAsWideAsItsPxlres() {
        // Red runs from 0 at x = 0 to 1 at x = 8, over the region [0, −4] to [8, 4].
        kernel.setScript("colorplot([x/8,0,0],[0,-4],[8,4],pxlres->20)");
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        kernel.drawer.drawWithFont(new EuclideanPort().createScene(), image.getGraphics());
        // The port puts the origin at (100, 300), 25 pixels a unit: the plot starts at x = 100,
        // its squares are 20 pixels wide there, so the red does not change within the first.
        assertEquals(image.getRGB(101, 250), image.getRGB(118, 250));
        // Pixel 121 falls in the second square, which starts at 120, and there x/8 is larger.
        assertTrue(image.getRGB(101, 250) != image.getRGB(121, 250));
    }

    /**
     * Divides by the third coordinate, so (0, −4, 2) becomes (0, −2).
     */
    static double[] affine(Vec v) {
        Vec w = new Vec(v).unitizeThird();
        return new double[] {w.re1, w.re2};
    }

    /**
     * Shadows JUnit's method with a fixed tolerance of 1e-9, so the tests call it with no delta.
     */
    static void assertArrayEquals(double[] expected, double[] actual) {
        org.junit.jupiter.api.Assertions.assertArrayEquals(expected, actual, 1e-9);
    }

    @Test
    void transformationsAndColorPlotsOfAScriptOnTheScreen() throws Exception {
        // Copied beside the page so the applet finds the file by its relative name.
        Files.copy(ScriptLanguageTest.class.getResourceAsStream("/example/triangle.cdy"), dir.resolve("scripted.cdy"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">"
            + "<param name=\"kernelID\" value=\"scripted\"><param name=\"filename\" value=\"scripted.cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>";
        File file = dir.resolve("scripted.html").toFile();
        Files.write(file.toPath(), page.getBytes("UTF-8"));
        final CindyApplet applet = (CindyApplet) new AppletHost().open(file.toURI().toURL(), false).elementAt(0);
        final ViewPort port = applet.kernel.portList.viewAt(0);
        final BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // On the program's job thread, where its own redraws run.
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                try {
                    // After translate [1, 2], the origin is drawn at (1, 2). After translate [2,
                    // 0] and a rotation by arcsin(1) = π/2, [1, 0] becomes (0, 1) and then (2, 1).
                    // grestore undoes each transform before the next part, so the colour plot is
                    // not moved.
                    applet.kernel.setScript("gsave();translate([1,2]);draw([0,0]);grestore();"
                        + "gsave();translate([2,0]);rotate(arcsin(1));draw([1,0]);grestore();"
                        + "colorplot([0,(y+5)/4,0],[-7,-5],[-3,-1])");
                    port.renderFrame(image.getGraphics());
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }

            public void cancel() {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError("drawing the port failed", failure[0]);
        }
        // Origin (300, 225), 40 pixels a unit: (1, 2) and (2, 1) are drawn, the origin is not.
        assertTrue(drawn(image, 340, 145));
        assertTrue(drawn(image, 380, 185));
        assertTrue(!drawn(image, 300, 225));
        // The plot is green where y is near -1 and black where y is near -5.
        assertTrue(new Color(image.getRGB(100, 268)).getGreen() > 200);
        // Pixel (100, 420) is world (−5, −4.875), where the green component is 0.125 / 4 ≈ 0.03.
        assertTrue(new Color(image.getRGB(100, 420)).getGreen() < 40);
    }

    static boolean drawn(BufferedImage image, int x, int y) {
        // Any pixel that is not pure white counts as drawn on the white background.
        return image.getRGB(x, y) != Color.WHITE.getRGB();
    }
}
