package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Keeps an element's name so that it can be put back on the element later.
 */
public final class ElementBinding implements Recyclable, Interruptible {
   public String name;
   public PGElement element;
   private ConstructionKernel owner;

   public ElementBinding() {
   }

   /**
    * The owner is set here, and fresh passes it on to the instances it makes. Both reset and
    * isActive read it.
    */
   public ElementBinding(final PGElement element, final ConstructionKernel owner) {
      this.owner = owner;
      this.recycle(element);
   }

   @Override
   public final void recycle(final Object target) {
      final PGElement element = (PGElement)target;
      this.element = element;
      // Records the element's name at this moment. Reset later puts it back through the
      // construction's rename.
      this.name = new String(element.name);
   }

   @Override
   public final void reset(final Object target) {
      this.owner.construction.renameElement((PGElement)target, this.name);
   }

   @Override
   public final boolean canRecycle(final Object target) {
      // True only while the element still has the recorded name.
      return ((PGElement)target).name.equals(this.name);
   }

   @Override
   public final Recyclable fresh() {
      final ElementBinding binding = new ElementBinding();
      binding.owner = this.owner;
      return binding;
   }

   @Override
   public final boolean isActive() {
      // Always reports active, after updating every element and firing the owner on the event bus.
      this.element.construction.updateStyle();
      ConstructionKernel.eventBus.fire(this.owner);
      return true;
   }
}
