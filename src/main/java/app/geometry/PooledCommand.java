/*
 * Pooled job that sets an attribute's value on a target and then notifies the callback's handlers
 * other than the given updater. Instances come only from the pool; obtain overwrites all five
 * fields of a reused instance, and cancel hands the instance back.
 */
package app.geometry;

public final class PooledCommand
  extends TimedJob
{
  private AttributeGroups target;
  private AbstractAttribute attribute;
  private ValueConverter text;
  private Construction callback;
  private ValueUpdater updater;
  private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2() {
    public final TimedJob create() {
      return new PooledCommand();
    }
  });
  

  private PooledCommand() {}
  

  public static final TimedJob obtain(AttributeGroups target, AbstractAttribute attribute, ValueConverter text, Construction callback, ValueUpdater updater)
  {
    PooledCommand pooledCommand = (PooledCommand)pool.acquire();
    
    pooledCommand.target = target;
    pooledCommand.attribute = attribute;
    pooledCommand.text = text;
    pooledCommand.callback = callback;
    pooledCommand.updater = updater;
    return pooledCommand;
  }
  
  public final void execute()
  {
    target.setValue(attribute, text);
    // Without a callback only the value is set.
    if (callback != null) {
      callback.notifyHandlersExcept(updater);
    }
  }
  
  public final void cancel()
  {
    pool.release(this);
  }
}
