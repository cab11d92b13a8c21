/*
 * Builds and shows modal dialogs from ButtonFactory parts: a one-button info box, two- and
 * three-way choices, and an error box with a stack trace. Each dialog is created over
 * ImageCache.getFrame() and gets a label plus buttons. The buttons' action commands CMD0XX to
 * CMD3XX are turned into results 0 to 3 by an action listener that then hides the dialog. A
 * WindowFocusListener is attached only for the duration of show(). After show() returns, the
 * result is read from the listener. centerOnParent places each packed dialog over its owner
 * window.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class Dialogs {

    /**
     * Translates both keys with I18n.getText before delegating, whereas showInfoDialog displays
     * its title and message exactly as given.
     */
    public static final int showMessage(String title, String msg) {
        return showInfoDialog(I18n.getText(title), I18n.getText(msg));
    }

    public static final int showInfoDialog(final String title, final String msg) {
        final BufferedDialog dialog = ButtonFactory.createDialog(ImageCache.getFrame(), null);
        dialog.setTitle(title);
        dialog.setModal(true);

        final WrappedLabel label = new WrappedLabel(msg);
        label.setFont(FontCache.dialogFont);

        ActionControl button = ButtonFactory.createButton(I18n.getText("OK"));
        // CMD0XX is the command the listener below maps to result 0.
        button.setActionCommand("CMD0XX");
        button.addActionListener(new ActionListener() {
            public BufferedDialog owner;
            public int result;

            {
                owner = dialog;
            }


            public final void actionPerformed(ActionEvent e) {
                String s;
                // Maps the four command strings to 0 to 3 and any other command to -1. It then
                // hides the owner dialog, which lets the pending show() call return.
                if ((s = e.getActionCommand()).equals("CMD0XX")) {
                    result = 0;
                } else if (s.equals("CMD1XX")) {
                    result = 1;
                } else if (s.equals("CMD2XX")) {
                    result = 2;
                } else if (s.equals("CMD3XX")) {
                    result = 3;
                } else {
                    result = -1;
                }
                owner.setVisible(false);
            }
        });
        WindowFocusListener glued;
        // The listener sends focus to the OK button; the reference is kept so the same listener
        // can be removed after show() returns.
        dialog.addWindowListener(glued = new WindowFocusListener(false, (Component) button));
        dialog.addNamedComponent("cN", label);
        dialog.addNamedComponent("*c+n+n", button);
        dialog.pack();
        centerOnParent(dialog);
        dialog.show();
        // Detaches the focus listener once the dialog has been hidden.
        dialog.removeWindowListener(glued);
        // Returns 0 in every case; the listener's result field is never read here.
        return 0;
    }

    /**
     * Shows a three-button choice with title, message and labels given as I18n keys. It returns 0,
     * 1 or 2 for the button pressed, or defaultResult if show() returns without any button action.
     */
    public static final int showChoiceDialog3(final String title, final String message, final String button1Label, final String button2Label, final String button3Label, final int focusId, int defaultResult) {
        final BufferedDialog dialog = ButtonFactory.createDialog(ImageCache.getFrame(), null);
        dialog.setTitle(I18n.getText(title));
        dialog.setModal(true);

        final WrappedLabel label = new WrappedLabel(I18n.getText(message));
        label.setFont(FontCache.dialogFont);

        ActionControl button = ButtonFactory.createButton(I18n.getText(button1Label));
        button.setActionCommand("CMD0XX");
        // One listener instance serves all three buttons, and the command string set on each
        // button tells them apart.
        var listener = new ActionListener() {
            public BufferedDialog owner;
            public int result;

            {
                owner = dialog;
            }


            public final void actionPerformed(ActionEvent e) {
                String s;
                if ((s = e.getActionCommand()).equals("CMD0XX")) {
                    result = 0;
                } else if (s.equals("CMD1XX")) {
                    result = 1;
                } else if (s.equals("CMD2XX")) {
                    result = 2;
                } else if (s.equals("CMD3XX")) {
                    result = 3;
                } else {
                    result = -1;
                }
                owner.setVisible(false);
            }
        };
        button.addActionListener(listener);
        ActionControl button2;
        (button2 = ButtonFactory.createButton(I18n.getText(button2Label))).setActionCommand("CMD1XX");
        button2.addActionListener(listener);
        ActionControl button3;
        (button3 = ButtonFactory.createButton(I18n.getText(button3Label))).setActionCommand("CMD2XX");
        button3.addActionListener(listener);
        dialog.addNamedComponent("cN", label);
        dialog.addNamedComponent("+c*", button);
        dialog.addNamedComponent("c", button2);
        dialog.addNamedComponent("c+n+n", button3);
        dialog.pack();
        centerOnParent(dialog);
        Component focusComponent = null;
        switch (focusId) {
            case 0: {
                focusComponent = (Component) button;
                break;
            }
            case 1: {
                focusComponent = (Component) button2;
                break;
            }
            case 2: {
                focusComponent = (Component) button3;
                break;
            }
        }
        // Preset before show() because show() blocks. If no button fires, this value comes back
        // unchanged; for example, defaultResult 2 with no button press returns 2.
        listener.result = defaultResult;
        WindowFocusListener listener2;
        // A focusId other than 0, 1 or 2 leaves focusComponent null, so the shared instance from
        // getInstance() is attached instead of a new listener bound to a button.
        if (focusComponent == null) {
            listener2 = WindowFocusListener.getInstance();
        } else {
            listener2 = new WindowFocusListener(false, focusComponent);
        }

        dialog.addWindowListener(listener2);
        dialog.show();
        dialog.removeWindowListener(listener2);
        return listener.result;
    }

    /**
     * Two-button version of showChoiceDialog3. It returns 0 or 1 for the button pressed, or
     * defaultResult if none fires. focusId 0 or 1 picks the focused button; any other value uses
     * the shared focus listener.
     */
    public static final int showChoiceDialog2(final String title, final String msg, final String label1, final String label2, final int focusId, int defaultResult) {
        final BufferedDialog dialog = ButtonFactory.createDialog(ImageCache.getFrame(), null);
        dialog.setTitle(I18n.getText(title));
        dialog.setModal(true);

        final WrappedLabel label = new WrappedLabel(I18n.getText(msg));
        label.setFont(FontCache.dialogFont);

        ActionControl button = ButtonFactory.createButton(I18n.getText(label1));
        button.setActionCommand("CMD0XX");
        var listener = new ActionListener() {
            public BufferedDialog owner;
            public int result;

            {
                owner = dialog;
            }


            public final void actionPerformed(ActionEvent e) {
                String s;
                if ((s = e.getActionCommand()).equals("CMD0XX")) {
                    result = 0;
                } else if (s.equals("CMD1XX")) {
                    result = 1;
                } else if (s.equals("CMD2XX")) {
                    result = 2;
                } else if (s.equals("CMD3XX")) {
                    result = 3;
                } else {
                    result = -1;
                }
                owner.setVisible(false);
            }
        };
        button.addActionListener(listener);
        ActionControl button2;
        (button2 = ButtonFactory.createButton(I18n.getText(label2))).setActionCommand("CMD1XX");
        button2.addActionListener(listener);
        dialog.addNamedComponent("cn", label);
        dialog.addNamedComponent("*c", button);
        dialog.addNamedComponent("c", button2);
        dialog.pack();
        centerOnParent(dialog);
        Component focusComponent = null;
        switch (focusId) {
            case 0: {
                focusComponent = (Component) button;
                break;
            }
            case 1: {
                focusComponent = (Component) button2;
                break;
            }
        }
        // Set before show() for the same reason as in showChoiceDialog3; overwritten only if a
        // button fires.
        listener.result = defaultResult;
        WindowFocusListener listener2;
        if (focusComponent == null) {
            listener2 = WindowFocusListener.getInstance();
        } else {
            listener2 = new WindowFocusListener(false, focusComponent);
        }

        dialog.addWindowListener(listener2);
        dialog.show();
        dialog.removeWindowListener(listener2);
        return listener.result;
    }

    /**
     * Centres the dialog over its parent window from both sizes, so it must be called after pack()
     * for getSize() to hold the laid-out size. Example: a parent at (100, 50) sized 800×600 and a
     * dialog 300×200 give (100 + 250, 50 + 200) = (350, 250). A dialog larger than its parent gets
     * a negative offset and extends past the parent's left and top edges.
     */
    public static final void centerOnParent(final BufferedDialog dialog) {
        // The cast assumes the parent is a Window; any other parent type throws ClassCastException
        // before the try block is reached.
        final Window parent = (Window) dialog.getParent();
        Point location = null;
        try {
            location = parent.getLocationOnScreen();
        } catch (Exception e) {
            return;
        }
        final Dimension parentSize = parent.getSize();
        final Dimension size = dialog.getSize();
        dialog.setLocation(location.x + (parentSize.width - size.width) / 2, location.y + (parentSize.height - size.height) / 2);
    }

    public static final void showException(final Exception e) {
        // Starts from an empty buffer, so the dialog shows only the trace.
        showExceptionDetails(e, new StringBuffer());
    }
    
    /**
     * Prints the stack trace to standard error, then appends the same trace text to sb. Anything
     * the caller already put in sb appears above the trace in the text area, and sb is left
     * holding the combined text.
     */
    public static final void showExceptionDetails(final Exception ex, final StringBuffer sb) {
        ex.printStackTrace();
        final StringWriter out = new StringWriter();
        final PrintWriter os = new PrintWriter(out, true);
        ex.printStackTrace(os);
        sb.append(out.toString());
        final BufferedDialog dialog = ButtonFactory.createDialog(ImageCache.getFrame(), null);
        // The title is fixed text and does not go through I18n, unlike the OK button label.
        dialog.setTitle("Internal Error");
        // The layout manager is set before any component is added.
        dialog.setLayoutManager(new GridLayout2());
        dialog.setModal(true);
        final LabelComponent label = ButtonFactory.createLabel("Please report the following at http://beta.example");
        final NavigableTextArea area = ButtonFactory.createTextArea(sb.toString(), 20, 60, 0);
        final ActionControl button = ButtonFactory.createButton(I18n.getText("OK"));
        button.setActionCommand("CMD0XX");
        button.addActionListener(new ActionListener() {
            public BufferedDialog owner;
            public int result;

            {
                owner = dialog;
            }


            public final void actionPerformed(ActionEvent e) {
                String s;
                if ((s = e.getActionCommand()).equals("CMD0XX")) {
                    result = 0;
                } else if (s.equals("CMD1XX")) {
                    result = 1;
                } else if (s.equals("CMD2XX")) {
                    result = 2;
                } else if (s.equals("CMD3XX")) {
                    result = 3;
                } else {
                    result = -1;
                }
                owner.setVisible(false);
            }
        });
        WindowFocusListener glued;
        dialog.addWindowListener(glued = new WindowFocusListener(false, (Component) button));
        dialog.addNamedComponent("c*+n", label);
        dialog.addNamedComponent("Cn", area);
        dialog.addNamedComponent("*c*n", button);
        dialog.pack();
        centerOnParent(dialog);
        // Blocks while the modal dialog is up; the listener's result is not read afterwards, since
        // this method returns nothing.
        dialog.show();
        dialog.removeWindowListener(glued);
    }
    
    static {
        // Runs once when Dialogs is initialised; the value returned by ClassHandle.fromName is
        // discarded.
        ClassHandle.fromName("de.telnetec.controls.MessageDialog");
    }
}
