/*
 * Lays out components in rows. addLayoutComponent and removeLayoutComponent keep constraints and
 * components in parallel lists and mark the layout stale. ensureLayout rebuilds the row data only
 * when it is stale, parsing every constraint in insertion order. Each row becomes a token vector,
 * with matching entries in rowWidths, rowHeights, rowGaps and rowCounts. preferredLayoutSize
 * closes an open last row. layoutContainer then shares any extra width among each row's '*', 'C'
 * and 'M' slots, and extra height among the 'M' components of all rows.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 * Row layout driven by constraint strings: 'c', 'C' and 'M' place the component ('C' and 'M'
 * also widen it, 'M' makes it taller too), '*' adds flexible space, '+' and '-' widen or narrow
 * the gap, and 'n' or 'N' end the row ('n' with extra space below).
 */
public final class GridLayout2 implements LayoutManager {
   /**
    * Logs under the EasyLayout name, not this class's name.
    */
   private static final ClassHandle log = ClassHandle.fromName("de.telnetec.toolkit.EasyLayout");
   /**
    * Width of the widest finished row, including gaps.
    */
   public int maxWidth = 0;
   public int totalHeight = 0;
   /**
    * Running width of the row being parsed; it is reset at each row end.
    */
   public int rowWidth = 0;
   /**
    * Each row holds "*", "+" and "-" tokens, a "C" or "M" marker followed by its component, or a
    * bare component for 'c'.
    */
   public Vector rows = new Vector();
   /**
    * This list, rowHeights, rowGaps and rowCounts each hold one entry per finished row, in the
    * same order as rows.
    */
   public Vector rowWidths = new Vector();
   public Vector rowHeights = new Vector();
   public Vector rowGaps = new Vector();
   public Vector currentRow = null;
   public Vector rowCounts = new Vector();
   /**
    * True right after 'n' or 'N'. preferredLayoutSize reads it to decide whether to close the last
    * row.
    */
   private boolean rowEnded = false;
   /**
    * Set by any add or remove. It is cleared only when ensureLayout starts a rebuild.
    */
   private boolean needsLayout = true;
   public int gap;
   public int plusWidth;
   public int minusWidth;
   /**
    * Counts only '*', 'C' and 'M'. This is the number of slots that share a row's extra width, so
    * 'c' components never grow.
    */
   public int componentsInRow;
   public int rowHeight;
   /**
    * Computed once from the initial gap of 4, so later changes to gap do not update it.
    */
   public int doubleGap;
   private Vector constraints;
   private Vector components;
   /**
    * Number of 'M' components in all rows; their count divides the extra height.
    */
   private int stretchCount;

   public GridLayout2() {
      this.gap = 4;
      this.plusWidth = 15;
      this.minusWidth = 3;
      this.componentsInRow = 0;
      this.rowHeight = 0;
      this.doubleGap = 2 * this.gap;
      this.constraints = new Vector();
      this.components = new Vector();
      this.stretchCount = 0;
   }

   public final void addLayoutComponent(final String constraint, Component component) {
      log.debug((Object)new StringBuffer().append(constraint).append(" + ").append(component).toString());
      this.needsLayout = true;
      if (component == null) {
         // A null component is replaced so that constraints such as "*n" still parse with a
         // component to measure.
         component = new ZeroSizeComponent();
      }

      if (log.isDebugEnabled()) {
         log.debug((Object)("Adding " + component + " at " + constraint));
      }

      this.constraints.addElement(constraint);
      this.components.addElement(component);
   }

   private void parseConstraint(final String constraint, final Component component) {
      // A "0" constraint is stored but adds nothing to the layout.
      if (!constraint.equals("0")) {
         if (log.isDebugEnabled()) {
            log.debug((Object)("Really adding " + component + " at " + constraint));
         }

         // The first placed entry starts the height with a top gap.
         if (this.totalHeight == 0) {
            this.totalHeight = this.gap;
         }

         Dimension preferred;
         // A component that still reports zero size marks the layout stale, so the next
         // ensureLayout measures everything again. This works because ensureLayout clears the flag
         // before parsing.
         if ((preferred = component.getPreferredSize()).height == 0 && preferred.width == 0) {
            this.needsLayout = true;
         }

         if (log.isDebugEnabled()) {
            log.debug((Object)("Dimension is " + preferred));
         }

         int index;
         if (this.currentRow == null) {
            this.currentRow = new Vector();
         }

         char code;
         // Characters are handled in order, and unknown ones are ignored. For example, "c*n"
         // places the component, adds a spring, then ends the row. Repeating 'c' in one constraint
         // places the same component twice.
         for(index = 0; index < constraint.length(); ++index) {
            switch(code = constraint.charAt(index)) {
               case '*':
                  this.currentRow.addElement("*");
                  ++this.componentsInRow;
                  this.rowEnded = false;
                  break;
               case '+':
                  this.currentRow.addElement("+");
                  this.rowWidth += this.plusWidth;
                  // A '+' or '-' makes the row at least doubleGap tall, even when the row has no
                  // component.
                  if (this.doubleGap > this.rowHeight) {
                     this.rowHeight = this.doubleGap;
                  }

                  this.rowEnded = false;
                  break;
               case '-':
                  this.currentRow.addElement("-");
                  this.rowWidth -= this.minusWidth;
                  if (this.doubleGap > this.rowHeight) {
                     this.rowHeight = this.doubleGap;
                  }

                  this.rowEnded = false;
                  break;
               case 'C':
                  this.currentRow.addElement("C");
                  this.currentRow.addElement(component);
                  ++this.componentsInRow;
                  this.rowWidth += preferred.width + this.gap;
                  if (preferred.height > this.rowHeight) {
                     this.rowHeight = preferred.height;
                  }

                  this.rowEnded = false;
                  break;
               case 'M':
                  this.currentRow.addElement("M");
                  this.currentRow.addElement(component);
                  ++this.componentsInRow;
                  this.rowWidth += preferred.width + this.gap;
                  if (preferred.height > this.rowHeight) {
                     this.rowHeight = preferred.height;
                  }

                  this.rowEnded = false;
                  ++this.stretchCount;
                  break;
               case 'N':
               case 'n':
                  // Ends the row with a closing gap. For example, two 'c' components 50 and 30
                  // wide give 50+4+30+4+4 = 92.
                  this.rowWidth += this.gap;
                  if (this.rowWidth > this.maxWidth) {
                     this.maxWidth = this.rowWidth;
                  }

                  // Only 'n' adds a gap below the row, both here and later in layoutContainer.
                  this.totalHeight += this.rowHeight + (code == 'n' ? this.gap : 0);
                  this.rowHeights.addElement(new Integer(this.rowHeight));
                  this.rowGaps.addElement(new Boolean(code == 'n'));
                  this.rowWidths.addElement(new Integer(this.rowWidth));
                  this.rowCounts.addElement(new Integer(this.componentsInRow));
                  this.rowHeight = 0;
                  this.rows.addElement(this.currentRow);
                  this.currentRow = new Vector();
                  this.rowWidth = 0;
                  this.componentsInRow = 0;
                  this.rowEnded = true;
                  break;
               case 'c':
                  // A plain 'c' component has no marker and is not counted as a slot.
                  this.currentRow.addElement(component);
                  this.rowWidth += preferred.width + this.gap;
                  if (preferred.height > this.rowHeight) {
                     this.rowHeight = preferred.height;
                  }

                  this.rowEnded = false;
            }
         }

      }
   }

   public final void removeLayoutComponent(final Component component) {
      log.debug((Object)new StringBuffer().append(" - ").append(component).toString());
      this.needsLayout = true;
      int index;
      // Only the first match is removed. The constraint at the same index goes with it, so both
      // lists stay parallel.
      if ((index = this.components.indexOf(component)) != -1) {
         this.components.removeElementAt(index);
         this.constraints.removeElementAt(index);
      }

   }

   public final Dimension preferredLayoutSize(final Container parent) {
      Insets insets = parent.getInsets();
      this.ensureLayout();
      // An unfinished last row is closed by appending "*n" for good, which also adds a zero-size
      // component. The call marks the layout stale, so the second ensureLayout counts the new row.
      if (!this.rowEnded) {
         this.addLayoutComponent("*n", (Component)null);
      }

      this.ensureLayout();
      Dimension size = new Dimension(this.maxWidth + insets.left + insets.right, this.totalHeight + insets.top + insets.bottom);
      log.debug((Object)new StringBuffer().append(this).append(" pref layout size ").append(size).toString());
      return size;
   }

   private void ensureLayout() {
      if (this.needsLayout) {
         // Cleared before parsing, so a zero-size component found during the parse can set it
         // again.
         this.needsLayout = false;
         this.resetLayout();

         for(int i = 0; i < this.components.size(); ++i) {
            Component component = (Component)this.components.elementAt(i);
            this.parseConstraint((String)this.constraints.elementAt(i), component);
         }

      }
   }

   /**
    * componentsInRow and rowHeight are not reset here; they return to zero only at a row end.
    */
   private void resetLayout() {
      this.stretchCount = 0;
      this.maxWidth = 0;
      this.totalHeight = 0;
      this.rowWidth = 0;
      this.rows = new Vector();
      this.rowWidths = new Vector();
      this.rowHeights = new Vector();
      this.rowGaps = new Vector();
      this.currentRow = null;
      this.rowCounts = new Vector();
      this.rowEnded = false;
   }

   public final Dimension minimumLayoutSize(final Container parent) {
      // The minimum size is the same as the preferred size.
      return this.preferredLayoutSize(parent);
   }

   public final void layoutContainer(final Container parent) {
      this.ensureLayout();
      Dimension size = parent.getSize();
      Insets insets = parent.getInsets();
      size.width -= insets.left + insets.right;
      size.height -= insets.top + insets.bottom;
      int y = this.gap + insets.top;
      int stretchLeft = this.stretchCount;
      // Negative when the container is shorter than the preferred height, so 'M' components then
      // shrink.
      int extraHeight = size.height - this.totalHeight;

      for(int row = 0; row < this.rows.size(); ++row) {
         Vector items = (Vector)this.rows.elementAt(row);
         int width = (Integer)this.rowWidths.elementAt(row);
         int slotsLeft = (Integer)this.rowCounts.elementAt(row);
         int x = this.gap + insets.left;
         // Extra width is computed per row against that row's preferred width.
         int extraWidth = size.width - width;
         int lineHeight = 0;

         for(int index = 0; index < items.size(); ++index) {
            Object item;
            if ((item = items.elementAt(index)).equals("+")) {
               x += this.plusWidth;
            } else if (item.equals("-")) {
               x -= this.minusWidth;
            } else if (item.equals("*")) {
               // Each '*' takes an equal share of what is left. For example, 90 spare pixels over
               // 3 slots give 30, then 60/2 = 30, then 30/1 = 30, and any remainder goes to the
               // last slot.
               x += extraWidth / slotsLeft;
               extraWidth -= extraWidth / slotsLeft;
               --slotsLeft;
            } else if (item.equals("M")) {
               ++index;
               Component component = (Component)items.elementAt(index);
               ((Integer)this.rowHeights.elementAt(row)).intValue();
               component.setLocation(x, y);
               Dimension preferred = component.getPreferredSize();
               // Width is shared as for '*'. Height comes from extraHeight split over the 'M'
               // components still to come in all rows, so later rows get the remainder.
               Dimension dimension = new Dimension(preferred.width + extraWidth / slotsLeft, preferred.height + extraHeight / stretchLeft);
               extraWidth -= extraWidth / slotsLeft;
               --slotsLeft;
               extraHeight -= extraHeight / stretchLeft;
               --stretchLeft;
               component.setSize(dimension);
               if (dimension.height > lineHeight) {
                  lineHeight = dimension.height;
               }

               x += dimension.width + this.gap;
            } else if (item.equals("C")) {
               ++index;
               Component component = (Component)items.elementAt(index);
               int height = (Integer)this.rowHeights.elementAt(row);
               component.setLocation(x, y);
               Dimension preferred = component.getPreferredSize();
               // Takes a share of the width like '*' and is stretched to the row's parsed height.
               Dimension dimension = new Dimension(preferred.width + extraWidth / slotsLeft, height);
               extraWidth -= extraWidth / slotsLeft;
               --slotsLeft;
               component.setSize(dimension);
               if (dimension.height > lineHeight) {
                  lineHeight = dimension.height;
               }

               x += dimension.width + this.gap;
            } else if (item instanceof Component) {
               Component component = (Component)item;
               Dimension preferred = component.getPreferredSize();
               // Kept at its preferred size and centered vertically within the row's parsed
               // height.
               component.setLocation(x, y + (((Integer)this.rowHeights.elementAt(row)).intValue() - preferred.height) / 2);
               component.setSize(preferred);
               if (preferred.height > lineHeight) {
                  lineHeight = preferred.height;
               }

               x += preferred.width + this.gap;
            }
         }

         // With a single row, y is not advanced. Otherwise it moves down by the tallest component
         // actually placed, which leaves out the height that '+' or '-' sets.
         if (this.rows.size() > 1) {
            y += lineHeight;
         }

         // Matches the gap that an 'n' added to totalHeight.
         if (this.rowGaps.elementAt(row).equals(Boolean.TRUE)) {
            y += this.gap;
         }
      }

   }
}
