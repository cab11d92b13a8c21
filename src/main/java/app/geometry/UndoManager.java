package app.geometry;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the undo and redo lists of a construction kernel and collects
 * pending changes until the next checkpoint.
 */
public final class UndoManager {
    /**
     * the main document to modify
     */
    private ConstructionKernel document;

    /**
     * collects single changes until the next checkpoint
     */
    private CommandList appStack;

    /**
     * current selected elements
     */
    public ElementStore selection = new ElementStore();

    /**
     * operations that can be undone
     */
    private CommandList undoStack = new CommandList("Undos");
    
    /**
     * operations that can be redone
     */
    private CommandList redoStack = new CommandList("Redos");

    /**
     * Creates a new document bound undo manager for a main document
     * @param constr the construction to bind to
     */
    public UndoManager(ConstructionKernel constr) {
        this.document = constr;
        // Only the pending list receives the owner; the undo and redo lists do not.
        appStack = new CommandList("App", constr.elementFactory);
    }

    /**
     * Clears all lists and the selection.
     */
    public final void clearAll() {
        appStack.clear();
        undoStack.clear();
        redoStack.clear();
        clearSelection();
    }

    /**
     * Records a style change of the given element.
     * @param geo the element to store
     */
    public final void recordMove(PGElement geo, StyleAttributes style, StyleAttributes moved) {
        appStack.addAction(new MoveAction2(geo, style, moved));
    }
         
    /**
     * Records a change of two boolean properties.
     * @param geo the element to store
     */
    public final void recordFlags(PGElement geo, boolean visible, boolean invisible) {
        appStack.addAction(new PropertyToggleAction(geo, visible, invisible));
    }   

    /**
     * Unselects all elements.
     */
    public final void clearSelection() {
        selection.clearAll();
        // Dropping the selection also discards pending actions, so call checkpoint first to keep
        // them.
        appStack.clear();
    }
    
    /**
     * Bundles the selection snapshot and then the pending actions into one list. The list is
     * recorded, and then both the selection and the pending actions are cleared.
     */
    public final void flush() {
        AddElementsCommand c = null;
        CommandList total = new CommandList();
        
        Logger2 vst = document.layoutHelper;

        // add the selection
        if (!selection.isEmpty()) {
            c = new AddElementsCommand(document, selection.snapshot());
            total.addAction(c);

            // With a layout log, each selected element's construction is written to its own string
            // and logged between "append" and "end".
            if (vst != null) {
                
                // write the selected elements to that log
                vst.write("append");
                for (int i = 0; i < selection.size(); i++) {
                    PGElement geo = selection.get(i);
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw, true);
                    geo.construction.writeTo(pw, false);
                    pw.close();
                    vst.write(sw.getBuffer().toString());
                }
                vst.write("end");
            }
        }
        
        // add the pending actions
        if (appStack != null) {
            total.addAction(appStack);
        }
        
        // appStack is set in the constructor and never nulled, so this always records a list, even
        // an empty one.
        if (c != null || appStack != null) {
            record(total);
        }
        
        clearSelection();
    }
    
    /**
     * Takes back the last step and keeps its inverse for redo; false when there is none.
     */
    public final boolean undo() {
    	return undoStack.undoInto(redoStack);
    }
    
    public final UndoOperation peekUndo() {
        return undoStack.getLast();
    }
    
    /**
     * Records an action; a successfully added action clears the redo list.
     */
    public final void record(UndoOperation action) {
        // The redo list is cleared only when the undo list accepts the action.
        if (undoStack.addAction(action)) {
            redoStack.clear();
        }   
    }

    /**
     * Attaches both lists to the given view.
     */
    public final void setContext(ViewPort view) {
        undoStack.attach(view);
        redoStack.attach(view);
    }
}
