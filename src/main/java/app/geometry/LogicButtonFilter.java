/*
 * Accepts only elements whose construction is a LogicButton and rejects every other element.
 */
package app.geometry;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

public final class LogicButtonFilter extends ElementFilter2
{
    public final boolean acceptElement(PGElement pgelement) 
    {
	if (pgelement.construction instanceof LogicButton) {
	    return true;
	}
	return false;
    }
}
