/*
 * Tests an element by simulating drags. It removes the canvas candidates from the pending results,
 * then drags targets from forwardLinks and keeps only the pending results whose first output stays
 * true. Updates are off and the evaluation context is pushed during the drags; both are restored
 * before cleanup. It returns true when the pending list is non-empty after every candidate has
 * been appended back.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Enumeration;
import java.util.Vector;

public final class ElementSolver extends ElementFilter {
public Construction canvas;

public ElementSolver( Construction construction) {
canvas = construction;
}


public static final ElementFilter create(Construction property) {
return new ElementSolver(property);
}



public final boolean accepts(PGElement element) {
LocusSettings info = null;
Vec temp = new Vec();
// Updates stay off until propagateAllDirty has run after the drags.
canvas.updatesEnabled = false;
canvas.evalContext.push(1);
canvas.evalContext.pushRange(0,2);
for (int i=0; i<canvas.candidates.size(); i++) {
Candidate candidate = (Candidate)canvas.candidates.elementAt(i);
// A candidate that was not pending gets a model event, but only when auto update is on.
if (!canvas.pendingResults.removeElement(candidate)) {
if (canvas.autoUpdate) {
canvas.fireEvent(new ModelEvent(this,candidate));
}
}
}
info = canvas.findFirstTarget(canvas.pendingResults);
// There are at most three passes, and both loops stop as soon as no pending result is left.
for (int i=0; i<3 && canvas.pendingResults.size()!=0; i++) {
Enumeration targets = canvas.forwardLinks.keys();
while (targets.hasMoreElements() && canvas.pendingResults.size()!=0) {
final ElementContainer key = (ElementContainer)targets.nextElement();
// drag every dragtarget that points to element; the last pass drags every key
if ((key instanceof DragTarget &&
(element==null ||
((Vector)canvas.forwardLinks.get(key)).contains(element.construction))) ||
i==2) {
((DragTarget)key).beginDrag();
canvas.events.moveTo((DragTarget)key);
// with locus settings, recompute only after the last key
if (info==null || !targets.hasMoreElements()) {
// Locus settings are recomputed before the pending results are reset, so the results see the
// dragged state.
if (info!=null) {
info.recompute();
}
// After a removal, j steps back so the element shifted into that index is not skipped.
for (int j=0; j<canvas.pendingResults.size(); j++) {
AlgorithmBase result = (Candidate)canvas.pendingResults.elementAt(j);
result.reset();
if (!((ValueElement)result.outputs[0]).value.value) {
canvas.pendingResults.removeElement(result);
j--;
}
}
}
}
}
}
// Runs after the drag passes and mirrors the calls that opened them, in reverse order.
canvas.evalContext.pushRange(2,0);
canvas.evalContext.pop(1);
canvas.propagateAllDirty();
canvas.updatesEnabled = true;
// Disabled candidates leave the pending list, with an event under auto update. i steps back after
// each removal.
for (int i=0; i<canvas.pendingResults.size(); i++) {
final Candidate candidate = (Candidate)canvas.pendingResults.elementAt(i);
if (!candidate.enabled) {
canvas.pendingResults.removeElement(candidate);
if (canvas.autoUpdate) {
canvas.fireEvent(new ModelEvent(this,candidate));
}
i--;
}
}
// Every candidate is appended, so the size check below is true whenever candidates is non-empty.
for (int i=0; i<canvas.candidates.size(); i++) {
final Candidate candidate = (Candidate)canvas.candidates.elementAt(i);
canvas.pendingResults.addElement(candidate);
}
if (canvas.pendingResults.size()!=0) {
return true;
}
return false;
}
}
