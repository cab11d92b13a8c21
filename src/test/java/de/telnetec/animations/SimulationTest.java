package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.Point2;
import app.geometry.Preferences;

import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The physics simulation of a construction file's behaviours, run by the kernel's simulation
 * controller on the job queue.
 */
class SimulationTest {
    @BeforeAll
    static void profile() {
        Preferences.loadDefaultProfile();
    }

    /**
     * A step of one unit of simulated time, which the controller takes on every tick at full
     * speed: a mass let go under the environment's gravity g has, after n steps, the speed g*n
     * and has fallen g*n*n/2.
     */
    @Test
    void aMassFallsUnderGravityOneUnitOfTimePerStep() throws Exception {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n"
            + "(\"A\"):=FreePoint([1.0,-3.0,1.0]);\n"
            + "\"A\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "behavior {Environment();\n setParams(0.2,0.5,0.0);\n addToLevel(1);\n }\n"
            + "behavior {Mass();\n setParams(\"A\",1.0,1.0,false);\n setEnvironment(0);\n"
            + " addToLevel(3);\n addToLevel(5);\n }\n"));
        Mass mass = (Mass) kernel.primaryMode.masses.elementAt(0);
        Point2 a = (Point2) kernel.construction.getElementByLabel("A");
        kernel.primaryMode.start();
        kernel.primaryMode.step(1.0);
        kernel.primaryMode.step(1.0);
        Vec position = new Vec(a.coords2).unitizeThird();
        double speed = mass.sy1;
        kernel.primaryMode.stop();
        assertEquals(1.0, speed, 1e-9);
        assertEquals(1.0, position.re1, 1e-9);
        assertEquals(-2.0, position.re2, 1e-9);
    }

    /**
     * A behavior block naming a class that does not exist is passed over, and the rest of the file
     * is still read.
     */
    @Test
    void aBehaviorOfAnUnknownClassIsSkippedAndTheRestOfTheFileLoads() throws Exception {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n"
            + "(\"A\"):=FreePoint([1.0,-3.0,1.0]);\n"
            + "behavior {NoSuchBehavior();\n setParams(\"A\",1.0);\n addToLevel(1);\n }\n"
            + "behavior {Mass();\n setParams(\"A\",1.0,1.0,false);\n addToLevel(3);\n }\n"
            + "(\"B\"):=FreePoint([2.0,0.0,1.0]);\n"));
        assertEquals(1, kernel.primaryMode.masses.size());
        assertNotNull(kernel.construction.getElementByLabel("B"));
    }

    /**
     * A saved Switch and MoveAround are read back as a Switch and a MoveAround.
     */
    @Test
    void aSavedSwitchAndMoveAroundAreReadBackAsThemselves() throws Exception {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n"
            + "(\"A\"):=FreePoint([1.0,1.0,1.0]);\n"
            + "behavior {Switch();\n addToLevel(1);\n }\n"
            + "behavior {MoveAround();\n addToLevel(2);\n }\n"));
        StringWriter saved = new StringWriter();
        PrintWriter out = new PrintWriter(saved);
        out.println("//Cindy-2.0");
        kernel.construction.writeConstruction(out, false);
        kernel.primaryMode.writeTo(out);
        out.flush();
        ConstructionKernel reloaded = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(reloaded, saved.toString()));
        assertEquals(2, reloaded.primaryMode.elements.size());
        assertInstanceOf(Switch.class, reloaded.primaryMode.elements.elementAt(0));
        assertInstanceOf(MoveAround.class, reloaded.primaryMode.elements.elementAt(1));
    }

    /**
     * The sun's pull on a mass is proportional to that mass, so masses of 1 and 2 let go at the
     * same place fall towards it equally fast.
     */
    @Test
    void theSunGivesAHeavyAndALightMassTheSameAcceleration() throws Exception {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n"
            + "(\"S\"):=FreePoint([0.0,0.0,1.0]);\n"
            + "(\"A\"):=FreePoint([2.0,0.0,1.0]);\n"
            + "\"A\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"B\"):=FreePoint([2.0,0.0,1.0]);\n"
            + "\"B\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "behavior {Mass();\n setParams(\"A\",1.0,1.0,false);\n addToLevel(3);\n }\n"
            + "behavior {Mass();\n setParams(\"B\",2.0,1.0,false);\n addToLevel(3);\n }\n"
            + "behavior {Sun();\n setParams(\"S\",0.1);\n addToLevel(4);\n }\n"));
        Mass light = (Mass) kernel.primaryMode.masses.elementAt(0);
        Mass heavy = (Mass) kernel.primaryMode.masses.elementAt(1);
        kernel.primaryMode.start();
        kernel.primaryMode.step(1.0);
        double lightSpeed = light.sx1;
        double heavySpeed = heavy.sx1;
        kernel.primaryMode.stop();
        assertTrue(lightSpeed < 0);
        assertEquals(lightSpeed, heavySpeed, 1e-12);
    }

    /**
     * With readOnInit off the arrow's velocity is not given to the mass at the start: a mass at
     * rest under gravity falls straight down although its arrow points sideways.
     */
    @Test
    void aVelocityArrowNotReadOnInitLeavesTheMassFallingStraightDown() throws Exception {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n"
            + "(\"A\"):=FreePoint([1.0,-3.0,1.0]);\n"
            + "\"A\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"B\"):=FreePoint([5.0,-3.0,1.0]);\n"
            + "\"B\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "(\"v\"):=Segment(\"A\",\"B\");\n"
            + "behavior {Environment();\n setParams(0.2,0.5,0.0);\n addToLevel(1);\n }\n"
            + "behavior {Mass();\n setParams(\"A\",1.0,1.0,false);\n setEnvironment(0);\n"
            + " addToLevel(3);\n }\n"
            + "behavior {Velocity();\n setParams(\"v\",\"A\",\"B\",0.05,false);\n addToLevel(4);\n }\n"));
        Point2 a = (Point2) kernel.construction.getElementByLabel("A");
        kernel.primaryMode.start();
        kernel.primaryMode.step(1.0);
        kernel.primaryMode.step(1.0);
        Vec position = new Vec(a.coords2).unitizeThird();
        kernel.primaryMode.stop();
        assertEquals(1.0, position.re1, 1e-9);
        assertEquals(-2.0, position.re2, 1e-9);
    }
}
