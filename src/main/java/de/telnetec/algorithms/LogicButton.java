package de.telnetec.algorithms;

import app.geometry.AbstractBaseElement;
import app.geometry.ConditionElement;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.DragTarget;
import app.geometry.BooleanValue;
import app.geometry.TextElement;
import app.geometry.ToggleButtonElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class LogicButton extends AbstractBaseElement implements Definable,
        DragTarget {

    public BooleanValue buttonInput;
    public TextElement buttonTarget;
    public ConditionElement buttonOutput;

    public final void reset() {
        // The button is drawn where its text stands, docked or floating as the text is.
        buttonOutput.dockMode = buttonTarget.dockMode;
        buttonOutput.strategy = buttonTarget.strategy;
        buttonOutput.dockElement = buttonTarget.dockElement;
        buttonOutput.dockPoint.set(buttonTarget.dockPoint);
        // A text docked to an element stands at that element, as Text.reset places it; read so, the
        // button stands there from the start, before the text is computed again after loading.
        buttonOutput.floatPosition.set(buttonTarget.dockMode == 1
            ? buttonTarget.dockElement.getCoordinatesFor(buttonTarget) : buttonTarget.floatPosition);
    }

    public final void moveTo(PGElement target, Vec v) {
    }

    /**
     * This element accepts no container.
     */
    public final boolean accepts(ElementContainer e) {
        return false;
    }

    public final void setElements(PGElement inputs[]) {
        // The inputs are cloned so that later changes to the caller's array do not reach this
        // element. The first input becomes buttonTarget only if none is set yet. A missing or
        // wrong input is only logged.
        this.inputs = (PGElement[]) inputs.clone();
        try {
            if (buttonTarget == null)
                buttonTarget = (TextElement) this.inputs[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void writeTo(PrintWriter s, boolean drawable) {
        super.writeTo(s, drawable);
        ((ToggleButtonElement) outputs[0]).write(s);
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new ToggleButtonElement();
        // buttonInput is the output's own state, so pressButton reads the current value through
        // it.
        buttonInput = ((ConditionElement) outputs[0]).state;
        buttonOutput = ((ConditionElement) outputs[0]);
        outputs[0].construction = this;

        return outputs;
    }

    public final void fromDefinition(ElementStore inputs) {
        PGElement v[] = new PGElement[1];
        v[0] = inputs.getText(0);
        setElements(v);
    }

    /**
     * Returns 0 for any selection. Whether the button can be defined is decided by isDefinable,
     * which requires exactly one text.
     */
    public final int getDefinitionCount(ElementStore inputs) {
        return 0;
    }

    public final boolean isDefinable(ElementStore inputs) {
        if (inputs.countTexts() == 1)
            return true;
        return false;
    }

    /**
     * A plain button is on while pressed. A toggle button flips its state on every press.
     */
    public final void pressButton() {
        if (!((ToggleButtonElement) buttonOutput).toggleButton)
            buttonOutput.setValue(true);
        else
            buttonOutput.setValue(!buttonInput.value);
    }

    /**
     * Release turns a plain button off. A toggle button keeps its state.
     */
    public final void releaseButton() {
        if (!((ToggleButtonElement) buttonOutput).toggleButton)
            buttonOutput.setValue(false);
    }

    public final void beginDrag() {
    }

    public final void endDrag() {
    }

    public final void scale(Complex k) {
    }

    public final void refresh2() {
    }
}
