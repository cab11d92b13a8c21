/*
 * ElementTool subclass that passes the constant 7 to its superclass.
 */
package app.geometry;

public final class CurveTool extends ElementTool {
	
	public CurveTool() {
		super(7);
	}
}
