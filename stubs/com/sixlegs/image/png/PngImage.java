/*
 * Stand-in for com.sixlegs.image.png.PngImage, the PNG decoder of the Sixlegs library, which no
 * package registry here serves. It decodes the whole stream with the JDK's javax.imageio when
 * made and then serves the pixels as an AWT ImageProducer, as the original does. A stream that
 * cannot be decoded gives an image that reports an error to its consumers.
 */
package com.sixlegs.image.png;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

public class PngImage implements ImageProducer {
	private ImageProducer source;

	private final Vector failed = new Vector();

	public PngImage(InputStream in) {
		try {
			BufferedImage image = ImageIO.read(in);
			if (image != null) {
				source = image.getSource();
			}
		} catch (IOException e) {
			source = null;
		}
	}

	public synchronized void addConsumer(ImageConsumer ic) {
		if (source != null) {
			source.addConsumer(ic);
		} else if (!failed.contains(ic)) {
			failed.addElement(ic);
		}
	}

	public synchronized boolean isConsumer(ImageConsumer ic) {
		return source != null ? source.isConsumer(ic) : failed.contains(ic);
	}

	public synchronized void removeConsumer(ImageConsumer ic) {
		if (source != null) {
			source.removeConsumer(ic);
		} else {
			failed.removeElement(ic);
		}
	}

	public void startProduction(ImageConsumer ic) {
		if (source != null) {
			source.startProduction(ic);
		} else {
			ic.imageComplete(ImageConsumer.IMAGEERROR);
			removeConsumer(ic);
		}
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		if (source != null) {
			source.requestTopDownLeftRightResend(ic);
		}
	}
}
