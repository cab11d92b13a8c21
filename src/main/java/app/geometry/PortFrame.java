/*
 * AWT frame that stacks one ViewPort, toolbars and other components vertically in the order they
 * were added. pack sets the width to the port's preferred width and the height to the sum of all
 * component heights at that width. componentResized gives the port whatever height the other
 * components leave, then places each component top to bottom. Components are held in a Vector and
 * in two Hashtables that map component to index and back. pack and resizes both read port, so a
 * ViewPort is added first.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.Vector;

public final class PortFrame extends Frame
	implements ComponentListener, ContainerWindow, PickableElement {

	private static final ClassHandle 
		log = ClassHandle.fromName("de.telnetec.controls.PortFrame");
	
	public ViewPort port;
	public Vector components = new Vector(5);
	public Hashtable componentIndex = new Hashtable();
	/**
	 * Filled only by addComponent; componentResized looks up positions 0 to size-1 here.
	 */
	public Hashtable indexComponent = new Hashtable();
	public int layoutGap;

    private PortFrame() {
    }

	public PortFrame(String s) {
		super(s);
		log.debug((Object) "portframe instantiation");
		// With no layout manager, componentResized sets every position, and the frame listens to
		// its own resize events to redo them.
		setLayout(null);
		addComponentListener(this);
	}

	public final void setLayoutManager(LayoutManager m) {
		setLayout(m);
	}

	public final void update(Graphics g) {
		paint(g);
	}

	public final void relayout() {
		log.debug((Object) "call Layout");
		// Passes a null event; componentResized never reads its argument.
		componentResized(null);
	}

	public final void addContainer(RepaintTarget a) {
		addComponent((Component)a);
	}
	
	public final void addComponent(Component c) {
		// Only the first ViewPort becomes port; a later one is logged but is still added as an
		// ordinary component.
		if (c instanceof ViewPort) {
			if (port == null) 
				port = (ViewPort)c; 
			else 
				log.debug((Object)
					new StringBuffer().
						append("ERROR: Adding a second port ").
						append(c).
						append(" to ").
						append(this).
						toString()
				);
		} 
		components.addElement(c);

		// The key equals the component's position in components, which keeps both maps aligned
		// while components are only appended.
		Integer i = new Integer(components.size() - 1);
		componentIndex.put(c, i);
		indexComponent.put(i, c);

		super.add(c);
	}

	/**
	 * Container.add is used here, not addComponent, so the component is not recorded in components
	 * or the maps, and componentResized does not stack it.
	 */
	public final void addNamedComponent(String name, RepaintTarget a) {
		add(name, (Component)a);
	}
	
	public final void pack() {
		if (port == null) {
			log.debug((Object)
				new StringBuffer().
				append("No port in pack of ").
				append(this).
				toString()
			);
		}
		Insets i = getInsets();
		log.debug(i);
		// The port's preferred height is included in the height sum, because layoutComponents
		// treats a ViewPort like any other component.
		int w = port.getPreferredSize().width;

		int h = layoutComponents(w);

		Dimension d = getSize();
		setSize(
			w + i.left + i.right, 
			h + i.top + i.bottom
		);
		// setSize to an unchanged size produces no resize event, so the layout is run explicitly.
		if (d.equals(getSize()))
			componentResized(null);

		log.debug((Object) new StringBuffer().
			append("Size is now ").
			append(getSize()).
			toString()
		);
	}

	public final void componentResized(ComponentEvent ev) {
		log.debug((Object)
			new StringBuffer().
				append("resize ").
				append(this).
				toString()
		);
		Dimension sz = getSize(); 
		Insets i = getInsets();

		int w = sz.width - i.left - i.right;
		sz.height -= i.top;
		sz.height -= i.bottom;
		// Example: an inner height of 500 with other components summing to 120 gives the port 380.
		// computeOtherHeight also resizes those components to width w.
		int d = computeOtherHeight(w);

		port.setSize(w, sz.height - d);

		// stack the components vertically in the order they were added
		Point s = new Point(i.left, i.top);
		for (int j = 0; j < components.size(); j++) {
			Component c = (Component)indexComponent.get(new Integer(j));
			c.setLocation(s);
			s.y += c.getSize().height;
			c.invalidate();
		}
		validate();
	}

	public final void componentMoved(ComponentEvent ev) {
	}

	public final void componentShown(ComponentEvent ev) {
	}

	public final void componentHidden(ComponentEvent ev) {
	}

	/**
	 * Unlike layoutComponents, this skips ViewPorts and always gives toolbars the full width w.
	 */
	public final int computeOtherHeight(int w) {
		int h = 0;
		for (int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if (c instanceof Toolbar) {
				h += ((Toolbar)c).heightForWidth(w);
				c.setSize(w, ((Toolbar)c).heightForWidth(w));
				c.invalidate();
			} else {
				if (c instanceof ViewPort) {

				} else {
					Dimension d = c.getPreferredSize();
					h += d.height;
					d.width = w;
					c.setSize(d);
					c.invalidate();
				}
			}
		}
		return h;
	}

	public final int layoutComponents(int w) {
		int h = 0;

		for (int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if (c instanceof Toolbar) {
				Toolbar n = (Toolbar)c;
				int d = n.heightForWidth(w);
				h += d;
				// A collapsed toolbar gets layoutHeight(w) as its width instead of w.
				n.setSize(n.collapsed ? n.layoutHeight(w) : w, n.heightForWidth(w));
				n.invalidate();

				if (log.isDebugEnabled()) {
					log.debug((Object)
						new StringBuffer().
							append("c = ").
							append(c).
							toString()
					);
					log.debug((Object)
						new StringBuffer().
							append("d = ").
							append(d).
							toString()
					);
				}
			} else {
				Dimension d = c.getPreferredSize();
				h += d.height;
				d.width = w;
				c.setSize(d);
				c.invalidate();

				if (log.isDebugEnabled()) {
					log.debug((Object)
						new StringBuffer().
							append("c = ").
							append(c).
							toString()
					);
					log.debug((Object)
						new StringBuffer().
							append("d = ").
							append(d).
							toString()
					);
				}
			}
		}
		return h;
	}

	public final void fitToScreen() {
		// Fills the screen width and the screen height less 22 pixels.
		setSize(
			OsInfo.screenSize.width, 
			OsInfo.screenSize.height - 22
		);

		componentResized(null);
	}

	/**
	 * Keeps the current inner width and lets toolbar t take dY more height than heightForWidth
	 * gives it. A negative dY shrinks it.
	 */
	public final void resizeAfter(Toolbar t, int dY) {
		Insets i = getInsets();
		int width = getSize().width - i.left - i.right;

		int h = layoutWithPanel(width, t, dY);

		Dimension d = getSize();
		setSize(
			width + i.left + i.right, 
			h + i.top + i.bottom
		);
		// As in pack, an unchanged size fires no event, so the layout is rerun here.
		if (d.equals(getSize()))
			componentResized(null);

		log.debug((Object) new StringBuffer().
			append("Size is now ").
			append(getSize()).
			toString()
		);
	}

	/**
	 * Like layoutComponents, but toolbar t contributes dY extra height. Each toolbar's height is
	 * set to its own height, with dY added for t.
	 */
	private int layoutWithPanel(int w, Toolbar t, int dY) {
		int h = 0;
		for (int i = 0; i < components.size(); i++) {
			Component c = (Component)components.elementAt(i);
			if (c instanceof Toolbar) {
				Toolbar n = (Toolbar)c;
				int d = n.heightForWidth(w);
				h += d;
				if (n == t) {
					h += dY;
				}

				n.setSize(n.collapsed ? n.layoutHeight(w) : w, n == t ? d + dY : d);
				n.invalidate();
			} else {
				Dimension d = c.getPreferredSize();
				h += d.height;
				d.width = w;
				c.setSize(d);
				c.invalidate();
			}
		}
		return h;
	}

	public final void refreshLayout() {
		remove(getMenuBar());
	}
}
