package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * One "hint" or "solution" block of an exercise. Giving it shows its elements in every port and
 * its text in the exercise console. For a solution the elements are what the student has to
 * construct. A script fills it with the calls setText("..."), setDelay(seconds) and
 * addElement("name").
 */
public final class HintBlock {
    public ConstructionKernel kernel;

    public boolean solution;

    /**
     * Position among the exercise's hints, or among its solutions.
     */
    public int index;

    public String text = "";

    /**
     * Seconds the student has to wait after this hint before the next one is given.
     */
    public int delay = 0;

    public Vector elements = new Vector();

    public HintBlock(ConstructionKernel kernel, boolean solution, int index) {
        this.kernel = kernel;
        this.solution = solution;
        this.index = index;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setDelay(Complex seconds) {
        delay = (int) seconds.re;
    }

    public final void addElement(PGElement element) {
        if (element != null && !elements.contains(element)) {
            elements.addElement(element);
        }
    }

    /**
     * Draws those of the elements that are not shown yet in every port and sends the text to the
     * construction's listeners as an event of the given code.
     */
    public final void give(int code) {
        for (int i = 0; i < elements.size(); i++) {
            PGElement element = (PGElement) elements.elementAt(i);
            if (element.locked) continue;
            for (int k = 0; k < kernel.portList.count(); k++) {
                ViewPort port = kernel.portList.viewAt(k);
                port.addElement(element);
                port.addPortButton(element, kernel);
                port.repaint();
            }
            element.locked = true;
        }
        kernel.construction.notifyListeners(new Event(kernel.construction, text, code));
    }

    public final void writeTo(PrintWriter out) {
        out.println(solution ? "solution {" : "hint {");
        out.println("  setText(" + FileIO.quote(text) + ");");
        if (delay != 0) {
            out.println("  setDelay(" + delay + ");");
        }
        for (int i = 0; i < elements.size(); i++) {
            out.println("  addElement(" + elements.elementAt(i) + ");");
        }
        out.println("}");
    }
}
