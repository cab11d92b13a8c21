package app.geometry;

import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

import java.util.Vector;

/**
 * Applies a transformation group (PGTG) to an element. The output is one multi-element holding
 * an image of the element for every mark in the group's word tree; the group walks its tree and
 * lets transform map the element into each slot in turn.
 */
public final class TransformAlgorithm extends AlgorithmBase implements MultiOutputContainer {
    /**
     * Maps the source element by the group's current composed transformation into one slot.
     */
    public Transform transform = new Transform();

    /**
     * Number of images, one per mark of the group's word tree.
     */
    public int markCount;

    /**
     * The group's settings when this algorithm was made.
     */
    public int maxDepth;
    public int maxEls;
    public boolean prove;
    public boolean connectTheDots;
    public boolean onlyLeaves;

    public PGTG group;
    public PGElement source;

    /**
     * inputs[0] is the element to map, inputs[1] the group, as ExtractTransform reads them.
     */
    public final void setElements(PGElement[] elements) {
        super.setElements(elements);
        source = inputs[0];
        group = (PGTG) inputs[1];
        if (markCount == 0) markCount = group.countMarks();
        // A generator of the group is the primary while the outputs are built; reset then maps
        // with the composed transformations.
        transform.setElements(new PGElement[] { group.children2[0], source });
    }

    /**
     * One slot per mark, each a fresh element of the source's kind.
     */
    public final PGElement[] getOutputElements() {
        PGMElement multi = new PGMElement();
        multi.allocate(markCount);
        for (int i = 0; i < markCount; i++) {
            transform.setPrimary(group.children2[0]);
            multi.elements[i] = transform.getOutputElements()[0];
            multi.elements[i].construction = this;
        }
        multi.construction = this;
        outputs = new PGElement[] { multi };
        return outputs;
    }

    /**
     * Walks the group's word tree and maps the source into every slot.
     */
    public final void reset() {
        if (group.current.construction == null) {
            // The composed transformation belongs to the group's generators' geometry.
            group.current.construction = group.children2[0].construction;
        }
        group.applyAllMarked(source, (PGMElement) outputs[0], group.result);
    }

    /**
     * The group and exactly one other element.
     */
    public final boolean isDefinable(ElementStore store) {
        return store.countTraces() == 1 && store.size() == 2
            && store.getTrace(0).children2 != null && store.getTrace(0).children2.length > 0;
    }

    public final void fromDefinition(ElementStore store) {
        PGTG tg = store.getTrace(0);
        PGElement[] all = store.toArray();
        PGElement other = null;
        for (int i = 0; i < all.length; i++) {
            if (all[i] != tg) {
                other = all[i];
            }
        }
        setElements(new PGElement[] { other, tg });
    }

    /**
     * Slots the group only passes through (inner nodes when only leaves are kept) are drawn in
     * the secondary colour.
     */
    public final boolean usesSecondaryColor(int i) {
        PGMElement multi = (PGMElement) outputs[0];
        return !multi.usedFlags[i];
    }

    /**
     * The word of the group that leads to image i: the generators on the path from the root to
     * its mark, followed by the mark. ExtractTransform applies such a word to rebuild the image.
     */
    public final String valueAt(int i) {
        String symbols = group.result;
        Vector stack = new Vector();
        String prefix = "";
        int mark = 0;
        for (int j = 0; j < symbols.length(); j++) {
            char ch = symbols.charAt(j);
            if (ch == '[') {
                stack.addElement(prefix);
            } else if (ch == ']') {
                prefix = (String) stack.lastElement();
                stack.removeElementAt(stack.size() - 1);
            } else if (ch >= '0' && ch <= '9') {
                prefix = prefix + ch;
            } else if (ch == 'm' || ch == 'n') {
                if (mark == i) {
                    return prefix + "m";
                }
                mark++;
            }
        }
        return "";
    }
}
