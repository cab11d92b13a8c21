package app.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.hardware.Counter;
import de.telnetec.hardware.Pulse;
import de.telnetec.hardware.Switch;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A page whose file has a hardware section: a switch through a not gate to a lamp over a wire of
 * many pieces, a pulse into a counter, and a switch into an export to the boolean element E0, as
 * the host runs it.
 */
class CircuitPageTest {
    static CindyApplet applet;
    static CircuitCanvas circuit;

    @BeforeAll
    static void open() throws Exception {
        applet = (CindyApplet) new AppletHost()
            .open(CircuitPageTest.class.getResource("/circuit/index.html"), false).elementAt(0);
        circuit = applet.kernel.overlay;
    }

    @AfterAll
    static void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /**
     * A click of the mouse on the middle of the block, as the user gives it on the circuit.
     */
    static void click(HardwareBlock block) throws Exception {
        click(block.xPos + block.width / 2, block.yPos + block.height / 2);
    }

    static void click(int x, int y) throws Exception {
        click(circuit, x, y);
    }

    static void click(final CircuitCanvas circuit, final int x, final int y) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                circuit.dispatchEvent(new MouseEvent(circuit, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                circuit.dispatchEvent(new MouseEvent(circuit, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    void theCircuitIsShownInTheAppletAndTakesClicks() throws Exception {
        assertTrue(circuit.getParent() == applet && circuit.isShowing());
        assertEquals(applet.getWidth(), circuit.getWidth());
        assertEquals(350, circuit.getHeight());
        // the tab of the palette's fourth group
        click(350, 7);
        assertTrue(circuit.activeGroup == circuit.gateGroups.elementAt(3));
    }

    /**
     * The lamp is lit while the switch is off, right after loading; each click on the switch turns
     * it off or on.
     */
    @Test
    void theLampBehindTheNotGateFollowsTheSwitchRightAfterLoading() throws Exception {
        assertTrue(CircuitCanvasTest.lampAfter(circuit, true));
        Switch button = (Switch) CircuitCanvasTest.block(circuit, Switch.class);
        click(button);
        assertEquals(false, CircuitCanvasTest.lampAfter(circuit, false));
        click(button);
        assertTrue(CircuitCanvasTest.lampAfter(circuit, true));
    }

    /**
     * Clicks on the pulse, a user's pace apart (the circuit is evaluated about every 150 ms).
     */
    @Test
    void sixClicksOnThePulseCountSix() throws Exception {
        Pulse pulse = (Pulse) CircuitCanvasTest.block(circuit, Pulse.class);
        Counter counter = (Counter) CircuitCanvasTest.block(circuit, Counter.class);
        int before = counter.count;
        for (int i = 0; i < 6; i++) {
            click(pulse);
            Thread.sleep(400);
        }
        assertEquals(before + 6, counter.count);
    }

    /**
     * A click on the switch before the export makes the element that the export writes true.
     */
    @Test
    void theSwitchIntoTheExportMakesItsElementTrue() throws Exception {
        ConditionElement element = (ConditionElement) applet.kernel.construction.findElement("E0");
        assertEquals(false, element.state.value);
        click(450, 180);
        long until = System.currentTimeMillis() + 5000;
        while (!element.state.value && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(element.state.value);
    }
}
