/*
 * Keeps one PathParamUpdater child for each stroke of the source scribble and passes release on to
 * every child.
 */
package app.geometry;

import java.util.Vector;

public final class SyncedChildList extends CompositeElement {
   public Scribble source;

   // Adds an updater for every stroke that has none yet, then syncs all children.
   public final void release() {
      int count = super.children.size();

      // Assumes the first count children already match the first strokes. For example, 2 children
      // and 5 strokes add updaters for strokes 2, 3 and 4.
      for(int stroke = count; stroke < this.source.strokes.size(); ++stroke) {
         PathParamUpdater updater;
         (updater = new PathParamUpdater()).setIndex(this.mode);
         updater.setHost(((ViewTool)this).host);
         updater.points = (Vector)this.source.strokes.elementAt(stroke);
         super.children.addElement(updater);
      }

      // Covers every child, including those added just above.
      for(int i = 0; i < super.children.size(); ++i) {
         ((ViewTool)super.children.elementAt(i)).release();
      }

   }
}
