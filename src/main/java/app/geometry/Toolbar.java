/*
 * Provides a collapsible AWT panel of tools laid out left to right in wrapping rows, and saves its
 * collapsed state to preferences under its name plus ".collapsed". A double click toggles
 * setCollapsed, which stashes the children in hiddenComponents when collapsing, re-adds them when
 * expanding, then resizes the parent PortFrame. The resize happens at once or in steps on a
 * background thread. heightForWidth and layoutHeight predict the wrapped height for a width, and
 * paintContent draws the border plus either the children or a 7-pixel dotted grip.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Toolbar support class.
 */
public final class Toolbar extends DoubleBufferedPanel implements MouseListener, ElementView2 {
   public static final ClassHandle log = ClassHandle.fromName("cinderella.toolkit.toolbar");

   /**
    * getPreferredSize returns this field unchanged; nothing in this class sets it or derives it
    * from layoutHeight.
    */
   public Dimension expandedSize;
   public boolean collapsed = false;
   private boolean collapsible = true;
   /**
    * Holds the removed children while collapsed and is null while expanded; layoutHeight borrows
    * it briefly when expanded.
    */
   private Component[] hiddenComponents;
   public String name;

   /** create an empty toolbar
    */
   public Toolbar(String name) {
      // Alignment 0 is FlowLayout.LEFT, with 2-pixel gaps; layoutHeight reads these gaps back from
      // the layout.
      this.setLayout(new FlowLayout(0, 2, 2));
      this.setBackground(Color.lightGray);
      this.addMouseListener(this);
      this.name = name;
      // This runs before the panel has a parent, so a saved collapsed state is applied without a
      // resize or animation.
      this.setCollapsed(Preferences.getBoolean(name.concat(".collapsed")));

   }

   public final void addSpacer() {
      this.addItem(new ProgressBar());
   }

   public final void addGlue() {
      this.addItem(new ZeroSizeComponent());
   }

   /** add the specified item
    * @param item a component to add
    */
   public final void addItem(RepaintTarget item) {
      // Null items are ignored; a non-null item must be a Component, or the cast throws
      // ClassCastException.
      if(item != null) {
         super.add((Component)item);
      }
   }

   public final void mousePressed(MouseEvent event) {
   }

   public final void mouseReleased(MouseEvent event) {
   }

   public final void mouseEntered(MouseEvent event) {
   }

   public final void mouseExited(MouseEvent event) {
   }

   public final void mouseClicked(MouseEvent event) {
      // Only a double click toggles, and only while collapsible is set; single clicks do nothing.
      if(event.getClickCount() == 2 && this.collapsible) {
         this.setCollapsed(!this.collapsed);
      }

   }

   public final synchronized void setCollapsed(boolean collapsed) {
      // The old height is measured before the state changes so that the animation knows its
      // starting point.
      final int oldHeight = this.heightForWidth(this.getSize().width);
      // Requesting the current state again does nothing, including the preference write.
      if(this.collapsed != collapsed) {
         Preferences.setBoolean(this.name.concat(".collapsed"), collapsed);
         this.collapsed = collapsed;
         if(this.collapsed) {
            // Collapsing keeps the children array so that expanding can re-add them in the same
            // order.
            this.hiddenComponents = this.getComponents();
            this.removeAll();
         } else {
            for(int index = 0; index < this.hiddenComponents.length; ++index) {
               this.add(this.hiddenComponents[index]);
            }

            this.hiddenComponents = null;
         }

         final int newHeight = this.heightForWidth(this.getSize().width);
         // The cast requires any parent to be a PortFrame.
         final PortFrame parent = (PortFrame)this.getParent();
         final Toolbar owner = this;
         if(parent != null) {
            if(Preferences.getBoolean("cinderella.animateddialog")) {
               Thread animation;
               (animation = new Thread(new Runnable() {
                  private final int fromHeight = oldHeight;
                  private final int toHeight = newHeight;
                  private final PortFrame frame = parent;
                  private final Toolbar toolbar = owner;

                  public final void run() {
                     // The direction is +1 when growing and -1 when shrinking.
                     int direction = this.fromHeight - this.toHeight < 0?1:-1;

                     // Steps run 10, 30, 50 and so on while below the height difference, 20 ms
                     // apart. For example, growing from 7 to 47 passes -30 and then -10 to
                     // resizeAfter, and the final pack settles the exact size.
                     for(int step = 10; step < Math.abs(this.fromHeight - this.toHeight); step += 20) {
                        Toolbar.log.debug((Object) new StringBuffer().append("Step ").append(step).toString());
                        this.frame.resizeAfter(this.toolbar, step * direction + (this.fromHeight - this.toHeight));
                        this.frame.repaint();

                        try {
                           Thread.sleep(20L);
                        } catch (InterruptedException e) {
                           ;
                        }
                     }

                     this.frame.pack();
                  }
               })).start();
            } else {
               parent.pack();
            }
         }

      }
   }

   /** compute the desired height for this toolbar when displayed with the given width
    * @param width the width of the toolbar
    * @return the desired height
    */
   public final int heightForWidth(int width) {
      int height = this.layoutHeight(width);
      // A collapsed bar measures 7 pixels before any rounding.
      if(this.collapsed) {
         height = 7;
      }

      if(OsInfo.isMacOsX) {
         // On Mac OS X the height rounds up to a multiple of 4, so 7 becomes 8 and 25 becomes 28.
         height = (height + 3) / 4 * 4;
      }

      return height;
   }

   public final int getComponentCount() {
      return this.getComponents().length;
   }

   /** compute the desired height for this toolbar when laid out with the given width
    * @param width the width of the toolbar
    * @return the desired height
    */
   public final synchronized int layoutHeight(int width) {
      int height = 0;
      int rowHeight = 0;
      int vgap = ((FlowLayout)this.getLayout()).getVgap();
      int hgap = ((FlowLayout)this.getLayout()).getHgap();
      Insets insets = this.getInsets();
      int x = insets.left + insets.right + hgap;
      boolean temporary;
      // When expanded, hiddenComponents is null, so the current children are borrowed and the
      // field is reset afterwards; when collapsed, the stashed children are measured instead.
      if(temporary = this.hiddenComponents == null) {
         this.hiddenComponents = this.getComponents();
      }

      for(int index = 0; index < this.hiddenComponents.length; ++index) {
         Component component = this.hiddenComponents[index];
         Dimension size = component.getPreferredSize();
         // Simulates FlowLayout wrapping. With width 100, insets of 3 on each side and hgap 2, x
         // starts at 8; 40-wide items fit at x 8 and 50, and a third would end at 132, so it
         // starts a new row.
         if(x + size.width > width) {
            x = insets.left + insets.right + hgap;
            height += rowHeight + vgap;
            rowHeight = 0;
         }

         x += size.width + hgap;
         rowHeight = Math.max(rowHeight, size.height);
      }

      // With no children the height stays 0; otherwise the last row, the top and bottom insets and
      // two vertical gaps are added.
      if(this.hiddenComponents.length != 0) {
         height += rowHeight + insets.top + insets.bottom + 2 * vgap;
      }

      if(temporary) {
         this.hiddenComponents = null;
      }

      return height;
   }

   /** paint background and border of the toolbar
    * @param graphics the graphics context
    */
   public final void paintContent(Graphics graphics) {
      Dimension size = this.getSize();
      // Mac OS X gets a platform background; other systems get a filled rectangle with a raised 3D
      // border.
      if(OsInfo.isMacOsX) {
         OsInfo.drawBackground(graphics, size.width, size.height);
      } else {
         graphics.setColor(this.getBackground());
         graphics.fillRect(0, 0, size.width, size.height);
         graphics.draw3DRect(0, 0, size.width - 1, size.height - 1, true);
      }

      if(!this.collapsed) {
         this.paintUnbuffered(graphics);
      } else {
         // The collapsed grip puts brighter dots on rows 1, 3 and 5 starting at x 3, 1 and 3, and
         // darker dots on rows 2 and 4 starting at x 0 and 2, every 4 pixels, giving a staggered
         // texture.
         Color background = this.getBackground();
         int length = size.width - 1;
         graphics.draw3DRect(0, 0, length, 6, false);
         graphics.setColor(background.brighter());

         int y;
         int x;
         for(y = 1; y < 6; y += 2) {
            for(x = (y + 2) % 4; x < length; x += 4) {
               graphics.drawLine(x, y, x, y);
            }
         }

         graphics.setColor(background.darker());

         for(y = 2; y < 6; y += 2) {
            for(x = (y + 2) % 4; x < length; x += 4) {
               graphics.drawLine(x, y, x, y);
            }
         }
      }

   }

   public final void update(Graphics graphics) {
      // Calls paint directly, which skips AWT's default clearing of the background before
      // painting.
      this.paint(graphics);
   }

   public final Insets getInsets() {
      // Fixed 3-pixel insets on every side, which layoutHeight includes in its measurement.
      return new Insets(3, 3, 3, 3);
   }

   public final Dimension getPreferredSize() {
      return this.expandedSize;
   }
}
