package app.geometry;

import java.awt.List;

/**
 * Scrolling list of text rows, with one or many rows selectable, that can be added wherever the
 * widget containers take a RepaintTarget.
 */
public final class ItemList extends List implements RepaintTarget {

	public ItemList(int rows, boolean multipleMode) {
		super(rows, multipleMode);
		setFont(FontCache.dialogFont);
	}
}
