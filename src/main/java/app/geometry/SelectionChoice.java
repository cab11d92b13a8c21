package app.geometry;

import java.awt.Choice;

/**
 * Drop-down choice that can be added wherever the widget containers take a RepaintTarget.
 */
public final class SelectionChoice extends Choice implements RepaintTarget {

	public SelectionChoice() {
		setFont(FontCache.dialogFont);
	}
}
