package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The names of a kernel's scripts: the variables by name and the user-defined functions by name
 * plus arity ("f2"). Besides the script's own variables it holds built-in ones: the clock
 * variables "simulationtime" and "timestamp" (milliseconds), which the time functions and the
 * animations read and write in place; "loaddirectory", the folder that load and import read
 * from (setdirectory sets it); "tab" and "newline", the separators last met in read text; and
 * "i", the imaginary unit.
 */
public final class FormulaScope {

	public ConstructionKernel kernel;

	public Hashtable variables = new Hashtable();

	public Hashtable functionTable = new Hashtable();

	public Variable tabMarker;

	public Variable newlineMarker;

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
	 * Makes sure the built-in variables exist; called once the parser's tables are filled.
	 */
	public final void finish() {
		if (lookup("simulationtime") == null) {
			define("simulationtime", new Complex());
		}
		if (lookup("timestamp") == null) {
			define("timestamp", new Complex((double) System.currentTimeMillis()));
		}
		if (lookup("loaddirectory") == null) {
			define("loaddirectory", new StringValue(""));
		}
		if (lookup("tab") == null) {
			define("tab", new StringValue("\t"));
		}
		if (lookup("newline") == null) {
			define("newline", new StringValue("\n"));
		}
		if (lookup("i") == null) {
			define("i", new Complex(0.0, 1.0));
		}
		tabMarker = lookup("tab");
		newlineMarker = lookup("newline");
	}

	/**
	 * Resets the scripts' variables before the scripts run again: every variable loses its
	 * value, and the built-in ones start again (the clock at simulation time 0).
	 */
	public final void update() {
		for (Enumeration e = variables.elements(); e.hasMoreElements();) {
			((Variable) e.nextElement()).clearValue();
		}
		lookup("simulationtime").storeValue(new Complex());
		lookup("timestamp").storeValue(new Complex((double) System.currentTimeMillis()));
		lookup("loaddirectory").storeValue(new StringValue(""));
		lookup("tab").storeValue(new StringValue("\t"));
		lookup("newline").storeValue(new StringValue("\n"));
		lookup("i").storeValue(new Complex(0.0, 1.0));
	}

	private void define(String name, Value value) {
		Variable v = new Variable();
		v.name = name;
		v.owner = kernel;
		v.storeValue(value);
		register(name, v);
	}
}
