/*
 * An undo step tied to a target and a parent. It applies only while the parent is active, and it
 * stops being redoable once attach receives a viewport that is its target or its parent.
 */
package app.geometry;

public abstract class RefreshableUndo extends UndoOperation {

  private boolean stale = false;
  public String label = "RefreshableUndo";
  
  public final String toString(){
	  return label;
  }

  public Object target;
  public Interruptible parent;

  public RefreshableUndo(Interruptible parent, Object target) {
    super();
    this.parent = parent;
    this.target = target;
  }

  public boolean isRedoable() {
    if (!stale)
      return true;
    return false;
  }

  /**
   * Without a parent the step always applies.
   */
  public boolean apply() {
    if (parent != null)
      return parent.isActive();
    return true;
  }

  public final void attach(ViewPort attached) {
    // Uses reference equality; once stale is set it is never cleared.
    if ((this.target == attached) || (this.parent == attached))
      stale = true;
  }

}
