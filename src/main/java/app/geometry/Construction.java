/*
 * Holds the model of one geometric construction: its elements (PGElement), the ordered
 * construction steps (ElementContainer) that produce them, a label-to-element table, and forward
 * and backward dependency tables keyed by draggable steps. insertElement is the main path: it
 * labels and registers a new element, records its step and links, may merge it with an overlapping
 * element found through pending Crossing results and the solver, and then resets loci and reparses
 * texts. Removal goes the other way through removeElement2 and refreshDependents, which prune
 * every step that no longer owns a registered label. A second group of methods keeps the selection
 * list and each element's flag in step and reports every change to selection listeners.
 * writeConstructionFull serialises the steps to a PrintWriter, and separate listener lists receive
 * change events, model events and value updates.
 */
package app.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Implements Observer so that update can react when toolMode changes and drop the highlight of the
 * tool chosen last.
 */
public final class Construction implements Observer {
    /**
     * Log handle used for debug output in fireEvent and linkDependent and for error reports in
     * insertElement and buildGraph.
     */
    private static final ClassHandle log = ClassHandle.fromName("de.telnetec.geometry.Construction");
    /**
     * ChangeListener objects that notifyListeners calls; addListener and removeListener edit it.
     */
    private Vector listeners = new Vector();
    /**
     * Every element currently in the construction, in insertion order; insertElement appends and
     * removeElement2 removes, and generateLabel, saveElements and buildGraph walk it.
     */
    public ElementVector elements = new ElementVector();
    public ChoiceModel toolMode = new ChoiceModel("geometry");
    public String fileName = null;
    public String title = null;
    /**
     * Tracer bound to this construction; addStep tells it about a moved step before the dependent
     * update runs.
     */
    public LocusTracer events = new LocusTracer(this);
    public Exercise view = null;
    static public int hitTolerance;
    /**
     * Static, so every construction draws on the same canvas; drawBlinker does nothing while it is
     * null.
     */
    static public Graphics canvasGraphics = null;
    static public int canvasWidth;
    /**
     * Decides in insertElement whether a new element is merged or gains incidences;
     * addElementWithoutSolver sets it to null for one insertion and then creates a new one.
     */
    public ElementFilter solver = ElementSolver.create(this);
    /**
     * When true, insertElement fires ModelEvents for the merge candidate and for newly found
     * candidates; when false the search still runs but nothing is announced.
     */
    public boolean autoUpdate = true;
    public boolean changed;
    /**
     * Filled together with pendingSteps by addToPending and emptied by clearPending and reset.
     */
    public ElementVector newElements = new ElementVector();
    /**
     * Holds the Text steps, not their elements: insertElement adds the new element's step and
     * removeElement2 removes element.construction; refreshTexts casts each entry to Evaluable2.
     */
    public Vector textElements = new Vector();
    /**
     * Crossing or Incidence results queued by findCrossings and findOtherCrossings;
     * commitPendingIntersections links the Incidence pairs and then empties the list.
     */
    public Vector pendingResults = new Vector(10);
    /**
     * Candidates seen before the current insertion; queueCandidateEvents removes those found
     * again, so what remains are ones that no longer occur.
     */
    public Vector candidates = new Vector(3);
    public Vector newCandidates = new Vector(3);
    /**
     * Construction steps in the order they were added; a non-text step is added only if it is not
     * present yet, so a step with two outputs appears once.
     */
    public Vector constructionSteps = new Vector();
    private Vector pendingSteps = new Vector(3);
    /**
     * Both tables are keyed by DragTarget steps only and map each to a Vector of steps;
     * insertElement creates empty Vectors, linkDependent fills the forward list with dependent
     * steps, and propagateDirty rewrites the backward list.
     */
    public Hashtable forwardLinks = new Hashtable();
    public Hashtable backwardLinks = new Hashtable();
    /**
     * Label to element; canRemoveStep keeps a step alive only while one of its outputs is the
     * exact element registered under its own name.
     */
    private Hashtable elementsByLabel = new Hashtable();
    public CurveTool evalContext = new CurveTool();
    public Context outputContext = new Context();
    /**
     * Recomputed by computeFlags: allMovable is the AND of isExportable over the outputs of the
     * given steps, anyHidden the OR of their fixed flags.
     */
    public boolean allMovable = true;
    public boolean anyHidden = false;
    /**
     * Static, so the flag is shared by all constructions; reset sets it back to false.
     */
    public static boolean isLoading = false;
    /**
     * When enabled, writeConstructionFull ends its output with a setBlocking line.
     */
    public ObservableFlag moveBlockingFlag = new ObservableFlag("moveBlocking", false);
    public boolean dirty = false;
    public SelectionState selectionState = new SelectionState(this);
    /**
     * Gates the updateStyle call that updateLocusVector makes for loci; reset sets it to true.
     */
    public boolean updatesEnabled;
    public boolean showLabels = true;
    /**
     * When true, inserting a Point2 that some unlocked draggable point accepts moves that point
     * onto it instead of adding the new one.
     */
    public boolean pointDragMode;
    /**
     * Set by setDragging; moveElement ignores this element so a drag in progress is not
     * overridden.
     */
    public PGElement draggedElement;
    /**
     * When set, the move tools replay the first step of a drag in small steps from its start.
     */
    public boolean interpolateMoves;
    /**
     * Receives showMessage calls; while null, messages are dropped.
     */
    public ScriptEditor messageSink;
    /**
     * Selected elements in selection order; updateSelected keeps it matching each element's flag,
     * so an element appears at most once while the two stay in step.
     */
    private ArrayList selectedElements = new ArrayList();
    private Vector selectionListeners = new Vector();
    /**
     * ValueUpdater objects refreshed by notifyHandlersExcept.
     */
    private Vector handlers = new Vector();

    /**
     * Field initialisers run before this body, so reset already finds toolMode, selectionState and
     * the step and element lists created; the change collections built here are reused by every
     * selection method.
     */
    public Construction() {
        new HashMap();
        contextListeners = new Vector();
        changedSelected = new ArrayList();
        changedUnselected = new ArrayList();
        reset();
    }

    /**
     * Hashtable.clone is shallow: the caller can add or remove labels in the copy without touching
     * the registry, but the elements themselves are shared.
     */
    public final Hashtable copyLabelMap() {
        return (Hashtable) elementsByLabel.clone();
    }

    /**
     * Non-null only while updateFromStep is running; a nested call during that pass returns
     * without doing anything.
     */
    public DragTarget updatingStep = null;
    private Vector contextListeners;

    /**
     * The tracer is informed first, then every temporary step is reconfigured through
     * updateFromStep.
     */
    public final void addStep(DragTarget element) {
        events.moveTo(element);
        updateFromStep(element);
    }

    /**
     * Where an exercise is set (view), the new listener immediately receives an event built from
     * view.preText.
     */
    public final void addListener(ChangeListener handler) {
        listeners.addElement(handler);
        if (view != null) {
            handler.stateChanged(new Event(this, view.preText, 7));
        }
    }

    public final void removeListener(ChangeListener handler) {
        listeners.removeElement(handler);
    }

    /**
     * The list is copied under its lock, so a listener that adds or removes listeners inside
     * stateChanged does not disturb this loop; such changes take effect from the next event.
     */
    public final void notifyListeners(Event event) {
        Vector copy;
        synchronized (listeners) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++)
            ((ChangeListener) copy.elementAt(i)).stateChanged(event);
    }

    /**
     * Returns the construction to an empty state; the steps, elements, both link tables, the label
     * table and the text list are all cleared, and the mode is set back to euclidean.
     */
    public final void reset() {
        System.currentTimeMillis();
        changed = false;
        fileName = null;
        title = null;
        allMovable = true;
        updatesEnabled = true;
        // java.util.Observable ignores an observer that is already registered, so repeated resets
        // do not make update run twice per change.
        toolMode.addObserver(this);
        if (view != null)
            view.reset();
        isLoading = false;
        // Cleared before the steps are dropped so the active element never refers to a removed
        // step.
        selectionState.activeElement = null;
        // Fresh evaluation and output contexts each get the shared selection state before any step
        // is attached to them again.
        evalContext = new CurveTool();
        evalContext.setSelectionState(selectionState);
        outputContext = new Context();
        outputContext.setSelectionState(selectionState);
        constructionSteps.removeAllElements();
        pendingSteps.removeAllElements();
        elements.removeAllElements();
        newElements.removeAllElements();
        forwardLinks.clear();
        backwardLinks.clear();
        elementsByLabel.clear();
        textElements.removeAllElements();
        toolMode.setValue(GeometryBase.euclidean);
    }

    /**
     * Recomputes only the steps queued by addToPending, calling reset, refresh, getArgumentCount
     * and updateStyle on each in that order.
     */
    public final void recomputePending() {
        int size = pendingSteps.size();
        for (int i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) pendingSteps.elementAt(i);
            step.reset();
            step.refresh();
            step.getArgumentCount();
            step.updateStyle();
        }
        // Runs over the pending steps alone, so afterwards allMovable and anyHidden describe only
        // these steps, not the whole construction.
        computeFlags(pendingSteps);
    }

    /**
     * The step must have a forwardLinks entry, which insertElement creates only for DragTarget
     * steps; each dependent step is then reset and asked for its argument count.
     */
    public final void updateStepOutputs(DragTarget element) {
        Vector links = (Vector) forwardLinks.get(element);
        int size = links.size();
        for (int i = 0; i < size; i++) {
            ElementContainer out = (ElementContainer) links.elementAt(i);
            out.reset();
            out.getArgumentCount();
        }
    }

    /**
     * Draws a 6 by 6 marker at the right edge once phase exceeds 100; phase 105 gives 105 % 20 =
     * 5, below 10, so blue, while 115 gives 15 and red.
     */
    public final void drawBlinker(int phase) {
        if (phase > 100 && canvasGraphics != null) {
            canvasGraphics.setColor(phase % 20 < 10 ? Color.blue : Color.red);
            canvasGraphics.fillRect(canvasWidth - 4, 0, 6, 6);
        }
    }

    /**
     * Returns whether the element was in the construction; the label table, incidence lists and
     * step lists are only touched in that case, but texts are reparsed either way.
     */
    public final boolean removeElement2(PGElement element, ConstructionKernel context) {
        boolean contains;
        if (contains = elements.contains(element)) {
            element.prepareFor(context);
            elements.removeElement(element);
            for (int i = 0; i < elements.size(); i++) {
                PGElement test = (PGElement) elements.elementAt(i);
                // Drops the element from every other element's coords list so no incidence refers
                // to it afterwards.
                test.coords.removeElement(element);
            }
            elementsByLabel.remove(element.name);
            if (element.construction instanceof Text)
                textElements.removeElement(element.construction);
            // With the name cleared and the label removed, canRemoveStep no longer counts this
            // output as owning a label, so refreshDependents can prune its step.
            element.name = null;
            refreshDependents();
        }
        refreshTexts(element);
        return contains;
    }

    /**
     * Prunes every step that owns no registered label: first out of each forward and then each
     * backward list without detaching, and finally out of constructionSteps with reset true. Steps
     * that are not DragTargets have no entries and are skipped.
     */
    public final void refreshDependents() {
        for (int i = 0; i < constructionSteps.size(); i++) {
            Vector dependents = (Vector) forwardLinks.get(constructionSteps
                    .elementAt(i));
            if (dependents == null)
                continue;
            pruneSteps(dependents, false);
        }
        for (int i = 0; i < constructionSteps.size(); i++) {
            Vector dependents = (Vector) backwardLinks.get(constructionSteps
                    .elementAt(i));
            if (dependents == null)
                continue;
            pruneSteps(dependents, false);
        }
        // Only this pass detaches steps from the contexts and removes their link entries, so it
        // runs after the per-step lists are cleaned.
        pruneSteps(constructionSteps, true);
    }

    /**
     * Removes every step that canRemoveStep accepts and returns true when the list ends up empty,
     * including when it was empty to begin with.
     */
    public final boolean pruneSteps(Vector steps, boolean reset) {
        for (int i = 0; i < steps.size(); i++) {
            if (canRemoveStep((ElementContainer) steps.elementAt(i), reset)) {
                ElementContainer removed = (ElementContainer) steps
                        .elementAt(i);
                steps.removeElementAt(i);
                // Only a removed DragTarget has link entries; if it is the active element, that
                // reference is cleared too.
                if (reset && removed instanceof DragTarget) {
                    if (selectionState.activeElement == removed)
                        selectionState.activeElement = null;
                    forwardLinks.remove(removed);
                    backwardLinks.remove(removed);
                }
                // Steps back one index because removal shifted the rest down: with [A, B, C],
                // removing A at 0 moves B to 0, and the decrement makes the next pass test index 0
                // again.
                i--;
            }
        }
        if (steps.size() == 0)
            return true;
        return false;
    }

    /**
     * A step stays while any output has a name under which exactly that element is registered; a
     * different element reusing the label does not keep it alive.
     */
    public final boolean canRemoveStep(ElementContainer step, boolean reset) {
        for (int i = 0; i < step.getOutput().length; i++) {
            if (step.getOutput()[i].name != null
                    && elementsByLabel.get(step.getOutput()[i].name) == step
                            .getOutput()[i])
                return false;
        }
        // Detaching is a side effect of this test, so with reset true a step that is approved for
        // removal is already detached from both contexts.
        if (reset)
            step.detachFrom(evalContext, outputContext);
        return true;
    }

    /**
     * Empties both candidate lists, then lets the element's own step add its entries to
     * candidates; null leaves both lists empty.
     */
    public final void collectAffected(PGElement element) {
        candidates.removeAllElements();
        newCandidates.removeAllElements();
        if (element != null)
            element.construction.addElementTo(candidates, element);
    }

    /**
     * Returns the outline of the first Candidate that has one, or null for an empty list or when
     * none has an outline; each entry must be a Candidate.
     */
    public final LocusSettings findFirstTarget(Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            if (((Candidate) vector.elementAt(i)).outline != null)
                return ((Candidate) vector.elementAt(i)).outline;
        }
        return null;
    }

    /**
     * Looks for existing outputs that overlap element, skipping element's own step, hidden-never
     * outputs and element itself. Each hit becomes a computed Crossing queued in pendingResults
     * with the existing element first; the return value is true if there was at least one hit.
     */
    public final boolean findCrossings(PGElement element) {
        boolean crossing = false;
        // pendingResults is cleared here, so insertElement can read its first entry as the best
        // match for the element just added.
        pendingResults.removeAllElements();
        candidates.removeAllElements();
        for (int i = 0; i < constructionSteps.size(); i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            if (step == element.construction)
                continue;
            for (int j = 0; j < step.getOutput().length; j++) {
                PGElement test = step.getOutput()[j];
                if (test.neverShown)
                    continue;
                if (!test.isOverlapping(element) || test == element)
                    continue;
                Crossing x = new Crossing();
                ElementStore args = new ElementStore();
                args.add(test);
                args.add(element);
                x.setElementSet(args);
                x.compute();
                pendingResults.addElement(x);
                crossing = true;
            }
        }
        return crossing;
    }

    /**
     * Appends, without clearing pendingResults, a computed Incidence for every output that is
     * compatible with newkid, is not newkid, was ever shown and is still among elements. Unlike
     * findCrossings, newkid's own step is searched too.
     */
    public final boolean findOtherCrossings(PGElement newkid) {
        boolean crossing = false;
        for (int i = 0; i < constructionSteps.size(); i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            for (int j = 0; j < step.getOutput().length; j++) {
                PGElement test = step.getOutput()[j];
                if (test.neverShown)
                    continue;
                if (!test.isCompatibleWith(newkid) || test == newkid
                        || !elements.contains(test))
                    continue;
                Incidence x = new Incidence();
                ElementStore args = new ElementStore();
                args.add(test);
                args.add(newkid);
                x.setElementSet(args);
                x.compute();
                pendingResults.addElement(x);
                crossing = true;
            }
        }
        return crossing;
    }

    /**
     * Makes both inputs of each queued Incidence list each other in coords, adding each at most
     * once; entries of other types are skipped but still discarded when the list is emptied.
     */
    public final void commitPendingIntersections() {
        for (int i = 0; i < pendingResults.size(); i++) {
            Object dummy = pendingResults.elementAt(i);
            if (!(dummy instanceof Incidence))
                continue;
            Incidence pair = (Incidence) dummy;
            PGElement ihp = pair.inputs[0];
            PGElement ip2 = pair.inputs[1];
            if (!ihp.coords.contains(ip2))
                ihp.coords.addElement(ip2);
            if (!ip2.coords.contains(ihp))
                ip2.coords.addElement(ihp);
        }
        pendingResults.removeAllElements();
    }

    /**
     * Each pending result must be a Candidate. One already in candidates is removed from it; any
     * other is new and queued in newCandidates, and a ModelEvent is fired for every entry of
     * newCandidates.
     */
    public final void queueCandidateEvents(PGElement newkid) {
        for (int i = 0; i < pendingResults.size(); i++) {
            Candidate dummy = (Candidate) pendingResults.elementAt(i);
            if (!candidates.removeElement(dummy))
                newCandidates.addElement(dummy);
        }
        for (int i = 0; i < newCandidates.size(); i++)
            fireEvent(new ModelEvent(this, (Candidate) newCandidates
                    .elementAt(i)));
    }

    /**
     * Returns null for an unknown label; Hashtable throws NullPointerException for a null key.
     */
    public final PGElement getElementByLabel(String key) {
        return (PGElement) elementsByLabel.get(key);
    }

    /**
     * Same lookup as getElementByLabel.
     */
    public final PGElement findElement(String label) {
        return (PGElement) elementsByLabel.get(label);
    }

    /**
     * True when the label contains no double quote character; "A1" passes, while any label
     * containing a quote does not.
     */
    public final boolean isPlainLabel(String label) {
        if (label.indexOf('\"') == -1)
            return true;
        return false;
    }

    /**
     * The old key is removed before the new one is put; if newName already belongs to another
     * element, that entry is replaced and the other element is no longer reachable by label.
     */
    public final void renameElement(PGElement renamee, String newName) {
        elementsByLabel.remove(renamee.name);
        renamee.name = newName;
        elementsByLabel.put(newName, renamee);
        // Texts are reparsed because their content refers to elements by label.
        refreshTexts(renamee);
        if (view != null)
            view.notifyElementChanged(renamee);
    }

    /**
     * Appends the smallest free number to a fixed prefix: with prefix+"0" and prefix+"1" taken, it
     * returns prefix+"2".
     */
    public final String nextFreeLabel() {
        String root = "*?!#";
        int n;
        for (n = 0; elementsByLabel.containsKey(root + n); n++)
            ;
        return root + n;
    }

    /**
     * For every text step, removes it from all forward lists, reparses its content, clears the
     * change flags and links it again to its current inputs, then resets and restyles it. This
     * keeps the text's dependencies equal to what the fresh parse refers to.
     */
    public final void refreshTexts(PGElement element) {
        for (int i = 0; i < textElements.size(); i++) {
            Evaluable2 text = (Evaluable2) textElements.elementAt(i);
            // Removal from every list is needed because linkDependent only adds entries and never
            // removes stale ones.
            Enumeration e = forwardLinks.keys();
            while (e.hasMoreElements()) {
                ElementContainer dummy = (ElementContainer) e.nextElement();
                Vector v = (Vector) forwardLinks.get(dummy);
                v.removeElement(text);
            }
            text.parse(text.getContent());
            clearChangeFlags();
            linkDependent(text, text);
            text.reset();
            text.updateStyle();
        }
    }

    public final PGElement addElementWithoutSolver(PGElement newkid,
            ConstructionKernel context) {
        // With no solver, insertElement skips the crossing and incidence search; if insertElement
        // throws, the field stays null.
        solver = null;
        PGElement ret = insertElement(newkid, context);
        // A new solver instance is created rather than the previous one being restored.
        solver = ElementSolver.create(this);
        return ret;
    }

    public final PGElement addIntersectionElement(PGElement newkid,
            ConstructionKernel context) {
        // A sibling that is in the construction already (DefineIntersection adds both outputs) is
        // not inserted again: that would list it twice and then remove its registration.
        if (newkid.construction.getOutput().length == 2 && elements.contains(
                newkid.construction.getOutput()[(newkid.construction.getOutput()[0] == newkid) ? 1 : 0]))
            return insertElement(newkid, context);
        // Both intersection types have two outputs; the sibling output (index 1 if newkid is at 0,
        // else 0) is inserted first to see whether it merges with an existing point.
        if (newkid.construction instanceof IntersectionConicLine) {
            FreePointElement point = (FreePointElement) newkid.construction
                    .getOutput()[(newkid.construction.getOutput()[0] == newkid) ? 1
                    : 0];
            FreePointElement other = (FreePointElement) insertElement(point,
                    context);
            // insertElement returns another element only when it merged the sibling into an
            // existing point, which then replaces the sibling as the third input.
            if (other != point) {
                // the other intersection merged with an existing point
                ElementContainer algo = new OtherIntersectionCL();
                PGElement[] oldArgs = newkid.construction.getElements();
                algo.setElements(new PGElement[] { oldArgs[0], oldArgs[1],
                        other });
                // The new step's outputs are created and computed before its first output is read
                // and inserted in place of newkid.
                algo.getOutputElements();
                algo.reset();
                algo.refresh();
                algo.getArgumentCount();
                return insertElement(algo.getOutput()[0], context);
            }
            // The sibling did not merge, so it is removed again and newkid is inserted through the
            // normal path.
            removeElement2(point, context);
            return insertElement(newkid, context);
        }
        if (newkid.construction instanceof IntersectionCircleCircle) {
            FreePointElement point = (FreePointElement) newkid.construction
                    .getOutput()[(newkid.construction.getOutput()[0] == newkid) ? 1
                    : 0];
            FreePointElement other = (FreePointElement) insertElement(point,
                    context);
            if (other != point) {
                // the other intersection merged with an existing point
                ElementContainer algo = new OtherIntersectionCC();
                PGElement[] oldArgs = newkid.construction.getElements();
                algo.setElements(new PGElement[] { oldArgs[0], oldArgs[1],
                        other });
                algo.getOutputElements();
                algo.reset();
                algo.refresh();
                algo.getArgumentCount();
                return insertElement(algo.getOutput()[0], context);
            }
            removeElement2(point, context);
            return insertElement(newkid, context);
        }
        // Any other kind of step, or a two-output step whose sibling is already present, goes
        // straight to insertElement.
        return insertElement(newkid, context);
    }

    /**
     * Registers newkid and its step, then may replace it with an existing element; the returned
     * element is the one that ends up in the construction, which need not be newkid.
     */
    public final PGElement insertElement(PGElement newkid, ConstructionKernel context) {
        ElementContainer newAlgo = newkid.construction;
        // Marks the construction as modified for every insertion, including those that later
        // merge.
        changed = true;
        elements.addElement(newkid);
        newkid.setLabelRegistry(this);
        // An existing name that is already registered is only logged; the put below still moves
        // the label to newkid.
        if (newkid.name == null)
            newkid.name = generateLabel(newkid);
        else if (elementsByLabel.get(newkid.name) != null)
            log.error("Internal error. Label " + newkid.name
                    + " of new Element");
        elementsByLabel.put(newkid.name, newkid);
        // Text elements stop here: their step is listed as a text and a step and texts are
        // reparsed, with no link tables, solver or merging.
        if (newkid instanceof TextElement) {
            textElements.addElement(newAlgo);
            constructionSteps.addElement(newAlgo);
            refreshTexts(newkid);
            return newkid;
        }
        // A step with two outputs reaches this point twice, so the contains check keeps it from
        // being attached and linked a second time.
        if (!constructionSteps.contains(newAlgo)) {
            constructionSteps.addElement(newAlgo);
            if (newAlgo instanceof DragTarget) {
                forwardLinks.put(newAlgo, new Vector());
                backwardLinks.put(newAlgo, new Vector());
            }
            newAlgo.attachTo(evalContext, outputContext);
            // Flags are cleared first because linkDependent marks visited steps; it then records
            // the new step as a dependent of every draggable ancestor.
            clearChangeFlags();
            linkDependent(newAlgo, newAlgo);
            // For a step with results, its ancestors are marked and propagateDirty rewrites the
            // backward lists of the draggable ones.
            if (newAlgo.getResultCount() != 0) {
                clearChangeFlags();
                markVisited(newAlgo);
                propagateDirty(newAlgo);
            }
        }

        // Short-circuit order matters: the crossing search runs only with a solver, and the solver
        // is asked only when at least one crossing was found.
        if (solver != null && findCrossings(newkid) && solver.accepts(newkid)) {
            // newkid is affected, merge elements
            Candidate x = (Candidate) pendingResults.elementAt(0);
            if (autoUpdate)
                fireEvent(new ModelEvent(this, x));
            // The match pairs an existing element with newkid, so whichever input is not newkid is
            // kept.
            PGElement other = x.inputs[0];
            if (other == newkid)
                other = x.inputs[1];
            // newkid leaves the construction; its label and incidences are dropped and its step
            // may be pruned.
            removeElement2(newkid, context);
            // An unnamed match is not registered yet, so it is added to elements, labelled, and
            // then given its own incidences.
            if (other.name == null) {
                elements.addElement(other);
                other.name = generateLabel(other);
                elementsByLabel.put(other.name, other);
                // Cleared so that only Incidence results for the kept element are committed.
                pendingResults.removeAllElements();
                findOtherCrossings(other);
                if (solver.accepts(other))
                    commitPendingIntersections();
            }
            updateLocusSteps();
            refreshTexts(other);
            return other;
        } else {
            // Only in point-drag mode, and only for a Point2 that an unlocked draggable point's
            // step accepts.
            if (pointDragMode && newkid instanceof Point2) {
                // move the matching point towards the new one in ten steps
                Point2 dn = (Point2) newkid;
                // The bound skips the last element, which is newkid itself, appended at the start
                // of this method.
                for (int i = 0; i < elements.size() - 1; i++) {
                    PGElement test = (PGElement) elements.elementAt(i);
                    if (!test.locked
                            && test.construction instanceof DragTarget
                            && ((DragTarget) test.construction)
                                    .accepts(dn.construction)) {
                        Vec t1 = new Vec();
                        Vec t2 = new Vec();
                        Vec start = dn.coords2;
                        start.normalize();
                        // Weights go from j on the old position to 10 - j on the new one: j = 10
                        // gives 10 and 0, j = 1 gives 1 and 9, so ten moves go towards newkid.
                        for (int j = 10; j > 0; j--) {
                            t1.assign(((Point2) test).coords2).normalize().scale((double) j);
                            t2.assign(start).scale((double) (10 - j));
                            t1.add(t2);
                            ((DragTarget) test.construction).moveTo(test, t1);
                            addStep((DragTarget) test.construction);
                        }
                        // After the moves, newkid is removed and the moved point is returned in
                        // its place.
                        removeElement2(newkid, context);
                        return test;
                    }
                }
            }
            // No merge happened: candidates are collected, incidences are queued, the solver sees
            // newkid, new candidates are announced if autoUpdate is set, and incidences are
            // committed.
            if (solver != null) {
                collectAffected(newkid);
                findOtherCrossings(newkid);
                solver.accepts(newkid);
                if (autoUpdate) {
                    queueCandidateEvents(newkid);
                }
                commitPendingIntersections();
            }
        }
        // Both exits that keep an element end by resetting every locus step and reparsing texts.
        updateLocusSteps();
        refreshTexts(newkid);
        return newkid;
    }

    /**
     * Listeners added here receive every ModelEvent from fireEvent.
     */
    public final void addSettingsListener(ConstructionKernel l) {
        contextListeners.addElement(l);
    }

    /**
     * Logs the event, then delivers it to each settings listener while holding the list's lock.
     */
    public final void fireEvent(ModelEvent event) {
        log.debug(event);
        // The list is iterated live and its size is read on each pass, so a listener added from
        // the same thread during delivery also receives this event.
        synchronized (contextListeners) {
            for (int i = 0; i < contextListeners.size(); i++)
                ((ConstructionKernel) contextListeners.elementAt(i))
                        .onModelEvent(event);
        }
    }

    /**
     * Walks up from element through the steps of its inputs, stopping at fixed steps; each step
     * reached is highlighted and, if it has a forward list, records dependent there once.
     */
    public final void linkDependent(ElementContainer element,
            ElementContainer dependent) {
        if (!element.isFixed()) {
            element.setHighlighted(true);
            PGElement[] test = element.getElements();
            Vector links = (Vector) forwardLinks.get(element);
            // The contains check prevents duplicates when an ancestor is reached by more than one
            // path.
            if (links != null && !links.contains(dependent))
                links.addElement(dependent);
            for (int i = 0; i < test.length; i++) {
                log.debug(test[i]);
                linkDependent(test[i].construction, dependent);
            }
            // Only for the starting step: if it has a transform, the step of its style's clipper
            // is walked too, so dependencies through it are recorded.
            if (element == dependent && dependent.getTransform() != null)
                linkDependent(dependent.getStyle().clipper.construction,
                        dependent);
        }
    }

    /**
     * Clears highlighted and enabled on every step; linkDependent, markVisited and propagateDirty
     * set these flags, so this must run before each of them.
     */
    public final void clearChangeFlags() {
        int size = constructionSteps.size();
        for (int i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            step.setHighlighted(false);
            step.setEnabled(false);
        }
    }

    /**
     * Highlights element and every non-fixed step above it, stopping at fixed steps.
     */
    public final void markVisited(ElementContainer element) {
        if (!element.isFixed()) {
            element.setHighlighted(true);
            PGElement[] test = element.getElements();
            for (int i = 0; i < test.length; i++)
                markVisited(test[i].construction);
        }
    }

    /**
     * Freezes each element whose step reports isLocked.
     */
    public final void markPrintable() {
        for (int i = 0; i < elements.size(); i++) {
            PGElement element = (PGElement) elements.elementAt(i);
            if (element.construction.isLocked())
                element.frozen = true;
        }
    }

    /**
     * Calls setDirty on the step of each blocked element, walking from the last element to the
     * first.
     */
    public final void markOwnedOutputs() {
        for (int i = elements.size() - 1; i >= 0; i--) {
            PGElement element = (PGElement) elements.elementAt(i);
            if (element.blocked)
                element.construction.setDirty(true);
        }
    }

    /**
     * First pass: blocked, frozen elements with a locked step are hidden when blocking, otherwise
     * their step cache is cleared.
     */
    public final void applyVisibility(boolean blocking) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            PGElement element = (PGElement) elements.elementAt(i);
            if (element.blocked && element.frozen
                    && element.construction.isLocked()) {
                if (blocking)
                    element.construction.setHidden(true);
                else
                    element.construction.clearCache();
            }
        }
        // Second pass: any blocked, frozen element that fails evaluate for the current mode has
        // its step hidden.
        for (int i = elements.size() - 1; i >= 0; i--) {
            PGElement element = (PGElement) elements.elementAt(i);
            if (!element.blocked || !element.frozen)
                continue;
            if (!element.evaluate(getCurrentMode()))
                element.construction.setHidden(true);
        }
    }

    /**
     * Marks element and its ancestors enabled, stopping at steps that report isSelected.
     */
    public final void propagateDirty(ElementContainer element) {
        if (element.isSelected())
            return;
        element.setEnabled(true);
        PGElement[] test = element.getElements();
        // For a draggable step, its backward list is rebuilt from forward dependents that are
        // already backward or fixed. The local Vector here hides the elements field, which this
        // method leaves untouched.
        if (element instanceof DragTarget) {
            Vector elements = new Vector();
            Vector forwards = (Vector) forwardLinks.get(element);
            Vector backwards = (Vector) backwardLinks.get(element);
            boolean save = false;
            for (int i = 0; i < forwards.size(); i++) {
                ElementContainer step = (ElementContainer) forwards
                        .elementAt(i);
                if (backwards.contains(step) || step.isFixed()) {
                    elements.addElement(step);
                    save = true;
                }
            }
            // If no dependent qualifies, the old backward list is kept as it was.
            if (save) {
                backwardLinks.remove(element);
                backwardLinks.put(element, elements);
            }
        }
        for (int i = 0; i < test.length; i++)
            propagateDirty(test[i].construction);
    }

    /**
     * Queues the element and its step for recomputePending.
     */
    public final void addToPending(PGElement newkid) {
        newElements.addElement(newkid);
        pendingSteps.addElement(newkid.construction);
    }

    public final void clearPending() {
        pendingSteps.removeAllElements();
        newElements.removeAllElements();
    }

    /**
     * Runs the flag computation over every step of the construction.
     */
    public final void propagateAllDirty() {
        computeFlags(constructionSteps);
    }

    /**
     * Calls updateShowing on each output of each given step.
     */
    public final void resetOutputs(Vector anchors) {
        int size = anchors.size();
        for (int i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) anchors.elementAt(i);
            for (int j = 0; j < step.getOutput().length; j++) {
                PGElement element = step.getOutput()[j];
                element.updateShowing();
            }
        }
    }

    /**
     * Calls updateShowing on every element, whether or not its step is listed.
     */
    public final void updateAllElements() {
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            PGElement element = (PGElement) elements.elementAt(i);
            element.updateShowing();
        }
    }

    /**
     * After refreshing the outputs, allMovable starts true and anyHidden false, so an empty list
     * leaves them that way.
     */
    public final void computeFlags(Vector anchors) {
        resetOutputs(anchors);
        int size = anchors.size();
        allMovable = true;
        anyHidden = false;
        for (int i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) anchors.elementAt(i);
            for (int j = 0; j < step.getOutput().length; j++) {
                PGElement element = step.getOutput()[j];
                allMovable &= element.isExportable();
                anyHidden |= element.fixed;
            }
        }
    }

    /**
     * Returns the registered element for the label or null.
     */
    public final Object findElementOfLabel(String label) {
        Object result = elementsByLabel.get(label);
        if (result != null)
            return result;
        return null;
    }

    public final String generateLabel(PGElement element) {
        if (element instanceof FreePointElement)
            for (char c = 'A'; c <= 'Z'; c++)
                if (c != 'I' && c != 'J' && findElementOfLabel(c + "") == null)
                    return c + "";
        if (element instanceof LineElement)
            for (char c = 'a'; c <= 'z'; c++)
                if (c != 'i' && c != 'j' && findElementOfLabel(c + "") == null)
                    return c + "";
        String result;
        for (int i = 0; (result = element.getTypeLetter() + i) != null
                && findElementOfLabel(result) != null; i++)
            ;
        return result;
    }

    /**
     * Writes each element's constructor in insertion order.
     */
    public final void saveElements(PrintWriter out) {
        for (int i = 0; i < elements.size(); i++)
            ((PGElement) elements.elementAt(i)).writeConstructor(out);
    }

    /**
     * Writes the steps in three passes: first every step that is neither a Text nor an
     * AbstractBaseElement, then the texts, then the base elements, so the last two groups follow
     * the rest whatever order they were added in.
     */
    public final void writeConstructionFull(PrintWriter out, boolean printable,
            boolean blocking) {
        // For printable output, each element's changed flag, the one updateSelected tests, is
        // copied into blocked and frozen before the marking passes decide what to hide.
        if (printable) {
            for (int i = 0; i < elements.size(); i++) {
                PGElement element = (PGElement) elements.elementAt(i);
                element.blocked = element.changed;
                element.frozen = element.changed;
                element.clearError();
            }
            markPrintable();
            markOwnedOutputs();
            applyVisibility(blocking);
        }
        // A geometry name is written only when a step's style differs from the one before it, so
        // runs of steps with the same style share one line.
        GeometryBase lastStyle = null;
        // now write out construction steps
        int size = constructionSteps.size();
        for (int i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            if (step instanceof Text || step instanceof AbstractBaseElement)
                continue;
            GeometryBase style = step.getStyle();
            if (style != null && style != lastStyle) {
                style.writeGeometryName(out);
                lastStyle = style;
            }
            step.writeTo(out, printable);
        }
        for (int i = 0; i < constructionSteps.size(); i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            if (step instanceof Text)
                step.writeTo(out, printable);
        }
        for (int i = 0; i < constructionSteps.size(); i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            if (step instanceof AbstractBaseElement)
                step.writeTo(out, printable);
        }

        // now write everything needed setting back the current
        // style
        if (!printable)
            getCurrentMode().writeGeometryName(out);
        // Appends the blocking call after the steps and, for non-printable output, after the
        // current mode's geometry name.
        if (moveBlockingFlag.enabled)
            out.println("program.setBlocking();");
    }

    /**
     * Resets and, where allowed, restyles every locus step.
     */
    public final void updateAllLoci() {
        updateLocusVector(constructionSteps);
    }

    /**
     * Only resets locus steps; unlike updateLocusVector, it never calls updateStyle.
     */
    public final void updateLocusSteps() {
        int size = constructionSteps.size();
        for (int i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) constructionSteps
                    .elementAt(i);
            if (step instanceof Locus)
                step.reset();
        }
    }

    public final void updateLocusVector(Vector locusSteps) {
        int i = 0;
        int size = locusSteps.size();
        for (i = 0; i < size; i++) {
            ElementContainer step = (ElementContainer) locusSteps.elementAt(i);
            if (step instanceof Locus) {
                step.reset();
                // A locus whose center is the static activeLocusElement is reset but not restyled;
                // nothing is restyled while updatesEnabled is false.
                if (updatesEnabled && ((Locus) step).center != activeLocusElement)
                    step.updateStyle();
            }
        }
    }

    /**
     * Reconfigures the step of each element that reports isTemporary; the size is read once before
     * the loop.
     */
    public final void updateFromStep(DragTarget step) {
        // Reentry guard: a call made while a pass is running returns at once.
        if (updatingStep == null) {
            updatingStep = step;
            int size = elements.size();
            for (int j = 0; j < size; j++) {
                // A step shared by several elements is configured once for each of them.
                ElementContainer work = ((PGElement) elements.elementAt(j)).construction;
                if (work.isTemporary())
                    work.setConfig(this);
            }
            updatingStep = null;
        }
    }

    /**
     * Does nothing unless the label is registered and its step has a forward list; the first entry
     * of that list must be a DragTarget, and an empty list throws.
     */
    public final void moveElementByLabel(String label, Vec position) {
        PGElement element;
        Vector forwards;
        if ((element = (PGElement) elementsByLabel.get(label)) != null
                && (forwards = (Vector) forwardLinks.get(element.construction)) != null) {
            DragTarget stepType;
            (stepType = (DragTarget) forwards.elementAt(0)).moveTo(element,
                    position);
            addStep(stepType);
        }
    }

    /**
     * Static, so it is shared by all constructions; updateLocusVector does not restyle the locus
     * centered on it.
     */
    public static PGElement activeLocusElement = null;
    /**
     * The tool highlighted by setActiveTool; update clears its highlight on the next change of
     * toolMode.
     */
    private BasisPG pendingTool;
    private Collection changedSelected;
    private Collection changedUnselected;

    /**
     * Only a draggable step can move; elements with a dashed appearance and the one being dragged
     * are left where they are.
     */
    public final void moveElement(PGElement element, Vec loc) {
        if (element.construction instanceof DragTarget) {
            DragTarget step = (DragTarget) element.construction;
            if (element.appearance.dashed || element == draggedElement)
                return;
            step.moveTo(element, loc);
            addStep(step);
        }
    }

    /**
     * Marks element as the one being dragged, which moveElement then leaves alone; false clears
     * the mark.
     */
    public final void setDragging(PGElement element, boolean dragging) {
        draggedElement = dragging ? element : null;
    }

    /**
     * True when the mode value is a Euclidean instance.
     */
    public final boolean hasRealTool() {
        return ((ChoiceModel) toolMode).value instanceof Euclidean;
    }

    /**
     * In a Euclidean mode, the current tool step loses its highlight first; a non-null basis is
     * then highlighted and its state made the mode, while null returns to euclidean.
     */
    public final void setActiveTool(BasisPG basis) {
        BasisPG step;
        if (hasRealTool()) {
            step = getToolStep();
            if (step != null)
                ((Basis) step.construction).highlighted = false;
        }
        if (basis != null) {
            ((Basis) basis.construction).highlighted = true;
            toolMode.setValue(basis.basisState);
            // Set after setValue, so an update triggered by this setValue still sees the previous
            // pending tool, not the new one.
            pendingTool = basis;
        } else {
            toolMode.setValue(GeometryBase.euclidean);
        }
    }

    /**
     * Returns the clipper of the current mode, which may be null.
     */
    public final BasisPG getToolStep() {
        return (getCurrentMode()).clipper;
    }

    /**
     * The mode value must be a GeometryBase, or this cast throws.
     */
    public final GeometryBase getCurrentMode() {
        return (GeometryBase) ((ChoiceModel) toolMode).value;
    }

    /**
     * Builds a graph whose vertices are the free points, keyed by name, and whose edges are the
     * elements marked with edge attribute "u".
     */
    public final Graph buildGraph(ConstructionKernel context,
            AbstractGraphAlgorithm options) {
        Graph network = new Graph(options);
        // build a map of nodes indexed by element labels
        HashMap map = new HashMap();
        for (int i = 0; i < elements.size(); i++) {
            PGElement ele = (PGElement) elements.elementAt(i);
            if (ele instanceof FreePointElement) {
                ElementWrapper vi = network.addPoint(new GraphNode(context, ele));
                map.put(ele.name, vi);
            }
        }
        // connect the vertices of each edge element
        for (int i = 0; i < elements.size(); i++) {
            PGElement ele = (PGElement) elements.elementAt(i);
            // For example, a line whose coords hold P, Q and R, with only P and Q marked as vertex
            // "v", becomes the edge P–Q.
            if (!"u".equals(ele.getUserAttribute((Object) "edge")))
                continue;
            // incidences is a copy of ele.coords, so filtering leaves the element's own list
            // intact.
            Vector incidences = new Vector(ele.coords);
            Iterator it = incidences.iterator();
            while (it.hasNext()) {
                PGElement n = (PGElement) it.next();
                String attr = n.getUserAttribute((Object) "vertex");
                if (attr == null || !attr.equals("v"))
                    it.remove();
            }
            // Only exactly two vertex incidences give an edge; any other count is logged and
            // skipped. An endpoint that is not a free point has no vertex in the map.
            if (incidences.size() != 2)
                log.error("urgs, more than 2 incidences on " + ele);
            else
                network.addLine((ElementWrapper) map
                        .get(((PGElement) incidences.get(0)).name),
                        (ElementWrapper) map
                                .get(((PGElement) incidences.get(1)).name),
                        new GraphNode(context, ele));
        }
        return network;
    }

    /**
     * Forwards the message and scratch buffer to the sink, if one is set.
     */
    public final void showMessage(DrawBuffer scratch, String msg) {
        if (messageSink != null)
            messageSink.onEvent(scratch, msg);
    }

    /**
     * Any change of toolMode clears the highlight of the pending tool and forgets it.
     */
    public final void update(Observable observable, Object obj) {
        if (observable == toolMode) {
            if (pendingTool != null) {
                ((Basis) pendingTool.construction).highlighted = false;
                pendingTool = null;
            }
        }
    }

    /**
     * Sets every element of the buffer to value and reports only the elements whose flag actually
     * changed; nothing is sent when none did.
     */
    public final void selectAll(ElementStore buffer, boolean value) {
        changedSelected.clear();
        changedUnselected.clear();
        for (int i = 0; i < buffer.size(); i++) {
            PGElement e = buffer.get(i);
            if (updateSelected(e, value)) {
                (value ? changedSelected : changedUnselected).add(e);
            }
        }
        if (changedSelected.size() > 0 || changedUnselected.size() > 0)
            notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Deselects everything and reports the whole former selection as removed; an empty selection
     * returns without notice.
     */
    public final void refreshAll() {
        if (selectedElements.isEmpty())
            return;
        changedSelected.clear();
        changedUnselected.clear();
        // Copied before the list is cleared, because the listener receives these elements as the
        // removed ones.
        changedUnselected.addAll(selectedElements);
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            e.setFlagged(false);
        }
        selectedElements.clear();
        notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Returns false when the flag already equals value; otherwise it sets the flag and adds or
     * removes the element, keeping the list and the flags in step.
     */
    private boolean updateSelected(PGElement e, boolean value) {
        if (e.changed == value)
            return false;
        e.setFlagged(value);
        if (value) {
            selectedElements.add(e);
        } else {
            selectedElements.remove(e);
        }
        return true;
    }

    /**
     * Changes one element and notifies only when its flag changed.
     */
    public final void setSelected(PGElement selectHit, boolean value) {
        changedSelected.clear();
        changedUnselected.clear();
        if (updateSelected(selectHit, value)) {
            (value ? changedSelected : changedUnselected).add(selectHit);
            notifySelectionChanged(changedSelected, changedUnselected);
        }
    }

    /**
     * Flips every listed element and files it by its state before the flip; a non-empty list
     * always notifies, and an element listed twice is flipped back and appears in both
     * collections.
     */
    public final void toggleSelect(ElementStore newList) {
        if (newList.size() == 0)
            return;
        changedSelected.clear();
        changedUnselected.clear();
        for (int i = 0; i < newList.size(); i++) {
            PGElement toggle = newList.get(i);
            (toggle.changed ? changedUnselected : changedSelected).add(toggle);
            updateSelected(toggle, !toggle.changed);
        }
        notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Same toggling as toggleSelect, taking each element from its DrawableElement wrapper.
     */
    public final void selectFromList(AbstractList newList) {
        if (newList.size() == 0)
            return;
        changedSelected.clear();
        changedUnselected.clear();
        for (int i = 0; i < newList.size(); i++) {
            DrawableElement toggleNode = (DrawableElement) newList.get(i);
            PGElement toggle = toggleNode.element;
            (toggle.changed ? changedUnselected : changedSelected).add(toggle);
            updateSelected(toggle, !toggle.changed);
        }
        notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Listeners receive the live selection list and the reused change collections; the next
     * selection change clears these collections, so a listener must copy anything it wants to
     * keep.
     */
    private void notifySelectionChanged(Collection newElements,
            Collection removedElements) {
        for (int i = 0; i < selectionListeners.size(); i++) {
            SelectionListener l = (SelectionListener) selectionListeners
                    .elementAt(i);
            l
                    .selectionChanged(selectedElements, newElements,
                            removedElements);
        }
    }

    /**
     * The same empty collection is passed as both added and removed, so listeners receive the
     * current selection with no change listed.
     */
    public final void clearSelectionNotify() {
        changedSelected.clear();
        notifySelectionChanged(changedSelected, changedSelected);
    }

    /**
     * A new listener is told that the whole current selection was added and nothing removed.
     */
    public final void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
        changedUnselected.clear();
        listener.selectionChanged(selectedElements, selectedElements,
                changedUnselected);
    }

    /**
     * Replaces the selection with the buffer's elements; those newly flagged are reported as added
     * and every other previously selected element is deselected and reported as removed.
     */
    public final void setSelection(ElementStore buffer) {
        changedSelected.clear();
        changedUnselected.clear();
        HashSet contains = new HashSet();
        for (int i = 0; i < buffer.size(); i++) {
            PGElement e = buffer.get(i);
            boolean was = updateSelected(e, true);
            if (was)
                changedSelected.add(e);
            contains.add(e);
        }
        // Removing through the iterator keeps the walk over selectedElements valid while entries
        // are deleted.
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            if (!contains.contains(e)) {
                e.setFlagged(false);
                it.remove();
                changedUnselected.add(e);
            }
        }
        if (changedSelected.size() > 0 || changedUnselected.size() > 0)
            notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Same replacement as setSelection, with elements taken from DrawableElement wrappers.
     */
    public final void setSelectionFromList(AbstractList list) {
        changedSelected.clear();
        changedUnselected.clear();
        HashSet contains = new HashSet();
        for (int i = 0; i < list.size(); i++) {
            PGElement e = ((DrawableElement) list.get(i)).element;
            boolean was = updateSelected(e, true);
            if (was)
                changedSelected.add(e);
            contains.add(e);
        }
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            if (!contains.contains(e)) {
                e.setFlagged(false);
                it.remove();
                changedUnselected.add(e);
            }
        }
        if (changedSelected.size() > 0 || changedUnselected.size() > 0)
            notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Same replacement as setSelection, for a Vector of elements.
     */
    public final void setSelectionFromVector(Vector vector) {
        changedSelected.clear();
        changedUnselected.clear();
        HashSet contains = new HashSet();
        for (int i = 0; i < vector.size(); i++) {
            PGElement e = (PGElement) vector.elementAt(i);
            boolean was = updateSelected(e, true);
            if (was)
                changedSelected.add(e);
            contains.add(e);
        }
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            if (!contains.contains(e)) {
                e.setFlagged(false);
                it.remove();
                changedUnselected.add(e);
            }
        }
        if (changedSelected.size() > 0 || changedUnselected.size() > 0)
            notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Same replacement as setSelection, for an array; the parameter hides the elements field.
     */
    public final void setElements(PGElement[] elements) {
        changedSelected.clear();
        changedUnselected.clear();
        HashSet contains = new HashSet();
        for (int i = 0; i < elements.length; i++) {
            PGElement e = elements[i];
            boolean was = updateSelected(e, true);
            if (was)
                changedSelected.add(e);
            contains.add(e);
        }
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            if (!contains.contains(e)) {
                e.setFlagged(false);
                it.remove();
                changedUnselected.add(e);
            }
        }
        if (changedSelected.size() > 0 || changedUnselected.size() > 0)
            notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * Makes toSelect the only selected element, deselecting all others.
     */
    public final void addElement(PGElement toSelect) {
        changedSelected.clear();
        changedUnselected.clear();
        boolean was = updateSelected(toSelect, true);
        if (was)
            changedSelected.add(toSelect);
        for (Iterator it = selectedElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            if (e == toSelect)
                continue;
            e.setFlagged(false);
            it.remove();
            changedUnselected.add(e);
        }
        if (changedSelected.size() > 0 || changedUnselected.size() > 0)
            notifySelectionChanged(changedSelected, changedUnselected);
    }

    /**
     * After removal, the listener hears that the selection is empty, with nothing added and the
     * former selection removed.
     */
    public final void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
        changedSelected.clear();
        changedUnselected.clear();
        listener.selectionChanged(changedUnselected, changedUnselected,
                selectedElements);
    }

    /**
     * Writes without blocking, so in printable mode the marked steps have their caches cleared
     * instead of being hidden.
     */
    public final void writeConstruction(PrintWriter out, boolean printable) {
        writeConstructionFull(out, printable, false);
    }

    /**
     * Updates every handler except the given one; with null, every handler is updated.
     */
    public final void notifyHandlersExcept(ValueUpdater handler) {
        for (int i = 0; i < handlers.size(); i++) {
            ValueUpdater h = (ValueUpdater) handlers.elementAt(i);
            if (h == handler)
                continue;
            h.update();
        }
    }

    public final void addHandler(ValueUpdater handler) {
        handlers.addElement(handler);
    }

    public final void removeHandler(ValueUpdater handler) {
        handlers.remove(handler);
    }

    /**
     * Sets supportsLabel on the element wrapped by each DrawableElement in the list.
     */
    public final void setAllFlagged(ArrayList selection) {
        for (int i = 0; i < selection.size(); i++) {
            DrawableElement dummy = (DrawableElement) selection.get(i);
            PGElement handle = (PGElement) dummy.element;
            handle.supportsLabel = true;
        }
    }

    /**
     * Clears supportsLabel on each wrapped element, undoing setAllFlagged.
     */
    public final void clearAllFlagged(ArrayList selection) {
        for (int i = 0; i < selection.size(); i++) {
            DrawableElement dummy = (DrawableElement) selection.get(i);
            PGElement handle = (PGElement) dummy.element;
            handle.supportsLabel = false;
        }
    }
}
