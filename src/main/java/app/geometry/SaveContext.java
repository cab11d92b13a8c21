package app.geometry;

import java.util.Vector;

/**
 * What a behaviour needs while it writes itself to a file: the behaviours in the order they are
 * written (so one can refer to another by its index there, which the reader resolves against the
 * behaviours read so far) and the levels, each a Vector of the behaviours on that level.
 */
public class SaveContext {
    public Vector elements = new Vector();

    public Vector[] levels = new Vector[0];
}
