package app.geometry;

import java.util.ArrayList;

/**
 * A function node that FormulaParser creates by name: it is told the kernel it belongs to and
 * the modifiers written with the call ("draw(A,size->3)").
 */
public interface ConstructionConsumer {

	public void setOwnerRef(ConstructionKernel kernel);

	public void setChildrenList(ArrayList modifiers);
}
