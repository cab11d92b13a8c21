package de.telnetec.geometry.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.FormulaParser;
import app.geometry.Preferences;
import app.geometry.TextElement;
import app.geometry.TimedJob;
import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.ViewPort;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Values and drawings of the script language that a page reaches through Calculation texts, the
 * Init and Draw scripts and the @{...} formulas of texts. The formulas run on the example triangle,
 * A = (-3, 2), B = (4, 1), C = (0, -3) as the scripts see them (y upwards).
 */
class ScriptValuesTest {
    @TempDir
    static Path dir;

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
        assertEquals(1, FileIO.loadModel(kernel, ScriptValuesTest.class.getResource("/example/triangle.cdy")));
    }

    /** Parses and evaluates a formula with its actions on, as a script handler runs it. */
    Value eval(String formula) {
        FormulaParser.setContext(kernel);
        ValueNode node = FormulaParser.parseStripped(formula);
        ValueNode.setExecutionEnabled(true);
        try {
            return node.evaluate();
        } finally {
            ValueNode.setExecutionEnabled(false);
        }
    }

    String text(String formula) {
        Value v = eval(formula);
        return v == null ? null : v.asText();
    }

    static String point(String name, double x, double y) {
        return "(\"" + name + "\"):=FreePoint([" + x + "+i*0.0," + y + "+i*0.0,1.0+i*0.0]);\n"
            + "\"" + name + "\".setAppearance(2,5,1,0,0,9,false,false);\n";
    }

    static String script(String name, String trigger, String code) {
        return "kernel.newScript(\"" + name + "\",\"" + trigger + "\");\nkernel.appendScript(\""
            + code.replace("\"", "\\\"") + "\");\nkernel.endScript();\n";
    }

    int count(String name) {
        int n = 0;
        for (int i = 0; i < kernel.construction.elements.size(); i++) {
            n += name.equals(((PGElement) kernel.construction.elements.elementAt(i)).name) ? 1 : 0;
        }
        return n;
    }

    /** Opens the construction on a page in a Euclidean view of 600 by 450, origin (300, 225), 40 pixels a unit. */
    static CindyApplet open(String name, String construction) throws Exception {
        Files.write(dir.resolve(name + ".cdy"), construction.getBytes("UTF-8"));
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"600\" height=\"450\">"
            + "<param name=\"kernelID\" value=\"" + name + "\"><param name=\"filename\" value=\"" + name + ".cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"225\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>";
        File file = dir.resolve(name + ".html").toFile();
        Files.write(file.toPath(), page.getBytes("UTF-8"));
        return (CindyApplet) new AppletHost().open(file.toURI().toURL(), false).elementAt(0);
    }

    @Test
    void theImaginaryUnitAndRootsOfNegatives() {
        assertEquals("-1", text("i*i"));
        assertEquals("3", text("re(3+4*i)"));
        assertEquals("5", text("abs(3+4*i)"));
        Complex root = (Complex) eval("sqrt(-4)");
        assertEquals(0.0, root.re, 1e-12);
        assertEquals(2.0, root.im, 1e-12);
        // A script may use i for itself; the unit is back when the scripts run again.
        assertEquals("2", text("i=2;i"));
        kernel.getAssignments().resetVariables();
        assertEquals("-1", text("i*i"));
    }

    @Test
    void angleBracketsMeanUnequal() {
        assertEquals("true", text("3<>2"));
        assertEquals("false", text("3<>3"));
        assertEquals("true", text("\"a\"<>\"b\""));
        // Unequal, written as != too, binds more tightly than and.
        assertEquals("false", text("1<2&3!=3"));
    }

    @Test
    void pointsTakePartInTheGeometryFunctions() {
        // The line through A and B, marked as a line: its meet with the side a is B.
        assertEquals("(1,7,-11)", text("join(A,B)"));
        assertEquals("(4,1)", text("m=meet(join(A,B),a);[m_1/m_3,m_2/m_3]"));
        // The perpendicular to a = BC through A: x + y + 1 = 0.
        assertEquals("(4,4,4)", text("perp(a,A)"));
    }

    @Test
    void attributesKeepTheirValueAndErrShowsTheExpression() {
        assertEquals("5", text("attribute(A,\"k\",5);attribute(A,\"k\")"));
        kernel.getAssignments().text = "";
        eval("err(1+2)");
        assertTrue(kernel.getAssignments().text.contains("1+2 ==> 3"), kernel.getAssignments().text);
    }

    @Test
    void createmassInTheInitScriptKeepsOnePoint() {
        kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n" + point("A", -3.0, -2.0)
            + script("Init", "init", "createmass(\"P\",[3,4],[0,-1]);")));
        assertEquals(1, count("P"));
        // A new element runs the Init script again; it finds P.
        eval("createpoint(\"Q\",[1,2])");
        assertEquals(1, count("Q"));
        assertEquals(1, count("P"));
    }

    @Test
    void tangentOfAnUndefinedFunctionIsUndefined() {
        kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n" + point("A", -3.0, -2.0)
            + script("Init", "init", "t=tangent(qq,1);")));
        assertNull(eval("t"));
        // y = x^2 at 1: 2x - y - 1 = 0; an undefined function after it stays undefined.
        assertEquals("(-0.8165,0.4082,0.4082)", text("tangent(#^2,1)"));
        assertNull(eval("tangent(qq,1)"));
    }

    @Test
    void theOperatorsWithoutANameHaveOne() throws Exception {
        assertEquals("3", text("x([3,4])"));
        assertEquals("4", text("y([3,4])"));
        assertEquals("5", text("z([3,4,5])"));
        Path data = dir.resolve("data.txt");
        Files.write(data, "1,2\n3,4".getBytes("UTF-8"));
        assertEquals("((1,2),(3,4))", text("load(\"" + data.toString().replace('\\', '/') + "\",[newline,\",\"])"));
    }

    @Test
    void anEmptySearchTextLeavesTheTextAsItIs() {
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals("ab", text("replace(\"ab\",\"\",\"x\")"));
            assertEquals("ab", text("replace(\"ab\",[[\"\",\"x\"]])"));
            assertEquals("(a,b)", text("tokenize(\"a,b\",\"\")"));
        });
    }

    @Test
    void positionsPastTheEndAndEmptyListsGiveEmptyResults() {
        assertEquals("", text("substring(\"hello\",7,10)"));
        assertEquals("()", text("cycle([])"));
    }

    @Test
    void aTriggerFiresWhenItsConditionBecomesTrue() {
        kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n" + point("A", -3.0, -2.0)
            + script("Init", "init", "t=0;n=0;") + script("Draw", "draw", "t=t+1;trigger(t>1,n=n+1);")));
        kernel.getAssignments().onEvent(kernel.drawer, "init");
        for (int k = 0; k < 3; k++) {
            kernel.getAssignments().onEvent(kernel.drawer, "draw");
        }
        assertEquals("4", text("t"));
        assertEquals("1", text("n"));
    }

    @Test
    void textFormulasShowTheirValuesAndFollowADrag() throws Exception {
        CindyApplet applet = open("texts", "//Cindy-2.0\nGeometry:=Euclidean;\n" + point("A", -3.0, -2.0)
            + "(\"T0\"):=Text();\n\"T0\".setAppearance(3,5,1,0,0,9,true,false);\n\"T0\".setText(\"s=@{1+2}\");\n\"T0\".setFloating([-7.0+i*0.0,-5.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"T1\"):=Text();\n\"T1\".setAppearance(3,5,1,0,0,9,true,false);\n\"T1\".setText(\"ax=@{A.x}\");\n\"T1\".setFloating([-7.0+i*0.0,-4.0+i*0.0,1.0+i*0.0]);\n");
        TextElement sum = (TextElement) applet.kernel.construction.getElementByLabel("T0");
        TextElement ax = (TextElement) applet.kernel.construction.getElementByLabel("T1");
        await(ax, "ax=-3");
        assertEquals("s=3", sum.prefix);
        // The source is kept, as the file is written.
        assertEquals("ax=@{A.x}", ((Text) ax.construction).getContent());

        // A = (-3, -2) in the file is at (180, 145) on the screen; it is dragged to (120, 225).
        ViewPort port = applet.kernel.portList.viewAt(0);
        mouse(port, MouseEvent.MOUSE_PRESSED, 180, 145, InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 5; i++) {
            mouse(port, MouseEvent.MOUSE_DRAGGED, 180 - 12 * i, 145 + 16 * i, InputEvent.BUTTON1_DOWN_MASK);
        }
        mouse(port, MouseEvent.MOUSE_RELEASED, 120, 225, 0);
        await(ax, "ax=-4.5");
    }

    /** Waits for the program's job thread to show the text. */
    static void await(TextElement text, String shown) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!text.prefix.equals(shown) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(shown, text.prefix);
    }

    static void mouse(final ViewPort port, final int id, final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                port.dispatchEvent(new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y,
                    id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
            }
        });
        Thread.sleep(50);
    }

    @Test
    void plotsAndTablesOfTheDrawScriptReachTheScreen() throws Exception {
        CindyApplet applet = open("drawing", "//Cindy-2.0\nGeometry:=Euclidean;\n" + point("A", -3.0, -2.0)
            + script("Draw", "draw", "plot(sin(#));plot(sin(x)+2,color->[0,0,1]);"
                + "drawtable([-7,-4],[[\"W\",\"\"],[\"\",\"W\"]]);"));
        BufferedImage image = render(applet.kernel.portList.viewAt(0));
        // The origin (300, 225), 40 pixels a unit: sin(#) passes (0, 0) and (pi/2, 1), sin(x)+2 passes (0, 2) in blue.
        assertTrue(dark(image, 298, 223, 302, 227) > 0);
        assertTrue(dark(image, 361, 183, 365, 187) > 0);
        Color blue = new Color(image.getRGB(300, 145));
        assertTrue(blue.getBlue() > 150 && blue.getRed() < 100, blue.toString());
        // The table stands on (-7, -4), at (20, 385): two rows of 32 pixels over it, cells 100 wide.
        // The first row's W is inside the left cell, the second row's inside the right one.
        // (The outer ruling is thick: the cells are looked at inside it.)
        assertTrue(dark(image, 29, 330, 113, 346) > 5);
        assertEquals(0, dark(image, 127, 330, 205, 346));
        assertEquals(0, dark(image, 29, 360, 113, 376));
        assertTrue(dark(image, 127, 360, 205, 376) > 5);
    }

    /** Dark pixels in the rectangle from (x0, y0) to (x1, y1). */
    static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                Color c = new Color(image.getRGB(x, y));
                n += c.getRed() + c.getGreen() + c.getBlue() < 300 ? 1 : 0;
            }
        }
        return n;
    }

    /** A frame of the view, drawn on the program's job thread, where its own redraws run. */
    static BufferedImage render(final ViewPort port) throws Exception {
        final BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConstructionKernel.eventBus.handleEvent(new TimedJob() {
            public void execute() {
                try {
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
        return image;
    }
}
