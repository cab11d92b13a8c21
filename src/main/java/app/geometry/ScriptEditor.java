/*
 * Keeps named scripts, parses each into a ValueNode action, and evaluates the matching action when
 * the drawing side reports an event such as init, draw, move or tick. attach must run before
 * refresh, register, onEvent or the update methods, since they read engine and target. start adds
 * the Draw, Move, Init and Tick names; refresh reads each name's editor text, reparses it, then
 * swaps the buffer lists and fires the kernel. Text written through addText accumulates in text
 * and is copied into textArea after every event, and writeScripts saves the scripts as kernel
 * calls.
 */
package app.geometry;

import de.telnetec.geometry.formula.Variable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextArea;

public final class ScriptEditor implements ActionListener {
    /**
     * Its owner is set in attach, and start schedules it on the event bus.
     */
    public OpJobScheduler refreshTask = new OpJobScheduler();
    public Vector results = new Vector();
    public Hashtable scriptTypes = new Hashtable();
    public Hashtable editors = new Hashtable();
    public Hashtable scripts = new Hashtable();
    public Hashtable actions = new Hashtable();
    /**
     * Insertion order of script names; refresh and writeScripts walk the names in this order,
     * while the hashtables above are keyed by the same names.
     */
    public Vector names = new Vector();
    public String text = "";
    /**
     * Flag left by the previous addText call that decides whether the next call inserts
     * LINE_SEPARATOR first.
     */
    public boolean appendNext = false;
    public Component parseButton;
    public Component triggerButton;
    public boolean parseRequested = false;
    public TickListener tickListener = new TickListener();
    public static char LINE_SEPARATOR = 10;
    public String currentName = "";
    public ConstructionKernel engine;
    public JTextArea textArea;
    private DrawBuffer target;

    public ScriptEditor() {
        new Vector();
        new Hashtable();
    }

    public final void append2(String s) {
        this.addText(s, true);
    }

    public final void appendRaw(String s) {
        this.addText(s, false);
    }

    /**
     * The separator depends on the previous call's flag, not this one: with text "a" after
     * append2, appendRaw("b") gives "a\nb" and clears the flag, so a following append2("c") gives
     * "a\nbc". When text is empty, the new text replaces it and the flag is ignored.
     */
    public final void addText(String text, boolean appendNext) {
        if (this.text.length() == 0) {
            this.text = text;
        } else if (this.appendNext) {
            this.text = new StringBuffer().append(this.text).append(LINE_SEPARATOR).append(text).toString();
        } else {
            this.text = new StringBuffer().append(this.text).append(text).toString();
        }

        this.appendNext = appendNext;
    }

    /**
     * Unlike showText, this dereferences textArea without a null check.
     */
    public final void setText(String text) {
        this.text = text;
        this.textArea.setText(text);
    }

    /**
     * "init" runs Init, then Move, then Draw. Any other event name runs nothing but still copies
     * text into textArea and moves the caret to its end.
     */
    public final void onEvent(DrawBuffer buffer, String event) {
        if (event.equals("init")) {
            this.runHandler("Init");
            this.runHandler("Move");
            this.runHandler("Draw");
        }

        if (event.equals("draw")) {
            this.runHandler("Draw");
        }

        if (event.equals("move")) {
            this.runHandler("Move");
        }

        if (event.equals("tick")) {
            this.runHandler("Tick");
        }

        if (this.textArea != null) {
            this.textArea.setText(this.text);
            this.textArea.setCaretPosition(this.text.length());
        }

    }

    /**
     * Execution is enabled only for this call. A found action is evaluated between save/restore
     * and beginGroup/endGroup on the target buffer.
     */
    private void runHandler(String name) {
        ValueNode action = (ValueNode) this.actions.get(name);
        ValueNode.setExecutionEnabled(true);
        if (action != null) {
            this.target.beginGroup();
            this.target.save();
            action.evaluate();
            this.target.restore();
            this.target.endGroup();
        }

        ValueNode.setExecutionEnabled(false);
    }

    public final void attach(ConstructionKernel kernel) {
        this.engine = kernel;
        this.target = kernel.drawer;
        this.refreshTask.owner = kernel;
    }

    public final void showText(String text) {
        if (this.textArea != null) {
            this.textArea.setText(text);
            this.text = text;
        }

    }

    /**
     * The parse button does not reparse directly: it hands a job to the event bus, and that job
     * clears the output, resets parseRequested and calls refreshCurrent. The trigger button only
     * sets parseRequested.
     */
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.parseButton) {
            System.err.println("PARSE");
            TimedJob job = new TimedJob() {
                private final ScriptEditor editor = ScriptEditor.this;

                public final void execute() {
                    this.editor.textArea.setText("");
                    this.editor.text = "";
                    this.editor.parseRequested = false;
                    this.editor.refreshCurrent();
                }

                public final void cancel() {
                }
            };
            ConstructionKernel.eventBus.handleEvent(job);
        }

        if (event.getSource() == this.triggerButton) {
            this.parseRequested = true;
        }

    }

    public final void refreshCurrent() {
        this.refresh(this.target);
    }

    /**
     * Reinitialises ports and resends init without reparsing any script.
     */
    public final void resetAll() {
        this.engine.portList.prepareAll();
        this.target.swapLists();
        this.engine.construction.showMessage(this.target, "init");
        ConstructionKernel.eventBus.fire(this.engine);
    }

    /**
     * A name with no editor is registered with empty code. Because register keeps the old action
     * when parsing yields null, such a name keeps any earlier action.
     */
    public final void refresh(DrawBuffer t) {
        this.engine.sceneUpdater.update();
        this.results.removeAllElements();

        for (int i = 0; i < this.names.size(); ++i) {
            String name = (String) this.names.elementAt(i);
            String code = "";
            String type = (String) this.scriptTypes.get(name);
            JTextArea editor;
            if ((editor = (JTextArea) this.editors.get(name)) != null) {
                code = editor.getText();
            }

            this.register(name, code, type);
            this.applyTick(name, code);
        }

        t.swapLists();
        this.engine.construction.showMessage(t, "init");
        ConstructionKernel.eventBus.fire(this.engine);
    }

    /**
     * An empty currentName falls back to "Draw". Only the source is stored; actions stay unchanged
     * until refresh or updateScript reparses.
     */
    public final void updateCurrent(String code) {
        if (this.currentName.equals("")) {
            this.currentName = "Draw";
        }

        JTextArea editor;
        if ((editor = (JTextArea) this.editors.get(this.currentName)) != null) {
            editor.setText(code);
        }

        this.scripts.put(this.currentName, code);
    }

    /**
     * A failed parse leaves the previous action in place. updateScript instead removes the
     * handler.
     */
    public final void register(String name, String code, String type) {
        this.scripts.put(name, code);
        this.scriptTypes.put(name, type);
        ValueNode action;
        if ((action = this.lookupAction(code)) != null) {
            this.actions.put(name, action);
        }
    }

    /**
     * Unlike register, a null parse removes the current name's handler, so its event then
     * evaluates nothing.
     */
    public final void updateScript(String code) {
        this.scripts.put(this.currentName, code);
        ValueNode action = this.lookupAction(code);
        this.resetVariables();
        if (action != null) {
            this.actions.put(this.currentName, action);
        } else {
            this.actions.remove(this.currentName);
        }
        this.applyTick(this.currentName, code);
    }

    // A non-empty "Tick" script registers the tick listener, an empty one removes it.
    private void applyTick(String name, String code) {
        if (name.equals("Tick")) {
            if (!code.equals("")) {
                this.tickListener.bind(this.engine);
                this.engine.modeManager.add(this.tickListener);
                return;
            }
            this.engine.modeManager.remove(this.tickListener);
        }

    }

    // Parses the script code against the current kernel; the result remembers its source.
    private ValueNode lookupAction(String code) {
        // The parser context must be set before parse so the formula resolves against this kernel.
        FormulaParser.setContext(this.engine);
        ValueNode node;
        if ((node = FormulaParser.parse(code)) != null) {
            node.name = code;
        }

        return node;
    }

    public final Object getVariable(String name) {
        Variable variable;
        // Returns the scene updater's variable for the name, or null when it has none.
        if ((variable = this.engine.sceneUpdater.lookup(name)) != null) {
            return variable;
        }
        return null;
    }

    /**
     * Names whose stored code is null or empty are skipped. The code is split on
     * ButtonFactory.lineSeparator into one appendScript call per piece: "a", separator, "b" writes
     * appendScript for "a" and for "b", then endScript. A trailing separator gives a final
     * appendScript with an empty string.
     */
    public final void writeScripts(PrintWriter writer) {
        for (int i = 0; i < this.names.size(); ++i) {
            String name = (String) this.names.elementAt(i);
            String code;
            if ((code = (String) this.scripts.get(name)) != null && !code.equals("")) {
                writer.println(new StringBuffer().append("kernel.newScript(").append(FileIO.quote(name)).append(",")
                        .append(FileIO.quote((String) this.scriptTypes.get(name))).append(");").toString());
                int start = 0;

                int index;
                while ((index = code.indexOf(ButtonFactory.lineSeparator, start)) != -1) {
                    writer.print("kernel.appendScript(");
                    writer.print(FileIO.quote(code.substring(start, index)));
                    start = index + ButtonFactory.lineSeparator.length();
                    writer.println(");");
                }

                writer.print("kernel.appendScript(");
                writer.print(FileIO.quote(code.substring(start)));
                writer.println(");");
                writer.println("kernel.endScript();");
            }
        }

    }

    /**
     * A repeated name is added to names again, so refresh and writeScripts handle it once for each
     * entry.
     */
    public final void addScript(String name, String type) {
        this.scriptTypes.put(name, type);
        this.names.addElement(name);
    }

    /**
     * The order here fixes the order in which refresh registers and writeScripts saves the four
     * default scripts.
     */
    public final void start() {
        ConstructionKernel.eventBus.scheduleAfter(this.refreshTask, 1000L);
        this.addScript("Draw", "draw");
        this.addScript("Move", "move");
        this.addScript("Init", "init");
        this.addScript("Tick", "tick");
    }

    public final void selectScript(String name, String type) {
        // The type argument is not stored; only the current name changes.
        this.currentName = name;
    }

    public final void resetVariables() {
        // Only reruns the scene updater, which updateScript calls between parsing and storing the
        // action.
        this.engine.sceneUpdater.update();
    }

}
