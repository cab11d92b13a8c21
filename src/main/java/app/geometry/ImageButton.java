/*
 * A lightweight AWT button that draws either three state images or a grey box with a text label,
 * and registers itself as its own mouse, motion, focus and key listener. The pressed, selected,
 * hovered and focused flags decide what paint draws, and mouseDown tracks a press in progress. A
 * press followed by a release inside the bounds sends an ActionEvent to every listener. The space
 * key replays the same press and release path with synthetic mouse events, and entering or leaving
 * the button drives the StatusPopup tooltip.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class ImageButton extends Component implements MouseListener, ActionControl,
        MouseMotionListener, FocusListener, KeyListener {

    private Image disabledImage;
    protected Image normalImage;
    private Image hoverImage;
    public Color pressedColor;
    public Color normalColor;
    public Dimension size = new Dimension();
    /**
     * Copied under its own lock in fireAction; addActionListener relies on Vector's synchronized
     * methods.
     */
    private Vector actionListeners = new Vector();
    private String actionCommand;
    public String label;
    public String tooltip = null;
    private Point screenLocation;
    private Font font;
    public boolean selected = false;
    public boolean pressed = false;
    private boolean hovered = false;
    private boolean mouseDown = false;
    public boolean focused = false;
    /**
     * Baseline position of the text label, set by setLabel.
     */
    private int labelX, labelY;
    private Frame parentFrame;

    public ImageButton() {
        pressedColor = new Color(152, 152, 152);
        normalColor = new Color(192, 192, 192);
        font = FontCache.dialogFont;
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        addKeyListener(this);
    }

    public ImageButton(String value, String loc) {
        this();
        // A null or empty location makes a text button; otherwise only the images for loc are
        // loaded, no label is set, and paint draws images.
        if (loc == null || loc.equals("")) {
            setLabel(value);
        } else {
            loadImages(loc);
        }
    }

    public final String getLabel() {
        return label;
    }

    public final void loadImages(String loc) {
        // The three cache variants differ only in their background. Each setter resizes the
        // button, so the hover image, set last, decides the size when it is non-null.
        setNormalImage(ImageCache.getOffImage(loc));
        setDisabledImage(ImageCache.getOnImage(loc));
        setHoverImage(ImageCache.getGrayImage(loc));
    }

    public void paint(Graphics g) {
        int w = size.width;
        int h = size.height;
        if (normalImage != null) {
            // Selected or pressed shows disabledImage; otherwise the hover state chooses between
            // hoverImage and normalImage.
            if (!selected && !pressed) {
                if (!hovered) {
                    g.drawImage(normalImage, 0, 0, w, h, this);
                } else {
                    g.drawImage(hoverImage, 0, 0, w, h, this);
                }
            } else {
                g.drawImage(disabledImage, 0, 0, w, h, this);
            }
        } else {
            g.setFont(font);
            if (!selected && !pressed) {
                g.setColor(normalColor);
            } else {
                g.setColor(pressedColor);
            }
            g.fillRect(0, 0, w, h);
            g.setColor(Color.lightGray);
            // The sunken double border appears on labelled buttons or while selected or pressed,
            // so an unlabelled idle box stays flat.
            if (label != null || selected || pressed) {
                g.draw3DRect(0, 0, w - 1, h - 1, false);
                g.draw3DRect(1, 1, w - 3, h - 3, true);
            }
            if (label != null) {
                g.setColor(Color.black);
                g.drawString(label, labelX, labelY);
            }
        }
        if (focused) {
            g.setColor(Color.white);
            g.drawRect(2, 2, size.width - 4, size.height - 4);
        }
    }

    public final void update(Graphics g) {
        // Paints straight over the component instead of clearing the background first.
        paint(g);
    }

    public final void setDisabledImage(Image im) {
        this.disabledImage = im;
        resizeToImage(im);
    }

    public final void setHoverImage(Image im) {
        this.hoverImage = im;
        resizeToImage(im);
    }

    public final void setNormalImage(Image im) {
        this.normalImage = im;
        resizeToImage(im);
    }

    private void resizeToImage(Image im) {
        if (im != null) {
            // Example: a 24 by 16 image with cinderella.imagebutton.scale at 1.5 gives 36 by 24;
            // the default scale keeps the image's own size.
            size.width = (int) (im.getWidth(this) * Preferences.getDouble("cinderella.imagebutton.scale", 1.0));
            size.height = (int) (im.getHeight(this) * Preferences.getDouble("cinderella.imagebutton.scale", 1.0));
            setSize(size);
        }
    }

    public final void mousePressed(MouseEvent e) {
        StatusPopup.pause();
        // A second press without a release first completes the old press, which fires the action
        // if the pointer is inside.
        if (mouseDown) {
            mouseReleased(e);
        }
        if (!mouseDown) {
            mouseDown = true;
            pressed = true;
            repaint();
        }
    }

    public final void mouseDragged(MouseEvent e) {
        // A drag with no recorded press starts one. After that, pressed follows whether the
        // pointer is inside, so the button pops up while dragged out and sinks again on return.
        if (!mouseDown) {
            mousePressed(e);
        }
        if (pressed != contains(e.getPoint())) {
            pressed = !pressed;
            repaint();
        }
    }

    public final void mouseReleased(MouseEvent e) {
        // A release without a recorded press is treated as a press first, so the action can still
        // fire.
        if (!mouseDown) {
            mousePressed(e);
        }
        mouseDown = false;

        // The action fires only when the release point lies inside the component. pressed is
        // cleared before firing, so a repaint triggered by a listener shows the raised look.
        pressed = contains(e.getPoint());

        if (pressed) {
            pressed = false;
            fireAction(e);
        }
        repaint();
    }

    private void select() {
        // pressed is also cleared when the button is already selected, which forces a repaint out
        // of the pressed look.
        if (!selected || pressed) {
            selected = true;
            pressed = false;
            repaint();
        }
    }

    private void deselect() {
        if (selected || pressed) {
            selected = false;
            pressed = false;
            repaint();
        }
    }

    public final void setSelected(boolean b) {
        if (b) {
            select();
        } else {
            deselect();
        }
    }

    public final Dimension getPreferredSize() {
        return size;
    }

    public final void setLabel(String value) {
        label = value;
        FontMetrics fm;
        fm = FontCache.dialogMetrics;
        // Seven pixels pad the text on each side and at top and bottom. For example, text 40 px
        // wide in a font with ascent 11 and descent 3 gives a 54 by 28 button with the baseline at
        // y 18.
        size.width = (fm.stringWidth(label)) + 14;
        size.height = (FontCache.dialogAscent + FontCache.dialogDescent + 14);
        labelX = 7;
        labelY = FontCache.dialogAscent + 7;
        // As the image setters do, so that a button outside any layout (the view port's
        // animation controls) takes presses within its size.
        setSize(size);

        // The label becomes the action command only when none was set, so a command given earlier
        // through setActionCommand is kept.
        if (actionCommand == null) {
            actionCommand = label;
        }
    }

    public final void setActionCommand(String command) {
        actionCommand = command;
    }

    public final void addActionListener(ActionListener listener) {
        actionListeners.addElement(listener);
    }

    private void fireAction(MouseEvent e) {
        StatusPopup.pause();

        Vector lcopy;
        // Listeners are copied under the vector's lock, so adding listeners during dispatch does
        // not change this loop; each listener gets its own event carrying the mouse modifiers.
        synchronized (actionListeners) {
            lcopy = (Vector) actionListeners.clone();
        }
        for (int i = 0; i < lcopy.size(); i++) {
            ActionEvent ev = new ActionEvent(
                    this,
                    ActionEvent.ACTION_PERFORMED,
                    actionCommand,
                    e.getModifiers());
            ((ActionListener) lcopy.elementAt(i)).actionPerformed(ev);
        }
    }

    public final void setText(String text) {
        tooltip = text;
    }

    public final void mouseEntered(MouseEvent e) {
        // The frame is looked up once, on first entry, and is then handed to ImageCache as its
        // fallback frame.
        if ( parentFrame == null) {
            parentFrame = FrameLookup.frameOf(e);
        }
        ImageCache.setFrame(parentFrame);
        // getLocationOnScreen needs the component on screen, hence the isShowing check before the
        // popup is anchored.
        if (isShowing()) {
            StatusPopup.setAnchor(getTooltipLocation(), parentFrame);
        }
        StatusPopup.setMessage(tooltip);

        hovered = true;
        repaint();
    }

    public void mouseClicked(MouseEvent e) {
        StatusPopup.pause();
    }

    public final void mouseExited(MouseEvent e) {
        StatusPopup.setMessage(null);
        hovered = false;
        repaint();
    }

    public final void mouseMoved(MouseEvent e) {
        StatusPopup.refresh();
    }

    private Point getTooltipLocation() {
        screenLocation = getLocationOnScreen();
        // Example: a 40 by 20 button at screen position (100, 200) anchors the tooltip at (130,
        // 230).
        screenLocation.x += getSize().width * 3 / 4;
        screenLocation.y += getSize().height + 10;
        return screenLocation;
    }

    public final boolean isFocusTraversable() {
        return true;
    }

    public final void focusGained(FocusEvent e) {
        focused = true;
        repaint();
    }

    public final void focusLost(FocusEvent e) {
        focused = false;
        repaint();
    }

    // the space key presses and releases the button
    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == 32) {
            mousePressed(new MouseEvent(e.getComponent(),
                    MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), 1, 1, 0, false));
        }
    }

    public final void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == 32) {
            // The synthetic event at (1, 1) lies inside any button at least 2 px square, so the
            // contains test in mouseReleased passes and the action fires on key release.
            mouseReleased(new MouseEvent(e.getComponent(),
                    MouseEvent.MOUSE_RELEASED, e.getWhen(), e.getModifiers(), 1, 1, 0, false));
        }
    }

    public final void keyTyped(KeyEvent e) {
    }
}
