package app.geometry;

import java.awt.TextArea;

/**
 * Text area of the given rows and columns with both scroll bars, the three-argument form of the
 * text areas the factory makes (NavigableTextArea also takes the scroll bar choice).
 */
public final class Box extends TextArea implements ComponentMarker {

	public Box(String text, int rows, int columns) {
		super(text, rows, columns);
		setFont(FontCache.dialogFont);
	}
}
