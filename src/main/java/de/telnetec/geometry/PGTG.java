/*
 * Builds a bracketed symbol string that describes a tree of child transforms, then replays that
 * string to place transformed copies of elements. buildResult fills the static substitution tables
 * from children2. generate then repeatedly expands each pending digit into the digit followed by
 * one bracket group per child, keeping text and the operator string ops the same length. In each
 * round it folds trailing groups into angle brackets and, when prove is set, drops leaf groups
 * whose probe point matches a node already placed. The final string gets an 'm' or 'n' after each
 * node and is stored in result. applyAll and applyAllMarked walk such a string, keeping saved
 * states on the nodes stack and composing current with a child's transform for each digit.
 */
package de.telnetec.geometry;

import app.geometry.AffineShape;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.BiQuaternion;
import app.geometry.CurveElement;
import app.geometry.DrawableElement;
import app.geometry.IntValue;
import app.geometry.Logger;
import app.geometry.ShapeBase;
import app.geometry.StyleAttributes;
import app.geometry.TransformAlgorithm;
import app.geometry.ViewFactory;

import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PGTG extends AbstractDockablePG {
	/**
	 * Every branch in this class tests useFdElements first, so when both flags are true (the
	 * default) the curve-element path is taken.
	 */
	public boolean useIjElements = true;
	public boolean useFdElements = true;
	public boolean connectTheDots = true;
	/**
	 * onlyLeaves selects encodeTreeWithN, which tags nodes that have children with 'n' instead of
	 * 'm'.
	 */
	public boolean onlyLeaves = false;
	/**
	 * When set, generate removes duplicate leaf groups after each expansion round.
	 */
	public boolean prove = true;
	public boolean flagOne = true;
	public boolean flagTwo = true;
	public boolean flagThree = true;
	/**
	 * maxDepth caps the number of expansion rounds; maxEls stops expansion once the count of '*'
	 * and '+' operators exceeds it.
	 */
	public int maxDepth = 100;
	public int maxEls = 300;
	/**
	 * current is the transform built during a walk; nodes is a fixed 50-slot stack of saved
	 * states, so bracket nesting must stay within 50.
	 */
	public ShapeBase current;
	public ShapeBase[] nodes = new ShapeBase[50];
	/**
	 * One transform per child; the array's length sets how many bracket groups each expanded digit
	 * gets.
	 */
	public ShapeBase[] children2;
	public int stackTop = 0;
	/**
	 * Parallel lists holding a normalized probe image and the text index it came from. Entries are
	 * reused across builds, so vectorCount, not size(), gives the live count.
	 */
	public Vector vectors = new Vector();
	public Vector levels = new Vector();
	public Vec scratch = new Vec();
	public String result;
	/**
	 * Indexed by character and static, so they are shared by every instance; setupTables
	 * overwrites them.
	 */
	private static String[] firstTable = new String[256];
	private static String[] secondTable = new String[256];
	private static String[] charStrings = new String[256];
	/**
	 * text and ops have equal length with one operator char per text char: '*' for a digit still
	 * to expand, '+' for an expanded one, '-' for brackets.
	 */
	public String text = "";
	public String ops = "";
	/**
	 * Integer pairs (parent number, own number) added by collectMarkers, one pair per operator.
	 */
	public Vector markers = new Vector();
	public int operatorCount = 0;
	public int[] openStack = new int[50];
	public int stackSize = 0;
	/**
	 * Logger for class PGTG.
	 */
	private static final Logger log = Logger.fromName("cinderella.PGElement.PGTG");

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	public int getMaxEls() {
		return maxEls;
	}

	public void setMaxEls(int maxEls) {
		this.maxEls = maxEls;
	}

	public boolean getConnectTheDots() {
		return connectTheDots;
	}

	public void setConnectTheDots(boolean connectTheDots) {
		this.connectTheDots = connectTheDots;
	}

	public boolean getOnlyleafes() {
		return onlyLeaves;
	}

	public void setOnlyleafes(boolean onlyLeaves) {
		this.onlyLeaves = onlyLeaves;
	}

	public boolean getProve() {
		return prove;
	}

	public void setProve(boolean prove) {
		this.prove = prove;
	}

	// Turns every bracket group that is directly followed by ']' or '>' into an angle-bracket group.
	public final String collapseBrackets(String text) {
		// Replacing a bracket pair keeps the length, so ops stays aligned, and each pass turns one
		// ']' into '>', so the loop ends. Example: "[0[0][1]]" becomes "[0[0]<1>]".
		String closeBracket = "]]";
		String closeAngle = "]>";
		String current = text;
		int idxBracket = text.indexOf(closeBracket);
		int idxAngle = current.indexOf(closeAngle);
		// If only one pattern occurs, both indices take its position so Math.min picks it; when
		// both are -1 the loop ends.
		if (idxBracket == -1) {
			idxBracket = idxAngle;
		}
		if (idxAngle == -1) {
			idxAngle = idxBracket;
		}
		for (int next = Math.min(idxBracket, idxAngle); next != -1; next = Math.min(idxBracket, idxAngle)) {
			// Walks left from the first ']' of the pair, counting nesting, to its matching '[';
			// pos stops one left of it, hence the pos++ below.
			int depth = 1;
			int pos = next - 1;
			while (depth > 0) {
				if (current.charAt(pos) == ']') {
					++depth;
				}
				if (current.charAt(pos) == '[') {
					--depth;
				}
				--pos;
			}
			pos++;
			String before = current.substring(0, pos);
			String inner = current.substring(pos + 1, next);
			String after = current.substring(next + 1, current.length());
			// The walkers ignore '<' and '>', so a group with nothing after it in its parent runs
			// without a push and pop; since nothing in the parent follows, the applied sequence is
			// unchanged.
			current = new StringBuffer().append(before).append("<").append(inner).append(">").append(after).toString();
			idxBracket = current.indexOf(closeBracket);
			idxAngle = current.indexOf(closeAngle);
			if (idxBracket == -1) {
				idxBracket = idxAngle;
			}
			if (idxAngle == -1) {
				idxAngle = idxBracket;
			}
		}
		return current;
	}

	public final void collectMarkers() {
		// Numbers operators 1, 2, ... in text order and records each as (parent, own number), with
		// parent 0 at top level; '[' saves the current parent and ']' restores it, so siblings
		// share a parent. Angle brackets are not tracked.
		markers.removeAllElements();
		int count = 0;
		int last = 0;
		for (int pos = 0; pos < text.length(); pos++) {
			char ch = text.charAt(pos);
			char opCh;
			if (((opCh = ops.charAt(pos)) == '*') || (opCh == '+')) {
				++count;
				markers.addElement(new Integer(last));
				markers.addElement(new Integer(count));
				last = count;
			}
			if (ch == '[') {
				pushStack(last);
			}
			if (ch == ']') {
				last = popStack();
			}
		}
	}

	private void pushStack(int i) {
		openStack[stackSize] = i;
		stackSize++;
	}

	private int popStack() {
		stackSize--;
		return openStack[stackSize];
	}

	public final void setCharMapping(char symbol, String plain, String marked) {
		// plain replaces the text char and marked replaces its ops char when expandSymbols expands
		// it; both must have equal length to keep text and ops aligned.
		firstTable[symbol] = plain;
		secondTable[symbol] = marked;
	}

	public final void initCharTables() {
		// Identity mapping for codes 0 to 254; secondTable is filled only through setCharMapping.
		for (int i = 0; i < 255; i++) {
			firstTable[i] = new Character((char) i).toString();
		}
		for (int i = 0; i < 255; i++) {
			charStrings[i] = new Character((char) i).toString();
		}
	}

	public final void expandSymbols() {
		String text = this.text;
		String ops = this.ops;
		String newText = "";
		String newOps = "";
		// Chars whose op is '*' or '.' go through the tables; all others keep their char and op.
		// With two children, '0' with op '*' becomes "0[0][1]" with ops "+-*--*-": the digit turns
		// '+' and its new children get '*'.
		for (int i = 0; i < text.length(); i++) {
			char opCh;
			if (((opCh = ops.charAt(i)) == '*') || (opCh == '.')) {
				newText = new StringBuffer().append(newText).append(firstTable[text.charAt(i)]).toString();
				newOps = new StringBuffer().append(newOps).append(secondTable[text.charAt(i)]).toString();
			} else {
				newText = new StringBuffer().append(newText).append(charStrings[text.charAt(i)]).toString();
				newOps = new StringBuffer().append(newOps).append(charStrings[ops.charAt(i)]).toString();
			}
		}
		this.text = newText;
		this.ops = newOps;
	}

	public final void resolveOverlaps() {
		// Fills vectors with one probe image per digit, plus the root entry at index -1.
		buildFromText();
		for (int i = 0; i < vectorCount; i++) {
			Vec point = (Vec) vectors.elementAt(i);
			int idx = ((IntValue) levels.elementAt(i)).value;
			boolean follows = followedByClose(((IntValue) levels.elementAt(i)).value);
			int found = 0;
			// Only a digit directly followed by ']' or '>' is a candidate. It is dropped when
			// another present point matches it and that point comes earlier in text or has
			// children; an entry never matches itself, since its index is not smaller and it is
			// followed by a close.
			if (follows) {
				for (int j = 0; (j < vectorCount) && (found == 0); j++) {
					Vec other = (Vec) vectors.elementAt(j);
					int otherIdx = ((IntValue) levels.elementAt(j)).value;
					found = !other.isEqual(Vec.ZERO) && point.matches(other) && ((otherIdx < idx) || !followedByClose(otherIdx)) ? 1 : 0;
				}
			}
			if (found != 0) {
				// The zero vector marks the entry removed and keeps it from matching later
				// entries.
				point.setValues(0.0, 0.0, 0.0);
			}
		}
		// Runs backwards so deleting the three chars around idx (opening bracket, digit, close)
		// does not shift indices still to be handled.
		for (int i = vectorCount - 1; i >= 0; i--) {
			Vec point;
			if ((point = (Vec) vectors.elementAt(i)).isEqual(Vec.ZERO)) {
				int idx = ((IntValue) levels.elementAt(i)).value;
				text = new StringBuffer().append(text.substring(0, idx - 1)).append(text.substring(idx + 2, text.length())).toString();
				ops = new StringBuffer().append(ops.substring(0, idx - 1)).append(ops.substring(idx + 2, ops.length())).toString();
			}
		}
	}

	private boolean followedByClose(int i) {
		// i + 1 must lie inside text.
		if ((text.charAt(i + 1) != ']') && (text.charAt(i + 1) != '>')) {
			return false;
		}		return true;
	}

	public final void setupTables() {
		// With two children the index pattern is "[0][1]" and the star pattern "-*--*-"; digit i
		// maps to i plus the index pattern, with ops '+' plus the star pattern, both of length 1 +
		// 3n. The key is the number's first char.
		initCharTables();
		String index = buildIndexPattern();
		String star = buildStarPattern();
		for (int i = 0; i < children2.length; i++) {
			String num = new StringBuffer().append("").append(i).toString();
			setCharMapping(num.charAt(0), new StringBuffer().append(num).append(index).toString(), new StringBuffer().append("+").append(star).toString());
		}
	}

	public final int countOperators() {
		int count = 0;
		for (int j = 0; j < ops.length(); j++) {
			// Counts every node, expanded ('+') or pending ('*').
			if ((ops.charAt(j) == '*') || (ops.charAt(j) == '+')) {
				++count;
			}
		}
		return count;
	}

	/**
	 * One "[i]" per child; buildStarPattern gives "-*-" per child so each digit lines up with a
	 * '*'.
	 */
	public final String buildIndexPattern() {
		String pattern = "";
		for (int i = 0; i < children2.length; i++) {
			pattern = new StringBuffer().append(pattern).append("[").append(i).append("]").toString();
		}
		return pattern;
	}

	public final String buildStarPattern() {
		String pattern = "";
		for (int i = 0; i < children2.length; i++) {
			pattern = new StringBuffer().append(pattern).append("-*-").toString();
		}
		return pattern;
	}

	public final void generate() {
		String savedOps = "";
		String savedText = "";
		// Starts with one group per child, every digit pending.
		text = buildIndexPattern();
		ops = buildStarPattern();
		resolveOverlaps();
		int i = 0;
		// With two children, round one turns "[0][1]" into "[0[0]<1>][1[0]<1>]", holding 6
		// operators. The check runs after each round, so the state it measures is the one restored
		// below.
		for (boolean done = false; (i < maxDepth) && !done; done = countOperators() > maxEls, i++) {
			savedOps = ops;
			savedText = text;
			expandSymbols();
			text = collapseBrackets(text);
			if (prove) {
				resolveOverlaps();
			}
		}
		// Restores the state from before the last round: an exit on maxEls keeps the last state
		// within it, an exit on maxDepth keeps maxDepth - 1 rounds, and maxDepth 0 leaves both
		// strings empty.
		text = savedText;
		ops = savedOps;
	}

	public final String encodeTree() {
		String out = "";
		operatorCount = 0;
		// Appends 'm' after each operator char, that is after each digit node; operatorCount ends
		// at the number of marks.
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			char opCh = ops.charAt(i);
			out = new StringBuffer().append(out).append(charStrings[ch]).toString();
			if ((opCh == '*') || (opCh == '+')) {
				out = new StringBuffer().append(out).append("m").toString();
				operatorCount++;
			}
		}
		// collectMarkers reads text and ops, not out. Overlap removal can leave a group directly
		// before a close, so out is collapsed again.
		collectMarkers();
		return collapseBrackets(out);
	}

	public final String encodeTreeWithN() {
		String out = "";
		operatorCount = 0;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// The end of text counts as a close, so the last digit is a leaf.
			char nextChar = ']';
			if (i + 1 != text.length()) {
				nextChar = text.charAt(i + 1);
			}
			char opCh = ops.charAt(i);
			out = new StringBuffer().append(out).append(charStrings[ch]).toString();
			if ((opCh == '*') || (opCh == '+')) {
				// 'm' for a digit with no group after it and 'n' for one with children;
				// applyAllMarked sends 'n' to applyHiddenTransform.
				if ((nextChar == ']') || (nextChar == '>')) {
					out = new StringBuffer().append(out).append("m").toString();
				} else {
					out = new StringBuffer().append(out).append("n").toString();
				}
				operatorCount++;
			}
		}
		collectMarkers();
		log.debug((Object) out);
		return collapseBrackets(out);
	}

	public final void buildResult() {
		text = "";
		ops = "";
		// children2 must be set, as setupTables reads its length.
		setupTables();
		generate();
		if (onlyLeaves) {
			result = encodeTreeWithN();
		} else {
			result = encodeTree();
		}
	}

	public final void createElements() {
		// Must run before any walk, since current and the stack slots are null until then. In the
		// IJ branch the slots start at PARTIAL_IDENTITY and current at IDENTITY; resetElements
		// sets both to IDENTITY.
		if (useFdElements) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = new CurveElement();
				nodes[i].getShapeA().assign(BiQuaternion.IDENTITY);
				nodes[i].getShapeB().assign(BiQuaternion.IDENTITY);
			}
			current = new CurveElement();
			current.getShapeA().assign(BiQuaternion.IDENTITY);
			current.getShapeB().assign(BiQuaternion.IDENTITY);
		}
		else if (useIjElements) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = new AffineShape();
				nodes[i].getShapeD().assign(BiQuaternion.PARTIAL_IDENTITY);
				nodes[i].getShapeC().assign(BiQuaternion.PARTIAL_IDENTITY);
				nodes[i].scale = 1;
			}
			current = new AffineShape();
			current.getShapeD().assign(BiQuaternion.IDENTITY);
			current.getShapeC().assign(BiQuaternion.IDENTITY);
			current.scale = 1;
		}
	}

	private void resetElements() {
		// Assumes the elements were created under the same flag settings.
		if (useFdElements) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i].getShapeA().assign(BiQuaternion.IDENTITY);
				nodes[i].getShapeB().assign(BiQuaternion.IDENTITY);
			}
			current.getShapeA().assign(BiQuaternion.IDENTITY);
			current.getShapeB().assign(BiQuaternion.IDENTITY);
		}
		else if (useIjElements) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i].getShapeD().assign(BiQuaternion.IDENTITY);
				nodes[i].getShapeC().assign(BiQuaternion.IDENTITY);
				nodes[i].scale = 1;
			}
			current.getShapeD().assign(BiQuaternion.IDENTITY);
			current.getShapeC().assign(BiQuaternion.IDENTITY);
			current.scale = 1;
		}
	}

	private void pushElement() {
		// With neither flag set nothing is saved and stackTop stays put; popElement mirrors this.
		if (useFdElements) {
			nodes[stackTop].getShapeA().assign(current.getShapeA());
			nodes[stackTop].getShapeB().assign(current.getShapeB());
			stackTop++;
		}
		else if (useIjElements) {
			nodes[stackTop].getShapeD().assign(current.getShapeD());
			nodes[stackTop].getShapeC().assign(current.getShapeC());
			nodes[stackTop].scale = current.getScale();
			stackTop++;
		}
	}

	private void popElement() {
		if (useFdElements) {
			stackTop--;
			current.getShapeA().assign(nodes[stackTop].getShapeA());
			current.getShapeB().assign(nodes[stackTop].getShapeB());
		}
		else if (useIjElements) {
			stackTop--;
			current.getShapeD().assign(nodes[stackTop].getShapeD());
			current.getShapeC().assign(nodes[stackTop].getShapeC());
			current.scale = nodes[stackTop].getScale();
		}
	}

	public int vectorCount = 0;

	/**
	 * Points the marked element's transform at current and element and sends its output to the
	 * marked element's next output. It recomputes, then advances the index so the next mark writes
	 * the following output.
	 */
	private void applyMarkedTransform(PGElement element, PGMElement marked) {
		Transform transform;
		(transform = ((TransformAlgorithm) marked.construction).transform).setPrimary(current);
		transform.setPartner(element);
		transform.outputs[0] = marked.nextElement();
		transform.reset();
		marked.incrementIndex();
	}

	/**
	 * The output is source itself on every call, unlike the marked variant, which advances.
	 */
	private void applyTransform(PGElement element, PGElement source) {
		Transform transform;
		(transform = ((ExtractTransform) source.construction).transform).setPrimary(current);
		transform.setPartner(element);
		transform.outputs[0] = source;
		transform.reset();
	}

	/**
	 * Reuses list entries below vectors.size() and appends at the end; the stored point is current
	 * applied to scratch and normalized, with the IJ branch refreshing the affine transform first.
	 */
	private void recordElement(int index) {
		Object o = null;
		Object o1 = null;
		Vec point;
		IntValue value;
		if (vectorCount >= vectors.size()) {
			point = new Vec();
			value = new IntValue(index);
			vectors.addElement(point);
			levels.addElement(value);
		} else {
			point = (Vec) vectors.elementAt(vectorCount);
			value = (IntValue) levels.elementAt(vectorCount);
		}
		if (useFdElements) {
			point.assign(current.transformPoint(scratch)).normalize();
		} else if (useIjElements) {
			((AffineShape) current).updateTransform();
			point.assign(current.transformPoint(scratch)).normalize();
		}
		value.value = index;
		vectorCount++;
	}

	/**
	 * As applyMarkedTransform, but clears the marked element's current flag before the recompute.
	 */
	private void applyHiddenTransform(PGElement element, PGMElement marked) {
		Transform transform;
		(transform = ((TransformAlgorithm) marked.construction).transform).setPrimary(current);
		transform.setPartner(element);
		transform.outputs[0] = marked.nextElement();
		marked.setCurrentFlag(false);
		transform.reset();
		marked.incrementIndex();
	}

	/**
	 * Work buffers for alignWithChild, reused on each call.
	 */
	public BiQuaternion currentX = new BiQuaternion();
	public BiQuaternion currentY = new BiQuaternion();
	public BiQuaternion targetX = new BiQuaternion();
	public BiQuaternion targetY = new BiQuaternion();
	public BiQuaternion delta = new BiQuaternion();

	private void alignWithChild(int i) {
		if (useFdElements) {
			// The child's A and B are multiplied with current's, and the products replace
			// current's shapes.
			currentX.assign(current.getShapeA());
			targetX.assign(children2[i].getShapeA());
			currentY.assign(current.getShapeB());
			targetY.assign(children2[i].getShapeB());
			targetX.multiply(currentX);
			targetY.multiply(currentY);
			current.getShapeA().assign(targetX);
			current.getShapeB().assign(targetY);
		} else if (useIjElements) {
			currentX.assign(current.getShapeD());
			targetX.assign(children2[i].getShapeD());
			currentY.assign(current.getShapeC());
			targetY.assign(children2[i].getShapeC());
			BiQuaternion targetX = this.targetX;
			BiQuaternion targetY = this.targetY;
			BiQuaternion currentX = this.currentX;
			BiQuaternion currentY = this.currentY;
			int scaleA = current.getScale();
			int scaleB = children2[i].getScale();
			// With c = current and t = child: D is cD·tD combined through add3 with -scaleB·cC·tC,
			// and C is cD·tC combined with scaleB·cC·tD.
			delta.assign(currentX).multiply(targetX);
			current.getShapeD().assign(currentY).multiply(targetY).scale((double) -scaleB).add3(delta);
			delta.assign(currentX).multiply(targetY);
			current.getShapeC().assign(currentY).multiply(targetX).scale((double) scaleB).add3(delta);
			double normD = current.getShapeD().norm();
			double normC = current.getShapeC().norm();
			// Dividing both by the same sum keeps their ratio while bounding their size; the new
			// scale is the product of both scales.
			current.getShapeD().scale(1.0 / (normD + normC));
			current.getShapeC().scale(1.0 / (normD + normC));
			((AffineShape) current).updateTransform();
			current.scale = scaleB * scaleA;
		}
	}

	/**
	 * Digits 0 to 9 compose current with that child, '[' and ']' save and restore, and 'm' and 'n'
	 * use the next output of marked; any other char, such as '<' or '>', changes nothing.
	 */
	private int processMarked(char symbol, PGElement element, PGMElement marked) {
		char ch = symbol;
		switch (symbol) {
			default: {
				if ((ch - 48 >= 0) && (ch - 48 <= 9)) {
					alignWithChild(ch - 48);
				}
				return ch - 48;
			}
			case '[': {
				pushElement();
				return ch;
			}
			case ']': {
				popElement();
				return ch;
			}
			case 'm': {
				applyMarkedTransform(element, marked);
				return ch;
			}
			case 'n': {
				applyHiddenTransform(element, marked);
				return ch;
			}
		}
	}

	/**
	 * Only digits and 'm' act here; brackets fall to the default branch, so no state is saved or
	 * restored.
	 */
	private int processPlain(char symbol, PGElement element, PGElement source) {
		char ch = symbol;
		switch (symbol) {
			default: {
				if ((ch - 48 >= 0) && (ch - 48 <= 9)) {
					alignWithChild(ch - 48);
				}
				return ch - 48;
			}
			case 'm': {
				applyTransform(element, source);
				return ch;
			}
		}
	}

	/**
	 * For buildFromText: a digit composes and then records its probe point with its text index,
	 * while 'm' and 'n' record without composing.
	 */
	private int processIndex(char symbol, int index) {
		char ch = symbol;
		switch (symbol) {
			default: {
				if ((ch - 48 >= 0) && (ch - 48 <= 9)) {
					alignWithChild(ch - 48);
					recordElement(index);
				}
				return ch - 48;
			}
			case 'm': {
				recordElement(index);
				return ch;
			}
			case 'n': {
				recordElement(index);
				return ch;
			}
			case '[': {
				pushElement();
				return ch;
			}
			case ']': {
				popElement();
				return ch;
			}
		}
	}

	public final void applyAll(PGElement element, PGElement source, String symbols) {
		// Each walk starts from identity with an empty stack.
		stackTop = 0;
		resetElements();
		for (int i = 0; i < symbols.length(); i++) {
			processPlain(symbols.charAt(i), element, source);
		}
	}

	public final void applyAllMarked(PGElement element, PGMElement marked, String symbols) {
		stackTop = 0;
		resetElements();
		// Makes the first mark write the first output.
		marked.resetIndex();
		for (int i = 0; i < symbols.length(); i++) {
			processMarked(symbols.charAt(i), element, marked);
		}
	}

	public final void buildFromText() {
		stackTop = 0;
		resetElements();
		// One random probe per build, shared by all points so their images can be compared; the
		// root entry is the identity image.
		scratch.randomize();
		vectorCount = 0;
		recordElement(-1);
		for (int i = 0; i < text.length(); i++) {
			processIndex(text.charAt(i), i);
		}
	}

	public final int countMarks() {
		int count = 0;
		// Needs result from buildResult; the count equals the outputs a walk of result uses, one
		// per 'm' or 'n'.
		for (int j = 0; j < result.length(); j++) {
			if ((result.charAt(j) == 'm') || (result.charAt(j) == 'n')) {
				++count;
			}
		}
		return count;
	}

	public final boolean isOverlapping(PGElement query) {
		return false;
	}

	public final boolean isConstrained() {
		return true;
	}

	public final boolean isCompatibleWith(PGElement query) {
		return false;
	}

	public final boolean handleClick(ConstructionKernel context, int mouseX, int mouseY) {
		ElementStore allElements;
		ElementStore single;
		ElementStore results;
		log.debug((Object) new StringBuffer().append("TG ActionPerformed by ").append(this).toString());
		// Pairs this element with every element, itself included; each definable pair gets a fresh
		// TransformAlgorithm carrying this element's settings and countMarks().
		allElements = context.construction.elements.snapshot();
		single = new ElementStore();
		results = new ElementStore();
		for (int idx = 0; idx < allElements.size(); idx++) {
			PGElement[] outputs;
			StyleAttributes style;
			single.clearAll();
			single.add(this);
			single.add(allElements.get(idx));
			TransformAlgorithm algorithm;
			(algorithm = new TransformAlgorithm()).markCount = countMarks();
			algorithm.maxDepth = maxDepth;
			algorithm.maxEls = maxEls;
			algorithm.prove = prove;
			algorithm.connectTheDots = connectTheDots;
			algorithm.onlyLeaves = onlyLeaves;
			if (algorithm.isDefinable(single)) {
				algorithm.fromDefinition(single);
				algorithm.getOutputElements();
				algorithm.reset();
				algorithm.refresh();
				algorithm.getArgumentCount();
				outputs = algorithm.outputs;
				(style = new StyleAttributes(allElements.get(idx).appearance)).color2 = style.colorIndex;
				// The output takes the paired element's appearance with color2 set to its
				// colorIndex.
				outputs[0].applyAppearance(style);
				results.add(context.addElement(outputs[0]));
			}
		}
		// The new elements become the selection, pending changes are flushed and listeners
		// notified; the click is always reported as handled.
		context.construction.setSelection(results);
		context.changeTracker.flush();
		ConstructionKernel.eventBus.fire(context);
		return true;
	}

	public final String getTypeLetter() {
		return "TG";
	}

	public final DrawableElement acceptVisitor(ViewFactory visitor) {
		return visitor.createView(this);
	}
}
