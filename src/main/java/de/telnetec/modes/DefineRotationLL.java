/*
 * Defines a rotation from two picked lines. The first release stores firstElement and the world
 * position of the click. mouseMoved treats another hovered line as secondElement and asks the
 * AngleMarker for the orientation, showing the marker meanwhile. When the TrRotationLL reports the
 * current elements as definable, their meet is added to them, the rotation is built and its first
 * output is added to the kernel. A fresh TrRotationLL then replaces it for the next definition.
 */
package de.telnetec.modes;

import app.geometry.Construction;
import app.geometry.ViewPort;
import app.geometry.Point2;
import app.geometry.ElementStore;
import app.geometry.AngleMarker;
import app.geometry.ConstructionKernel;
import app.geometry.I18n;
import app.geometry.LineElement;
import app.geometry.AbstractMode;
import app.geometry.PointConstructor;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class DefineRotationLL extends AbstractMode {
    private LineElement firstElement;
    private LineElement secondElement;
    /**
     * Painted while a second line is hovered; its computeAngle result becomes the rotation
     * orientation.
     */
    public AngleMarker selectionHelper = new AngleMarker();
    private int orientation;
    private Vec firstVec = new Vec();
    private Vec secondVec = new Vec();
    public PointConstructor selection;
    public TrRotationLL rotation;

    public final void enter() {
        super.enter();
        selection = kernel.interactionHandler;
        kernel.construction.refreshAll();

        firstElement = null;
        secondElement = null;

        rotation = new TrRotationLL();
        rotation.setContext(kernel.construction.getCurrentMode());
        rotation.setConstruction(kernel.construction);

        // The prompt key is the mode name followed by the rotation's definition count for the
        // current elements.
        kernel.setMessage(
            I18n.getMessage(getModeName() + rotation.getDefinitionCount(kernel.construction.elements.snapshot())));
        ConstructionKernel.eventBus.fire(kernel);

        selectionHelper.showLabel = true;
    }

    public final void mouseReleased(MouseEvent e, Vec wuv, ViewPort view) {
        view.paintAt(selection, e.getX(), e.getY());
        kernel.construction.toggleSelect(selection);

        // Drops older hits from the front and deselects each one, so only the newest element stays
        // in the selection.
        while (selection.size() > 1) {
            PGElement p = selection.get(0);
            kernel.construction.setSelected(p, false);
            selection.remove(p);
        }

        if (selection.countLines() == 1) {
            if (firstElement == null) {
                firstElement = selection.getLine(0);
                // The click position in world coordinates is kept for the angle computation in
                // mouseMoved.
                view.coordinates.toWorld((double) e.getX(), (double) e.getY(), firstVec);
            } else {
                secondElement = selection.getLine(0);
                view.coordinates.toWorld((double) e.getX(), (double) e.getY(), secondVec);
                // Picking the first line again cancels the pair and hides the angle marker.
                if (firstElement == secondElement) {
                    firstElement = null;
                    secondElement = null;
                    view.removePainter(selectionHelper);
                }
            }
        }

        // cb is a snapshot of the construction's elements; the meet of its first two lines is
        // appended, so the rotation is defined from both lines and their intersection.
        ElementStore cb = kernel.construction.elements.snapshot();

        if ((selection.countLines() == 1) &&
            (rotation.isDefinable(cb))) {
            kernel.construction.refreshAll();
            Meet meet = new Meet();
            PGElement[] input = new PGElement[] { cb.getLine(0), cb.getLine(1) };
            cb.add(kernel.runCommand(meet, input, false));

            // The orientation comes from the last mouseMoved, which ran computeAngle on the two
            // lines.
            rotation.orientation = orientation;
            rotation.fromDefinition(cb);
            PGElement[] output = rotation.getOutputElements();
            rotation.reset();
            rotation.refresh();

            rotation.getArgumentCount();
            kernel.addElement(output[0]);

            // A new TrRotationLL keeps the next definition from reusing the finished rotation's
            // state.
            rotation = new TrRotationLL();
            rotation.setContext(kernel.construction.getCurrentMode());
            rotation.setConstruction(kernel.construction);

            firstElement = null;
            secondElement = null;
            view.removePainter(selectionHelper);
            kernel.changeTracker.flush();
            ConstructionKernel.eventBus.fire(kernel);
        } else {
            ConstructionKernel.eventBus.fire(kernel);
        }
        // The new prompt is keyed by the current rotation's count for cb, which after a build is
        // the fresh instance.
        kernel.setMessage(I18n.getMessage(getModeName() + rotation.getDefinitionCount(cb)));
    }

    public final void mouseMoved(MouseEvent e, Vec wuv, ViewPort view) {
        view.paintAt(selection,e.getX(),e.getY());
        if (firstElement != null) {
            // Removing firstElement from the hover hits means only a different line can become
            // secondElement.
            selection.remove(firstElement);

            // Moving off a line drops the hovered second line and hides the marker.
            if (selection.countLines() != 1) {
                if (secondElement != null) {
                    secondElement = null;
                    view.removePainter(selectionHelper);
                }
            }
            if (selection.countLines() == 1)  {
                secondElement = selection.getLine(0);
            }

            if (firstElement == null || secondElement == null || firstElement == secondElement)
                return;

            view.coordinates.toWorld((double) e.getX(),(double) e.getY(),secondVec);
            orientation = selectionHelper.computeAngle(
                view, firstElement, secondElement, firstVec, secondVec);
            // The marker painter is added on each qualifying move; removal happens on reset or
            // completion.
            view.addPainter(selectionHelper);
        }
    }

    public final void mouseDragged(MouseEvent e, Vec wuv, ViewPort view) {}
    public final void setLabel(ConstructionKernel c) {}
}
