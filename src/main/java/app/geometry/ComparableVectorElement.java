/*
 * Treats two elements as matching when their point transforms give matching results on five random
 * probe points. The base transform is the identity, and subclasses replace transformPoint.
 */
package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public abstract class ComparableVectorElement
extends AbstractDockablePG
{
public Vec transformPoint(Vec obj) {
return obj;
}


/**
 * Static, so every instance and every call shares these three buffers.
 */
private static Vec probe  = new Vec();
private static Vec temp1 = new Vec();
private static Vec temp2 = new Vec();

public boolean isOverlapping(PGElement element) {
if (element instanceof ComparableVectorElement) {
// compare both transforms on five random probe points
for (int k=0; k<5; k++) {
probe.randomize();
temp1.assign(transformPoint(probe));
temp2.assign(((ComparableVectorElement)element).transformPoint(probe));
if (!temp1.matches(temp2)) {
return false;
}
}
return true;
} else {
return false;
}
}
}
