package app.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.hardware.Lamp;
import de.telnetec.hardware.Not;
import de.telnetec.hardware.Switch;

import java.awt.Frame;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The logic circuit of a construction file's hardware section, on the kernel's circuit overlay.
 */
class CircuitCanvasTest {
    static Frame frame;

    @BeforeAll
    static void setUp() {
        Preferences.loadDefaultProfile();
        // the blocks draw their images through the frame of the program
        frame = new Frame();
        frame.addNotify();
        ImageCache.setFrame(frame);
    }

    @AfterAll
    static void tearDown() {
        frame.dispose();
    }

    static CircuitCanvas load(String hardware) {
        ConstructionKernel kernel = new ConstructionKernel();
        assertEquals(1, FileIO.loadModel(kernel, "//Cindy-2.0\n" + hardware));
        return kernel.overlay;
    }

    static HardwareBlock block(CircuitCanvas circuit, Class type) {
        for (int i = 0; i < circuit.gadgets.size(); i++) {
            HardwareBlock block = (HardwareBlock) circuit.gadgets.elementAt(i);
            if (type.isInstance(block) && !block.unplaced) {
                return block;
            }
        }
        throw new AssertionError("no " + type.getName());
    }

    static boolean lampAfter(CircuitCanvas circuit, boolean lit) throws Exception {
        Lamp lamp = (Lamp) block(circuit, Lamp.class);
        long until = System.currentTimeMillis() + 5000;
        while (lamp.input != lit && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        return lamp.input;
    }

    /**
     * A switch through a not gate, over a wire with a bend, to a lamp: read from the file, the
     * blocks stand where it says and are wired; the lamp is lit while the switch is off; and what
     * the circuit writes reads back to the same circuit.
     */
    @Test
    void aSwitchThroughANotGateLightsALampAndTheCircuitReadsBackAsWritten() throws Exception {
        CircuitCanvas circuit = load("hardware { Switch();\n setxPos(30);\n setyPos(150);\n setOutId(0,1);\n }\n"
            + "hardware { Not();\n setxPos(120);\n setyPos(165);\n setInId(0,2);\n setOutId(0,3);\n }\n"
            + "hardware { Lamp();\n setxPos(210);\n setyPos(165);\n setInId(0,4);\n }\n"
            + "kernel.addWire(1,75,180,5,90,180);\n"
            + "kernel.addWire(5,90,180,2,120,180);\n"
            + "kernel.addWire(3,150,180,4,210,180);\n");
        HardwareBlock not = block(circuit, Not.class);
        assertEquals(120, not.xPos);
        assertEquals(165, not.yPos);
        assertEquals(3, circuit.wires.size());
        assertTrue(circuit.wires.elementAt(0) instanceof Palette);
        assertTrue(((Palette) circuit.wires.elementAt(0)).end == ((Palette) circuit.wires.elementAt(1)).start);
        assertTrue(lampAfter(circuit, true));
        block(circuit, Switch.class).refresh();
        assertEquals(false, lampAfter(circuit, false));

        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        circuit.writeTo(out);
        out.flush();
        CircuitCanvas again = load(text.toString());
        assertEquals(3, again.wires.size());
        assertEquals(210, block(again, Lamp.class).xPos);
        assertTrue(lampAfter(again, true));
    }
    /**
     * Deleting a block rebuilds the nodes of the circuit: the bends of the wires stay nodes,
     * whichever way the wires into them run, the ports of the blocks do not become nodes, and
     * the outputs keep their values.
     */
    @Test
    void deletingABlockKeepsTheBendsOfTheWiresAsTheNodes() throws Exception {
        CircuitCanvas circuit = load("hardware { Switch();\n setxPos(30);\n setyPos(150);\n setOutId(0,1);\n }\n"
            + "hardware { Not();\n setxPos(120);\n setyPos(165);\n setInId(0,2);\n setOutId(0,3);\n }\n"
            + "hardware { Lamp();\n setxPos(210);\n setyPos(165);\n setInId(0,4);\n }\n"
            + "hardware { Lamp();\n setxPos(300);\n setyPos(165);\n setInId(0,6);\n }\n"
            + "kernel.addWire(1,75,180,5,90,180);\n"
            + "kernel.addWire(5,90,180,2,120,180);\n"
            + "kernel.addWire(3,150,180,7,180,180);\n"
            + "kernel.addWire(4,210,180,7,180,180);\n");
        Vector bends = new Vector(circuit.nodes);
        assertEquals(2, bends.size());
        HardwareBlock spare = (HardwareBlock) circuit.gadgets.lastElement();
        assertEquals(300, spare.xPos);
        // the circuit has run: the not gate has written its output before the deletion
        assertTrue(lampAfter(circuit, true));
        spare.marked = true;
        circuit.removeMarked();
        assertEquals(bends, circuit.nodes);
        // a few ticks of the circuit later, the lamp is still lit by the not gate's output
        Thread.sleep(400);
        assertTrue(((Lamp) block(circuit, Lamp.class)).input);
    }
}
