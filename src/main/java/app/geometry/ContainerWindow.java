/*
 * Window operations needed by callers that hold views and components: adding RepaintTarget views,
 * plain or by name, and AWT components, plus visibility, packing, disposal, title, menu bar,
 * bounds, location, resizing, layout manager and a layout refresh.
 */
package app.geometry;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

public interface ContainerWindow extends RepaintTarget {

	void setVisible(boolean visible);

	public void dispose();

	public void addContainer(RepaintTarget iv);

	public void addComponent(Component component);

	public void pack();

	public void show();

	public void setMenuBar(MenuBar menuBar);

	public void addWindowListener(WindowListener listener);

	public void setTitle(String title);

	public void addNamedComponent(String name, RepaintTarget iv);
	
	public MenuBar getMenuBar();

	public Rectangle getBounds();

	public void setLocation(int x, int y);

	public void setResizable(boolean resizable);

	public void setLayoutManager(LayoutManager gridLayout);

	public void refreshLayout();
}
