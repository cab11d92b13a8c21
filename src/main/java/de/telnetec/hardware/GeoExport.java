/*
 * A sink block that links a circuit to a geometric construction. Whenever its In port's isThree
 * level flips, it adds its target as a step to the registered kernel's construction and refreshes
 * the port list. connect sets the target, writeExtra writes it back out, and register supplies the
 * kernel. drawTo picks currentImage() while exporting and the green default icon otherwise.
 */
package de.telnetec.hardware;

import app.geometry.ArrowToggleIcon;
import app.geometry.ConstructionKernel;
import app.geometry.Ground;
import app.geometry.HardwareBlock;
import app.geometry.ToolIcon;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;

public class GeoExport extends ToolIcon {

	public final Image createImage2(Color c) {
		Graphics g = createGraphics(c, 30, 30);
		drawPolygonIcon(g,Color.green);
		g.drawLine(0,15,5,15);
		return sharedImage;
	}

	public final Image buildIcon(Color c) {
		Graphics g = createGraphics(c, 30, 30);
		drawPolygonIcon(g,Color.red);
		g.drawLine(0,15,5,15);
		return sharedImage;
	}

	public final void drawBody(Color c, int x, int y) {
		defaultImage = createImage2(c);
		activeImage = buildIcon(c);
		snapToGrid(x,y);
		setSize(30,30);
		label = "Export";
		unplaced = true;
		addInputPort("In", 0, 15);
	}

	public boolean exporting=false;
	public boolean changed=false;
	public final boolean isConductive() {
		boolean oldEx = exporting;
		changed = false;
		exporting = ((Ground)(inputPorts.elementAt(0))).getMode().isThree();
		// A step is added on both rising and falling flips, and only when circuit, its
		// construction and target are all set.
		if (exporting != oldEx) {
			changed=true;
			if (circuit!=null) 
				if (circuit.construction != null) {
					if (target != null) {
						circuit.construction.addStep(target);
						circuit.portList.refresh();
					}
				}
			}
		return changed;
	}

	public ArrowToggleIcon target;

	public ConstructionKernel circuit;

	public final void register(ConstructionKernel c) {
		super.register(c);
		circuit = c;
	}

  public final void drawTo(Graphics g, Component c) {
      drawHighlight(g);
      if (exporting)
      	g.drawImage(currentImage(), xPos,yPos,c);
	  else
		  g.drawImage(defaultImage, xPos,yPos,c);
  }

	public final HardwareBlock duplicate() {
		try {
			// newInstance needs an accessible no-argument constructor; any failure is printed and
			// null is returned. target and circuit are not copied, so the copy adds no steps until
			// connect and register run on it.
			GeoExport copy = (GeoExport)(getClass().newInstance());
			copy.defaultImage = defaultImage;
			copy.activeImage = currentImage();
			copy.snapToGrid(xPos,yPos);
			copy.width = width;
			copy.height = height;
			// copyCount suffixes the label before it is incremented, so successive copies get
			// increasing numbers.
			copy.label = label + copyCount;
			copy.unplaced = false;
			copy.copyPortsFrom(this);
			copy.activeIndex = activeIndex;
			++copyCount;
			return copy;
		} catch (Exception e) {
			System.err.println("COPY error: " + e);
			Thread.dumpStack();
			return null;
		}
	}

	/**
	 * The reader's side of writeExtra: the block exports into the boolean element read before
	 * it, whose algorithm is linked back to the block as CircuitCanvas.exportTo links one.
	 */
	public final void connect(PGElement element) {
		target = (ArrowToggleIcon) element.construction;
		target.state = this;
	}

	public final void writeExtra(PrintWriter pw) {
		pw.println("   connect("+target.outputs[0]+");");
	}

}
