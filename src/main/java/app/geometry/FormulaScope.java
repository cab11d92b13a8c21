package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The names of a kernel's scripts: the variables by name and the user-defined functions by name
 * plus arity ("f2"). Besides the script's own variables it holds the clock variables
 * "simulationtime" and "timestamp" (milliseconds), which the time functions and the animations
 * read and write in place.
 */
public final class FormulaScope {

	public ConstructionKernel kernel;

	public Hashtable variables = new Hashtable();

	public Hashtable functionTable = new Hashtable();

	public FormulaScope(ConstructionKernel kernel) {
		this.kernel = kernel;
		finish();
	}

	public final Variable lookup(String name) {
		return (Variable) variables.get(name);
	}

	public final void register(String name, Variable variable) {
		variables.put(name, variable);
	}

	/**
	 * Makes sure the clock variables exist; called once the parser's tables are filled.
	 */
	public final void finish() {
		if (lookup("simulationtime") == null) {
			define("simulationtime", new Complex());
		}
		if (lookup("timestamp") == null) {
			define("timestamp", new Complex((double) System.currentTimeMillis()));
		}
	}

	/**
	 * Resets the scripts' variables before the scripts run again: every variable loses its
	 * value, and the clock starts again at simulation time 0.
	 */
	public final void update() {
		for (Enumeration e = variables.elements(); e.hasMoreElements();) {
			((Variable) e.nextElement()).clearValue();
		}
		((Variable) variables.get("simulationtime")).storeValue(new Complex());
		((Variable) variables.get("timestamp")).storeValue(new Complex((double) System.currentTimeMillis()));
	}

	private void define(String name, Complex value) {
		Variable v = new Variable();
		v.name = name;
		v.owner = kernel;
		v.storeValue(value);
		register(name, v);
	}
}
