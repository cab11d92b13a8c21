/*
 * Groups several output elements in one array, with a parallel array of used flags and a cursor
 * that the index methods move. allocate sets up both arrays; nextElement and setCurrentElement
 * work on the slot at the cursor, and maxIndex keeps the highest cursor value reached. Styles and
 * flags set on this element are copied to every sub-element. A click on a flagged element selects
 * the output at lastIndex and stores the container's value for it.
 */
package de.telnetec.geometry;

import app.geometry.ConstructionElement;
import app.geometry.ConstructionKernel;
import app.geometry.DrawableElement;
import app.geometry.MultiOutputContainer;
import app.geometry.StyleAttributes;
import app.geometry.ViewFactory;

public class PGMElement extends ConstructionElement {

   public PGElement[] elements;

   public boolean[] usedFlags;

   public int count = 0;

   public int index = 0;

   public int maxIndex = 0;

   public int lastIndex = -1;

   public final void resetIndex() {
      this.index = 0;
   }

   public final void resetAll() {
      this.index = 0;
      this.maxIndex = 0;
   }

   public final void incrementIndex() {
      this.index++;
      // maxIndex is not lowered by resetIndex; only resetAll clears it.
      this.maxIndex = Math.max(this.maxIndex, this.index);
   }

   public final PGElement nextElement() {
      // index must be below count, which means allocate must run first.
      this.usedFlags[this.index] = true;
      return this.elements[this.index];
   }

   public final void setCurrentElement(PGElement e) {
      this.elements[this.index] = e;
   }

   public final void setCurrentFlag(boolean b) {
      this.usedFlags[this.index] = b;
   }

   public final void allocate(int size) {
      // Replaces both arrays, which drops earlier elements and flags; the index is left unchanged.
      this.count = size;
      this.elements = new PGElement[size];
      this.usedFlags = new boolean[size];
   }

   public final void applyAppearance(StyleAttributes a) {
      super.applyAppearance(a);

      // A copy of the style whose colour index is taken from color2. It is applied after the main
      // style to outputs the container marks as secondary, and so replaces that style.
      StyleAttributes phantomColor = new StyleAttributes(a);
      phantomColor.setColorIndex(a.color2);

      for (int i = 0; i < this.count; i++) {

         if (this.elements[i] != null) {
            this.elements[i].applyAppearance(a);

            if (this.construction instanceof MultiOutputContainer
                  && ((MultiOutputContainer) this.construction).usesSecondaryColor(i)) {
               this.elements[i].applyAppearance(phantomColor);
            }

            // Sub-elements are never selectable on their own.
            this.elements[i].appearance.selectable = false;
         }
      }
   }

   public final void setFlagged(boolean b) {
      super.setFlagged(b);
      for (int i = 0; i < this.elements.length; i++)
         this.elements[i].setFlagged(b);
      // needsUpdate follows changed, which handleClick requires.
      this.needsUpdate = this.changed;
   }

   public boolean needsUpdate = false;

   public String currentValue = "";

   public final boolean handleClick(ConstructionKernel kernel, int x, int y) {
      // Both flags are cleared before the selection, and lastIndex must point to a valid slot.
      if (this.changed && this.needsUpdate) {
         this.needsUpdate = false;
         setFlagged(false);

         kernel.construction.setSelected(this.elements[this.lastIndex], true);
         String newValue = ((MultiOutputContainer) this.construction).valueAt(this.lastIndex);
         this.currentValue = newValue;

         kernel.construction.setSelected(this, true);
         ConstructionKernel.eventBus.fire(kernel);
         return true;

      }
      return false;
   }

   public final DrawableElement acceptVisitor(ViewFactory vf) {
      return vf.createForMeasure(this);
   }
}
