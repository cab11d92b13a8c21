/*
 * Undo step that puts a stored group of elements back into a ConstructionKernel. apply inserts
 * each one in order and renames it to the matching names entry when that entry differs, then
 * clears the selection and notifies listeners. inverse wraps a snapshot of the same elements and
 * names in an AddElementsCommand.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public final class DeleteCommand extends UndoOperation
 {
  private ElementStore elements;

  private Vector names;
  private ConstructionKernel owner;

  public DeleteCommand(ConstructionKernel arg, ElementStore deleted, Vector names)
   {
	owner  = arg;
    elements = deleted;
    this.names = names;
   }

  public final boolean apply()
   {
	String s;
	PGElement e;
    int count = elements.size();
    // An empty store changes nothing and returns false.
    if(count==0)
     return false;
    for(int i=0; i<count; i++)
    {
     owner.insertElement(e = elements.get(i));
	 // names may be null or shorter than the store, and elements without an entry keep their
	 // current name.
	 if(names != null && names.size() > i && (s = (String) names.elementAt(i)) != null 
		&& (! s.equals(e.name))) {
	   owner.construction.renameElement(e, s);
	 }
    }
    owner.changeTracker.clearSelection();
    ConstructionKernel.eventBus.fire(owner);
    return true;
   }

  public final UndoOperation inverse()
   {
    return new AddElementsCommand(owner, elements.snapshot(), names);
   }

  public final String toString()
   { return "Deleted: "+elements; }

 }
