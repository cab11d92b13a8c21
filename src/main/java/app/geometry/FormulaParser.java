/*
 * Turns formula text into a tree of ValueNode objects, and reports syntax errors as error nodes
 * that carry a character range. parse hands the text to parseStripped, which drops whitespace
 * outside quoted strings. parseExpression then scans the top level for the operator with the
 * largest priority number, splits the text there and recurses on each side. With no top-level
 * operator it falls back to a bracketed group, a function call, a call with a modifier block, or
 * an atom. Error nodes are shifted with offset at each level they pass through, and
 * adjustErrorRange maps them back to positions in the unstripped text.
 */
package app.geometry;

import de.telnetec.geometry.formula.OpAbsArea;
import de.telnetec.geometry.formula.OpAnd;
import de.telnetec.geometry.formula.OpAppend;
import de.telnetec.geometry.formula.OpAssign;
import de.telnetec.geometry.formula.OpCommon;
import de.telnetec.geometry.formula.OpConcatLists;
import de.telnetec.geometry.formula.OpModifyer;
import de.telnetec.geometry.formula.OpPrepend;
import de.telnetec.geometry.formula.OpRemove;
import de.telnetec.geometry.formula.OpTake;
import de.telnetec.geometry.formula.OwnFunction;
import de.telnetec.geometry.formula.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static, so all callers share one operator table, one function registry, one
 * kernel and one lastError value.
 */
public final class FormulaParser {
	static {
		Logger.fromName("de.telnetec.geometry.formula.Lexer");
	}

	/**
	 * Maps a lowercase function name joined with its argument count to the Class built for it;
	 * arctan with two arguments is looked up as "arctan22". registerFunctions fills it and
	 * createFunction reads it.
	 */
	public static HashMap functionClasses = new HashMap();

	/**
	 * Maps operator text to an Integer priority. parseExpression splits at the top-level operator
	 * with the largest number, so larger numbers bind more loosely: in a+b*c, + (200) beats *
	 * (100), giving a and b*c as the operands.
	 */
	public static HashMap operatorPriorities = new HashMap();

	/**
	 * Bracket characters are tested with indexOf on these strings. '|' appears in both, so every
	 * scanner keeps an inBraces flag to tell whether a '|' opens or closes.
	 */
	public static String openBrackets = "([{|";

	public static String closeBrackets = ")]}|";

	/**
	 * A closer is valid only if the two-character string of the innermost opener and the closer
	 * occurs here; for ( followed by ] the string "(]" is absent, and parseExpression returns a
	 * non-matched-brackets error.
	 */
	public static String bracketPairs = "()[]{}||";

	/**
	 * Used by isDigits; only ASCII digits count as number characters.
	 */
	public static String digits = "0123456789";

	/**
	 * The point is also the dot operator, which is why parseDot first tries the whole text as a
	 * number before treating it as member access.
	 */
	public static char decimalPoint = '.';

	/**
	 * Each scanner flips an inString flag on this character. While it is set, brackets, operators
	 * and whitespace are ignored, and the quotes themselves stay in the text.
	 */
	public static char quoteChar = '"';

	/**
	 * These three are the only characters that parseStripped and adjustErrorRange drop, and only
	 * outside quotes; any other character, including a carriage return, stays in the text the
	 * parser sees.
	 */
	public static char newlineChar = '\n';
	public static char tabChar = '\t';
	public static char spaceChar = ' ';

	/**
	 * Its getAssignments() ScriptEditor supplies existing variables and receives results and error
	 * text. Its sceneUpdater holds newly registered variables and the user function table.
	 */
	public static ConstructionKernel context;

	/**
	 * Guards initialize so the tables are built once per class load.
	 */
	public static boolean initialized = false;

	static {
		new Hashtable();
		new Vector();
		new Vector();
	}

	/**
	 * Message of the latest definition check. parseDefinition presets it to a generic text,
	 * isValidDefinitionTarget may replace it, and the resulting error node carries it.
	 */
	public static String lastError;

	/**
	 * Called at the start of every parseExpression, so the first parse builds the tables. The flag
	 * is set before the work, so a nested call made during initialization returns at once.
	 */
	public static final void initialize() {
		if (initialized)
			return;

		initialized = true;
		initOperatorPriorities();
		registerFunctions();

		// Runs after the function registry is filled; context must already be set here, or this
		// dereference throws a NullPointerException.
		context.sceneUpdater.finish();
	}

	/**
	 * Longer operators share prefixes with shorter ones (=, ==, =:=), and parseExpression tries
	 * three, then two, then one character, so the longest entry wins. ':' at 20 binds tightest,
	 * and ',' and ';' at 500 bind loosest, so a=1;b=2 splits at ';' first.
	 */
	private static void initOperatorPriorities() {
		operatorPriorities.put(":", new Integer(20));
		/* punkt */
		operatorPriorities.put(".", new Integer(25));
		operatorPriorities.put("¡", new Integer(25));

		/* hoch */
		operatorPriorities.put("_", new Integer(50));
		operatorPriorities.put("^", new Integer(50));
		/* mal */
		operatorPriorities.put("*", new Integer(100));
		operatorPriorities.put("/", new Integer(100));
		/* plus */
		operatorPriorities.put("+", new Integer(200));
		operatorPriorities.put("-", new Integer(200));
		operatorPriorities.put("!", new Integer(200));
		/* gleich */
		operatorPriorities.put("==", new Integer(300));
		operatorPriorities.put("=:=", new Integer(300));
		operatorPriorities.put(">=", new Integer(300));
		operatorPriorities.put("<=", new Integer(300));
		operatorPriorities.put(">", new Integer(300));
		operatorPriorities.put("<", new Integer(300));
		operatorPriorities.put("<>", new Integer(300));
		/* logisch */
		operatorPriorities.put("&", new Integer(350));
		operatorPriorities.put("%", new Integer(350));
		operatorPriorities.put("!=", new Integer(300));
		operatorPriorities.put("..", new Integer(350));
		// List operators at 370 bind looser than & and % (350) but tighter than assignment (400),
		// so x=a++b splits at = and assigns the concatenation a++b.
		operatorPriorities.put("++", new Integer(370));
		operatorPriorities.put("--", new Integer(370));
		operatorPriorities.put("~~", new Integer(370));
		operatorPriorities.put(":>", new Integer(370));
		operatorPriorities.put("<:", new Integer(370));

		/* zuweisung */
		operatorPriorities.put("=", new Integer(400));
		// =, := and -> share 400. parseExpression routes := to parseDefinition and -> to
		// parseModifier, while = goes through parseBinary and becomes an OpAssign here.
		operatorPriorities.put(":=", new Integer(400));
		operatorPriorities.put("->", new Integer(400));

		// A comma at depth 0 becomes a CommaOperator through createOperator; commas inside
		// brackets are instead split by parseList or parseFunctionCall.
		operatorPriorities.put(",", new Integer(500));
		operatorPriorities.put(";", new Integer(500));
	}

	/**
	 * Creates the operator node for the given operator symbol and sets its two
	 * operands.
	 */
	private static ValueNode createOperator(String name, ValueNode op1, ValueNode op2) {

		// Each if compares on its own and the operator strings are distinct, so at most one branch
		// matches; a name with no branch leaves op null.
		BaseExpression op = null;
		if (name.equals("+"))
			op = new CombinedElementBuilder();
		if (name.equals("*"))
			op = new MultiplyOperation();
		if (name.equals("-"))
			op = new ComplexTerm();
		if (name.equals("/"))
			op = new MultiplyFormula();
		if (name.equals("^"))
			op = new ComplexProductTerm();
		if (name.equals("¡"))
			op = new RotationFormula();
		if (name.equals(","))
			op = new CommaOperator();
		if (name.equals("=="))
			op = new LocusCombiner();
		if (name.equals("=:="))
			op = new LineFormula();
		if (name.equals(">"))
			op = new GreaterOperator();
		if (name.equals("<"))
			op = new LessOperator();
		if (name.equals(">="))
			op = new GreaterEqualOperator();
		if (name.equals("<="))
			op = new LessEqualOperator();
		// Both != and <> build an AndFormula node.
		if (name.equals("!="))
			op = new AndFormula();
		if (name.equals("<>"))
			op = new AndFormula();
		if (name.equals("="))
			op = new OpAssign();
		if (name.equals(":="))
			op = new BindingFormula();
		if (name.equals("&"))
			op = new OpAnd();
		if (name.equals("%"))
			op = new FlagCombiner();
		if (name.equals(";"))
			op = new CompositeTerm();
		if (name.equals("_"))
			op = new OpTake();
		// ':' builds a BoundVariable holding both parsed operands.
		if (name.equals(":"))
			op = new BoundVariable();
		if (name.equals("!"))
			op = new NegateOperation();
		if (name.equals(".."))
			op = new RangeOperator();
		if (name.equals("++"))
			op = new OpConcatLists();
		if (name.equals(":>"))
			op = new OpAppend();
		if (name.equals("<:"))
			op = new OpPrepend();
		if (name.equals("--"))
			op = new OpRemove();
		if (name.equals("~~"))
			op = new OpCommon();

		// Operands may be null. For -3 the split is at index 0 and the left text is empty, so
		// parseExpression returns null and the ComplexTerm receives null as its first argument.
		if (op != null) {
			op.setFirstArgument(op1);
			op.setSecondArgument(op2);
		}

		// When no branch matched, null goes back to parseBinary or parseDefinition, which return
		// it as the parse result.
		return (ValueNode) op;
	}

	/**
	 * Per-function Class caches filled by the ternaries in registerFunctions. Names that share a
	 * class, such as randominteger1 and randomint1, share one field, so that class is loaded once.
	 */
	public static Class sqrtClass = null;
	public static Class absClass = null;
	public static Class expClass = null;
	public static Class logClass = null;
	public static Class sinClass = null;
	public static Class cosClass = null;
	public static Class tanClass = null;
	public static Class arcCosClass = null;
	public static Class arcSinClass = null;
	public static Class arcTanClass = null;
	public static Class arcTan2Class = null;
	public static Class addClass = null;
	public static Class subtractClass = null;
	public static Class multiplyClass = null;
	public static Class divideClass = null;
	public static Class powerClass = null;
	public static Class reClass = null;
	public static Class imClass = null;
	public static Class roundClass = null;
	public static Class floorClass = null;
	public static Class ceilClass = null;
	public static Class modClass = null;
	public static Class randomClass = null;
	public static Class randomIntegerClass = null;
	public static Class seedRandomClass = null;
	public static Class randomNumberClass = null;
	public static Class randomBoolClass = null;
	public static Class randomNormalClass = null;
	public static Class distClass = null;
	public static Class perpendicularClass = null;
	public static Class parallelClass = null;
	public static Class meetClass = null;
	public static Class joinClass = null;
	public static Class areaClass = null;
	public static Class createPointClass = null;
	public static Class createMassClass = null;
	public static Class complexClass = null;
	public static Class gaussClass = null;
	public static Class lineClass = null;
	public static Class pointClass = null;
	public static Class geoTypeClass = null;
	public static Class perpClass = null;
	public static Class det3Class = null;
	public static Class crossClass = null;
	public static Class isIntegerClass = null;
	public static Class isRealClass = null;
	public static Class isComplexClass = null;
	public static Class isEvenClass = null;
	public static Class isOddClass = null;
	public static Class isStringClass = null;
	public static Class isMatrixClass = null;
	public static Class isListClass = null;
	public static Class isNumberVectorClass = null;
	public static Class isNumberMatrixClass = null;
	public static Class incidencesClass = null;
	public static Class textClass = null;
	public static Class parseClass = null;
	public static Class substringClass = null;
	public static Class replace3Class = null;
	public static Class replace2Class = null;
	public static Class tokenizeClass = null;
	public static Class indexOfClass = null;
	public static Class indexOf3Class = null;
	public static Class notClass = null;
	public static Class andClass = null;
	public static Class orClass = null;
	public static Class xorClass = null;
	public static Class redClass = null;
	public static Class greenClass = null;
	public static Class blueClass = null;
	public static Class grayClass = null;
	public static Class hueClass = null;
	public static Class drawClass = null;
	public static Class drawAllClass = null;
	public static Class connectClass = null;
	public static Class draw2Class = null;
	public static Class pointSizeClass = null;
	public static Class lineSizeClass = null;
	public static Class textSizeClass = null;
	public static Class pointColorClass = null;
	public static Class lineColorClass = null;
	public static Class textColorClass = null;
	public static Class allColorClass = null;
	public static Class alphaClass = null;
	public static Class gsaveClass = null;
	public static Class grestoreClass = null;
	public static Class plotClass = null;
	public static Class colorPlotClass = null;
	public static Class drawTextClass = null;
	public static Class drawTableClass = null;
	public static Class translateClass = null;
	public static Class rotateClass = null;
	public static Class scaleClass = null;
	public static Class setBasisClass = null;
	public static Class ifElseClass = null;
	public static Class ifClass = null;
	public static Class triggerClass = null;
	public static Class whileClass = null;
	public static Class repeatClass = null;
	public static Class repeatVarClass = null;
	public static Class forallClass = null;
	public static Class forallVarClass = null;
	public static Class createVarClass = null;
	public static Class removeVarClass = null;
	public static Class moduleClass = null;
	public static Class evalClass = null;
	public static Class derivateClass = null;
	public static Class tangentClass = null;
	public static Class moveToClass = null;
	public static Class clearClass = null;
	public static Class clearAllClass = null;
	public static Class loadFileClass = null;
	public static Class importClass = null;
	public static Class setDirectoryClass = null;
	public static Class loadDataClass = null;
	public static Class xClass = null;
	public static Class yClass = null;
	public static Class zClass = null;
	public static Class resetClockClass = null;
	public static Class secondsClass = null;
	public static Class simulationTimeClass = null;
	public static Class timeClass = null;
	public static Class dateClass = null;
	public static Class jobClass = null;
	public static Class guessClass = null;
	public static Class pslqGuessClass = null;
	public static Class appendClass = null;
	public static Class prependClass = null;
	public static Class concatClass = null;
	public static Class lengthClass = null;
	public static Class takeClass = null;
	public static Class commonClass = null;
	public static Class containsClass = null;
	public static Class removeClass = null;
	public static Class allPointsClass = null;
	public static Class allLinesClass = null;
	public static Class allElementsClass = null;
	public static Class allConicsClass = null;
	public static Class allCirclesClass = null;
	public static Class allSegmentsClass = null;
	public static Class selectClass = null;
	public static Class selectVarClass = null;
	public static Class applyClass = null;
	public static Class pairsClass = null;
	public static Class triplesClass = null;
	public static Class consecutiveClass = null;
	public static Class cycleClass = null;
	public static Class reverseClass = null;
	public static Class setClass = null;
	public static Class sortClass = null;
	public static Class sortByValClass = null;
	public static Class emptyListClass = null;
	public static Class sumClass = null;
	public static Class sumFunClass = null;
	public static Class sumFunVarClass = null;
	public static Class productClass = null;
	public static Class prodFunClass = null;
	public static Class prodFunVarClass = null;
	public static Class maxClass = null;
	public static Class maxFunClass = null;
	public static Class maxFunVarClass = null;
	public static Class minClass = null;
	public static Class minFunClass = null;
	public static Class minFunVarClass = null;
	public static Class keysClass = null;
	public static Class matrixRowColumnClass = null;
	public static Class transposeClass = null;
	public static Class rowClass = null;
	public static Class columnClass = null;
	public static Class submatrixClass = null;
	public static Class detMatClass = null;
	public static Class rowMatrixClass = null;
	public static Class columnMatrixClass = null;
	public static Class javaClass = null;
	public static Class scalarProductClass = null;
	public static Class moverClass = null;
	public static Class errClass = null;
	public static Class clearConsoleClass = null;
	public static Class printClass = null;
	public static Class printlnClass = null;
	public static Class println0Class = null;
	public static Class readAttributeClass = null;
	public static Class setAttributeClass = null;

	/**
	 * Cached for exact getClass() comparisons in parseBracketed, parseFunctionCall and
	 * parseDefinition; a subclass of OpModifyer or Variable would not match.
	 */
	public static Class modifierClass = null;
	public static Class variableClass = null;

	/**
	 * Keys are the lowercase name plus arity, so one name can map to different classes per
	 * argument count (random0 and random1, sum1 to sum3, replace2 and replace3). loadClass throws
	 * NoClassDefFoundError for a missing class, which stops registration at that entry.
	 */
	public static final void registerFunctions() {
		// Each entry loads its class only while the cache field is null and stores it there, so a
		// second call reuses the Class objects already loaded.
		functionClasses.put("sqrt1", sqrtClass == null ? (sqrtClass = loadClass("de.telnetec.geometry.formula.OpSqrt")) : sqrtClass);
		functionClasses.put("abs1", absClass == null ? (absClass = loadClass("de.telnetec.geometry.formula.OpAbs")) : absClass);
		functionClasses.put("exp1", expClass == null ? (expClass = loadClass("de.telnetec.geometry.formula.OpExp")) : expClass);
		functionClasses.put("log1", logClass == null ? (logClass = loadClass("de.telnetec.geometry.formula.OpLog")) : logClass);
		functionClasses.put("sin1", sinClass == null ? (sinClass = loadClass("de.telnetec.geometry.formula.OpSin")) : sinClass);
		functionClasses.put("cos1", cosClass == null ? (cosClass = loadClass("de.telnetec.geometry.formula.OpCos")) : cosClass);
		functionClasses.put("tan1", tanClass == null ? (tanClass = loadClass("de.telnetec.geometry.formula.OpTan")) : tanClass);
		functionClasses.put("arccos1", arcCosClass == null ? (arcCosClass = loadClass("de.telnetec.geometry.formula.OpArcCos")) : arcCosClass);
		functionClasses.put("arcsin1", arcSinClass == null ? (arcSinClass = loadClass("de.telnetec.geometry.formula.OpArcSin")) : arcSinClass);
		functionClasses.put("arctan1", arcTanClass == null ? (arcTanClass = loadClass("de.telnetec.geometry.formula.OpArcTan")) : arcTanClass);
		functionClasses.put("arctan22", arcTan2Class == null ? (arcTan2Class = loadClass("de.telnetec.geometry.formula.OpArcTan2")) : arcTan2Class);
		// The arithmetic functions use the same classes as the operators in createOperator.
		// add(a,b) builds the same node type as a+b, and sub, mult, div and pow likewise match -,
		// *, / and ^.
		functionClasses.put("add2", addClass == null ? (addClass = loadClass("app.geometry.CombinedElementBuilder")) : addClass);
		functionClasses.put("sub2", subtractClass == null ? (subtractClass = loadClass("app.geometry.ComplexTerm")) : subtractClass);
		functionClasses.put("mult2", multiplyClass == null ? (multiplyClass = loadClass("app.geometry.MultiplyOperation")) : multiplyClass);
		functionClasses.put("div2", divideClass == null ? (divideClass = loadClass("app.geometry.MultiplyFormula")) : divideClass);
		functionClasses.put("pow2", powerClass == null ? (powerClass = loadClass("app.geometry.ComplexProductTerm")) : powerClass);
		functionClasses.put("re1", reClass == null ? (reClass = loadClass("de.telnetec.geometry.formula.OpRe")) : reClass);
		functionClasses.put("im1", imClass == null ? (imClass = loadClass("de.telnetec.geometry.formula.OpIm")) : imClass);
		functionClasses.put("round1", roundClass == null ? (roundClass = loadClass("de.telnetec.geometry.formula.OpRound")) : roundClass);
		functionClasses.put("floor1", floorClass == null ? (floorClass = loadClass("de.telnetec.geometry.formula.OpFloor")) : floorClass);
		functionClasses.put("ceil1", ceilClass == null ? (ceilClass = loadClass("de.telnetec.geometry.formula.OpCeil")) : ceilClass);
		functionClasses.put("mod2", modClass == null ? (modClass = loadClass("app.geometry.ModOperation")) : modClass);
		functionClasses.put("random1", randomClass == null ? (randomClass = loadClass("de.telnetec.geometry.formula.OpRandom")) : randomClass);
		functionClasses.put("randominteger1", randomIntegerClass == null ? (randomIntegerClass = loadClass("de.telnetec.geometry.formula.OpRandomInteger")) : randomIntegerClass);
		// Alias of randominteger1. randomIntegerClass is already set by the previous line, so both
		// keys hold the same Class.
		functionClasses.put("randomint1", randomIntegerClass == null ? (randomIntegerClass = loadClass("de.telnetec.geometry.formula.OpRandomInteger")) : randomIntegerClass);
		functionClasses.put("seedrandom1", seedRandomClass == null ? (seedRandomClass = loadClass("de.telnetec.geometry.formula.OpSeedRandom")) : seedRandomClass);
		// random0 and random1 resolve to different classes; only the argument count chooses
		// between them.
		functionClasses.put("random0", randomNumberClass == null ? (randomNumberClass = loadClass("app.geometry.RandomPoint")) : randomNumberClass);
		functionClasses.put("randombool0", randomBoolClass == null ? (randomBoolClass = loadClass("app.geometry.RandomBoolean")) : randomBoolClass);
		functionClasses.put("randomnormal0", randomNormalClass == null ? (randomNormalClass = loadClass("app.geometry.RandomNormal")) : randomNormalClass);
		functionClasses.put("dist2", distClass == null ? (distClass = loadClass("de.telnetec.geometry.formula.OpDist")) : distClass);
		// perp2 and perpendicular2 share one class, as do parallel2 and para2 below; perp1 further
		// down is a different class, chosen by arity.
		functionClasses.put("perp2", perpendicularClass == null ? (perpendicularClass = loadClass("app.geometry.ConnectorLine")) : perpendicularClass);
		functionClasses.put("perpendicular2", perpendicularClass == null ? (perpendicularClass = loadClass("app.geometry.ConnectorLine")) : perpendicularClass);
		functionClasses.put("parallel2", parallelClass == null ? (parallelClass = loadClass("app.geometry.VectorTerm")) : parallelClass);
		functionClasses.put("para2", parallelClass == null ? (parallelClass = loadClass("app.geometry.VectorTerm")) : parallelClass);
		functionClasses.put("meet2", meetClass == null ? (meetClass = loadClass("app.geometry.IntersectionElement")) : meetClass);
		functionClasses.put("join2", joinClass == null ? (joinClass = loadClass("app.geometry.SegmentEvaluator")) : joinClass);
		functionClasses.put("area3", areaClass == null ? (areaClass = loadClass("app.geometry.ThreePointCircle")) : areaClass);
		functionClasses.put("createpoint2", createPointClass == null ? (createPointClass = loadClass("de.telnetec.geometry.formula.OpCreatePoint")) : createPointClass);
		functionClasses.put("createmass3", createMassClass == null ? (createMassClass = loadClass("de.telnetec.geometry.formula.OpCreateMass")) : createMassClass);
		functionClasses.put("complex1", complexClass == null ? (complexClass = loadClass("de.telnetec.geometry.formula.OpComplexFromPt")) : complexClass);
		functionClasses.put("gauss1", gaussClass == null ? (gaussClass = loadClass("de.telnetec.geometry.formula.OpPtFromComplex")) : gaussClass);
		functionClasses.put("line1", lineClass== null ? (lineClass = loadClass("app.geometry.SquareOperation")) : lineClass);
		functionClasses.put("point1", pointClass == null ? (pointClass = loadClass("app.geometry.ArrowTool")) : pointClass);
		functionClasses.put("geotype1", geoTypeClass == null ? (geoTypeClass = loadClass("app.geometry.PointLineClassifier")) : geoTypeClass);

		functionClasses.put("perp1", perpClass == null ? (perpClass = loadClass("de.telnetec.geometry.formula.OpPerp")) : perpClass);
		functionClasses.put("det3", det3Class == null ? (det3Class = loadClass("app.geometry.ThreePointConstruction")) : det3Class);
		functionClasses.put("cross2", crossClass == null ? (crossClass = loadClass("app.geometry.VectorFormula")) : crossClass);

		functionClasses.put("isinteger1", isIntegerClass == null ? (isIntegerClass = loadClass("app.geometry.IntegerPredicate")) : isIntegerClass);
		functionClasses.put("isreal1", isRealClass == null ? (isRealClass = loadClass("app.geometry.RealPredicate")) : isRealClass);
		functionClasses.put("iscomplex1", isComplexClass == null ? (isComplexClass = loadClass("app.geometry.BooleanSetter")) : isComplexClass);
		functionClasses.put("iseven1", isEvenClass == null ? (isEvenClass = loadClass("app.geometry.IntegerParityEvaluator")) : isEvenClass);
		functionClasses.put("isodd1", isOddClass == null ? (isOddClass = loadClass("app.geometry.ComplexOddPredicate")) : isOddClass);
		functionClasses.put("isstring1", isStringClass == null ? (isStringClass = loadClass("app.geometry.TypeFlagSetter")) : isStringClass);

		functionClasses.put("ismatrix1", isMatrixClass == null ? (isMatrixClass = loadClass("de.telnetec.geometry.formula.OpIsMatrix")) : isMatrixClass);
		functionClasses.put("islist1", isListClass == null ? (isListClass = loadClass("de.telnetec.geometry.formula.OpIsVector")) : isListClass);
		functionClasses.put("isnumbervector1", isNumberVectorClass == null ? (isNumberVectorClass = loadClass("de.telnetec.geometry.formula.OpIsNumberVector")) : isNumberVectorClass);
		functionClasses.put("isnumbermatrix1", isNumberMatrixClass == null ? (isNumberMatrixClass = loadClass("de.telnetec.geometry.formula.OpIsNumberMatrix")) : isNumberMatrixClass);

		functionClasses.put("incidences1", incidencesClass == null ? (incidencesClass = loadClass("app.geometry.CollectTerm")) : incidencesClass);

		functionClasses.put("text1", textClass == null ? (textClass = loadClass("de.telnetec.geometry.formula.OpText")) : textClass);
		functionClasses.put("parse1", parseClass == null ? (parseClass = loadClass("de.telnetec.geometry.formula.OpParse")) : parseClass);
		functionClasses.put("substring3", substringClass == null ? (substringClass = loadClass("de.telnetec.geometry.formula.OpSubstring")) : substringClass);
		functionClasses.put("replace3", replace3Class == null ? (replace3Class = loadClass("de.telnetec.geometry.formula.OpReplace")) : replace3Class);
		functionClasses.put("replace2", replace2Class == null ? (replace2Class = loadClass("de.telnetec.geometry.formula.OpReplaceEn")) : replace2Class);
		functionClasses.put("tokenize2", tokenizeClass == null ? (tokenizeClass = loadClass("de.telnetec.geometry.formula.OpTokenizeString")) : tokenizeClass);
		functionClasses.put("indexof2", indexOfClass == null ? (indexOfClass = loadClass("de.telnetec.geometry.formula.OpFirstIndexOf")) : indexOfClass);
		functionClasses.put("indexof3", indexOf3Class == null ? (indexOf3Class = loadClass("de.telnetec.geometry.formula.OpFirstIndexOf2")) : indexOf3Class);

		functionClasses.put("not1", notClass == null ? (notClass = loadClass("app.geometry.PointerElement")) : notClass);
		// and2 and or2 reuse the classes of the & and % operators.
		functionClasses.put("and2", andClass == null ? (andClass = loadClass("de.telnetec.geometry.formula.OpAnd")) : andClass);
		functionClasses.put("or2", orClass == null ? (orClass = loadClass("app.geometry.FlagCombiner")) : orClass);
		functionClasses.put("xor2", xorClass == null ? (xorClass = loadClass("app.geometry.XorFunction")) : xorClass);

		functionClasses.put("red1", redClass == null ? (redClass = loadClass("de.telnetec.geometry.formula.OpRed")) : redClass);
		functionClasses.put("green1", greenClass == null ? (greenClass = loadClass("de.telnetec.geometry.formula.OpGreen")) : greenClass);
		functionClasses.put("blue1", blueClass == null ? (blueClass = loadClass("de.telnetec.geometry.formula.OpBlue")) : blueClass);
		functionClasses.put("gray1", grayClass == null ? (grayClass = loadClass("de.telnetec.geometry.formula.OpGray")) : grayClass);
		functionClasses.put("hue1", (hueClass == null ? (hueClass = loadClass("de.telnetec.geometry.formula.OpHue")) : hueClass));
		functionClasses.put("draw1", drawClass == null ? (drawClass = loadClass("app.geometry.ModifierApplier")) : drawClass);
		functionClasses.put("drawall1", drawAllClass == null ? (drawAllClass = loadClass("app.geometry.GroupFlattener")) : drawAllClass);
		functionClasses.put("connect1", connectClass == null ? (connectClass = loadClass("app.geometry.ConnectFunction")) : connectClass);
		functionClasses.put("draw2", draw2Class == null ? (draw2Class = loadClass("de.telnetec.geometry.formula.OpDrawSegment")) : draw2Class);

		functionClasses.put("pointsize1", pointSizeClass == null ? (pointSizeClass = loadClass("de.telnetec.geometry.formula.OpPointSize")) : pointSizeClass);
		functionClasses.put("linesize1", lineSizeClass == null ? (lineSizeClass = loadClass("de.telnetec.geometry.formula.OpLineSize")) : lineSizeClass);
		functionClasses.put("textsize1", textSizeClass == null ? (textSizeClass = loadClass("de.telnetec.geometry.formula.OpTextSize")) : textSizeClass);

		functionClasses.put("pointcolor1", pointColorClass == null ? (pointColorClass = loadClass("de.telnetec.geometry.formula.OpPointColor")) : pointColorClass);
		functionClasses.put("linecolor1", lineColorClass == null ? (lineColorClass = loadClass("de.telnetec.geometry.formula.OpLineColor")) : lineColorClass);
		functionClasses.put("textcolor1", textColorClass == null ? (textColorClass = loadClass("de.telnetec.geometry.formula.OpTextColor")) : textColorClass);

		functionClasses.put("color1", allColorClass == null ? (allColorClass = loadClass("de.telnetec.geometry.formula.OpAllColor")) : allColorClass);
		functionClasses.put("alpha1", alphaClass == null ? (alphaClass = loadClass("de.telnetec.geometry.formula.OpAlpha")) : alphaClass);
		functionClasses.put("gsave0", gsaveClass == null ? (gsaveClass = loadClass("de.telnetec.geometry.formula.OpGsave")) : gsaveClass);
		functionClasses.put("grestore0", grestoreClass == null ? (grestoreClass = loadClass("de.telnetec.geometry.formula.OpGrestore")) : grestoreClass);

		functionClasses.put("plot1", plotClass == null ? (plotClass = loadClass("de.telnetec.geometry.formula.OpPlot")) : plotClass);
		functionClasses.put("colorplot3", colorPlotClass == null ? (colorPlotClass = loadClass("de.telnetec.geometry.formula.OpColorPlot")) : colorPlotClass);

		functionClasses.put("drawtext2", drawTextClass == null ? (drawTextClass = loadClass("de.telnetec.geometry.formula.OpDrawString")) : drawTextClass);
		functionClasses.put("drawtable2", drawTableClass == null ? (drawTableClass = loadClass("de.telnetec.geometry.formula.OpDrawTable")) : drawTableClass);

		functionClasses.put("translate1", translateClass == null ? (translateClass = loadClass("de.telnetec.geometry.formula.OpTranslate")) : translateClass);
		functionClasses.put("rotate1", rotateClass == null ? (rotateClass = loadClass("de.telnetec.geometry.formula.OpRotate")) : rotateClass);
		functionClasses.put("scale1", scaleClass == null ? (scaleClass = loadClass("de.telnetec.geometry.formula.OpScale")) : scaleClass);
		functionClasses.put("setbasis1", setBasisClass == null ? (setBasisClass = loadClass("de.telnetec.geometry.formula.OpSetTransformation")) : setBasisClass);

		functionClasses.put("if3", ifElseClass == null ? (ifElseClass = loadClass("de.telnetec.geometry.formula.OpIfElse")) : ifElseClass);
		functionClasses.put("if2", ifClass == null ? (ifClass = loadClass("de.telnetec.geometry.formula.OpIf")) : ifClass);

		functionClasses.put("trigger2", triggerClass == null ? (triggerClass = loadClass("de.telnetec.geometry.formula.OpTrigger")) : triggerClass);

		functionClasses.put("while2", whileClass == null ? (whileClass = loadClass("de.telnetec.geometry.formula.OpWhile")) : whileClass);
		functionClasses.put("repeat2", repeatClass == null ? (repeatClass = loadClass("de.telnetec.geometry.formula.OpRepeat")) : repeatClass);
		functionClasses.put("repeat3", repeatVarClass == null ? (repeatVarClass = loadClass("de.telnetec.geometry.formula.OpRepeatVar")) : repeatVarClass);

		functionClasses.put("forall2", forallClass == null ? (forallClass = loadClass("de.telnetec.geometry.formula.OpForall")) : forallClass);
		functionClasses.put("forall3", forallVarClass == null ? (forallVarClass = loadClass("de.telnetec.geometry.formula.OpForallVar")) : forallVarClass);

		functionClasses.put("createvar1", createVarClass == null ? (createVarClass = loadClass("de.telnetec.geometry.formula.OpCreateLocalVar")) : createVarClass);
		functionClasses.put("removevar1", removeVarClass == null ? (removeVarClass = loadClass("de.telnetec.geometry.formula.OpDestroyLocalVar")) : removeVarClass);

		functionClasses.put("module2", moduleClass == null ? (moduleClass = loadClass("de.telnetec.geometry.formula.OpProg")) : moduleClass);

		functionClasses.put("eval1", evalClass == null ? (evalClass = loadClass("de.telnetec.geometry.formula.OpEval")) : evalClass);
		functionClasses.put("d2", derivateClass == null ? (derivateClass = loadClass("de.telnetec.geometry.formula.OpDerivate")) : derivateClass);

		functionClasses.put("tangent2", tangentClass == null ? (tangentClass = loadClass("de.telnetec.geometry.formula.OpTangente")) : tangentClass);
		functionClasses.put("moveto2", moveToClass == null ? (moveToClass = loadClass("de.telnetec.geometry.formula.OpMoveTo")) : moveToClass);

		functionClasses.put("clear1", clearClass == null ? (clearClass = loadClass("de.telnetec.geometry.formula.OpClear")) : clearClass);
		functionClasses.put("clear0", clearAllClass == null ? (clearAllClass = loadClass("de.telnetec.geometry.formula.OpClearAll")) : clearAllClass);

		functionClasses.put("load1", loadFileClass == null ? (loadFileClass = loadClass("de.telnetec.geometry.formula.OpLoadFile")) : loadFileClass);
		functionClasses.put("import1", importClass == null ? (importClass = loadClass("de.telnetec.geometry.formula.OpImport")) : importClass);
		functionClasses.put("setdirectory1", setDirectoryClass == null ? (setDirectoryClass = loadClass("de.telnetec.geometry.formula.OpSetDirectory")) : setDirectoryClass);
		// load with a second argument reads a data file, split at the given separators.
		functionClasses.put("load2", loadDataClass == null ? (loadDataClass = loadClass("de.telnetec.geometry.formula.OpLoadData")) : loadDataClass);

		functionClasses.put("resetclock0", resetClockClass == null ? (resetClockClass = loadClass("app.geometry.SimulationTimeUpdater")) : resetClockClass);
		functionClasses.put("seconds0", secondsClass == null ? (secondsClass = loadClass("app.geometry.ElapsedTimeFormula")) : secondsClass);
		functionClasses.put("simulationtime0", simulationTimeClass == null ? (simulationTimeClass = loadClass("app.geometry.SimulationTimeVariable")) : simulationTimeClass);
		functionClasses.put("time0", timeClass == null ? (timeClass = loadClass("app.geometry.TimeClockNode")) : timeClass);
		functionClasses.put("date0", dateClass == null ? (dateClass = loadClass("app.geometry.DateFormula")) : dateClass);

		functionClasses.put("job2", jobClass == null ? (jobClass = loadClass("de.telnetec.geometry.formula.OpJob")) : jobClass);

		functionClasses.put("guess1", guessClass == null ? (guessClass = loadClass("de.telnetec.geometry.formula.OpGuess")) : guessClass);
		functionClasses.put("pslqguess1", pslqGuessClass == null ? (pslqGuessClass = loadClass("de.telnetec.geometry.formula.OpPSLQGuess")) : pslqGuessClass);

		// These list functions reuse the operator classes: append for :>, prepend for <:, concat
		// for ++, take for _, common for ~~ and remove for --.
		functionClasses.put("append2", appendClass == null ? (appendClass = loadClass("de.telnetec.geometry.formula.OpAppend")) : appendClass);
		functionClasses.put("prepend2", prependClass == null ? (prependClass = loadClass("de.telnetec.geometry.formula.OpPrepend")) : prependClass);
		functionClasses.put("concat2", concatClass == null ? (concatClass = loadClass("de.telnetec.geometry.formula.OpConcatLists")) : concatClass);
		functionClasses.put("length1", lengthClass == null ? (lengthClass = loadClass("de.telnetec.geometry.formula.OpLength")) : lengthClass);
		functionClasses.put("take2", takeClass == null ? (takeClass = loadClass("de.telnetec.geometry.formula.OpTake")) : takeClass);
		functionClasses.put("common2", commonClass == null ? (commonClass = loadClass("de.telnetec.geometry.formula.OpCommon")) : commonClass);
		functionClasses.put("contains2", containsClass == null ? (containsClass = loadClass("de.telnetec.geometry.formula.OpContains")) : containsClass);
		functionClasses.put("remove2", removeClass == null ? (removeClass = loadClass("de.telnetec.geometry.formula.OpRemove")) : removeClass);

		functionClasses.put("allpoints0", allPointsClass == null ? (allPointsClass = loadClass("app.geometry.ElementCollector3")) : allPointsClass);
		functionClasses.put("alllines0", allLinesClass == null ? (allLinesClass = loadClass("app.geometry.LineCollector")) : allLinesClass);
		functionClasses.put("allelements0", allElementsClass == null ? (allElementsClass = loadClass("app.geometry.ElementCollector2")) : allElementsClass);
		functionClasses.put("allconics0", allConicsClass == null ? (allConicsClass = loadClass("app.geometry.ElementCollector")) : allConicsClass);
		functionClasses.put("allcircles0", allCirclesClass == null ? (allCirclesClass = loadClass("app.geometry.CircleCollector")) : allCirclesClass);
		functionClasses.put("allsegments0", allSegmentsClass == null ? (allSegmentsClass = loadClass("app.geometry.AllSegmentsFunction")) : allSegmentsClass);

		functionClasses.put("select2", selectClass == null ? (selectClass = loadClass("de.telnetec.geometry.formula.OpSelect")) : selectClass);
		functionClasses.put("select3", selectVarClass == null ? (selectVarClass = loadClass("de.telnetec.geometry.formula.OpSelectVar")) : selectVarClass);
		functionClasses.put("apply2", applyClass == null ? (applyClass = loadClass("de.telnetec.geometry.formula.OpApply")) : applyClass);
		functionClasses.put("pairs1", pairsClass == null ? (pairsClass = loadClass("de.telnetec.geometry.formula.OpPairs")) : pairsClass);
		functionClasses.put("triples1", triplesClass == null ? (triplesClass = loadClass("de.telnetec.geometry.formula.OpTriples")) : triplesClass);
		functionClasses.put("consecutive1", consecutiveClass == null ? (consecutiveClass = loadClass("de.telnetec.geometry.formula.OpConsecutive")) : consecutiveClass);
		functionClasses.put("cycle1", cycleClass == null ? (cycleClass = loadClass("de.telnetec.geometry.formula.OpCycle")) : cycleClass);
		functionClasses.put("reverse1", reverseClass == null ? (reverseClass = loadClass("de.telnetec.geometry.formula.OpReverse")) : reverseClass);

		functionClasses.put("set1", setClass == null ? (setClass = loadClass("de.telnetec.geometry.formula.OpSet")) : setClass);
		functionClasses.put("sort1", sortClass == null ? (sortClass = loadClass("de.telnetec.geometry.formula.OpSort")) : sortClass);
		functionClasses.put("sort2", sortByValClass == null ? (sortByValClass = loadClass("de.telnetec.geometry.formula.OpSortByVal")) : sortByValClass);
		functionClasses.put("nil0", emptyListClass == null ? (emptyListClass = loadClass("de.telnetec.geometry.formula.OpEmptyList")) : emptyListClass);

		functionClasses.put("sum1", sumClass == null ? (sumClass = loadClass("de.telnetec.geometry.formula.OpSum")) : sumClass);
		functionClasses.put("sum2", sumFunClass == null ? (sumFunClass = loadClass("de.telnetec.geometry.formula.OpSumFun")) : sumFunClass);
		functionClasses.put("sum3", sumFunVarClass == null ? (sumFunVarClass = loadClass("de.telnetec.geometry.formula.OpSumFunVar")) : sumFunVarClass);

		functionClasses.put("product1", productClass == null ? (productClass = loadClass("de.telnetec.geometry.formula.OpProd")) : productClass);
		functionClasses.put("product2", prodFunClass == null ? (prodFunClass = loadClass("de.telnetec.geometry.formula.OpProdFun")) : prodFunClass);
		functionClasses.put("product3", prodFunVarClass == null ? (prodFunVarClass = loadClass("de.telnetec.geometry.formula.OpProdFunVar")) : prodFunVarClass);

		functionClasses.put("max1", maxClass == null ? (maxClass = loadClass("de.telnetec.geometry.formula.OpMax")) : maxClass);
		functionClasses.put("max2", maxFunClass == null ? (maxFunClass = loadClass("de.telnetec.geometry.formula.OpMaxFun")) : maxFunClass);
		functionClasses.put("max3", maxFunVarClass == null ? (maxFunVarClass = loadClass("de.telnetec.geometry.formula.OpMaxFunVar")) : maxFunVarClass);

		functionClasses.put("min1", minClass == null ? (minClass = loadClass("de.telnetec.geometry.formula.OpMin")) : minClass);
		functionClasses.put("min2", minFunClass == null ? (minFunClass = loadClass("de.telnetec.geometry.formula.OpMinFun")) : minFunClass);
		functionClasses.put("min3", minFunVarClass == null ? (minFunVarClass = loadClass("de.telnetec.geometry.formula.OpMinFunVar")) : minFunVarClass);
		functionClasses.put("keys1", keysClass == null ? (keysClass = loadClass("de.telnetec.geometry.formula.OpKeys")) : keysClass);

		functionClasses.put("matrixrowcolumn1", matrixRowColumnClass == null ? (matrixRowColumnClass = loadClass("de.telnetec.geometry.formula.OpMatrixRowColumn")) : matrixRowColumnClass);
		functionClasses.put("transpose1", transposeClass == null ? (transposeClass = loadClass("de.telnetec.geometry.formula.OpTranspose")) : transposeClass);
		functionClasses.put("row2", rowClass == null ? (rowClass = loadClass("de.telnetec.geometry.formula.OpRow")) : rowClass);
		functionClasses.put("column2", columnClass == null ? (columnClass = loadClass("de.telnetec.geometry.formula.OpColumn")) : columnClass);
		functionClasses.put("submatrix3", submatrixClass == null ? (submatrixClass = loadClass("de.telnetec.geometry.formula.OpSubmatrix")) : submatrixClass);
		functionClasses.put("det1", detMatClass == null ? (detMatClass = loadClass("de.telnetec.geometry.formula.OpDetMat")) : detMatClass);
		functionClasses.put("rowmatrix1", rowMatrixClass == null ? (rowMatrixClass = loadClass("de.telnetec.geometry.formula.OpRowMatrix")) : rowMatrixClass);
		functionClasses.put("columnmatrix1", columnMatrixClass == null ? (columnMatrixClass = loadClass("de.telnetec.geometry.formula.OpColumnMatrix")) : columnMatrixClass);
		functionClasses.put("x1", xClass == null ? (xClass = loadClass("de.telnetec.geometry.formula.OpX")) : xClass);
		functionClasses.put("y1", yClass == null ? (yClass = loadClass("de.telnetec.geometry.formula.OpY")) : yClass);
		functionClasses.put("z1", zClass == null ? (zClass = loadClass("de.telnetec.geometry.formula.OpZ")) : zClass);

		functionClasses.put("java1", javaClass == null ? (javaClass = loadClass("de.telnetec.geometry.formula.OpJava")) : javaClass);

		functionClasses.put("scalarproduct2", scalarProductClass == null ? (scalarProductClass = loadClass("app.geometry.CombineOperation")) : scalarProductClass);

		functionClasses.put("mover0", moverClass == null ? (moverClass = loadClass("app.geometry.ResultElement")) : moverClass);

		functionClasses.put("err1", errClass == null ? (errClass = loadClass("de.telnetec.geometry.formula.OpErr")) : errClass);
		functionClasses.put("clearconsole0", clearConsoleClass == null ? (clearConsoleClass = loadClass("de.telnetec.geometry.formula.OpClearConsole")) : clearConsoleClass);
		functionClasses.put("print1", printClass == null ? (printClass = loadClass("de.telnetec.geometry.formula.OpPrint")) : printClass);
		functionClasses.put("println1", printlnClass == null ? (printlnClass = loadClass("de.telnetec.geometry.formula.OpPrintln")) : printlnClass);
		functionClasses.put("println0", println0Class == null ? (println0Class = loadClass("de.telnetec.geometry.formula.OpPrintln0")) : println0Class);

		// attribute with two arguments and attribute with three map to different classes.
		functionClasses.put("attribute2", readAttributeClass == null ? (readAttributeClass = loadClass("de.telnetec.geometry.formula.OpReadUserAttribute")) : readAttributeClass);
		functionClasses.put("attribute3", setAttributeClass == null ? (setAttributeClass = loadClass("de.telnetec.geometry.formula.OpSetUserAttribute")) : setAttributeClass);

	}

	/**
	 * Replaces the shared kernel for all later parses; variables and user functions created
	 * afterwards register with the new kernel's sceneUpdater.
	 */
	public static final void setContext(ConstructionKernel context) {
		FormulaParser.context = context;

	}

	public static final ConstructionKernel getContext() {
		return context;
	}

	/**
	 * Entry point for a whole formula, parsed through parseStripped. An error node's text goes to
	 * the ScriptEditor's showText, and a successful tree is appended to its results. Null, from
	 * text that is empty after stripping, is returned without either step.
	 */
	public static final ValueNode parse(String formula) {
		ValueNode ex = null;

		// kind 12 marks an error node (LabelPoint)
		if (((ex = parseStripped(formula)) != null) && ex.getKind() == 12) {
			// The error node's range has already been mapped back to positions in the unstripped
			// formula by parseStripped.
			context.getAssignments().showText(((LabelPoint) ex).text);
			return ex;
		} else if (ex != null) {
			context.getAssignments().results.addElement(ex);
		}

		return ex;
	}

	/**
	 * Copies the formula without the spaces, newlines and tabs that lie outside quotes, so a + "b
	 * c" becomes a+"b c", then parses the copy.
	 */
	public static final ValueNode parseStripped(String formula) {
		String f = "";

		// The quote flips the flag before the check, so an opening quote lands in the string
		// branch and a closing quote in the non-string branch; both are kept.
		boolean inString = false;
		for (int i = 0, m = formula.length(); i < m; i++) {
			char c = formula.charAt(i);

			if (c == quoteChar) {
				inString = !inString;
			}

			if (!inString) {
				if (c != spaceChar && c != newlineChar && c != tabChar) {
					f += c;
				}
			} else {
				f += c;
			}
		}

		ValueNode ex = null;

		// Positions in an error node refer to the stripped copy f, so they are remapped against
		// the original formula.
		if (((ex = parseExpression(f)) != null) && ex.getKind() == 12) {
			// adjust origin
			adjustErrorRange(formula, (LabelPoint) ex);
		}

		return ex;
	}

	/**
	 * Recounts kept characters the way parseStripped does, and records the position after the
	 * current character whenever the running count equals x or y. For a + b with an error at
	 * stripped index 2 (the b), count reaches 2 at the + (i=2) and stays 2 over the next blank
	 * (i=3), so both ends become 4, the b in the original.
	 */
	private static void adjustErrorRange(String f, LabelPoint pt) {
		// x and y of the error node hold the start and end index of the faulty range.
		int in = pt.x;
		int out = pt.y;

		int count = 0;
		int startCount = 0;
		int endCount = 0;
		boolean inString = false;
		for (int i = 0, m = f.length(); i < m; i++) {
			char c = f.charAt(i);

			if (c == quoteChar) {
				inString = !inString;
			}

			if (!inString) {
				if (c != spaceChar && c != newlineChar && c != tabChar) {
					count++;
				}
			} else {
				count++;
			}

			// Skipped whitespace leaves count unchanged, so repeated matches move the start
			// forward until it lands on the next kept character rather than on a blank.
			if (count == in) {
				startCount = i + 1;
			}

			if (count == out) {
				endCount = i + 1;
			}
		}

		// adjust error range
		pt.x = startCount;
		// If count never reaches x or y, that end stays 0.
		pt.y = endCount;
	}

	/**
	 * One left-to-right pass tracks bracket nesting, rejects unbalanced or mismatched brackets,
	 * counts top-level bracket groups and remembers the loosest top-level operator. The result is
	 * then chosen from that operator or, without one, from the bracket layout.
	 */
	public static final ValueNode parseExpression(String expr) {
		initialize();
		// A searchPrio of -1 means no operator has been seen yet; the dispatch below splits only
		// when it has risen above -1.
		int level = 0;
		int searchPos = -1, searchPrio = -1;
		String operator = "";
		int min = expr.length();

		// Empty text yields null, not an error; callers pass that null on as a missing operand, as
		// with the left side of -3.
		if (expr.equals("")) {
			return null;
		}

		// Stack of the brackets now open, kept as a string; its last character is the innermost
		// opener, which the next closer is checked against.
		String brackets = "";
		// The first opener seen and the most recent closer; indexOf and lastIndexOf use them below
		// to find the ends of the outer group.
		char firstBracketStartChar = ' ';
		char firstBracketEndChar = ' ';

		// Start and end of the first two top-level groups, used by parseBracketed for forms like
		// f(x)[size->3].
		int firstBracketClopen = 0;
		int firstBracketClose = 0;
		int secondBracketClopen = 0;
		int secondBracketClose = 0;

		// Number of bracket groups opened at depth 1.
		int numberClopens = 0;
		// Index of the most recent opener, used as the position of bracket errors.
		int last = 0;

		boolean inString = false;
		// True between an opening and a closing '|', so a '|' inside that pair always closes it
		// and absolute bars cannot nest.
		boolean inBraces = false;
		for (int i = 0, m = expr.length(); i < m; i++) {
			String candi = "";
			char ahead = ' ';
			char ahead2 = ' ';
			char c = expr.charAt(i);
			// Lookahead defaults to a space, which no operator contains, so near the end of the
			// text only shorter operators can match.
			if (i + 1 < m) {
				ahead = expr.charAt(i + 1);
			}

			if (i + 2 < m) {
				ahead2 = expr.charAt(i + 2);
			}

			if (c == quoteChar) {
				inString = !inString;
			}

			if (!inString) {
				// A '|' opens only when no bar pair is already open.
				if (openBrackets.indexOf(c) != -1 && !(c == '|' && inBraces)) {
					if (c == '|') {
						inBraces = true;
					}

					last = i;
					brackets += c;
					level++;
					// Only openers that reach depth 1 count as top-level groups.
					if (level == 1) {
						numberClopens++;

						if (numberClopens == 1) {
							firstBracketClopen = i;
						}

						if (numberClopens == 2) {
							secondBracketClopen = i;
						}
					}

					if (firstBracketStartChar == ' ') {
						firstBracketStartChar = c;
					}
				} else if (closeBrackets.indexOf(c) != -1 && !(c == '|' && !inBraces)) {
					// This branch is reached for '|' only while a bar pair is open; otherwise the
					// opener branch above took it.
					if (c == '|') {
						inBraces = false;
					}

					// A closer at depth 0 is an error at its own position.
					if (level == 0) {
						return new LabelPoint(i, i, "ERROR: close  without open");
					}

					// The error spans from the latest opener to this closer: in ([)] the ) at
					// index 2 fails against the [ at index 1.
					candi = "" + brackets.charAt(brackets.length() - 1) + c;
					if (bracketPairs.indexOf(candi) == -1) {
						return new LabelPoint(last, i, "ERROR: non matched brackets");
					}

					// Pops the innermost opener.
					level--;
					brackets = brackets.substring(0, brackets.length() - 1);

					// While only one group has opened, every closer overwrites this value, so the
					// last write is that group's own closing bracket; the same holds for the
					// second group.
					if (numberClopens == 1) {
						firstBracketClose = i;
					}

					if (numberClopens == 2) {
						secondBracketClose = i;
					}

					// Ends up as the last closer in the text.
					firstBracketEndChar = c;
				}

				// Operators are looked for only at depth 0, after the current character's bracket
				// handling, so anything inside brackets is left to the recursive call.
				if (brackets.length() == 0) {
					int prio = -1;
					String op = "";
					// Longest match first: in a<=b the three-character try fails, the
					// two-character <= matches, and < alone is never taken at that position.
					if (operatorPriorities.containsKey("" + c + ahead + ahead2)) {
						op = "" + c + ahead + ahead2;
					} else {
						if (operatorPriorities.containsKey("" + c + ahead)) {
							op = "" + c + ahead;
						} else {
							if (operatorPriorities.containsKey("" + c)) {
								op = "" + c;
							}
						}
					}

					if (!op.equals("")) {
						prio = ((Integer) operatorPriorities.get(op)).intValue();
					}

					// Ties go to the later operator, so equal priorities group to the left: a-b-c
					// splits at the second minus into a-b and c. Non-operator characters carry -1
					// and move searchPos only while no operator has been found.
					if (prio >= searchPrio) {
						searchPrio = prio;
						searchPos = i;
						operator = op;
					}

					// When an operator is found, the index skips its remaining characters, so
					// the tail of "==" or ":=" is not read again as "=" at the next position.
					if (prio >= 0) // operator found
						i += op.length() - 1;
				}
			}
		}

		// After the scan, any opener left unclosed is reported at the last opener's index.
		if (level != 0)
			return new LabelPoint(last, last, "ERROR: open without close");

		// For f(x), leftBracket is 1, the end of the function name.
		int leftBracket = expr.indexOf(firstBracketStartChar);
		int rightBracket = expr.lastIndexOf(firstBracketEndChar);

		// An operator at top level always takes precedence over the bracket forms, so (a)+(b) is
		// split at the plus.
		if (level == 0 && searchPrio > -1) {
			// The three special operators get their own handlers; every other operator goes to
			// parseBinary.
			if (operator.equals("->"))
				return parseModifier(expr, searchPos, operator);
			if (operator.equals(":="))
				return parseDefinition(expr, searchPos, operator);
			if (operator.equals("."))
				return parseDot(expr, searchPos, operator);
			else
				return parseBinary(expr, searchPos, operator);
		} else if (level == 0 && numberClopens == 1 && rightBracket == expr.length() - 1) {
			// One group that ends the text: if it starts at index 0 it is a bracketed expression
			// or list; otherwise the text before it is a function name, as in sin(x).
			if (leftBracket == 0)
				return parseParenthesized(expr);
			else
				return parseFunctionCall(expr, leftBracket);
		} else if (level == 0 && numberClopens == 2 && rightBracket == expr.length() - 1 && leftBracket != 0)
			return parseBracketed(expr, firstBracketClopen, firstBracketClose, secondBracketClopen, secondBracketClose);
		else
			return parseOrFail(expr);
	}

	/**
	 * If the first group opens with [, it is the modifier block and the second group is joined to
	 * the name; otherwise the second group is the block. So draw[size->3](A) parses draw(A) as the
	 * call.
	 */
	private static ValueNode parseBracketed(String expr, int c1, int e1, int c2, int e2) {
		String arrayName = expr.substring(0, c1);
		String arrayPart = expr.substring(c1, e1 + 1);
		String assignPart = expr.substring(c2, e2 + 1);

		ValueNode returnVal = null;
		String modifiers;
		if (expr.charAt(c1) == '[') {
			returnVal = parseExpression(arrayName + assignPart);
			modifiers = arrayPart;
		} else {
			returnVal = parseExpression(arrayName + arrayPart);
			modifiers = assignPart;
		}

		// Errors from the call text are shifted only when the block came first, because the
		// reassembled text then lacks arrayPart before assignPart.
		if (returnVal != null && returnVal.getKind() == 12) {

			if (expr.charAt(c1) == '[') {
				return ((LabelPoint) returnVal).offset(arrayPart.length());
			} else {
				return (returnVal);
			}
		} else {

			// start of the modifyer
			int lastclose = 1;
			int level = 0;
			// Holds the modifier texts and their start indices within the block. Scanning starts
			// at 1, past the opening bracket, and the closer that drops depth to -1 ends the last
			// entry. For [color->red,size->3] the entries are color->red at 1 and size->3 at 12.
			Vector vals = new Vector();
			Vector indizes = new Vector();

			int len = modifiers.length();

			boolean inString = false;
			boolean inBraces = false;
			for (int i = 1; i < len; i++) {
				char c = modifiers.charAt(i);

				if (c == quoteChar) {
					inString = !inString;
				}

				if (!inString) {
					if (openBrackets.indexOf(c) != -1 && !(c == '|' && inBraces)) {
						level++;
						if (c == '|') {
							inBraces = true;
						}
					} else {
						if (closeBrackets.indexOf(c) != -1 && !(c == '|' && !inBraces)) {
							level--;
							if (c == '|') {
								inBraces = false;
							}
						}
					}

					if ((c == ',' && level == 0) || level == -1) {
						String modifyer = modifiers.substring(lastclose, i);
						if (!modifyer.equals("")) {
							vals.addElement(modifyer);
							indizes.addElement(new Integer(lastclose));
						}
						lastclose = i + 1;
					}
				}
			}

			for (int i = 0; i < vals.size(); i++) {
				String mod = (String) vals.elementAt(i);
				// A bare name is a flag set to true, so [dashed] is read as dashed->true.
				if (isIdentifier(mod)) {
					mod = mod + "->true";
				}

				// Lets = stand for ->, so size=3 becomes size->3.
				mod = normalizeAssignment(mod);
				ValueNode subexpr = null;

				// A failing modifier is reported over its whole text, shifted past the name and,
				// when the block came second, past the first group too. Only results whose class
				// is exactly OpModifyer are attached to the call's modifiers; other parse results
				// are not added.
				if ((subexpr = parseExpression(mod)) != null && subexpr.getKind() == 12) {

					subexpr = new LabelPoint(
							((Integer) indizes.elementAt(i)).intValue(),
							((Integer) indizes.elementAt(i)).intValue()
									+ ((String) vals.elementAt(i)).length() - 1,
							"ERROR: Modifyer not parsable");

					if (expr.charAt(c1) == '[') {
						return ((LabelPoint) subexpr).offset(arrayName.length());
					} else {
						return ((LabelPoint) subexpr).offset(arrayPart.length() + arrayName.length());
					}
				} else if (subexpr != null && subexpr.getClass() == (modifierClass == null ? (modifierClass = loadClass("de.telnetec.geometry.formula.OpModifyer")) : modifierClass)) {
					(returnVal.modifiers).add(subexpr);
				}
			}
		}

		return returnVal;
	}

	/**
	 * Replaces the first = with -> when the text has no ->; a=b gives a->b.
	 */
	private static String normalizeAssignment(String expr) {

		int Larrow = expr.indexOf("->");
		int assign = expr.indexOf("=");

		if (assign != -1 && Larrow == -1) {
			String left = expr.substring(0, assign);
			String right = expr.substring(assign + 1);

			expr = left + "->" + right;
		}

		return expr;
	}

	/**
	 * pos is the index of the opening bracket. Arguments are split at commas at depth 0 and at the
	 * closer that drops depth to -1. For f(a,g(b,c)) they are a at 2 and g(b,c) at 4. Empty pieces
	 * are skipped, so f() has no arguments.
	 */
	private static ValueNode parseFunctionCall(String expr, int pos) {

		int last = pos + 1;
		int lastclose = last;
		int level = 0;
		String s;
		Vector vals = new Vector();
		Vector indizes = new Vector();
		Vector rawArgs = new Vector();
		ArrayList mods = new ArrayList();

		// Everything before the bracket is the name; createFunction lowercases it.
		String name = expr.substring(0, pos);
		s = "Funktion: " + name + ":" + "  " + expr.substring(pos + 1, expr.length() - 1);

		int len = expr.length();

		boolean inString = false;
		boolean inBraces = false;
		for (int i = last; i < len; i++) {
			char c = expr.charAt(i);

			if (c == quoteChar) {
				inString = !inString;
			}

			if (!inString) {
				if (openBrackets.indexOf(c) != -1 && !(c == '|' && inBraces)) {
					level++;
					if (c == '|') {
						inBraces = true;
					}
				} else {
					if (closeBrackets.indexOf(c) != -1 && !(c == '|' && !inBraces)) {
						level--;
						if (c == '|') {
							inBraces = false;
						}
					}
				}

				if ((c == ',' && level == 0) || level == -1) {
					String vall = expr.substring(lastclose, i);

					if (!vall.equals("")) {
						rawArgs.addElement(vall);
						indizes.addElement(new Integer(lastclose));
					}
					lastclose = i + 1;
				}
			}
		}

		// Each argument is parsed on its own, and an error inside it is shifted by the argument's
		// start index, which is already relative to the full call text.
		for (int i = 0; i < rawArgs.size(); i++) {
			ValueNode subexpr = null;
			String subexprS = (String) rawArgs.elementAt(i);
			if (!((subexpr = parseExpression(subexprS)) != null && (subexpr.getKind() == 12))) {
				// An argument is named by its text, as err shows it; a variable keeps its own name.
				if (subexpr != null && subexpr.name == null) {
					subexpr.name = subexprS;
				}
				// Modifier arguments go to mods and do not count toward the arity, so
				// draw(A,color->red) looks up draw1.
				if (subexpr != null && subexpr.getClass() == (modifierClass == null ? (modifierClass = loadClass("de.telnetec.geometry.formula.OpModifyer")) : modifierClass)) {
					mods.add(subexpr);
				} else {
					vals.addElement(subexpr);
				}
			} else {
				return ((LabelPoint) subexpr).offset(((Integer) indizes.elementAt(i)).intValue());
			}
		}

		NullaryFunction func = null;
		// createFunction builds the lookup key from the name and the number of values.
		func = (NullaryFunction) createFunction(name, vals, mods);

		if (func == null) {
			// No function could be built; the error spans the name.
			return new LabelPoint(0, pos - 1, "ERROR: not parsable");
		}

		return func;
	}

	/**
	 * Handles a text spanned entirely by one top-level group. |..| wraps a list in OpAbsArea, ()
	 * and [] give an empty ChildrenBuilder, [..] is always a list, and (..) is a list only with a
	 * comma at depth 0. Anything else, including {..}, is parsed as the inner expression.
	 */
	private static ValueNode parseParenthesized(String expr) {
		ValueNode result = null;

		String s;

		s = "Klammer: " + expr.substring(1, expr.length() - 1);

		// The inner text is parsed as a list even for one element, so |x| wraps a one-element
		// list.
		if (expr.charAt(0) == '|') {
			ValueNode list = parseList(expr.substring(1, expr.length() - 1));
			if (list.getKind() == 12) {
				return ((LabelPoint) list).offset(1);
			}
			OpAbsArea area = new OpAbsArea();
			((Formula) area).operand = list;
			result = area;
		} else {
			if (expr.equals("()") || expr.equals("[]")) { // empty list
				result = new ChildrenBuilder();
			} else {
				// The inner text starts one character after the opener, so every error from it is
				// shifted by 1.
				if (expr.charAt(0) == '[') {
					result = parseList(expr.substring(1, expr.length() - 1));
					if (result.getKind() == 12) {
						result = ((LabelPoint) result).offset(1);
					}
				} else {
					// (1,2) becomes a two-element list, whereas (a+b) only groups.
					if (expr.charAt(0) == '(' && hasTopLevelComma(expr.substring(1, expr.length() - 1))) {
						// List inside brackets
						result = parseList(expr.substring(1, expr.length() - 1));
						if (result.getKind() == 12) {
							result = ((LabelPoint) result).offset(1);
						}
					} else {
						result = parseExpression(expr.substring(1, expr.length() - 1));
						if (result != null && result.getKind() == 12) {
							// move error pointer right by one
							result = ((LabelPoint) result).offset(1);
						}
					}
				}
			}
		}

		return result;
	}

	
	/**
	 * Tracks depth and strings the way parseList does, and returns true at the first comma at
	 * depth 0; a,(b,c) gives true and f(b,c) false.
	 */
	private static boolean hasTopLevelComma(String expr) {
		int level = 0;
		boolean inString = false;
		boolean inBraces = false;
		for (int i = 0, m = expr.length(); i < m; i++) {
			char c = expr.charAt(i);

			if (c == quoteChar) {
				inString = !inString;
			}

			if (!inString) {
				if (openBrackets.indexOf(c) != -1 && !(c == '|' && inBraces)) {
					level++;
					if (c == '|') {
						inBraces = true;
					}
				} else if (closeBrackets.indexOf(c) != -1 && !(c == '|' && !inBraces)) {
					level--;
					if (c == '|') {
						inBraces = false;
					}
				}

				if ((c == ',' && level == 0) || level == -1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A trailing comma is appended so the last element is split like the others: 1,2 yields 1 at 0
	 * and 2 at 2. Empty pieces are skipped, so empty text gives an empty list.
	 */
	private static ValueNode parseList(String expr) {
		int lastclose = 0;
		int level = 0;
		Vector vals = new Vector();
		Vector indizes = new Vector();
		Vector res = new Vector();

		String s = "List: " + expr;

		expr = expr + ",";
		int len = expr.length();

		boolean inString = false;
		boolean inBraces = false;
		for (int i = 0; i < len; i++) {
			char c = expr.charAt(i);

			if (c == quoteChar) {
				inString = !inString;
			}

			if (!inString) {
				if (openBrackets.indexOf(c) != -1 && !(c == '|' && inBraces)) {
					level++;
					if (c == '|') {
						inBraces = true;
					}
				} else {
					if (closeBrackets.indexOf(c) != -1 && !(c == '|' && !inBraces)) {
						level--;
						if (c == '|') {
							inBraces = false;
						}
					}
				}

				if ((c == ',' && level == 0) || level == -1) {
					String vall = expr.substring(lastclose, i);
					if (!vall.equals("")) {
						vals.addElement(vall);
						indizes.addElement(new Integer(lastclose));
					}
					lastclose = i + 1;
				}
			}
		}

		// The first element that fails stops parsing, and its error is shifted by that element's
		// start.
		for (int i = 0; i < vals.size(); i++) {
			ValueNode subexpr = null;
			if ((subexpr = parseExpression((String) vals.elementAt(i))) != null
					&& subexpr.getKind() == 12) {
				subexpr = ((LabelPoint) (subexpr)).offset(((Integer) indizes.elementAt(i)).intValue());
				return subexpr;
			} else {
				res.addElement(subexpr);
			}
		}

		// Elements keep their textual order in children.
		ChildrenBuilder list = new ChildrenBuilder();
		list.children = res;

		return list;
	}

	/**
	 * Both sides are parsed before errors are checked. A left error already has the right
	 * positions; a right error is shifted past the left text and the operator, by 2 in a+b.
	 */
	private static ValueNode parseBinary(String expr, int pos, String op) {

		String s;

		s = "Operator: " + op + ":" + expr.substring(0, pos) + " : " + (expr.substring(pos + op.length()));

		ValueNode op1 = parseExpression(expr.substring(0, pos));
		ValueNode op2 = parseExpression(expr.substring(pos + op.length()));

		if (op1 != null && op1.getKind() == 12) {
			return op1;
		} else if (op2 != null && op2.getKind() == 12) {
			return ((LabelPoint) op2).offset(pos + op.length());
		} else {
			return createOperator(op, op1, op2);
		}
	}

	/**
	 * The left side is kept as raw text, the modifier's name, and only the right side is parsed:
	 * size->3 gives an OpModifyer named size over the number 3.
	 */
	private static ValueNode parseModifier(String expr, int pos, String op) {

		String s;

		s = "Modifyer: " + op + ":" + expr.substring(0, pos) + " : " + (expr.substring(pos + op.length()));

		String op1 = expr.substring(0, pos);
		ValueNode op2 = parseExpression(expr.substring(pos + op.length()));

		if (op2 != null && op2.getKind() == 12) {
			return ((LabelPoint) op2).offset(pos + op.length());
		} else {
			return createModifier(op, op1, op2);
		}
	}

	/**
	 * A definition target is a FunctionCall whose arguments are all Variable instances, none
	 * appearing twice by reference; f(x,y) passes and f(x,2) fails. A non-call fails without
	 * touching lastError, leaving the caller's preset message.
	 */
	private static boolean isValidDefinitionTarget(ValueNode term) {
		if (!(term instanceof FunctionCall)) {
			return false;
		}

		FunctionCall foc = (FunctionCall) term;

		for (int i = 0; i < foc.arguments.size(); i++) {
			ValueNode arg = ((ValueNode) foc.arguments.elementAt(i));

			if (!(arg instanceof Variable)) {
				lastError = "ERROR: not a variable";
				return false;
			}
		}

		// no variable may be used twice
		for (int i = 0; i < foc.arguments.size() - 1; i++) {
			// Each pair of arguments is compared with ==, not by name.
			ValueNode a1 = ((ValueNode) foc.arguments.elementAt(i));

			for (int j = i + 1; j < foc.arguments.size(); j++) {
				if (a1 == ((ValueNode) foc.arguments.elementAt(j))) {
					lastError = "ERROR: variable used twice";
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * Because . is also the decimal point, the whole text is first tried as a number, so 3.25 is a
	 * literal. Otherwise the left side is parsed and the right side becomes a lowercase member
	 * name without being parsed: A.X gives target A and member x. With ties going right, a.b.c
	 * reads as (a.b).c.
	 */
	private static ValueNode parseDot(String expr, int pos, String op) {

		String s;

		s = "Dot: " + op + ":" + expr.substring(0, pos) + " : " + (expr.substring(pos + op.length()));

		ValueNode number = parseNumber(expr);

		if (number != null) {
			return number;
		}

		String sop1 = expr.substring(0, pos);
		String sop2 = expr.substring(pos + op.length());

		// An empty left side, as in .x, gives null and an error from index 0 to the dot.
		ValueNode op1 = parseExpression(sop1);
		if (op1 == null) {
			return new LabelPoint(0, pos, "ERROR: not parsable");
		} else if (op1.getKind() == 12) {
			return op1;
		}
		String op2 = sop2.toLowerCase();

		PropertyAccess fc = new PropertyAccess();

		// The access node gets the shared kernel as owner.
		fc.owner = context;
		fc.target = op1;
		fc.memberName = op2;

		return fc;
	}

	/**
	 * The left side is parsed first and must be a Variable or a valid call target; only then is
	 * the right side parsed, and := becomes a BindingFormula through createOperator. Parsing a
	 * left side such as f(x) already runs createFunction, which registers a new user function f1
	 * if none exists.
	 */
	private static ValueNode parseDefinition(String expr, int pos, String op) {

		String s;

		s = "Definition: " + op + ":" + expr.substring(0, pos) + " : " + (expr.substring(pos + op.length()));

		ValueNode op1 = parseExpression(expr.substring(0, pos));

		if (op1 != null && op1.getKind() == 12) {
			return op1;
		} else {
			// Default message for a left side that is neither a Variable nor a call target.
			lastError = "ERROR: not definable";
			if (op1 != null
					&& (op1.getClass() == (variableClass == null ? (variableClass = loadClass("de.telnetec.geometry.formula.Variable")) : variableClass) || isValidDefinitionTarget(op1))) {
				ValueNode op2 = parseExpression(expr.substring(pos + op.length()));
				if (op2 != null && op2.getKind() == 12) {
					return ((LabelPoint) op2).offset(pos + op.length());
				} else {
					return createOperator(op, op1, op2);
				}
			} else {
				// The error spans the left side and ends just before :=.
				return new LabelPoint(0, pos - 1, lastError);
			}
		}
	}

	/**
	 * Only parseDot uses this; it returns null, not an error, when the text is not a decimal
	 * number.
	 */
	private static ValueNode parseNumber(String expr) {

		if (isDecimalNumber(expr)) {

			String s;
			s = "Number: " + expr;
			NumberInput num = new NumberInput();
			num.parseNumber(expr);
			return num;
		} else
			return null;
	}

	/**
	 * Tries, in order, a quoted string, a decimal number, an existing variable and a new variable
	 * for an identifier; anything else yields null, which parseOrFail turns into an error.
	 */
	private static ValueNode parseAtom(String expr) {

		ValueNode result = null;

		// Needs at least two characters, so a lone quote is not a string; the surrounding quotes
		// are dropped from the stored text.
		if (expr.length() > 1 && expr.charAt(0) == '"' && expr.charAt(expr.length() - 1) == '"') {
			String s;
			s = "String: " + expr;
			StringValue node = new StringValue();
			node.text = expr.substring(1, expr.length() - 1);
			result = node;
		} else if (isDecimalNumber(expr)) {
			String s;
			s = "Number: " + expr;
			NumberInput num = new NumberInput();
			num.parseNumber(expr);
			result = num;
		} else {

			String number = null;
			String name = expr;
			Variable var = null;
			// A name already held as a Variable by the ScriptEditor reuses the object it returns
			// instead of creating another.
			if (isDefinedVariable(name)) {
				String m = "Variable: " + expr;

				ScriptEditor g = context.getAssignments();
				if (g != null) {
					Variable v;
					if ((v = (Variable) (g.getVariable(name))) != null) {
						var = v;
					}
				}
			} else if (isIdentifier(name)) {
				// neue Variable!
				String s;

				s = "Create Variable: " + name;

				// An unknown identifier becomes a new Variable owned by the shared kernel; it is
				// registered under its name only when the kernel has a ScriptEditor.
				Variable v = new Variable();

				v.name = expr;
				v.owner = context;

				ScriptEditor g = context.getAssignments();
				if (g != null) {
					context.sceneUpdater.register(expr, v);
				}

				var = v;
			}

			result = var;
		}

		return (result != null) ? result : null;
	}

	private static ValueNode parseOrFail(String expr) {

		ValueNode result;
		if ((result = parseAtom(expr)) == null) {
			String s;
			s = "Irgendwas: " + expr;
			// The error covers the whole text, from 0 to its last index.
			return new LabelPoint(0, expr.length() - 1,
					"ERROR: not parsable");
		} else {
			return result;
		}
	}

	/**
	 * Accepts # alone, # followed by one digit from 1 to 9, or text made only of ASCII letters and
	 * digits, two Greek code-point ranges and the apostrophe. Digits may lead, but parseAtom tests
	 * numbers first, so 12 is a number; #0 and a_b are rejected.
	 */
	private static boolean isIdentifier(String expr) {
		if (expr.equals("#"))
			return true;
		if (expr.length() == 2) {
			char ext = expr.charAt(1);
			if (expr.charAt(0) == '#' && (ext >= '1' && ext <= '9')) {

				return true;
			}
		}

		for (int i = 0; i < expr.length(); i++) {
			char x = expr.charAt(i);

			if (!((x >= 'a' && x <= 'z') || (x >= 'A' && x <= 'Z') || (x >= '0' && x <= '9') || (x >= '\u03b0' && x <= '\u03c9') || (x >= '\u0390' && x <= '\u03a9') || x == '\'')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * True for an empty string, since no character fails.
	 */
	private static boolean isDigits(String expr) {
		for (int i = 0; i < expr.length(); i++) {
			char a = expr.charAt(i);
			if (digits.indexOf(a) == -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Allows at most one point; the parts before and after it must be digits, and either part may
	 * be empty, so 5. and .5 qualify while 1.2.3 does not.
	 */
	private static boolean isDecimalNumber(String expr) {

		int pos = expr.indexOf(decimalPoint);

		if (pos != expr.lastIndexOf(decimalPoint)) {
			return false;
		}

		// no double point
		if (pos == -1) {
			// no decimal point
			return isDigits(expr);
		} else {
			// has decimal point
			if (isDigits(expr.substring(0, pos)) && isDigits(expr.substring(pos + 1))) {

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * True only when a ScriptEditor exists and returns a Variable for the name; other objects
	 * under that name do not count.
	 */
	private static boolean isDefinedVariable(String expr) {
		String name = expr;

		ScriptEditor g = context.getAssignments();
		if (g != null) {
			Object v;
			if (((v = g.getVariable(name)) != null) && (v instanceof Variable)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the operand is parsed; the raw left text is stored as modifierName.
	 */
	private static ValueNode createModifier(String name, String v, ValueNode root) {
		OpModifyer mod = new OpModifyer();
		((Formula) mod).operand = root;
		mod.modifierName = v;

		return mod;
	}

	/**
	 * name already carries the arity suffix, as in f1, and that is the key stored in the function
	 * table. The new OwnFunction starts with an empty argument vector, and text that is not an
	 * identifier yields null.
	 */
	private static OwnFunction createOwnFunction(String name, Vector args, ArrayList mods) {
		if (isIdentifier(name)) {
			// neue Funktion!
			String s;

			s = "Create Function: " + name;

			OwnFunction v = new OwnFunction();

			v.name = name;
			v.owner = context;

			int am = args.size();

			v.arguments = new Vector();

			ScriptEditor g = context.getAssignments();
			if (g != null) {
				context.sceneUpdater.functionTable.put(name, v);
			}

			return v;
		}

		return null;
	}

	/**
	 * A user function in the kernel's table takes precedence over a built-in with the same key,
	 * and a new user function is created when neither exists. User functions become a FunctionCall
	 * over the arguments; built-ins are instantiated from functionClasses, with arguments and
	 * modifiers set according to arity.
	 */
	private static ConstructionConsumer createFunction(String baseName, Vector args, ArrayList mods) {
		String name = "" + baseName;
		name = name.toLowerCase();
		String functionName = name.toLowerCase() + args.size();

		ScriptEditor g = context.getAssignments();

		OwnFunction user = (OwnFunction) context.sceneUpdater.functionTable.get(functionName);

		// If createOwnFunction fails because the name is not an identifier, user stays null and
		// the built-in path below finds no class, so the caller gets null.
		if (functionClasses.get(functionName) == null && user == null) {
			user = createOwnFunction(functionName, args, mods);
		}

		// The call node copies the argument references into its own Vector.
		if (user != null) {
			FunctionCall func = new FunctionCall();

			func.owner = context;
			func.function = user;
			func.arguments = new Vector();
			for (int i = 0; i < args.size(); i++) {
				ValueNode n = (ValueNode) args.elementAt(i);
				func.arguments.addElement(n);
			}

			return func;
		} else {
			// funcName equals functionName, so the Class is non-null unless createOwnFunction just
			// failed. The catch handles that case, as well as instantiation and cast failures, by
			// printing to standard error and returning null.
			if (args.size() == 0) {
				ConstructionConsumer op = null;
				String funcName = "" + name + "0";
				try {
					op = (NullaryFunction) ((Class) functionClasses.get(funcName)).newInstance();
				} catch (Exception ex) {
					System.err.println("could not find function " + funcName);
				}

				if (op != null) {
					op.setOwnerRef(context);
					op.setChildrenList(mods);
				}
				return op;
			} else {
				if (args.size() == 1) {
					UnaryFunction op = null;
					String funcName = "" + name + "1";
					try {
						op = (UnaryFunction) ((Class) functionClasses.get(funcName)).newInstance();
					} catch (Exception ex) {
						System.err.println("could not find function " + funcName);
					}

					if (op != null) {
						op.setFirstArgument((ValueNode) args.elementAt(0));
						op.setOwnerRef(context);
						op.setChildrenList(mods);
					}

					return op;
				} else {
					if (args.size() == 2) {
						BinaryFunction op = null;
						String funcName = "" + name + "2";
						try {

							op = (BinaryFunction) ((Class) functionClasses.get(funcName)).newInstance();
						} catch (Exception ex) {
							System.err.println("could not find function " + funcName);
						}

						if (op != null) {
							op.setFirstArgument((ValueNode) args.elementAt(0));
							op.setSecondArgument((ValueNode) args.elementAt(1));
							op.setOwnerRef(context);
							op.setChildrenList(mods);
						}

						return op;

					} else if (args.size() == 3) {
						// With three arguments, the third is handed over through visit rather than
						// through a setter.
						ResultVisitor op = null;
						String funcName = "" + name + "3";
						try {

							op = (ResultVisitor) ((Class) functionClasses.get(funcName)).newInstance();
						} catch (Exception ex) {
							System.err.println("could not find function " + funcName);
						}

						if (op != null) {
							op.setFirstArgument((ValueNode) args.elementAt(0));
							op.setSecondArgument((ValueNode) args.elementAt(1));
							op.visit((ValueNode) args.elementAt(2));
							op.setOwnerRef(context);
							op.setChildrenList(mods);
						}

						return op;
					}
				}
			}
		}
		// Reached when a built-in is selected for more than three arguments.
		return null;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that catch (Exception)
	 * blocks such as those in createFunction do not catch.
	 */
	public static final Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
