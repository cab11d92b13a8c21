/*
 * Adds a numeric parameter to the two-input mode. The algorithm must implement ComplexHolder, and
 * its value is stored as the real part of the algorithm's complex. enter builds a ParameterDialog
 * from the algorithm's label and current value, and every press reads the dialog before running
 * the inherited press.
 */
package de.telnetec.modes;

import app.geometry.ComplexHolder;
import app.geometry.ParameterDialog;
import app.geometry.ViewPort;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class MultiAddParameter extends MultiAdd {

	public ParameterDialog dialog;
	public String parameterText = null;

	public final void applyParameter() {
		if (parameterText == null) {
			parameterText = ((ComplexHolder) algorithm).getComplex().formatString();
		}
		((ComplexHolder) algorithm).setComplex(
			new Complex(
				new Double(parameterText).doubleValue(),
				0));
	}

	@Override
	public final void mousePressed(MouseEvent arg0, Vec arg1, ViewPort arg2) {
		String s;
		// A null dialog value skips the press entirely, and text that cannot be parsed keeps the
		// previous value. dragged is forced to true, so the release commits even without a drag.
		if ((s = dialog.getValue()) != null) {
			try {
				Double d = new Double(s);
				parameterText = s;
				((ComplexHolder) algorithm).setComplex(
					new Complex(d.doubleValue(), 0));
			} catch (Exception ex) {
			}
			super.mousePressed(arg0, arg1, arg2);
			dragged = true;
		}
	}

	@Override
	public final void enter() {
		if (algorithm == null) {
			initialize();
		}
		if (algorithm != null) {
			algorithm.setContext(kernel.construction.getCurrentMode());
		}
		applyParameter();
		dialog = new ParameterDialog(((ComplexHolder) algorithm).getLabel(), parameterText);
	}

	@Override
	public final void exit() {
		if (dialog != null) {
			dialog.setDialogVisible(false);
		}
	}

}
