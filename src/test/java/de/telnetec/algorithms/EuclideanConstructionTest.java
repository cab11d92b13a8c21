/*
 * Builds small constructions as construction-file text, loads them through FileIO.loadModel into a
 * fresh ConstructionKernel, then looks elements up by label and checks their coordinates or
 * measured values against numbers worked out by hand. The load helper adds an appearance line for
 * every output name, and the assert helpers compare homogeneous vectors up to scale. One test
 * checks the transformation steps right after loading. Another writes that construction back out
 * with writeConstruction and saveElements and loads the text into a second kernel. It runs the
 * same checks there, then matches every element by label, class and construction class.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.CircleElement;
import app.geometry.ConicElement2;
import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.Point2;
import app.geometry.Preferences;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Euclidean constructions loaded from construction files, checked against the values the geometry
 * gives by hand: bisectors, measures, points on circles and transformations.
 */
class EuclideanConstructionTest {
    @BeforeAll
    static void profile() {
        // The default profile is loaded once, before any test of the class builds a kernel.
        Preferences.loadDefaultProfile();
    }

    /** Loads steps given one a line; every output named in a step gets an appearance line. */
    static ConstructionKernel load(String... steps) {
        // The header line comes first; the steps follow one per line.
        StringBuilder text = new StringBuilder("//Cindy-2.0\n");
        for (String step : steps) {
            text.append(step).append('\n');
            // The names are taken between the opening parenthesis and the first closing one and
            // split at commas, keeping their quotes: the step ("w1","w2"):=AngularBisector(...)
            // yields "w1" and "w2", which become "w1".setAppearance(...) and
            // "w2".setAppearance(...) lines.
            for (String name : step.substring(1, step.indexOf(')')).split(",")) {
                text.append(name).append(".setAppearance(2,5,1,0,0,9,false,false);\n");
            }
        }
        ConstructionKernel kernel = new ConstructionKernel();
        // loadModel must return 1 for the text; any other result fails the test before an element
        // is looked up.
        assertEquals(1, FileIO.loadModel(kernel, text.toString()));
        return kernel;
    }

    static PGElement get(ConstructionKernel kernel, String name) {
        return kernel.construction.getElementByLabel(name);
    }

    static void assertPoint(double x, double y, ConstructionKernel kernel, String name) {
        Vec v = ((Point2) get(kernel, name)).coords2;
        // For complex homogeneous entries, im1*re3 - re1*im3 is zero just when v1/v3 has no
        // imaginary part; the next line does the same for v2/v3, so a point with a complex
        // position fails here before its real parts are compared.
        assertEquals(0.0, v.im1 * v.re3 - v.re1 * v.im3, 1e-9, name + " real");
        assertEquals(0.0, v.im2 * v.re3 - v.re2 * v.im3, 1e-9, name + " real");
        // Dividing by the third entry turns (2,8,2) into (1,4,1), so re1 and re2 are then the
        // plane coordinates.
        v = new Vec(v).unitizeThird();
        assertEquals(x, v.re1, 1e-7, name + ".x");
        assertEquals(y, v.re2, 1e-7, name + ".y");
    }

    /** Checks that the line (a, b, c) of the named element is a multiple of the given one. */
    static void assertLine(double a, double b, double c, ConstructionKernel kernel, String name) {
        Vec l = ((Point2) get(kernel, name)).coords2;
        // Both vectors are normalized before the cross product, so its squared norm is near zero
        // only when they are parallel, the same line up to scale and sign; the bound 1e-18 allows
        // a cross product of length about 1e-9.
        Vec cross = new Vec().cross(new Vec(l).normalize(), new Vec(a, b, c).normalize());
        assertEquals(0.0, cross.normSquared(), 1e-18, name);
    }

    static double value(ConstructionKernel kernel, String name) {
        // A distance, area or angle is read as the real part of the element's value.
        return ((ConicElement2) get(kernel, name)).value.re;
    }

    @Test
    void theTwoAngleBisectorsAreDifferentLines() {
        ConstructionKernel kernel = load("(\"A\"):=FreePoint([1.0,1.0,1.0]);",
            "(\"B\"):=FreePoint([5.0,1.0,1.0]);", "(\"C\"):=FreePoint([4.0,5.0,1.0]);",
            "(\"a\"):=Join(\"A\",\"B\");", "(\"b\"):=Join(\"A\",\"C\");",
            "(\"w1\",\"w2\"):=AngularBisector(\"a\",\"b\",\"A\");");
        // a runs along (1,0) and b along (3,4)/5 from A: the bisectors run along (2,1) and (1,-2).
        assertLine(2.0, 1.0, -3.0, kernel, "w1");
        // w2 passes through A = (1,1) with normal (1,-2): 1 - 2 + c = 0 gives c = 1; w1 with
        // normal (2,1) gives 2 + 1 + c = 0, so c = -3.
        assertLine(1.0, -2.0, 1.0, kernel, "w2");
    }

    @Test
    void measuresKeepTheirValuesAfterLoading() {
        ConstructionKernel kernel = load("(\"A\"):=FreePoint([1.0,1.0,1.0]);",
            "(\"B\"):=FreePoint([5.0,1.0,1.0]);", "(\"C\"):=FreePoint([5.0,4.0,1.0]);",
            "(\"a\"):=Join(\"A\",\"B\");", "(\"d\"):=Dist(\"A\",\"C\");",
            "(\"P\"):=Poly(\"A\",\"B\",\"C\");", "(\"ar\"):=Area(\"P\");",
            "(\"c\"):=CircleMP(\"A\",\"B\");", "(\"ac\"):=Area(\"c\");");
        // The distance from A = (1,1) to C = (5,4) is sqrt(16 + 9) = 5.
        assertEquals(5.0, value(kernel, "d"), 1e-9);
        // The triangle has legs 4 and 3; the polygon area keeps the sign of its orientation.
        assertEquals(6.0, Math.abs(value(kernel, "ar")), 1e-9);
        // CircleMP takes A as center and passes through B, so the radius is 4 and the area 16 pi.
        assertEquals(16.0 * Math.PI, value(kernel, "ac"), 1e-9);
    }

    @Test
    void aPointOnACircleLiesOnTheLineFromTheCenterThroughItsPosition() {
        ConstructionKernel kernel = load("(\"M\"):=FreePoint([1.0,1.0,1.0]);",
            "(\"B\"):=FreePoint([4.0,0.0,1.0]);", "(\"c\"):=CircleMP(\"M\",\"B\");",
            "(\"N\"):=PointOnCircle(\"c\",[1.0,5.0,1.0]);");
        Vec n = new Vec(((Point2) get(kernel, "N")).coords2).unitizeThird();
        // The circle about M = (1,1) through B = (4,0) has radius sqrt(9 + 1) = sqrt(10); the
        // given position (1,5) lies straight above M, so N has x = 1 and lies sqrt(10) from M,
        // above or below, and only that distance is checked.
        assertEquals(1.0, n.re1, 1e-9);
        assertEquals(Math.sqrt(10.0), Math.abs(n.re2 - 1.0), 1e-9);
        Vec center = new Vec();
        ((CircleElement) get(kernel, "c")).applyTransform(center);
        center.unitizeThird();
        assertEquals(1.0, center.re1, 1e-9);
        assertEquals(1.0, center.re2, 1e-9);
    }

    /**
     * Both transformation tests use these steps, so the reloaded copy is held to the same expected
     * points.
     */
    static final String[] TRANSFORMS = {
        "(\"A\"):=FreePoint([0.0,0.0,1.0]);", "(\"B\"):=FreePoint([2.0,1.0,1.0]);",
        "(\"X\"):=FreePoint([1.0,3.0,1.0]);", "(\"T\"):=TrTranslationPP(\"A\",\"B\");",
        "(\"X1\"):=Transform(\"T\",\"X\");", "(\"m\"):=Join(\"A\",\"B\");",
        "(\"R\"):=TrReflection(\"m\");", "(\"X2\"):=Transform(\"R\",\"X\");",
        "(\"S\"):=TrReflection(\"B\");", "(\"X3\"):=Transform(\"S\",\"X\");",
        "(\"l\"):=Join(\"B\",\"X\");", "(\"l1\"):=Transform(\"T\",\"l\");",
        "(\"P\"):=TrProjection(\"A\",\"B\");", "(\"X4\"):=Transform(\"P\",\"X\");",
        "(\"C\"):=FreePoint([1.0,1.0,1.0]);", "(\"E\"):=FreePoint([2.0,1.0,1.0]);",
        "(\"F\"):=FreePoint([1.0,2.0,1.0]);", "(\"e\"):=Join(\"C\",\"E\");",
        "(\"f\"):=Join(\"C\",\"F\");", "(\"al\"):=Angle(\"e\",\"f\",\"C\",0.0,0,false,0);",
        "(\"Q\"):=TrRotationPNumb(\"C\",\"al\");", "(\"X5\"):=Transform(\"Q\",\"E\");",
        "(\"V1\",\"V2\",\"V3\",\"s1\",\"s2\",\"s3\",\"s4\"):=PolygonMP4(\"C\",\"E\");"};

    static void assertTransforms(ConstructionKernel kernel) {
        // Translating by B - A = (2,1) takes X = (1,3) to (3,4).
        assertPoint(3.0, 4.0, kernel, "X1");
        // The mirror runs along (2,1) through the origin, and the point mirror is B.
        assertPoint(3.0, -1.0, kernel, "X2");
        assertPoint(3.0, -1.0, kernel, "X3");
        // l runs through B = (2,1) and X = (1,3); translated, it runs through (4,2) and (3,4) with
        // normal (2,1), so 2x + y = 10.
        assertLine(2.0, 1.0, -10.0, kernel, "l1");
        // TrProjection from A to B is expected to send X to the same place as the translation did.
        assertPoint(3.0, 4.0, kernel, "X4");
        // A quarter turn about C takes E, one to the right of C, one above or below C.
        assertEquals(Math.PI / 2, value(kernel, "al"), 1e-6);
        Vec x5 = new Vec(((Point2) get(kernel, "X5")).coords2).unitizeThird();
        assertEquals(1.0, x5.re1, 1e-9);
        assertEquals(1.0, Math.abs(x5.re2 - 1.0), 1e-9);
        // The square about C with the vertex E has its other vertices at (1,2), (0,1) and (1,0).
        double sum = 0.0;
        for (String v : new String[] {"V1", "V2", "V3"}) {
            Vec p = new Vec(((Point2) get(kernel, v)).coords2).unitizeThird();
            assertEquals(1.0, (p.re1 - 1.0) * (p.re1 - 1.0) + (p.re2 - 1.0) * (p.re2 - 1.0), 1e-9, v);
            // Weighting y by ten makes an order-free checksum: the expected vertices give (1 + 20)
            // + (0 + 10) + (1 + 0) = 32 whichever of V1, V2, V3 carries which.
            sum += p.re1 + 10.0 * p.re2;
        }
        assertEquals(1.0 + 20.0 + 0.0 + 10.0 + 1.0 + 0.0, sum, 1e-9);
    }

    @Test
    void transformationsMapPointsAndLines() {
        assertTransforms(load(TRANSFORMS));
    }

    @Test
    void aSavedConstructionLoadsAgainWithTheSameElements() {
        ConstructionKernel kernel = load(TRANSFORMS);
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        writer.println("//Cindy-2.0");
        // The header, the construction steps and the elements' saved data are written in this
        // order into one file text.
        kernel.construction.writeConstruction(writer, false);
        kernel.construction.saveElements(writer);
        writer.flush();
        ConstructionKernel again = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(again, out.toString()));
        assertTransforms(again);
        // Every element of the first kernel must be found in the reloaded one under its name, with
        // the same element class and the same construction class.
        for (int i = 0; i < kernel.construction.elements.size(); i++) {
            PGElement element = (PGElement) kernel.construction.elements.elementAt(i);
            PGElement copy = get(again, element.name);
            assertTrue(copy != null && copy.getClass() == element.getClass(), element.name);
            assertEquals(element.construction.getClass(), copy.construction.getClass());
        }
    }
}
