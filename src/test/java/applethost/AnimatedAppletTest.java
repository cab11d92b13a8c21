package applethost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geometry.AnimationCollection;
import app.geometry.Animator;
import app.geometry.Point2;
import app.geometry.RadioButton;
import app.geometry.ViewPort;

import de.telnetec.CindyApplet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * An applet page whose mover, road and tracer parameters animate a point on a circle.
 */
class AnimatedAppletTest {
    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    static Vec affine(CindyApplet applet, String name) {
        return new Vec(((Point2) applet.kernel.construction.getElementByLabel(name)).coords2).unitizeThird();
    }

    static void click(final ViewPort port, RadioButton button) throws Exception {
        // The port places its controls when it first paints them.
        long until = System.currentTimeMillis() + 10000;
        while (port.componentBounds.get(button) == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        final Rectangle bounds = (Rectangle) port.componentBounds.get(button);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                int x = (int) bounds.getCenterX(), y = (int) bounds.getCenterY();
                port.dispatchEvent(new MouseEvent(port, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                port.dispatchEvent(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * The port shows its animation controls while the animation is stopped; its play button
     * drives the point around the circle, its stop button halts it.
     */
    @Test
    void theControlsPlayAndStopThePointOnItsCircle() throws Exception {
        CindyApplet applet = (CindyApplet) new AppletHost()
            .open(AnimatedAppletTest.class.getResource("/animation/index.html"), false).elementAt(0);
        ViewPort port = applet.kernel.portList.viewAt(0);
        // the page starts the animation by itself
        click(port, port.zoomOutButton);
        Thread.sleep(200);
        assertEquals(2, applet.kernel.secondaryMode.animationState.value);
        assertTrue(applet.kernel.modeManager.isActive());
        Vec start = affine(applet, "P");

        click(port, port.homeButton);
        long until = System.currentTimeMillis() + 10000;
        while (Math.hypot(affine(applet, "P").re1 - start.re1, affine(applet, "P").re2 - start.re2) < 1.0
            && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(0, applet.kernel.secondaryMode.animationState.value);
        Vec moved = affine(applet, "P");
        assertTrue(Math.hypot(moved.re1 - start.re1, moved.re2 - start.re2) >= 1.0);
        assertEquals(2.0, Math.hypot(moved.re1, moved.re2), 1e-9);

        click(port, port.zoomOutButton);
        Thread.sleep(200);
        assertEquals(2, applet.kernel.secondaryMode.animationState.value);
        Vec stopped = affine(applet, "P");
        Thread.sleep(200);
        assertEquals(stopped.re1, affine(applet, "P").re1, 0.0);
    }

    /**
     * With a second animation of the point, a tick of the collection advances the scene's
     * simulationtime once per step, by the speed over the step size, as with one animation.
     */
    @Test
    void twoAnimationsAdvanceTheSimulationTimeOncePerStep() throws Exception {
        CindyApplet applet = (CindyApplet) new AppletHost()
            .open(AnimatedAppletTest.class.getResource("/animation/index.html"), false).elementAt(0);
        final AnimationCollection animations = applet.kernel.secondaryMode;
        ViewPort port = applet.kernel.portList.viewAt(0);
        // the page starts the animation by itself
        click(port, port.zoomOutButton);
        Thread.sleep(200);
        new Animator(applet.kernel).setup(applet.kernel.construction.getElementByLabel("P"),
            applet.kernel.construction.getElementByLabel("c"), null, 1);
        double time = ((Complex) applet.kernel.sceneUpdater.lookup("simulationtime").evaluate()).re;
        // state 0 set without scheduling the ticks, so that only this one runs
        ExerciseAppletTest.onJobThread(new Runnable() {
            public void run() {
                animations.animationState.value = 0;
                animations.execute();
                animations.animationState.value = 2;
            }
        });
        assertEquals(time + animations.heightScale * animations.animSpeed.value / animations.widthScale,
            ((Complex) applet.kernel.sceneUpdater.lookup("simulationtime").evaluate()).re, 1e-9);
    }
}
