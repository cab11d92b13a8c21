package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.RadioButton;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A page with simulation=true whose file lets a mass fall under gravity, as the host runs it.
 */
class SimulationPageTest {
    static CindyApplet applet;

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static double clock() {
        return ((Complex) applet.kernel.sceneUpdater.lookup("simulationtime").evaluate()).re;
    }

    /**
     * Clicks the button and checks that the mass and the simulation's clock then stand still.
     */
    static void halts(ViewPort port, RadioButton button, int state) throws Exception {
        AnimatedAppletTest.click(port, button);
        Thread.sleep(200);
        assertEquals(state, applet.kernel.secondaryMode.animationState.value);
        Vec halted = AnimatedAppletTest.affine(applet, "A");
        double time = clock();
        Thread.sleep(300);
        assertEquals(halted.re2, AnimatedAppletTest.affine(applet, "A").re2, 0.0);
        assertEquals(time, clock(), 0.0);
    }

    static void falls() throws Exception {
        Vec start = AnimatedAppletTest.affine(applet, "A");
        double time = clock();
        long until = System.currentTimeMillis() + 5000;
        while (AnimatedAppletTest.affine(applet, "A").re2 - start.re2 < 0.5 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(AnimatedAppletTest.affine(applet, "A").re2 - start.re2 >= 0.5);
        assertTrue(clock() > time);
    }

    /**
     * The mass falls when the page opens and the simulation's clock runs with it; the view's pause
     * and stop buttons halt both, its play button goes on.
     */
    @Test
    void pauseAndStopHaltTheFallingMassAndTheClock() throws Exception {
        applet = (CindyApplet) new AppletHost()
            .open(SimulationPageTest.class.getResource("/simulation/index.html"), false).elementAt(0);
        ViewPort port = applet.kernel.portList.viewAt(0);
        falls();
        halts(port, port.zoomInButton, 1);
        AnimatedAppletTest.click(port, port.homeButton);
        falls();
        halts(port, port.zoomOutButton, 2);
    }
}
