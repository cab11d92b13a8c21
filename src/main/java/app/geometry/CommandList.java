/*
 * Groups undo operations so they can be applied or reversed as one step. Items are kept in the
 * order they were added, and apply() replays them newest-first, removing each one, then calls the
 * optional finisher. inverse() builds a new list with each item's inverse in reverse order and
 * shares the finisher. undoInto() pops from the end until one operation applies and moves that
 * operation's inverse into another list. addAction() admits only redoable operations, and attach()
 * drops those that stop being redoable.
 */
package app.geometry;

import java.util.Vector;

/** CommandList 
  * stores a list of undoable actions
  * undoable as a whole, too
  */
public final class CommandList extends UndoOperation
{
    /**
     * The last element is always the most recently added operation.
     */
    public Vector items = new Vector();
    /**
     * Called after apply() and carried over to the list made by inverse().
     */
    private Interruptible finisher;
    private String name;

    public final UndoOperation getLast() 
    {
	if (this.items.isEmpty()) {
	    return null;
	} else {
	    UndoOperation last = (UndoOperation) this.items.lastElement();
	    return last;
	}
    }
    
    public CommandList() 
    {
	this("List");
    }
    
    public CommandList(String string) 
    {
	this.name = string;
    }
    
    public CommandList(String string, Interruptible run) 
    {
	this(string);
	this.finisher = run;
    }
    
    public final void clear() 
    {
	this.items.removeAllElements();
    }
    
    public final boolean undoInto(CommandList target) 
    {
	while (!this.items.isEmpty()) {
	    UndoOperation operation;

	    // The inverse is taken before apply(), because applying may change the operation. Failures
	    // are discarded. With items [a,b,c], where c fails and b succeeds, both are removed, b's
	    // inverse goes to target, a stays, and the result is true.
	    UndoOperation inverted
		= ((UndoOperation) 
		   this.items.lastElement()).inverse();
	    this.items.removeElement(operation
		= (UndoOperation) this.items.lastElement());
	    if (operation.apply()) {
		this.log.debug("success in undoing " + operation);
		target.items
		    .addElement(inverted);
		return true;
	    }
	}
	return false;
    }
    
    public final boolean apply() 
    {
	// Runs size() times, each time taking the current last element, so the list ends empty; true
	// is returned whatever each apply() gives.
	for (int i = this.items.size() - 1; i > -1; i--) {
	    UndoOperation operation
		= (UndoOperation) this.items.lastElement();
	    this.items.removeElement(operation);
	    operation.apply();
	}
	
	if (this.finisher != null) {
	    this.finisher.isActive();
	}
	return true;
    }
    
    public final boolean isRedoable() 
    {
	// Only a non-empty list can be redone, and only if the superclass also allows it.
	if (super.isRedoable() && !this.items.isEmpty()) {
	    return true;
	}
	return false;
    }
    
    public final boolean addAction(UndoOperation undooperation) 
    {
	// Null or non-redoable operations are rejected with false.
	if (undooperation != null && undooperation.isRedoable()) {
	    this.items.addElement(undooperation);
	    return true;
	}
	return false;
    }
    
    public final UndoOperation inverse() 
    {
	CommandList commandlist = new CommandList(this.name);
	// Walking backwards reverses the order, so [a,b] becomes [inv b, inv a]; items whose inverse
	// is null are left out.
	for (int i = this.items.size() - 1; i > -1; i--) {
	    UndoOperation inverted;
	    if ((inverted
		 = (((UndoOperation) 
		     this.items.elementAt(i)).inverse())) != null) {
		commandlist.items.addElement(inverted);
	    }
	}
	commandlist.finisher = this.finisher;
	return commandlist;
    }
    
    public final boolean canMerge(UndoOperation other) 
    {
	if (!(other instanceof CommandList)) {
	    return false;
	}
	Vector vector = ((CommandList) other).items;
	int i = vector.size();
	// Lists merge only at equal length when each pair at the same index can merge.
	if (i != this.items.size()) {
	    return false;
	}
	
	for (int j = 0; j < i; j++) {
	    if (!((UndoOperation) this.items.elementAt(j)).canMerge
		((UndoOperation) vector.elementAt(j))) {
		return false;
	    }
	}
	return true;
    }
    
    public final void attach(ViewPort viewport) 
    {
	for (int i = 0; i < this.items.size(); i++) {
	    UndoOperation operation
		= (UndoOperation) this.items.elementAt(i);
	    operation.attach(viewport);
	    if (!operation.isRedoable()) {
		this.items.removeElement(operation);
		// Stepping back after a removal keeps the next element from being skipped.
		i--;
	    }
	}
    }
    
    public final String toString() 
    {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append(this.name);
	stringbuffer.append("=<");
	// For name "List" and items a,b this yields "List=<a,b>".
	for (int i = 0; i < this.items.size(); i++) {
	    if (i != 0) {
		stringbuffer.append(",");
	    }
	    stringbuffer.append(this.items.elementAt(i));
	}
	stringbuffer.append(">");
	return stringbuffer.toString();
    }
}
