package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

import java.util.ArrayList;

/**
 * A node of a parsed formula, as FormulaParser builds it. evaluate() computes the node's value;
 * subclasses override it. A bare ValueNode only holds a value in result, as the frames of a
 * Variable do, and as the cell that an element fills when a property is read (fillProperty).
 */
public class ValueNode implements Value {

	/**
	 * While set, evaluating a script may act: assignments are stored, elements are created and
	 * moved, and drawing and printing happen. Otherwise scripts only compute values.
	 */
	public static boolean suppressOutput = false;

	/**
	 * Cleared by OpCreatePoint while it adds a point, so that an evaluation re-entered from the
	 * construction does not create a second one.
	 */
	public static boolean debugFlag = true;

	/**
	 * The last computed or assigned value.
	 */
	public Value result;

	/**
	 * The name of a variable or function, or the source text of a parsed script.
	 */
	public String name;

	/**
	 * The kernel the formula was parsed for.
	 */
	public ConstructionKernel owner;

	/**
	 * The modifiers of a function call, such as "size->3" in "draw(A,size->3)": OpModifyer nodes.
	 */
	public ArrayList modifiers = new ArrayList();

	/**
	 * Switches the actions of scripts on or off; see suppressOutput.
	 */
	public static final void setExecutionEnabled(boolean enabled) {
		suppressOutput = enabled;
	}

	/**
	 * The value operators work on: an element that stands for coordinates is replaced by them (a
	 * free point by [x, y], a line by its homogeneous vector marked 2), as GeoList resolves the
	 * elements it holds; a vector (kind 0) is turned into a list. Other values are returned as
	 * they are; null stays null.
	 */
	public static final Value payloadOf(Value v) {
		if (v != null && v.getKind() == 11 && ((PGElement) v).getOwner() != null) {
			v = ((PGElement) v).getOwner();
		}
		if (v != null && v.getKind() == 0) {
			return v.asVector();
		}
		return v;
	}

	/**
	 * A copy that later changes of v do not reach: numbers, booleans and lists are copied, lists
	 * deeply. Elements, texts and nodes are shared. null stays null.
	 */
	public static final Value copyOf(Value v) {
		if (v == null) {
			return null;
		}
		return v.simplify();
	}

	public final void setOwnerRef(ConstructionKernel kernel) {
		this.owner = kernel;
	}

	public final void setChildrenList(ArrayList list) {
		this.modifiers = list;
	}

	/**
	 * Computes the value of this node. A bare node gives the value it holds.
	 */
	public Value evaluate() {
		return result;
	}

	/**
	 * Evaluates an operand and gives its payloadOf, or null when the operand is missing.
	 */
	public final Value evaluateOperand(ValueNode operand) {
		if (operand == null) {
			return null;
		}
		return payloadOf(operand.evaluate());
	}

	/**
	 * True when the running script is to stop: the thread that evaluates it was interrupted.
	 * Loops test this on every step.
	 */
	public boolean checkAborted() {
		return Thread.currentThread().isInterrupted();
	}

	/**
	 * The variable "#", which loops and the functions of a list (sum, select, apply, plot...) bind
	 * to each entry or sample in turn.
	 */
	public final Variable getRealVariable() {
		return scopeVariable("#");
	}

	/**
	 * The variable "x", bound to the sample's x coordinate by colorplot.
	 */
	public final Variable xVariable() {
		return scopeVariable("x");
	}

	/**
	 * The variable "y", bound to the sample's y coordinate by colorplot.
	 */
	public final Variable yVariable() {
		return scopeVariable("y");
	}

	/**
	 * The variable of that name in the kernel's scope; it is created there when the scripts have
	 * not used it yet.
	 */
	private Variable scopeVariable(String varName) {
		FormulaScope scope = owner.sceneUpdater;
		Variable v = scope.lookup(varName);
		if (v == null) {
			v = new Variable();
			v.name = varName;
			v.owner = owner;
			scope.register(varName, v);
		}
		return v;
	}

	public final Complex newComplex() {
		return new Complex();
	}

	public final GeoList newList() {
		return new GeoList();
	}

	public final BooleanValue newBoolean() {
		return new BooleanValue();
	}

	public final StringValue newGroup() {
		return new StringValue();
	}

	/**
	 * Kind 7 marks a bare node; the subclasses give their own kinds.
	 */
	public int getKind() {
		return 7;
	}

	/**
	 * A node stands for a value still to be computed. Variable relies on this to evaluate a node
	 * that was assigned to it, where a plain value is returned as it is.
	 */
	public boolean isNumeric() {
		return true;
	}

	/**
	 * Nodes are ordered only against other kinds, by kind number.
	 */
	public boolean isLess(Value v) {
		if (v != null && v.getKind() == getKind()) {
			return false;
		}
		return ValueCompare.lessThan(this, v);
	}

	/**
	 * The text of the node's value; "___" when it has none.
	 */
	public String asText() {
		Value v = evaluate();
		if (v == null || v == this) {
			return "___";
		}
		return v.asText();
	}

	public ListValue asVector() {
		return null;
	}

	public Value resolve() {
		return this;
	}

	/**
	 * A node is shared, not copied.
	 */
	public Value simplify() {
		return this;
	}
}
