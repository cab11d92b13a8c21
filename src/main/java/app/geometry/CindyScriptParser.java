/*
 * Reads a construction script token by token and applies it to a construction kernel: steps run
 * algorithm classes loaded by name, blocks attach ports, objects, behaviors, hardware and
 * exercises, and operations call methods on existing elements. parseScript is the entry loop, and
 * each statement rule points the shared current field at a target object before handing named
 * operations to invokeOperation. invokeOperation finds a public method of that name by reflection
 * and calls it with parsed literal arguments. Labels resolve to elements through keysByName and
 * then elementTable. Each rule catches its own parse errors, reports them and resyncs instead of
 * rethrowing, so one bad statement does not stop the rest.
 */
package app.geometry;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Grammar rules are the public parse methods, and token types are the indexes of TOKEN_NAMES.
 * construction and version must be assigned before parseScript is called, and keysByName before
 * any label is resolved.
 */
public final class CindyScriptParser extends ParserBase {
    /**
     * Kernel being loaded; rules reach its inner construction through construction.construction
     * for elements, the solver and the exercise view.
     */
    public ConstructionKernel construction;
    /**
     * Script format version, compared with "1.0" at the start of parseScript.
     */
    public String version;
    private static final Logger log = Logger.fromName("de.telnetec.parser.CindyParser");
    /**
     * Target of the next invokeOperation. Block rules replace it; when it is null, operations are
     * still parsed but not invoked.
     */
    public Object current = null;
    /**
     * Element table, fetched again from the construction at the start of each parseScript;
     * parseConstruction adds each named output to it by name.
     */
    public Hashtable elementTable;
    /**
     * Maps a script label to the key used in elementTable; a label with no entry here resolves to
     * no element.
     */
    public Hashtable keysByName;
    /**
     * Index handed to the next hint block, incremented once per hint; this class does not reset
     * it.
     */
    public int hintCount;
    /**
     * Index handed to the next solution block, counted separately from hints.
     */
    public int solutionCount;
    /**
     * When true, outputs are copied into the kernel and the crossing and solver pass runs at the
     * end of the parse; when false, outputs are inserted and that pass is skipped.
     */
    public boolean clearOnRun = true;
    /** The object of the last object block, installed at the end of the parse. */
    private Object script;
    /**
     * Display names indexed by token type, so match(15) consumes "program" and peek(1) == 13 tests
     * for SEMI.
     */
    public static final String[] TOKEN_NAMES = new String[]{"<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "\"port\"", "IDENT", "LPAREN", "RPAREN", "LCURLY", "RCURLY", "\"object\"", "\"hint\"", "\"behavior\"", "SEMI", "\"hardware\"", "\"program\"", "DOT", "\"kernel\"", "\"exercise\"", "\"input\"", "\"solution\"", "\"Geometry\"", "DEFINE", "COMMA", "LABEL", "\"null\"", "\"true\"", "\"false\"", "PLUS", "MINUS", "NUMBER", "LBRACK", "RBRACK", "STAR", "\"I\"", "\"i\"", "CCHAR", "LT", "GT", "ESC", "DIGIT", "WS", "SL_COMMENT", "ML_COMMENT", "EXPONENT"};
    /**
     * Each array builds a token bit set that the error handlers below pass to resync.
     */
    private static final long[] mk_tokenSet_0_ = new long[]{2L, 0L};
    public static final LongBitSet programEndSet = new LongBitSet(mk_tokenSet_0_);
    private static final long[] mk_tokenSet_1_ = new long[]{52876626L, 0L};
    public static final LongBitSet statementSet = new LongBitSet(mk_tokenSet_1_);
    private static final long[] mk_tokenSet_2_ = new long[]{52877170L, 0L};
    public static final LongBitSet blockStartSet = new LongBitSet(mk_tokenSet_2_);
    private static final long[] mk_tokenSet_3_ = new long[]{64L, 0L};
    public static final LongBitSet labelSet = new LongBitSet(mk_tokenSet_3_);
    private static final long[] mk_tokenSet_4_ = new long[]{1051136L, 0L};
    public static final LongBitSet declarationSet = new LongBitSet(mk_tokenSet_4_);
    private static final long[] mk_tokenSet_5_ = new long[]{128L, 0L};
    public static final LongBitSet commaSet = new LongBitSet(mk_tokenSet_5_);
    private static final long[] mk_tokenSet_6_ = new long[]{8454784L, 0L};
    public static final LongBitSet valueSet = new LongBitSet(mk_tokenSet_6_);
    private static final long[] mk_tokenSet_7_ = new long[]{640L, 0L};
    public static final LongBitSet listSet = new LongBitSet(mk_tokenSet_7_);
    private static final long[] mk_tokenSet_8_ = new long[]{8388736L, 0L};
    public static final LongBitSet literalSet = new LongBitSet(mk_tokenSet_8_);
    private static final long[] mk_tokenSet_9_ = new long[]{4303356032L, 0L};
    public static final LongBitSet complexSet = new LongBitSet(mk_tokenSet_9_);
    private static final long[] mk_tokenSet_10_ = new long[]{8389248L, 0L};
    public static final LongBitSet expressionSet = new LongBitSet(mk_tokenSet_10_);
    private static final long[] mk_tokenSet_11_ = new long[]{12893290624L, 0L};
    public static final LongBitSet signSet = new LongBitSet(mk_tokenSet_11_);
    /**
     * PGElement class, loaded on first use and then cached as the parameter type for element and
     * null arguments.
     */
    public static Class elementClass = null;

    /**
     * k is the lookahead depth handed to ParserBase; the token names are installed so errors can
     * print readable token names.
     */
    public CindyScriptParser(FormulaSource tokenStream, int k) {
        super(tokenStream, k);
        super.tokenNames = TOKEN_NAMES;
    }

    /**
     * The default lookahead of 2 is what parseStringList and parseValue need, since both test
     * peek(2).
     */
    public CindyScriptParser(FormulaSource tokenStream) {
        this((FormulaSource)tokenStream, 2);
    }

    /**
     * Entry point. Dispatches on the next token until one appears that starts no statement, EOF
     * included, then finishes the construction and returns. A parse error at this level is
     * reported and resynced on programEndSet, and the finishing steps are then skipped.
     */
    public final void parseScript() throws ScriptParseException, FormulaException {
        try {
            this.elementTable = ScriptWriter.getAttributeTable(this.construction);
            // inited is true for the whole parse only for version "1.0" and is cleared on the
            // normal exit below.
            ConstructionKernel.inited = this.version.equals("1.0");

            while(true) {
                switch(this.peek(1)) {
                    case 4:
                        this.parsePort();
                        break;
                    case 5:
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 16:
                    case 19:
                    case 20:
                    case 22:
                    // The listed types and any other token end the script, so a stray IDENT or
                    // SEMI at statement level stops parsing instead of being skipped.
                    default:
                        if (this.clearOnRun) {
                            // Walks the elements from last to first, calling findOtherCrossings on
                            // each before the solver and pending-intersection steps below.
                            for(int i = this.construction.construction.elements.size() - 1; i > -1; --i) {
                                PGElement element = (PGElement)this.construction.construction.elements.elementAt(i);
                                this.construction.construction.findOtherCrossings(element);
                            }

                            this.construction.construction.solver.accepts(null);
                            this.construction.construction.queueCandidateEvents(null);
                            this.construction.construction.commitPendingIntersections();
                        }
                        // An object block's algorithm is installed once the incidences it reads are known.
                        if (this.script != null) {
                            this.construction.handleEvent(this.script);
                        }

                        // Runs on every normal exit whether or not clearOnRun is set, and is
                        // followed by a redraw.
                        this.construction.construction.collectAffected((PGElement)null);
                        this.construction.redrawChanged();
                        ConstructionKernel.inited = false;
                        return;
                    // LPAREN or LCURLY opens an output list, which starts a construction step.
                    case 6:
                    case 8:
                        this.parseConstruction();
                        break;
                    case 10:
                        this.parseObject();
                        break;
                    case 12:
                        this.parseBehavior();
                        break;
                    case 14:
                        this.parseHardware();
                        break;
                    case 15:
                        this.parseProgram();
                        break;
                    case 17:
                        this.parseKernel();
                        break;
                    case 18:
                        this.parseExercise();
                        break;
                    case 21:
                        this.parseGeometry();
                        break;
                    // A label or the null keyword starts an operation on a named element; this is
                    // the last case, so no break is needed.
                    case 24:
                    case 25:
                        this.parseElementReference();
                }
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(programEndSet);
        }
    }

    /**
     * Statement "program . op(...);": the operation targets the kernel's inner construction.
     */
    public final void parseProgram() throws ScriptParseException, FormulaException {
        try {
            this.match(15);
            this.match(16);
            this.current = this.construction.construction;
            this.invokeOperation();
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Statement "kernel . op(...);": the operation targets the kernel itself.
     */
    public final void parseKernel() throws ScriptParseException, FormulaException {
        try {
            this.match(17);
            this.match(16);
            this.current = this.construction;
            this.invokeOperation();
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Statement "label . op(...);". The label is resolved in two steps, first keysByName and then
     * elementTable; an unknown label drops the whole operation after a debug log.
     */
    public final void parseElementReference() throws ScriptParseException, FormulaException {
        Vector variables = new Vector();
        Vector arguments = null;
        String var = null;
        try {
            var = this.parseString();
            this.match(16);
            if (log.isDebugEnabled()) {
                log.debug((new StringBuffer()).append("Retrieving ").append(var).toString());
            }

            // If either lookup misses, current becomes null; the cast requires elementTable values
            // to be PGElement.
            this.current = this.keysByName.get(var) == null ? null : (PGElement)this.elementTable.get(this.keysByName.get(var));
            if (this.current == null) {
                log.debug((new StringBuffer()).append("Never heard of ").append(var).append(" in ").append(this.elementTable).toString());
                // The command on the unknown name is skipped up to its ';', so the next line is read.
                while (this.peek(1) != 13 && this.peek(1) != 1) {
                    this.recover();
                }
                // If EOF came before a semicolon, this match fails and the catch below handles it.
                this.match(13);
                return;
            }

            log.debug((new StringBuffer()).append("Operating on ").append(this.current).toString());
            this.invokeOperation();
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Statement "Geometry DEFINE IDENT;": the identifier's text is passed to
     * ScriptWriter.setGeometryType.
     */
    public final void parseGeometry() throws ScriptParseException, FormulaException {
        String s = null;
        try {
            this.match(21);
            this.match(22);
            // The token is peeked before match so that its text is still available after it has
            // been consumed.
            Token token = this.peekToken(1);
            this.match(5);
            s = token.getText();
            ScriptWriter.setGeometryType(this.construction, s);
            this.match(13);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Construction step "(names) DEFINE Algorithm(args);", or with braces "{names, [x,y,z]} DEFINE
     * ...". Loads the algorithm class by name, checks that it accepts the arguments, runs it and
     * registers each named output. An algorithm that cannot be loaded skips the step. Braces set
     * withPosition, which selects computeWith instead of computeSimple.
     */
    public final void parseConstruction() throws ScriptParseException, FormulaException {
        ElementContainer algorithm = null;
        Vector arguments = new Vector();
        boolean withPosition = false;
        Vector outputNames = null;
        String algorithmName = null;

        try {
            switch(this.peek(1)) {
                case 6:
                    this.match(6);
                    outputNames = this.parseStringList();
                    this.match(7);
                    break;
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                default:
                    // Only LPAREN or LCURLY may open the output list.
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
                case 8:
                    this.match(8);
                    outputNames = this.parseStringList();
                    this.match(9);
                    withPosition = true;
            }

            this.match(22);
            algorithmName = this.parseQualifiedName();
            this.match(6);
            switch(this.peek(1)) {
                case 6:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    // Falls through to the break; for "()" the arguments stay an empty vector.
                    arguments = this.parseArguments();
                case 7:
                    break;
                case 8:
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }

            // parseStringList adds at least one element on success, so num - 1 is a valid index.
            int num = outputNames.size();
            Vec position = null;
            boolean hasPosition;
            // a trailing vector in the output list is a position, not a name
            if (hasPosition = outputNames.elementAt(num - 1) instanceof Vec) {
                // Example: "A","B",[1,0,1] gives num 2 and position [1,0,1], so only two outputs
                // are registered below.
                --num;
                position = (Vec)outputNames.elementAt(num);
            }

            try {
                // 46 is '.', so an unqualified name such as Circle gets the algorithm package
                // prefix, and a dotted name is used as given.
                Class cls = Class.forName((algorithmName.indexOf(46) == -1 ? "de.telnetec.algorithms." : "") + algorithmName);
                log.debug(cls);
                // newInstance needs an accessible no-argument constructor; each failure caught
                // below leaves algorithm null.
                algorithm = (ElementContainer)cls.newInstance();
                algorithm.setContext(this.construction.construction.getCurrentMode());
            } catch (ClassNotFoundException ex) {
                log.debug((Object)(new StringBuffer()).append("unknown algorithm:").append(algorithmName).toString());
            } catch (IllegalAccessException ex) {
                log.debug((Object)(new StringBuffer()).append("illegal access:").append(algorithmName).toString());
            } catch (InstantiationException ex) {
                log.debug((Object)(new StringBuffer()).append("instantiation exception:").append(algorithmName).toString());
            } catch (ClassCastException ex) {
                log.debug((Object)(new StringBuffer()).append("wrong class (not an algorithm):").append(algorithmName).toString());
            }

            if (null == algorithm) {
                // The line is skipped: its end is read, so the next line is read as a statement.
                this.match(7);
                this.match(13);
                return;
            }

            // Text algorithms skip the canAccept check. When the arguments are refused, the
            // closing tokens are still consumed below but nothing is registered.
            if (algorithm instanceof Text || algorithm.canAccept(arguments)) {
                algorithm.setConstruction(this.construction.construction);
                algorithm.getOutputElements();

                algorithm.reset();
                algorithm.refresh();
                algorithm.getArgumentCount();
                if (withPosition) {
                    algorithm.computeWith(outputNames, position, this.keysByName, this.construction.construction);
                } else {
                    algorithm.computeSimple(outputNames, this.keysByName, this.construction.construction);
                }

                // Output indexes line up with outputNames, and only the first num entries are
                // taken, so the array must hold at least num elements.
                PGElement[] output = algorithm.getOutput();

                for(int i = 0; i < num; ++i) {
                    String name;
                    // Unnamed outputs are neither put in elementTable nor added to the kernel.
                    if ((name = output[i].name) != null) {
                        this.elementTable.put(name, output[i]);
                        if (this.clearOnRun) {
                            this.construction.copyElement(output[i]);
                        } else {
                            this.construction.insertElement(output[i]);
                        }
                    }
                }
            }

            // Also reached when canAccept refuses, so the step's closing tokens are consumed
            // either way.
            this.match(7);
            this.match(13);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Block "exercise { input {...} hint {...} solution {...} }". The input section becomes the
     * exercise and is installed as the construction's view before the loop, because hints and
     * solutions are appended to that view's stepsBefore and stepsAfter. Hints and solutions may
     * interleave, and each list keeps script order. Any other token must be the closing brace.
     */
    public final void parseExercise() throws ScriptParseException, FormulaException {
        Exercise exercise = null;

        try {
            this.match(18);
            this.match(8);
            exercise = this.parseInputSection();
            this.construction.construction.view = exercise;

            while(true) {
                switch(this.peek(1)) {
                    case 11:
                        HintBlock hint = this.parseHint();
                        this.construction.construction.view.stepsBefore.addElement(hint);
                        break;
                    case 20:
                        HintBlock solution = this.parseSolution();
                        this.construction.construction.view.stepsAfter.addElement(solution);
                        break;
                    default:
                        this.match(9);
                        return;
                }
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Block "port Name() { ops }": creates Name through ConstructionKernel.createInstance with the
     * ports package prefix, applies the operations, then passes the object to
     * construction.handleEvent before the closing brace is matched.
     */
    public final void parsePort() throws ScriptParseException, FormulaException {
        Object port = null;

        try {
            this.match(4);
            Token t = this.peekToken(1);
            this.match(5);
            this.match(6);
            this.match(7);

            try {
                this.current = ConstructionKernel.createInstance(t.getText(), "de.telnetec.ports.");
            } catch (Exception ex) {
                log.debug((Object)ex);
            }

            this.match(8);

            // Operations run only while the next token is an IDENT; after them the block must end
            // with RCURLY.
            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.construction.handleEvent(this.current);
            this.match(9);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Block "object qualified.Name() { ops }": built like a port, but created with no package
     * prefix and kept in script instead of being handled here. parseScript hands it to handleEvent
     * after the end-of-parse pass, and a later object block replaces an earlier one.
     */
    public final void parseObject() throws ScriptParseException, FormulaException {
        Object port = null;

        try {
            this.match(10);
            String className = this.parseQualifiedName();
            this.match(6);
            this.match(7);
            log.debug((new StringBuffer()).append("uhoh, object coming ").append(className).toString());

            try {
                this.current = ConstructionKernel.createInstance(className, "");
            } catch (Exception ex) {
                log.debug((Object)ex);
            }

            this.match(8);

            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.script = this.current;
            this.match(9);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Block "behavior { Name(); ops }": loads Name from the animations package, sets its owner to
     * the kernel and makes it the operation target. If loading fails, current becomes null, so the
     * block's operations are parsed but skipped.
     */
    public final void parseBehavior() throws ScriptParseException, FormulaException {
        Object port = null;
        Element ba = null;

        try {
            this.match(12);
            this.match(8);
            Token t = this.peekToken(1);
            this.match(5);
            log.debug("create Behavior");

            try {
                ba = (Element)Class.forName((new StringBuffer()).append("de.telnetec.animations.").append(t.getText()).toString()).newInstance();
            } catch (Exception ex) {
                log.debug((Object)ex);
            }

            if (ba != null) {
                ba.owner = this.construction;
            }
            this.current = ba;
            this.match(6);
            this.match(7);
            this.match(13);

            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.match(9);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Block "hardware { Name(); ops }": loads a Toggleable from the hardware package, passes it to
     * ScriptWriter.applyWith, runs the operations on it and repaints the overlay after the closing
     * brace.
     */
    public final void parseHardware() throws ScriptParseException, FormulaException {
        Object port = null;
        Toggleable hardware = null;

        try {
            this.match(14);
            this.match(8);
            Token t = this.peekToken(1);
            this.match(5);

            try {
                hardware = (Toggleable)Class.forName((new StringBuffer()).append("de.telnetec.hardware.").append(t.getText()).toString()).newInstance();
            } catch (Exception ex) {
                log.error((new StringBuffer()).append("cannot load hardware, missing class d.c.h.").append(t.getText()).toString());
            }

            ScriptWriter.applyWith(this.construction, hardware);
            this.current = hardware;
            this.match(6);
            this.match(7);
            this.match(13);

            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.match(9);
            this.construction.overlay.repaint();
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(statementSet);
        }
    }

    /**
     * Parses "name(args);" and calls the public method name on current by reflection. Parameter
     * types are the arguments' runtime classes, with PGElement used for element and null
     * arguments, and getMethod matches these types exactly. Example: op(true) looks for a Boolean
     * parameter, not boolean, and a point argument looks for PGElement, not the point's own
     * subclass. Missing methods, security refusals and exceptions thrown inside the call are
     * logged, not thrown.
     */
    public final void invokeOperation() throws ScriptParseException, FormulaException {
        Object lit = null;
        Vector varietyArguments = new Vector();

        try {
            Token command = this.peekToken(1);
            this.match(5);
            this.match(6);
            switch(this.peek(1)) {
                case 6:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    // Falls through to the break; with "()" the argument vector stays empty.
                    varietyArguments = this.parseArguments();
                case 7:
                    break;
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }

            // The whole call is consumed before current is checked, so a null target still leaves
            // the parser after the semicolon.
            this.match(7);
            this.match(13);
            if (this.current == null) {
                return;
            }
            if (log.isDebugEnabled()) {
                log.debug((new StringBuffer()).append("Operating on ").append(this.current).append(" with ").append(command).toString());
            }

            String s = command.getText();
            Class[] ca = new Class[varietyArguments.size()];
            Object[] oa = new Object[varietyArguments.size()];

            for(int op = 0; op < varietyArguments.size(); ++op) {
                oa[op] = varietyArguments.elementAt(op);
                // A nested list gives java.util.Vector, a number gives Complex, and a label that
                // names no element gives String.
                if (oa[op] != null && !(varietyArguments.elementAt(op) instanceof PGElement)) {
                    ca[op] = varietyArguments.elementAt(op).getClass();
                } else {
                    ca[op] = elementClass == null ? (elementClass = loadClass("de.telnetec.geometry.PGElement")) : elementClass;
                }
            }

            Method method = null;

            try {
                method = this.current.getClass().getMethod(s, ca);
            } catch (NoSuchMethodException ex) {
                log.debug((Object)"Unknown operation, add this to .dop");
                StringBuffer buffer;
                (buffer = new StringBuffer()).append(this.current.getClass().getName());
                buffer.append(":");
                buffer.append(s);
                buffer.append(":");

                for(int i = 0; i < ca.length; ++i) {
                    if (i > 0) {
                        buffer.append(":");
                    }

                    buffer.append(ca[i]);
                }

                log.debug(buffer);
                return;
            } catch (SecurityException ex) {
                log.debug((Object)((new StringBuffer()).append("Security restriction on: ").append(s).append("(").append(ca).append(")").toString()));
                return;
            }

            if (method != null) {
                try {
                    // The method's return value is discarded.
                    method.invoke(this.current, oa);
                } catch (InvocationTargetException ex) {
                    log.debug((Object)((new StringBuffer()).append("While invoking ").append(s).append("(").append(ca).append("):").toString()));
                    log.debug(ex.getTargetException());
                } catch (IllegalAccessException ex) {
                    log.debug((Object)((new StringBuffer()).append("While invoking ").append(s).append("(").append(ca).append("):").toString()));
                    log.debug((Object)ex);
                }
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(blockStartSet);
        }
    }

    /**
     * Joins IDENT tokens with '.', consuming DOT tokens between them without adding text. Example:
     * geo . Circle gives "geo.Circle"; two IDENTs with no DOT between them also join, so "a b"
     * gives "a.b". Stops at the first other token, and on error returns what was built so far.
     */
    public final String parseQualifiedName() throws ScriptParseException, FormulaException {
        Object port = null;
        Object sb = null;
        String s = null;

        try {
            Token qualifier = this.peekToken(1);
            this.match(5);
            s = qualifier.getText();

            while(true) {
                switch(this.peek(1)) {
                    case 5:
                        Token qualifiedName = this.peekToken(1);
                        this.match(5);
                        s = s.concat(".").concat(qualifiedName.getText());
                        break;
                    case 16:
                        this.match(16);
                        break;
                    default:
                        return s;
                }
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(labelSet);
            return s;
        }
    }

    /**
     * Block "hint { ops }". The HintBlock is created and made the target before matching, so it is
     * returned even when the block fails to parse. It gets hintCount's value before the increment:
     * with the field at its default 0, the first hint gets 0 and the next gets 1.
     */
    public final HintBlock parseHint() throws ScriptParseException, FormulaException {
        HintBlock hb = new HintBlock(this.construction, false, this.hintCount);
        this.hintCount++;
        this.current = hb;

        try {
            this.match(11);
            this.match(8);

            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.match(9);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(declarationSet);
        }

        return hb;
    }

    /**
     * Block "input { ops }" whose operations configure a new Exercise, which is returned even
     * after a parse error.
     */
    public final Exercise parseInputSection() throws ScriptParseException, FormulaException {
        Exercise e = new Exercise(this.construction);
        this.current = e;

        try {
            this.match(19);
            this.match(8);

            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.match(9);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(declarationSet);
        }

        return e;
    }

    /**
     * Same as parseHint, but with the solution flag true and its own counter.
     */
    public final HintBlock parseSolution() throws ScriptParseException, FormulaException {
        HintBlock hb = new HintBlock(this.construction, true, this.solutionCount);
        this.solutionCount++;
        this.current = hb;

        try {
            this.match(20);
            this.match(8);

            while(this.peek(1) == 5) {
                this.invokeOperation();
            }

            this.match(9);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(declarationSet);
        }

        return hb;
    }

    /**
     * Comma-separated values, at least one; on error, returns the values parsed so far.
     */
    public final Vector parseArguments() throws ScriptParseException, FormulaException {
        Vector arguments = new Vector();

        try {
            arguments.addElement(this.parseValue());

            while(this.peek(1) == 23) {
                this.match(23);
                arguments.addElement(this.parseValue());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(commaSet);
        }

        return arguments;
    }

    /**
     * Returns a LABEL's text without its quotes, or null for the null keyword. Example: the token
     * "P1" with its quotes gives P1.
     */
    public final String parseString() throws ScriptParseException, FormulaException {
        Object port = null;
        String s = null;

        try {
            switch(this.peek(1)) {
                case 24:
                    Token identifier = this.peekToken(1);
                    this.match(24);

                    // strip the surrounding quote characters
                    String ss = identifier.getText();
                    s = ss.substring(1, ss.length() - 1);
                    break;
                case 25:
                    this.match(25);
                    break;
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(valueSet);
        }

        return s;
    }

    /**
     * Reads names, then an optional trailing vector. Two-token lookahead separates the cases: a
     * COMMA followed by a LABEL or null continues the names, and a COMMA followed by anything else
     * must start the vector. Example: "A", null, [1,2,1] gives ["A", null, Vec]. The closing
     * RPAREN or RCURLY is left for the caller.
     */
    public final Vector parseStringList() throws ScriptParseException, FormulaException {
        Vector elements = new Vector();

        try {
            elements.addElement(this.parseString());

            while(this.peek(1) == 23 && ((this.peek(2) == 24) || (this.peek(2) == 25))) {
                this.match(23);
                elements.addElement(this.parseString());
            }

            switch(this.peek(1)) {
                case 7:
                case 9:
                    break;
                case 23:
                    this.match(23);
                    elements.addElement(this.parseVec());
                    break;
                case 8:
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(listSet);
        }

        return elements;
    }

    /**
     * One argument value. A parenthesised list becomes a Vector, empty for "()"; a label becomes
     * the element it names, or else its own string; null stays null; true and false become
     * Boolean; a signed or bare number becomes Complex; "[" followed by a sign or number becomes a
     * Vec; "[[" becomes a matrix.
     */
    public final Object parseValue() throws ScriptParseException, FormulaException {
        Object value = null;

        try {
            switch(this.peek(1)) {
                case 6:
                    this.match(6);
                    value = new Vector();
                    switch(this.peek(1)) {
                        case 6:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                            value = this.parseArguments();
                        case 7:
                            break;
                        case 8:
                        case 9:
                        default:
                            throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
                    }

                    this.match(7);
                    break;
                case 24:
                case 25:
                    String str = null;
                    str = this.parseString();
                    log.debug((new StringBuffer()).append("x is ").append(str).toString());
                    if (str != null) {
                        // A label that has a key but no element in elementTable also falls back to
                        // its string.
                        if (this.keysByName.get(str) != null) {
                            log.debug((new StringBuffer()).append("got ").append(this.keysByName.get(str)).append(" for ").append(str).toString());
                            value = this.elementTable.get(this.keysByName.get(str));
                        }

                        if (value != null) {
                            log.debug((new StringBuffer()).append("found element ").append(value).toString());
                            break;
                        }

                        // A label that names no element is passed on as a plain String argument.
                        value = str;
                        log.debug((new StringBuffer()).append("found string ").append(str).toString());
                    }

                    break;
                case 26:
                case 27:
                    value = this.parseBoolean();
                    break;
                case 28:
                case 29:
                case 30:
                    value = this.parseComplex();
                    break;
                default:
                    // LBRACK needs peek(2) to tell a vector from a matrix.
                    if (this.peek(1) == 31 && this.peek(2) >= 28 && this.peek(2) <= 30) {
                        value = this.parseVec();
                        break;
                    }

                    if (this.peek(1) == 31 && this.peek(2) == 31) {
                        value = this.parseMatrix();
                        break;
                    }

                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(literalSet);
        }

        return value;
    }

    /**
     * Reads an optional sign, a NUMBER as the real part, and optionally a signed imaginary part
     * through parseReal. It must be followed by RPAREN, COMMA or RBRACK, which are left
     * unconsumed. Example: -2+3*i gives re -2 and im 3; 4 alone sets only re.
     */
    public final Complex parseComplex() throws ScriptParseException, FormulaException {
        Object port = null;
        Complex c = null;
        double re = 0.0;
        double sign = 1.0;

        try {
            c = new Complex();
            switch(this.peek(1)) {
                case 28:
                    this.match(28);
                    break;
                case 29:
                    // MINUS flips the sign and then falls through to the break.
                    this.match(29);
                    sign = -1.0;
                case 30:
                    break;
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }

            Token first = this.peekToken(1);
            this.match(30);
            re = sign * Double.valueOf(first.getText());
            c.re = re;
            switch(this.peek(1)) {
                case 7:
                case 23:
                case 32:
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 24:
                case 25:
                case 26:
                case 27:
                case 31:
                case 33:
                case 34:
                case 35:
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
                // PLUS or MINUS is not consumed here; parseReal reads it as the sign of the
                // imaginary part.
                case 28:
                case 29:
                    c.im = this.parseReal();
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(complexSet);
        }

        return c;
    }

    /**
     * Three comma-separated complex values in brackets, such as [1,0,1], become a Vec in that
     * order.
     */
    public final Vec parseVec() throws ScriptParseException, FormulaException {
        Vec v = null;

        try {
            this.match(31);
            Complex c0 = this.parseComplex();
            this.match(23);
            Complex c1 = this.parseComplex();
            this.match(23);
            Complex c2 = this.parseComplex();
            this.match(32);
            v = new Vec(c0, c1, c2);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(expressionSet);
        }

        return v;
    }

    /**
     * Three bracketed rows of three complex values inside outer brackets; the entries pass to
     * BiQuaternion row by row, with the first index naming the row.
     */
    public final BiQuaternion parseMatrix() throws ScriptParseException, FormulaException {
        BiQuaternion m = null;

        try {
            this.match(31);
            this.match(31);
            Complex c00 = this.parseComplex();
            this.match(23);
            Complex c01 = this.parseComplex();
            this.match(23);
            Complex c02 = this.parseComplex();
            this.match(32);
            this.match(31);
            Complex c10 = this.parseComplex();
            this.match(23);
            Complex c11 = this.parseComplex();
            this.match(23);
            Complex c12 = this.parseComplex();
            this.match(32);
            this.match(31);
            Complex c20 = this.parseComplex();
            this.match(23);
            Complex c21 = this.parseComplex();
            this.match(23);
            Complex c22 = this.parseComplex();
            this.match(32);
            this.match(32);
            m = new BiQuaternion(c00, c01, c02, c10, c11, c12, c20, c21, c22);
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(literalSet);
        }

        return m;
    }

    /**
     * true gives Boolean.TRUE and false gives Boolean.FALSE; on error the result is null.
     */
    public final Boolean parseBoolean() throws ScriptParseException, FormulaException {
        Boolean b = null;

        try {
            switch(this.peek(1)) {
                case 26:
                    this.match(26);
                    b = Boolean.TRUE;
                    break;
                case 27:
                    this.match(27);
                    b = Boolean.FALSE;
                    break;
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(literalSet);
        }

        return b;
    }

    public final double parseReal() throws ScriptParseException, FormulaException {
        Object port = null;
        Object realtion = null;
        double re = 0.0;
        double sign = 1.0;

        try {
            switch(this.peek(1)) {
                case 28:
                    this.match(28);
                    break;
                case 29:
                    this.match(29);
                    sign = -1.0;
                    break;
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }

            Token next;
            switch(this.peek(1)) {
                case 30:
                    next = this.peekToken(1);
                    this.match(30);
                    re = sign * Double.valueOf(next.getText());
                    switch(this.peek(1)) {
                        case 33:
                            // STAR is optional before the unit, and this case falls through to the
                            // break.
                            this.match(33);
                        case 34:
                        case 35:
                            break;
                        default:
                            throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
                    }

                    this.parseSign();
                    break;
                case 34:
                case 35:
                    this.parseSign();
                    this.match(33);
                    switch(this.peek(1)) {
                        case 28:
                            this.match(28);
                            break;
                        case 29:
                            this.match(29);
                            sign = -sign;
                            break;
                        case 30:
                            break;
                        default:
                            throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
                    }

                    next = this.peekToken(1);
                    this.match(30);
                    re = sign * Double.valueOf(next.getText());
                    break;
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(complexSet);
        }

        return re;
    }

    /**
     * Consumes the unit token "I" or "i"; any other token is a parse error.
     */
    public final void parseSign() throws ScriptParseException, FormulaException {
        try {
            switch(this.peek(1)) {
                case 34:
                    this.match(34);
                    break;
                case 35:
                    this.match(35);
                    break;
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                default:
                    throw new NoViableAltTreeException(this.peekToken(1), this.currentNode());
            }
        } catch (ScriptParseException ex) {
            this.reportError(ex);
            this.recover();
            this.resync(signSet);
        }

    }

    /**
     * Used for the cached PGElement class; a missing class is rethrown as an unchecked
     * NoClassDefFoundError.
     */
    public static final Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
