package app.geometry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Moves the caret of a text input with the left and right arrow keys on old Apple Java, whose
 * text fields do not do it themselves (as NavigableTextArea does for text areas).
 */
public final class TextKeyListener extends KeyAdapter {

	public final void keyPressed(KeyEvent e) {
		if (!OsInfo.isOldAppleJava || e.getModifiers() != 0 || !(e.getSource() instanceof TextInput)) {
			return;
		}
		TextInput field = (TextInput) e.getSource();
		int caret = field.getCaretPosition();
		if (e.getKeyCode() == KeyEvent.VK_LEFT && caret > 0) {
			field.setCaretPosition(caret - 1);
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT && caret < field.getText().length()) {
			field.setCaretPosition(caret + 1);
		}
	}
}
