package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.ConstructionKernel;
import app.geometry.FileIO;
import app.geometry.Point2;
import app.geometry.Preferences;
import app.geometry.TimedJob;

import de.telnetec.math.Vec;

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
     * A tick of the controller is one unit of simulated time: a mass let go under the
     * environment's gravity g has, after n ticks, the speed g*n and has fallen g*n*n/2.
     */
    @Test
    void aMassFallsUnderGravityOneUnitOfTimePerTick() throws Exception {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n"
            + "(\"A\"):=FreePoint([1.0,-3.0,1.0]);\n"
            + "\"A\".setAppearance(2,5,1,0,0,9,false,false);\n"
            + "behavior {Environment();\n setParams(0.2,0.5,0.0);\n addToLevel(1);\n }\n"
            + "behavior {Mass();\n setParams(\"A\",1.0,1.0,false);\n setEnvironment(0);\n"
            + " addToLevel(3);\n addToLevel(5);\n }\n"));
        final Mass mass = (Mass) kernel.primaryMode.masses.elementAt(0);
        final Point2 a = (Point2) kernel.construction.getElementByLabel("A");
        kernel.primaryMode.start();
        kernel.modeManager.activate(kernel.primaryMode);
        final double[] state = new double[3];
        long until = System.currentTimeMillis() + 10000;
        while (state[0] == 0.0 && System.currentTimeMillis() < until) {
            Thread.sleep(10);
            // read between two ticks, on the queue that runs them
            ConstructionKernel.eventBus.handleEvent(new TimedJob() {
                public void execute() {
                    Vec position = new Vec(a.coords2).unitizeThird();
                    state[1] = position.re1;
                    state[2] = position.re2;
                    state[0] = mass.sy1;
                }

                public void cancel() {
                }
            });
        }
        kernel.modeManager.clearComponents();
        kernel.primaryMode.stop();
        double ticks = state[0] / 0.5;
        assertTrue(Math.rint(ticks) >= 1.0);
        assertEquals(Math.rint(ticks), ticks, 1e-9);
        assertEquals(1.0, state[1], 1e-9);
        assertEquals(-3.0 + 0.25 * ticks * ticks, state[2], 1e-9);
    }
}
