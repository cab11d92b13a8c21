/*
 * Default view tool: keeps a host and an integer mode, draws nothing, releases nothing, and
 * answers false to every hit test and press.
 */
package app.geometry;

public class ViewTool {
	public int mode = 0;

	public ElementHost host;

	public void drawOverlay(java.awt.Graphics g) {
	}

	public void setHost(ElementHost host) {
		this.host = host;
	}

	public void setIndex(int m) {
		this.mode = m;
	}

	public void release() {
	}

	public boolean containsPoint(int x, int y) {
		return false;
	}

	public boolean handlePress(int x, int y) {
		return false;
	}
}
