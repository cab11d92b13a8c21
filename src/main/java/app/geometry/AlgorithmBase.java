package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Abstract base class for algorithms that compute output elements from
 * input elements.
 * <p>
 * Each algorithm receives its inputs via {@link #setElements(PGElement[])}
 * and exposes its output elements via {@link #getOutput()}.
 * The algorithm can also write itself back in text form.
 */
public abstract class AlgorithmBase implements ElementContainer {

    /** Basis element taken from the style, if any. */
    public BasisPG binding;
    /** The style of this algorithm. */
    public GeometryBase context;
    /** The inputs of the algorithm. */
    public PGElement[] inputs = new PGElement[0];
    /**
     * Read by isFixed and written by setHighlighted.
     */
    public boolean valid;
    /**
     * Read by isSelected and written by setEnabled.
     */
    public boolean locked;
    /** The objects created by this algorithm. */
    public PGElement[] outputs;
    /**
     * Starts at 1. updateStyle increments it and getPriority returns it.
     */
    public int version = 1;

    public boolean isValid() {
        return false;
    }

    /**
     * Attaches this algorithm to the specified construction.
     *
     * @param construction the construction
     */
    public void setConstruction(Construction construction) {}

    /**
     * Sets a copy of the given geometric elements as inputs to this algorithm.
     *
     * @param dependenciesResult the geometric elements to compute this algorithm from
     */
    public void setElements(PGElement[] dependenciesResult) {
        // The array is copied, but the elements are shared.
        this.inputs = (PGElement[])(dependenciesResult.clone());
    }

    /**
     * Sets input elements and extra arguments from the given list.
     *
     * @param constructables the arguments
     * @return {@code false} if an input element is null, else {@code true}
     */
    public final boolean canAccept(Vector constructables) {
        // the last getExtraInputCount() entries are extra arguments;
        // a BasisPG among the others sets the style instead of being an input
        int argCount = constructables.size() - getExtraInputCount();
        // Any BasisPG reduces the count by one only, so at most one BasisPG is expected among the
        // geometric arguments.
        int geometricElements = argCount;
        for (int i = 0; i < geometricElements; i ++) {
            PGElement elem = (PGElement)constructables.elementAt(i);
            if (elem instanceof BasisPG) {
                geometricElements = argCount - 1;
            }
        }

        PGElement[] input = new PGElement [geometricElements];
        int pos = 0;
        for (int i = 0; i < argCount; i ++) {
            PGElement elem = (PGElement)constructables.elementAt(i);

            // A BasisPG sets the style, and thus binding, instead of becoming an input. With
            // several, the last one wins.
            if (elem instanceof BasisPG) {
                BasisPG basis = (BasisPG) elem;
                setContext(basis.basisState);
            } else {
                input[pos++] = elem;
                // Returns at the first null without calling setElements or setExtraArgs. A style
                // set from an earlier BasisPG stays in place.
                if (input[pos - 1] == null) {
                    return false;
                }
            }
        }
        setElements(input);

        // Extra arguments keep their order from the end of the list.
        Vector extras = new Vector();
        for (int i = argCount; i < argCount + getExtraInputCount(); i ++) {
            extras.addElement(constructables.elementAt(i));
        }
        setExtraArgs(extras);

        return true;
    }

    /**
     * Sorts the outputs by the given vector and assigns the given names to them.
     * Generates alternative names (primes added) in case the suggested names are
     * already in use.
     *
     * @param names the names for the new elements
     * @param g     the vector to sort with
     */
    public final void computeWith(Vector names, Vec g, Hashtable nameMapping, Construction construction) {
        // Sorting works on a copy, so outputs keeps its order. Names go to elements in sorted
        // order.
        PGElement elementCache[] = new PGElement[outputs.length];
        for (int i = 0, n = elementCache.length; i < n; i++) {
            elementCache[i] = outputs[i];
        }
        if (g == null) {
            // no vector given, use a default one
            g = new Vec(1., 0., 0.);
        }

        // A failed sort is ignored, and naming uses whatever order the copy then has.
        try {
            ElementSorter.sort(g, elementCache);
        } catch (DistanceException e) {
        }

        for (int i = 0, n = elementCache.length; i < n; i++) {
            String label;
            label = (String) names.elementAt(i);
            // Primes are appended until the label is free: if A and A' are taken the result is
            // A''. The mapping records suggested name to final name. A null name leaves the
            // element unnamed and unmapped.
            if (label != null) {
                while (construction.getElementByLabel(label) != null) {
                    label = label.concat("'");
                }
                nameMapping.put(names.elementAt(i), label);
            }
            elementCache[i].name = label;
        }
    }

    /**
     * Assigns the given names to the outputs.
     * Generates alternative names (primes added) in case the suggested names are
     * already in use.
     *
     * @param names the names for the new elements
     */
    public final void computeSimple(Vector names, Hashtable nameMapping, Construction construction) {
        // Driven by the number of names, so outputs needs at least that many entries. Extra
        // outputs keep their names.
        int argCount = names.size();
        for (int i = 0; i < argCount; i ++) {
            String label;
            label = (String) names.elementAt(i);
            if (label != null) {
                while (construction.getElementByLabel(label) != null) {
                    label = label.concat("'");
                }
                nameMapping.put(names.elementAt(i), label);
            }
            outputs[i].name = label;
        }
    }

    /**
     * Returns the short name of this algorithm (excluding the package hierarchy).
     *
     * @return the short name of this algorithm
     */
    public final String getSimpleName() {
        String className = getClass().getName();
        int lastDotIndex = className.lastIndexOf(".");

        return className.substring(lastDotIndex + 1);
    }

    /**
     * Returns the number of extra inputs apart from geometric elements.
     *
     * @return number of extra inputs
     */
    public int getExtraInputCount() {
        return 0;
    }

    /**
     * Returns the inputs of this algorithm.
     *
     * @return the dependencies of this algorithm
     */
    public final PGElement[] getElements() {
        return inputs;
    }

    /**
     * Returns the geometric elements created by this algorithm.
     *
     * @return array of output elements
     */
    public final PGElement[] getOutput() {
        return outputs;
    }

    /**
     * Sets the additional inputs of this algorithm
     */
    public void setExtraArgs(Vector extraInputs) {}

    public void updateOutputs() {}

    public void invalidate() {}

    /**
     * Returns whether any input element is frozen.
     *
     * @return {@code true} if this algorithm is locked
     */
    public final boolean isLocked() {
        // True if any input is frozen. No inputs gives false.
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i].frozen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the blocked state of its input elements.
     *
     * @param dirty the new state
     */
    public final void setDirty(boolean dirty) {
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].blocked = dirty;
        }
    }

    /**
     * Sets the frozen state of its input elements.
     *
     * @param hidden the new state
     */
    public final void setHidden(boolean hidden) {
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].frozen = hidden;
        }
    }

    public String formatLabel(PGElement element, GeometryBase form) {
        return null;
    }

    /**
     * Freezes the input elements.
     */
    public void clearCache() {
        setHidden(true);
    }

    /**
     * Writes the definition of this algorithm to the given PrintWriter.
     *
     * @param pw the destination
     */
    public void writeTo(PrintWriter pw, boolean shouldMarkStatic) {
        // In static mode each output's lastResult is printed with its definition, and the method
        // returns early unless hasStrayElements finds one.
        if (shouldMarkStatic) {
            for (int i = 0; i < outputs.length; i ++) {
                String oldSymbolicValue;
                PGElement el = (PGElement) outputs[i];
                if ((oldSymbolicValue = el.lastResult) != null) {
                    pw.println(oldSymbolicValue);
                    outputs[i].writeDefinition(pw);
                }
            }
        }

        if (shouldMarkStatic && !hasStrayElements()) {
            return;
        }

        // copy the outputs before writing them
        PGElement[] symbolicName = new PGElement[outputs.length];
        // describe and the sort below use this copy, so sorting never reorders outputs.
        for (int i = 0; i < outputs.length; i ++) {
            symbolicName[i] = outputs[i];
        }

        Vec g = null;
        // Only multi-output algorithms get a sort vector. With one output g stays null and
        // describe omits it.
        if (isMultiOutput()) {
            // findValidVec sorts symbolicName in place, so the text lists outputs in sorted order.
            g = findValidVec(symbolicName);
        }
        pw.println(describe(symbolicName, g) + ";");

        for (int i = 0; i < outputs.length; i ++) {
            // Unnamed outputs are not written.
            if (outputs[i].name == null) continue;
            if (!shouldMarkStatic) {
                outputs[i].writeDefinition(pw);
                writeElement(pw, outputs[i]);
            } else {
                // inMacro is changed only while writing and restored afterwards, so writeTo leaves
                // the flag as it was.
                boolean oldInMacro = outputs[i].inMacro;

                if (!outputs[i].changed) {
                    boolean notReduced = true;
                    if (outputs[i].hasEvalError()) notReduced = false;
                    System.out.println("notReduced = " + notReduced);
                    // An unchanged output is marked inMacro only if it is not movable and has no
                    // evaluation error.
                    outputs[i].inMacro = !outputs[i].changed &&
                            !outputs[i].isMovable() &&
                            notReduced;
                }
                outputs[i].writeDefinition(pw);
                writeElement(pw, outputs[i]);
                outputs[i].inMacro = oldInMacro;
            }
        }
    }

    /**
     * Returns true if an output without evaluation error is both frozen and blocked.
     *
     * @return {@code true} if such an output exists
     */
    private boolean hasStrayElements() {
        PGElement el;
        for (int i = 0; i < outputs.length; i ++) {
            el = (PGElement) outputs[i];

            // Outputs with an evaluation error never count.
            if (el.hasEvalError()) continue;
            if (el.frozen && el.blocked) {
                System.out.println("I am sure that " + el + " is in Macro.");
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a vector by which the given elements can be sorted.
     *
     * @param symbolicName all available elements
     * @return the last vector tried
     */
    private Vec findValidVec(PGElement[] symbolicName) {
        // Tries each corner vector in order, then up to ten random six-component vectors. If all
        // fail it returns the last vector tried. With n corner vectors there are at most n + 10
        // sort attempts.
        Vec g;
        boolean valid = false;
        int counter = 0;
        g = ElementContainer.cornerVectors[0];
        Random rand = new Random();
        int triesFreeForAll = 0;

        while (!valid) {
            try {
                ElementSorter.sort(g, symbolicName);
                valid = true;
            } catch (DistanceException e) {
                // try the predefined vectors first, then up to ten random ones
                counter ++;
                if (counter < ElementContainer.cornerVectors.length) {
                    g = ElementContainer.cornerVectors[counter];
                } else {
                    triesFreeForAll++;
                    if (triesFreeForAll > 10) {
                        valid = true;
                    } else {
                        g = new Vec(rand.nextDouble(), rand.nextDouble(), rand.nextDouble(),
                                rand.nextDouble(), rand.nextDouble(), rand.nextDouble());
                    }
                }
            }
        }
        return g;
    }

    /**
     * Writes this element.
     *
     * @param pw the destination
     */
    public void writeElement(PrintWriter pw, PGElement elem) {}

    /**
     * Sets an algorithm-specific value.
     *
     * @param name name of the value
     * @param gam  value to set.
     */
    public void setValue(String name, Complex gam) {}

    /**
     * Writes auxiliary algorithm data to the given PrintWriter.
     *
     * @param pw    destination
     * @param el    element
     * @param alpha parameter name
     * @param gam   value to set
     */
    public final void writeAlgData(PrintWriter pw, PGElement el, String alpha, Complex gam) {
        // Produces text such as A.setAlgData("k",3); with alpha placed between the quotes as
        // given.
        pw.println(el + ".setAlgData(" + "\"" + alpha + "\"" + "," + gam + ");");
    }

    /**
     * Writes auxiliary algorithm data to the given PrintWriter.
     *
     * @param pw    destination
     * @param el    element
     * @param alpha parameter name
     * @param gam   value to set
     */
    public final void writeAlgData(PrintWriter pw, PGElement el, String alpha, int gam) {
        pw.println(el + ".setAlgData(" + "\"" + alpha + "\"" + "," + gam + ");");
    }

    /**
     * Returns this element as a string
     */
    public String toString() {
        // Produces text such as <A,B>:=Join(C,D), with binding listed first when set. A null
        // outputs is allowed, but inputs must not be null.
        StringBuffer sb = new StringBuffer();
        sb.append('<');
        if (outputs != null) {
            for (int i = 0; i < outputs.length; i ++) {
                sb.append(outputs[i].toString());
                if (i < outputs.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(">:=");
        sb.append(getSimpleName());
        sb.append("(");
        Vector contents = new Vector();
        if (binding != null) contents.addElement(binding);
        for (int i = 0; i < inputs.length; i ++) {
            contents.addElement(inputs[i]);
        }
        addExtraParams(contents);
        for (int i = 0; i < contents.size(); i++) {
            sb.append(contents.elementAt(i));
            if (i < contents.size() - 1) {
                sb.append(',');
            }
        }

        sb.append(')');

        return sb.toString();
    }

    /**
     * Returns the definition of this algorithm as text.
     */
    public final String describe(PGElement[] symbolicName, Vec g) {
        StringBuffer sb = new StringBuffer();
        // Multi-output definitions use braces, single ones parentheses. The sort vector is the
        // last item inside.
        sb.append(isMultiOutput() ? '{' : '(');
        for (int i = 0; i < symbolicName.length; i++) {
            sb.append(symbolicName[i].toString());
            if (i < symbolicName.length - 1) {
                sb.append(",");
            }
        }
        if (g != null) {
            sb.append(",");
            sb.append(g);
        }
        sb.append(isMultiOutput() ? '}' : ')');
        sb.append(":=");
        String className = getClass().getName();
        // Only classes directly in that package are shortened. de.telnetec.algorithms.Join gives
        // Join, and a class in a subpackage keeps its full name.
        if (className.startsWith("de.telnetec.algorithms.") &&
                (className.lastIndexOf(".") == "de.telnetec.algorithms.".lastIndexOf("."))) {
            sb.append(className.substring(className.lastIndexOf(".") + 1));
        } else {
            sb.append(className);
        }
        sb.append("(");

        Vector contents = new Vector();
        if (binding != null) contents.addElement(binding);
        for (int i = 0; i < inputs.length; i ++) {
            contents.addElement(inputs[i]);
        }
        addExtraParams(contents);
        for (int i = 0; i < contents.size(); i++) {
            sb.append(contents.elementAt(i));
            if (i < contents.size() - 1) {
                sb.append(',');
            }
        }

        sb.append(')');

        return sb.toString();
    }

    public void addExtraParams(Vector contents) {
    }

    /**
     * Returns the localized type of this algorithm
     *
     * @return the name of this type
     */
    public final String getTypeName() {
        return I18n.getText(getClass().getName());
    }

    /**
     * Returns the names of the shown inputs, separated by semicolons.
     *
     * @param form information on how to format text
     * @return the textual representation of the algorithm.
     */
    public String getLabelFor(GeometryFormatter form) {
        StringBuffer sb = new StringBuffer();
        boolean wroteSome = false;
        for (int i = 0; i < inputs.length; i ++) {
            // neverShown inputs are skipped, and separators go only between written names. If all
            // are skipped the result is empty.
            if (((PGElement)(inputs[i])).neverShown) continue;

            if (wroteSome) {
                sb.append(";");
            }
            wroteSome = true;
            sb.append(inputs[i].getNameOrUnderscore());
        }
        return sb.toString();
    }

    /**
     * Returns the definition of the algorithm with its outputs and inputs.
     *
     * @param forFormat information on how to format text
     * @return the name of this algorithm as string
     */
    public String getNameFor(GeometryFormatter forFormat) {
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        for (int i = 0; i < outputs.length; i ++) {
            sb.append(outputs[i].toString());
            if (i < outputs.length - 1) {
                sb.append(";");
            }
        }
        sb.append(">:=");
        String className = getClass().getName();
        sb.append(className.substring(className.lastIndexOf(".") + 1));
        sb.append("(");
        for (int i = 0; i < inputs.length; i ++) {
            sb.append(inputs[i]);
            if (i < inputs.length - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        // Needs a non-empty outputs array. A DragTarget whose first output is a Point2 also
        // appends that point's coordinate text.
        if (this instanceof DragTarget) {
            if (outputs[0] instanceof Point2) {
                sb.append(" == ");
                sb.append(((Point2) outputs[0]).coords2.toDefaultString());
            }
        }
        return sb.toString();
    }

    /**
     * Attaches the outputs to the specified view.
     *
     * @param view the view to attach to
     */
    public void attachTo(CurveTool view, Context config) {
        for (int i = 0, n = outputs.length; i < n; i++) {
            outputs[i].attachTo(view);
        }
    }

    /**
     * Detaches the outputs from the specified view.
     *
     * @param view the view to detach from
     */
    public void detachFrom(CurveTool view, Context config) {
        for (int i = 0, n = outputs.length; i < n; i++) {
            outputs[i].detachFrom(view);
        }
    }

    public int getArgumentCount() {
        return 0;
    }

    public int getResultCount() {
        return 0;
    }

    public void addElementTo(Vector contents, PGElement elem) {

    }

    /**
     * Returns true if this algorithm has more than one output.
     */
    public final boolean isMultiOutput() {
        if (outputs.length > 1) return true;
        return false;
    }

    public void updateDisplay() {
    }

    public void refresh() {
    }

    /**
     * Always true here.
     */
    public final boolean isHidden() {
        return true;
    }

    public boolean containsPoint(Vec g) {
        return true;
    }

    public boolean isDependent() {
        return false;
    }

    public final GeometryBase getStyle() {
        return context;
    }

    /**
     * Sets the given style and takes its basis element if the style is singular.
     *
     * @param style the style to assign to this algorithm
     */
    public void setContext(GeometryBase style) {
        this.context = style;
        // binding is set only for a singular style and cleared otherwise, including for a null
        // style.
        if (style != null && style.isSingular()) {
            binding = style.clipper;
        } else {
            binding = null;
        }
    }

    public final BasisPG getTransform() {
        return binding;
    }

    /**
     * Increments the version.
     */
    public final void updateStyle() {
        version++;
    }

    /**
     * Returns the version.
     */
    public final int getPriority() {
        return version;
    }

    /**
     * Returns the valid flag.
     */
    public final boolean isFixed() {
        return valid;
    }

    /**
     * Sets the valid flag.
     *
     * @param val the new value
     */
    public final void setHighlighted(boolean val) {
        valid = val;
    }

    /**
     * Returns the locked flag.
     */
    public final boolean isSelected() {
        return locked;
    }

    /**
     * Sets the locked flag.
     */
    public final void setEnabled(boolean val) {
        locked = val;
    }

    public final String describeSelected(PGElement g, GeometryBase form) {
        ArrayList constructable = new ArrayList();
        boolean hasSelected = false;
        // Frozen inputs are collected. If every input is frozen the result is null.
        for (int i = 0; i < inputs.length; i ++) {
            PGElement el = inputs[i];
            if (el.frozen) {
                constructable.add(el);
            } else {
                hasSelected = true;
            }
        }
        if (!hasSelected) return null;
        // g must be a FreePointElement.
        PGElement point = (FreePointElement) PointConstructor.constructFromSelection(constructable, ((FreePointElement) g).coords2, form);
        point.name = g.name;
        StringWriter sw = new StringWriter();
        point.construction.writeTo(new PrintWriter( sw ), false);
        String output = sw.toString();
        // Keeps the text up to and including the first ';'. Without one, indexOf gives -1 and the
        // result is empty.
        return output.substring(0, output.indexOf(';') + 1);
    }

    public boolean isTemporary() {
        return false;
    }

    /**
     * Recomputes this algorithm.
     */
    public abstract void reset();

    public void addElement(PGElement context) {}

    /**
     * Returns the outputs of this container.
     *
     * @return array of elements
     */
    public abstract PGElement[] getOutputElements();

    public void setConfig(Construction context) {}
}
