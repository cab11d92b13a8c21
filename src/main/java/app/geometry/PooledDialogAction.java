/*
 * Pooled job: obtain fills a pooled instance with a handler, a view port and a flag. execute first
 * gives the view port's frame to ImageCache, if there is one, and then calls the handler. cancel
 * returns the instance to the pool.
 */
package app.geometry;

import java.awt.Frame;

/**
 * Pooled job that hands the construction's frame to the image cache and then runs an action handler.
 */
public final class PooledDialogAction extends TimedJob {
   private static ObjectPool2 pool = new ObjectPool2(new ElementFactory2() {
      public final TimedJob create() {
         return new PooledDialogAction();
      }
   });
   private ActionHandler target;
   private ViewPort context;
   private boolean forceClose;

   private PooledDialogAction() {}

   public static final TimedJob obtain(final ActionHandler target, final ViewPort context, final boolean forceClose) {
      final PooledDialogAction action;
      (action = (PooledDialogAction)pool.acquire()).target = target;
      action.context = context;
      action.forceClose = forceClose;
      return action;
   }

   @Override
   public final void execute() {
      final Frame frame;
      if (this.context != null && (frame = FrameLookup.frameOf(this.context)) != null) {
         // The frame is looked up a second time here rather than taken from the variable.
         ImageCache.setFrame(FrameLookup.frameOf(this.context));
      }

      // Runs even when the context is null or has no frame.
      this.target.performAction(this.context, this.forceClose);
   }

   @Override
   public final void cancel() {
      // Fields are not cleared on release; obtain overwrites all three when the instance is
      // reused.
      pool.release(this);
   }
}
