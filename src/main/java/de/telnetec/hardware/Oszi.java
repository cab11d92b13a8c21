/*
 * Records three input signals into circular 100-column histories and draws them as traces. Each
 * isConductive call ORs the sampled low and high levels into the current column. After
 * samplesPerColumn calls it advances index to a fresh column. drawTo places every column by its
 * distance from index and skips the one still being filled. drawBody must run first to reset the
 * histories and add the ports.
 */
package de.telnetec.hardware;

import app.geometry.Ground;
import app.geometry.ToolIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class Oszi extends ToolIcon {
 
  // Interface-Methoden
  public final boolean isConductive() {
    
    boolean x0 = ((Ground) inputPorts.elementAt(0)).getMode().isThree();
    boolean x1 = ((Ground) inputPorts.elementAt(1)).getMode().isThree();
    boolean x2 = ((Ground) inputPorts.elementAt(2)).getMode().isThree();
    
    // With |=, a column whose input toggled during its samples marks both levels and is drawn as a
    // full-height line.
    lowLevel1[index] |= !x0;
    lowLevel2[index] |= !x1;
    lowLevel3[index] |= !x2;
    highLevel1[index] |= x0;
    highLevel2[index] |= x1;
    highLevel3[index] |= x2;
    sampleCount++;
    // With samplesPerColumn 3, the first two calls for a column return false and the third returns
    // true.
    if(sampleCount < samplesPerColumn) //noch nicht genug samples in dieser Spalte
      return false;
    
    index++;
    if(index == 100)
      index = 0;
    
    // The new column is overwritten rather than OR-ed, which clears levels left from 100 columns
    // ago. It is seeded with the sample that closed the previous column.
    lowLevel1[index] = !x0;
    lowLevel2[index] = !x1;
    lowLevel3[index] = !x2;
    highLevel1[index] = x0;
    highLevel2[index] = x1;
    highLevel3[index] = x2;
    sampleCount = 0;
    
    return(true);
  }

  public final Image createImage2(Color c) {
    Graphics g = createGraphics(c, 120, 60);
    drawFrame(g,120,60);
    g.drawLine(0, 15, 7, 15);
    g.drawLine(0, 30, 7, 30);
    g.drawLine(0, 45, 7, 45);
    return(sharedImage);
  }
  
  public final void drawBody(Color c, int x, int y) {
    for(int i=0;i<100;i++) {
      lowLevel1[i] = true;
      lowLevel2[i] = true;
      lowLevel3[i] = true;
      highLevel1[i] = false;
      highLevel2[i] = false;
      highLevel3[i] = false;
    }
    defaultImage = createImage2(c);
    unplaced = true;
    setSize(120, 60);
    snapToGrid(x, y);
    label = "Oszi";
    // Eingabe Ports
    addInputPort("In1", 0, 15);
    addInputPort("In2", 0, 30);
    addInputPort("In3", 0, 45);
    
    activeIndex = 0;
  }
    
  // Attribute
  public int index = 0;
  
  public boolean lowLevel1[] = new boolean[102];
  public boolean lowLevel2[] = new boolean[102];
  public boolean lowLevel3[] = new boolean[102];
  public boolean highLevel1[] = new boolean[102];
  public boolean highLevel2[] = new boolean[102];
  public boolean highLevel3[] = new boolean[102];

  public long lastTime = 0;
  public int timeDivisor = 10;
  
  public int sampleCount = 0;
  public int samplesPerColumn = 3;

  public Oszi() {
    Font f1 = new Font("sansserif",Font.BOLD,16);
    traceColor1 = new Color(100,0,0);
    traceColor2 = new Color(0,100,0);
    traceColor3 = new Color(0,0,100);
  }
  
  public final int levelToOffset(boolean x) {
    if(x)
      return(0);
    else
      return(10);
  }
  
  public final void drawTo(Graphics g, Component comp) {
     int xp1 = 0;
     int yp1 = 0;
    lastTime = System.currentTimeMillis() / timeDivisor;
    drawHighlight(g);
    g.drawImage(defaultImage, xPos, yPos, comp);
    
    for(int i=0; i < 100; i++) {
      // k is the column's age mod 100. With index 5, column 5 gives 0 and is skipped, column 4
      // gives 99 and lands at xPos+10, and column 6 gives 1 and lands at xPos+108.
      int k=(i-index+200)%100;
      if(k==0)
        continue;
      xp1 =9+xPos + 100 -k;
      yp1= 5 + yPos;
      
      g.setColor(traceColor1);
      // A low-only column draws a point at yPos+20, a high-only column a point at yPos+10, and a
      // column with both levels a line spanning the two.
      g.drawLine(xp1,yp1-levelToOffset(lowLevel1[i])+15,
                 xp1,yp1-levelToOffset(!(highLevel1[i]))+15);
      g.setColor(traceColor2);
      g.drawLine(xp1,yp1-levelToOffset(lowLevel2[i])+30,
                 xp1,yp1-levelToOffset(!(highLevel2[i]))+30);
      g.setColor(traceColor3);
      g.drawLine(xp1,yp1-levelToOffset(lowLevel3[i])+45,
                 xp1,yp1-levelToOffset(!(highLevel3[i]))+45);
      g.setColor(Color.black);
    }
  }
  
  public Color traceColor1;
  public Color traceColor2;
  public Color traceColor3;
}
