package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * A closed docked element that takes its layer from its geometric element.
 */
public class FixedElement extends DockableElement {

        /**
         * Drawing layer of this view, copied from the element's layerIndex.
         */
        public int layer;

        public int getLayer() { return layer; }

        public FixedElement(ViewPort vp, PGElement as) {
                super(as,vp);
                layer = ((LayeredElement)as).layerIndex;
                // The view draws what the element's algorithm records in the element's buffer.
                trail = ((DockableElement2)as).properties;
        }

        public final boolean isClosed() { return true; }

        public int getSize() { return 0; }

        /**
         * Height of the view, the counterpart of getSize; 0 unless a subclass knows its extent.
         */
        public int getHeight() { return 0; }

        public final void updateState() {
                super.updateState();
                // Layer is read again after each update, so it follows changes to the element's
                // layer index.
                layer = ((LayeredElement)((DrawableElement)this).element).layerIndex;
        }
}
