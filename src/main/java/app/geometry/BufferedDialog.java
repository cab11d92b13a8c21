/*
 * An AWT dialog that paints its children into an off-screen image and then copies that image to
 * the screen, except on Mac OS X, where it draws a background and paints directly. paint first
 * calls ensureBuffer, which rebuilds the image through refreshLayout whenever the size differs
 * from the last size seen, and paint skips drawing if no buffer results. With double buffering
 * off, the screen graphics passed to paint serve as the buffer. getWidth and getHeight return the
 * last buffer size, not the live size.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

public final class BufferedDialog extends Dialog implements WindowContainer {

	public BufferedDialog(Frame owner, String title) {
		super(owner);
		// Double buffering needs the preference, which defaults to true, and is never used on Mac
		// OS X.
		doubleBuffered = Preferences.getBoolean("cinderella.double-buffer",
				true)
				&& !OsInfo.isMacOsX;
		this.setLayout(new GridLayout2());
		this.title = title;
		addComponentListener(BoundsTracker.getInstance());
	}

	public final void addContainer(RepaintTarget iView) {
		this.add((Component) iView);
	}

	public final void addNamedComponent(String name, RepaintTarget iView) {
		this.add(name, (Component) iView);
	}

	public final int getWidth() {
		return bufferWidth;
	}

	public final int getHeight() {
		return bufferHeight;
	}

	public final void setSize(Dimension dimension) {
		bufferWidth = dimension.width;
		bufferHeight = dimension.height;
		super.setSize(dimension);
	}

	public final void refreshLayout() {
		createBackBuffer();
	}

	private void createBackBuffer() {
		size = getSize();
		if (size == null) {
			return;
		}

		bufferWidth = size.width;
		bufferHeight = size.height;

		if (bufferWidth > 0 && bufferHeight > 0) {
			if (doubleBuffered) {
				try {
					// The old graphics and image are released before a new pair is made at the
					// current size.
					if (backBuffer != null) {
						backBuffer.dispose();
					}
					if (bufferImage != null) {
						bufferImage.flush();
					}
					bufferImage = createImage(size.width, size.height);
					backBuffer = bufferImage.getGraphics();

				} catch (Exception exception) {

					// If creation fails, both stay null and paint draws nothing until a later size
					// change rebuilds them.
					bufferImage = null;
					backBuffer = null;

				}

			} else {

				bufferImage = null;
				backBuffer = null;

			}

		}
	}

	public final void paint(Graphics graphics) {
		if (OsInfo.isMacOsX) {
			if (isShowing()) {

				OsInfo.drawBackground(graphics, bufferWidth, bufferHeight);
				super.paint(graphics);

			}
		} else {
			if (!ensureBuffer(graphics)) {

				return;
			}
			backBuffer.setColor(Color.lightGray);
			backBuffer.fillRect(0, 0, getSize().width, getSize().height);
			super.paint(backBuffer);
			if (bufferImage != null) {

				graphics.drawImage(bufferImage, 0, 0, this);

			} else {
				// Here the buffer was the screen graphics taken by ensureBuffer, so clearing it
				// makes the next paint take fresh graphics.
				backBuffer = null;

			}

		}
	}

	public final void update(Graphics g) {
		paint(g);

	}

	public Graphics backBuffer;
	public int bufferHeight, bufferWidth;
	private boolean doubleBuffered;

	public Image bufferImage;

	public String title = null;
	private Dimension size;
	private Dimension currentSize;
	private Dimension lastSize = new Dimension();

	public final boolean ensureBuffer(Graphics g) {
		currentSize = getSize();
		// lastSize starts at 0x0, so the first non-empty size builds the buffer.
		if (currentSize != null && !currentSize.equals(lastSize)) {
			refreshLayout();
			lastSize.setSize(currentSize);
		}
		if (backBuffer == null && !doubleBuffered) {
			backBuffer = g;
		}
		return !(backBuffer == null);

	}

	public final void setLayoutManager(LayoutManager manager) {
		this.setLayout(manager);
	}

};
