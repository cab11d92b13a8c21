/*
 * Display style of an element, copied and pooled through the Recyclable methods. A colorIndex of
 * -1 means the custom color field is in use, and other indexes clear it. Level doubles as a 0..9
 * intensity scale for getValue, with 999 marking an explicit fixed value.
 */
package app.geometry;

import java.awt.Color;

public final class StyleAttributes
  implements Cloneable, Recyclable
{
  public int colorIndex;
  public int color2 = 5;
  public int width;
  public int height;
  public int visibility;
  public int thickness;
  public int level;
  public boolean auxiliary;
  public boolean selectable = true;
  public boolean locked;
  public boolean hidden;
  public boolean presetFlag;
  public boolean dashed;
  public int alpha = 0;
  public boolean highlighted = false;
  public boolean marked = false;
  public Color color;
  private double fixedValue;
  
  public StyleAttributes() {}
  
  /**
   * A colorIndex of -1 selects a custom color, defaulting to red. presetFlag says whether the
   * element shows its label (selectable); color2 and locked keep their defaults.
   */
  public StyleAttributes(int colorIndex, int width, int height, int visibility, int thickness, int level, boolean presetFlag, boolean dashed, int alpha)
  {
    this.colorIndex = colorIndex;
    if (this.colorIndex == -1) {
      this.setColor(Color.red);
    }
    this.width = width;
    this.height = height;
    this.visibility = visibility;
    this.level = level;
    this.selectable = presetFlag;
    this.dashed = dashed;
    this.thickness = thickness;
    this.alpha = alpha;
  }
  
  /**
   * Copies every field except color2, auxiliary and presetFlag, so the copy constructor leaves
   * those at their defaults of 5, false and false.
   */
  public final void copyFrom(StyleAttributes ah)
  {
    colorIndex = ah.colorIndex;
    width = ah.width;
    height = ah.height;
    visibility = ah.visibility;
    level = ah.level;
    dashed = ah.dashed;
    thickness = ah.thickness;
    alpha = ah.alpha;
    highlighted = ah.highlighted;
    marked = ah.marked;
    hidden = ah.hidden;
    fixedValue = ah.fixedValue;
    color = ah.color;
    selectable = ah.selectable;
    locked = ah.locked;
  }
  
  public StyleAttributes(StyleAttributes ah)
  {
    copyFrom(ah);
  }
  
  public final boolean canRecycle(Object obj)
  {
    StyleAttributes ah = (StyleAttributes)obj;
    
    // Casting null succeeds and the null check guards the field reads; color, hidden, selectable,
    // locked and fixedValue are not compared, so styles differing only in custom color count as
    // recyclable.
    return (obj != null) && (colorIndex == ah.colorIndex) && (width == ah.width) && (height == ah.height) && (visibility == ah.visibility) && (level == ah.level) && (dashed == ah.dashed) && (thickness == ah.thickness) && (alpha == ah.alpha) && (highlighted == ah.highlighted) && (marked == ah.marked);
  }
  
  public final void reset(Object obj)
  {
    StyleAttributes ah = (StyleAttributes)obj;
    // Copies this style into the given object, the reverse direction of recycle.
    ah.copyFrom(this);
  }
  
  public final void recycle(Object obj)
  {
    StyleAttributes ah = (StyleAttributes)obj;
    copyFrom(ah);
  }
  
  public final void setColorIndex(int colorIndex)
  {
    this.colorIndex = colorIndex;
    // Switching to the custom index keeps an existing color or defaults to red; any other index
    // drops the custom color.
    if (this.colorIndex == -1) {
      if (color == null) {
        color = Color.red;
      }
    } else {
      color = null;
    }
  }
  
  public final int getColor2() { return color2; }
  
  public final void setColor2(int color2) { this.color2 = color2; }
  
  public final boolean isVisible()
  {
    // Codes 1 and 2 both count as visible, though setVisible only ever writes 2 or 0.
    return (visibility == 2) || (visibility == 1);
  }
  
  public final void setVisible(boolean visible)
  {
    visibility = (visible ? 2 : 0);
  }
  
  public final String toString()
  {
    // Shows eight values in this order; alpha, color and the flags other than selectable and
    // dashed are left out.
    StringBuffer sb = new StringBuffer();
    
    sb.append('(');
    sb.append(colorIndex);sb.append(',');
    sb.append(width);sb.append(',');
    sb.append(height);sb.append(',');
    sb.append(visibility);sb.append(',');
    sb.append(thickness);sb.append(',');
    sb.append(level);sb.append(',');
    sb.append(selectable);sb.append(',');
    sb.append(dashed);
    sb.append(')');
    return sb.toString();
  }
  
  public final Recyclable fresh()
  {
    return new StyleAttributes(this);
  }
  
  public final void setColor(Color c) {
    color = c;
    colorIndex = -1;
  }
  
  // level 999 marks an explicitly set value
  public final boolean usesFixedValue()
  {
    return level == 999;
  }
  
  public final void setFixedValue(double k) {
    fixedValue = k;
    level = 999;
  }
  
  public final double getValue()
  {
    double val;
    if (usesFixedValue()) {
      val = fixedValue;
    } else {
      // Level is scaled by a float division: level 4 gives about 0.444, level 12 gives 1.333,
      // which the clamp lowers to 1.0; a fixed value of 1.5 likewise becomes 1.0.
      val = level / 9.0F;
    }
    val = val < 0.0D ? 0.0D : val > 1.0D ? 1.0D : val;
    
    return val;
  }
}
