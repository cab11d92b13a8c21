package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.CircleElement;
import app.geometry.ConstructionKernel;
import app.geometry.LineElement;
import app.geometry.Point2;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools in the hyperbolic view, driven with mouse events as in {@link ModesTest}. Lengths and
 * angles are read with the absolute x^2 + y^2 = z^2.
 */
class HyperbolicToolsTest {
    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        ModesTest.close();
    }

    static ConstructionKernel open(String name, String steps, String mode) throws Exception {
        Files.write(new File(dir, name + ".cdy").toPath(), ("//Cindy-2.0\nGeometry:=Hyperbolic;\n" + steps).getBytes("UTF-8"));
        ConstructionKernel kernel = ModesTest.openPage(dir, name, 400, 400, "<param name=\"filename\" value=\"" + name + ".cdy\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.HyperbolicPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\">");
        ModesTest.select(kernel, mode);
        // The disk's size follows the view's.
        ModesTest.firstFrame(kernel.portList.viewAt(0), 400);
        return kernel;
    }

    /** Drags in the view from world (x0, y0) to world (x1, y1). */
    static void drag(ConstructionKernel kernel, double x0, double y0, double x1, double y1) throws Exception {
        Point from = new Point(), to = new Point();
        kernel.portList.viewAt(0).coordinates.toScreen(new Vec(x0, y0, 1.0), from);
        kernel.portList.viewAt(0).coordinates.toScreen(new Vec(x1, y1, 1.0), to);
        ModesTest.drag(kernel, from.x, from.y, to.x, to.y, 0);
    }

    static double form(Vec a, Vec b) {
        return a.re1 * b.re1 + a.re2 * b.re2 - a.re3 * b.re3;
    }

    /** The distance of two points, or the cosine of the angle of two lines (which must be real). */
    static double measure(Vec a, Vec b) {
        assertEquals(0.0, Math.abs(a.im1) + Math.abs(a.im2) + Math.abs(a.im3), 1e-9);
        double c = Math.abs(form(a, b)) / Math.sqrt(form(a, a) * form(b, b));
        return form(a, a) < 0 ? Math.log(c + Math.sqrt(c * c - 1)) : c;
    }

    /**
     * The radius of a circle about c, whose matrix is (Jc)(Jc)^T - cosh^2(radius) (c.Jc) J up to a
     * factor, J the absolute's: its values at c and at y, with y.Jc = 0, give cosh^2(radius).
     */
    static double radius(PGElement circle, Vec c) {
        Vec y = c.re1 == 0 && c.re2 == 0 ? new Vec(1.0, 0.0, 0.0) : new Vec(c.re2, -c.re1, 0.0);
        Complex ratio = c.conjProduct(((CircleElement) circle).center).divide(y.conjProduct(((CircleElement) circle).center));
        double k = 1 / (1 - ratio.re * form(y, y) / form(c, c));
        return Math.log(Math.sqrt(k) + Math.sqrt(k - 1));
    }

    @Test
    void circlesAboutAPointHaveTheRadiusGivenByTwoPointsByTheFileAndByADrag() throws Exception {
        String shown = ".setAppearance(2,5,1,0,0,9,true,false);\n";
        ConstructionKernel kernel = open("hcircle", "(\"A\"):=FreePoint([-0.7,-0.4,1.0]);\n\"A\"" + shown + "(\"B\"):=FreePoint([0.7,-0.3,1.0]);\n\"B\"" + shown
            + "(\"C\"):=FreePoint([0.0,0.7,1.0]);\n\"C\"" + shown + "(\"c\"):=Compass(\"A\",\"B\",\"C\");\n\"c\"" + shown
            + "(\"d\"):=CircleByFixedRadius(\"A\",0.25);\n\"d\"" + shown, "modes.SemiMultiAdd(algorithms.CircleByRadius)");
        Vec a = ((Point2) kernel.construction.getElementByLabel("A")).coords2;
        Vec b = ((Point2) kernel.construction.getElementByLabel("B")).coords2;
        Vec c = ((Point2) kernel.construction.getElementByLabel("C")).coords2;
        assertEquals(measure(a, b), radius(kernel.construction.getElementByLabel("c"), c), 1e-9);
        // The file holds the square of the radius, as the tools write it.
        assertEquals(0.5, radius(kernel.construction.getElementByLabel("d"), a), 1e-9);
        int before = kernel.construction.elements.size();
        // A circle about the centre of the disk, too.
        drag(kernel, 0.0, 0.0, 0.3, 0.0);
        Vec centre = ((Point2) ModesTest.added(kernel, before, 0)).coords2;
        assertEquals(measure(centre, new Vec(0.3, 0.0, 1.0)), radius(ModesTest.added(kernel, before, 1), centre), 0.01);
    }

    @Test
    void theLinesAtFixedAngleToALineThroughTheCentrePassThroughThePoint() throws Exception {
        String shown = ".setAppearance(2,5,1,0,0,9,true,false);\n";
        ConstructionKernel kernel = open("hlines", "(\"A\"):=FreePoint([-0.8,0.0,1.0]);\n\"A\"" + shown + "(\"B\"):=FreePoint([0.8,0.0,1.0]);\n"
            + "\"B\"" + shown + "(\"a\"):=Join(\"A\",\"B\");\n\"a\"" + shown, "modes.MultiAddParameter(algorithms.LineByFixedAngle)");
        int before = kernel.construction.elements.size();
        drag(kernel, 0.4, 0.0, 0.3, -0.6);
        Vec p = ((Point2) ModesTest.added(kernel, before, 0)).coords2;
        Vec a = ((LineElement) kernel.construction.getElementByLabel("a")).coords2;
        PGElement[] lines = ModesTest.added(kernel, before, 1).construction.getOutput();
        assertEquals(LineByFixedAngle.class, lines[0].construction.getClass());
        assertEquals(2, lines.length);
        for (PGElement line : lines) {
            Vec m = ((LineElement) line).coords2;
            assertEquals(0.0, (m.re1 * p.re1 + m.re2 * p.re2 + m.re3 * p.re3) / Math.sqrt(m.normSquared() * p.normSquared()), 1e-9);
            assertEquals(Math.cos(Math.PI / 6), measure(m, a), 1e-9);
        }
    }

    @Test
    void aRegularPentagonIsBuiltAboutTheFirstPointThroughTheSecond() throws Exception {
        ConstructionKernel kernel = open("hpoly", "", "modes.MultiAddRegularPolygon(algorithms.PolygonMP)");
        int before = kernel.construction.elements.size();
        drag(kernel, 0.0, 0.0, 0.4, 0.0);
        PGElement last = ModesTest.added(kernel, before, ModesTest.addedCount(kernel, before) - 1);
        PolygonMP polygon = (PolygonMP) last.construction;
        double radius = measure(polygon.pointB, polygon.pointA);
        // The side of a regular pentagon of that radius: sinh(side / 2) = sinh(radius) sin(pi / 5).
        double side = 2 * Math.log(Math.sinh(radius) * Math.sin(Math.PI / 5) + Math.sqrt(1 + Math.pow(Math.sinh(radius) * Math.sin(Math.PI / 5), 2)));
        assertEquals(0.4, Math.tanh(radius), 0.02);
        for (int i = 0; i < 5; i++) {
            assertEquals(radius, measure(polygon.vertices[i], polygon.pointA), 1e-9);
            assertEquals(side, measure(polygon.vertices[i], polygon.vertices[(i + 1) % 5]), 1e-9);
        }
    }

    /**
     * A nonagon dragged out to about the radius at which nine of its corners fill a full turn,
     * cosh(radius) = cot^2(pi / 9), snaps to it: the tool's label says 9, and the circle it adds
     * about the centre has that radius.
     */
    @Test
    void aRegularNonagonDraggedNearTheRadiusWhereNineCornersFillATurnSnapsToIt() throws Exception {
        ConstructionKernel kernel = open("hnonagon", "", "modes.MultiAddRegularPolygon(algorithms.PolygonMP9)");
        int before = kernel.construction.elements.size();
        // From a little above the centre of the disk, at (200, 200), to near its right edge.
        ModesTest.drag(kernel, 200, 190, 349, 177, 0);
        assertEquals("9", ((MultiAddRegularPolygon) kernel.modeSwitch.value).labelText);
        PGElement circle = ModesTest.added(kernel, before, 1);
        assertEquals(CircleByFixedRadius.class, circle.construction.getClass());
        double cot = 1 / Math.tan(Math.PI / 9);
        Vec centre = ((Point2) ModesTest.added(kernel, before, 0)).coords2;
        assertEquals(Math.log(cot * cot + Math.sqrt(Math.pow(cot, 4) - 1)), radius(circle, centre), 1e-9);
    }
}
