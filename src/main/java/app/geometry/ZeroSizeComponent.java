/*
 * An AWT component that reports a 0 by 0 preferred size, so layouts that honour preferred sizes
 * give it no room, while it still serves as a RepaintTarget.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Dimension;

public final class ZeroSizeComponent extends Component implements RepaintTarget {
    private static final Dimension ZERO_SIZE = new Dimension(0, 0);

    public final Dimension getPreferredSize() {
        return ZERO_SIZE;
    }
}
