package app.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import applethost.AppletHost;

import de.telnetec.CindyApplet;
import de.telnetec.hardware.Not;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Keys on the circuit of presses/circuit.cdy (a switch through a not gate to a lamp), shown in the
 * applet below its view: they go where the focus is, as a user types them.
 */
class CircuitKeysTest {
    @TempDir
    static File dir;

    @AfterAll
    static void close() {
        CircuitPageTest.close();
    }

    /** The key, pressed and let go, on the component that has the focus. */
    static void type(final int key) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /**
     * Escape with no wire begun keeps the wires of the file; a click on the switch's output begins
     * a wire, which Escape drops. A click marks the not gate, and Backspace deletes it.
     */
    @Test
    void escapeDropsAWireBegunAndBackspaceDeletesTheMarkedGate() throws Exception {
        String page = "<html><body><applet code=\"de.telnetec.CindyApplet\" width=\"630\" height=\"500\">"
            + "<param name=\"kernelID\" value=\"keys\"><param name=\"urlfilename\" value=\""
            + getClass().getResource("/presses/circuit.cdy") + "\">"
            + "<param name=\"viewport\" value=\"de.telnetec.ports.EuclideanPort\"><param name=\"polar\" value=\"false\">"
            + "<param name=\"doublebuffer\" value=\"true\"><param name=\"originx\" value=\"300\">"
            + "<param name=\"originy\" value=\"75\"><param name=\"scale\" value=\"40\">"
            + "<param name=\"deltafactor\" value=\"1\"></applet></body></html>\n";
        File html = new File(dir, "keys.html");
        Files.write(html.toPath(), page.getBytes("UTF-8"));
        CindyApplet applet = (CindyApplet) new AppletHost().open(html.toURI().toURL(), false).elementAt(0);
        CircuitCanvas circuit = applet.kernel.overlay;
        int wires = circuit.wires.size();
        HardwareBlock not = CircuitCanvasTest.block(circuit, Not.class);
        CircuitPageTest.click(circuit, not.xPos + not.width / 2, not.yPos + not.height / 2);
        long until = System.currentTimeMillis() + 5000;
        while (!circuit.isFocusOwner() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        type(KeyEvent.VK_ESCAPE);
        assertEquals(wires, circuit.wires.size());
        CircuitPageTest.click(circuit, 75, 230);
        assertEquals(wires + 1, circuit.wires.size());
        type(KeyEvent.VK_ESCAPE);
        assertEquals(wires, circuit.wires.size());

        CircuitPageTest.click(circuit, not.xPos + not.width / 2, not.yPos + not.height / 2);
        type(KeyEvent.VK_BACK_SPACE);
        assertTrue(!circuit.gadgets.contains(not));
    }
}
