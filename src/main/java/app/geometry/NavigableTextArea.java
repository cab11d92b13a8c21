/*
 * AWT text area in the dialog font whose preferred size follows its row and column counts. When
 * OsInfo.isOldAppleJava is set, a key listener moves the caret itself for arrow keys pressed
 * without modifiers and repaints after every key press. Up and Down keep the column as the
 * distance from the preceding newline, clamped to the end of the target line.
 */
package app.geometry;

import java.awt.Dimension;
import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class NavigableTextArea extends TextArea implements ComponentMarker {

    static {
        ClassHandle.fromName("cinderella.toolkit.TextAreaWrapper");
    }

    public NavigableTextArea(String text, int rows, int cols, int sbls) {
        super(text, rows, cols, sbls);
        setFont(FontCache.dialogFont);
        if (OsInfo.isOldAppleJava) {
            addKeyListener(
                new KeyAdapter() {

                    // Left and Right move one position, stopping at 0 and at the text length.
                    public final void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_LEFT &&
                            e.getModifiers() == 0) {
                            int caret = getCaretPosition();
                            if (caret > 0) {
                                caret--;
                                setCaretPosition(caret);
                            }
                        } else
                        if (e.getKeyCode() == KeyEvent.VK_RIGHT &&
                                 e.getModifiers() == 0) {
                            int caret = getCaretPosition();
                            if (caret < getText().length()) {
                                caret++;
                                setCaretPosition(caret);
                            }
                        } else
                        if (e.getKeyCode() == KeyEvent.VK_UP &&
                                 e.getModifiers() == 0) {
                            // oldpos: newline before the current line, pos: newline starting it
                            int oldpos = 0;
                            int pos = -1;
                            int caret = getCaretPosition();
                            // rec is one more than the caret's column. With one newline oldpos
                            // ends at -1, so oldpos+rec still hits that column: in "abc\ndefg",
                            // caret 6 gives pos 3, rec 3 and caret 2; in "ab\nxyz\nhello", caret
                            // 11 targets 7, clamped to pos 6.
                            int rec = caret - pos;
                            for (int i = 0; i < caret; i++) {
                                char c = getText().charAt(i);
                                if (c == '\n') {
                                    oldpos = pos;
                                    pos = i;
                                    rec = caret - pos;
                                }
                            }

                            // pos <= 0 means the caret is on the first line, or on the second when
                            // the text starts with a newline; either way the line above starts at
                            // 0.
                            if (pos <= 0) {
                                setCaretPosition(0);
                            } else {
                                caret = oldpos + rec;
                                caret = Math.min(caret, pos);
                                setCaretPosition(caret);
                            }
                        } else
                        if (e.getKeyCode() == KeyEvent.VK_DOWN &&
                                 e.getModifiers() == 0) {
                            int oldpos = 0;
                            int caret = getCaretPosition();
                            // rec starts as if a newline sat at -1 and becomes caret minus the
                            // last newline before the caret; after the scan pos equals caret.
                            int rec = caret - -1;
                            int pos;
                            for (pos = 0; pos < caret; pos++) {
                                char c = getText().charAt(pos);
                                if (c == '\n') {
                                    rec = caret - pos;
                                }
                            }

                            // end of the current line, then end of the next one
                            while (pos < getText().length() &&
                                   getText().charAt(pos) != '\n')
                                pos++;
                            int lpos = pos + 1;
                            while (lpos < getText().length() &&
                                   getText().charAt(lpos) != '\n')
                                lpos++;
                            // In "abc\ndefg\nhi", caret 1 gives rec 2, pos 3, lpos 8 and caret 5;
                            // caret 7 gives rec 4, pos 8 and is clamped to lpos 11.
                            caret = Math.min(pos + rec, lpos);
                            setCaretPosition(Math.max(0, caret));
                        }
                        repaint();
                    }

                }
            );
        }
    }

    public final Dimension getPreferredSize() {
        return getPreferredSize(getRows(), getColumns());
    }
}
