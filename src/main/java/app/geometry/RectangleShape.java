/*
 * View of a graphic whose size and clicks come from the GraphicElement held as the target's
 * construction. The casts assume that construction kind, which EuclideanHandlerFactory.create
 * checks before building this view.
 */
package app.geometry;

public final class RectangleShape extends FixedElement {
   public DockableElement2 target;

   public RectangleShape(final ViewPort construction, final DockableElement2 target) {
      super(construction, target);
      this.target = target;
   }

   @Override
   public final int getHeight() {
      return ((GraphicElement)this.target.construction).getHeight();
   }

   @Override
   public final int getSize() {
      return ((GraphicElement)this.target.construction).getWidth();
   }

   @Override
   public final boolean hitTest(final int x, final int y) {
      int left = (int)super.state.x;
      int top = (int)super.state.y;
      // The bounds are strict, so edges miss. For example, left 10 and width 50 accept x from 11
      // to 59.
      return x > left && x < left + this.getSize() && y > top && y < top + this.getHeight();
   }

   @Override
   public final boolean handleClick(final ConstructionKernel kernel, final int x, final int y) {
      // The click is passed on relative to the view's top-left corner.
      return ((GraphicElement)this.target.construction).hitTest(kernel, (int)(x - super.state.x), (int)(y - super.state.y));
   }
}
