/*
 * Stand-in for com.sun.jimi.core.Jimi, Sun's old image library, which no package registry here
 * serves. Only getImage(URL) is used; it decodes with the JDK's javax.imageio (PNG, JPEG, GIF,
 * BMP). An image that cannot be read raises an unchecked exception, which the caller reports.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Jimi {
	private Jimi() {
	}

	public static Image getImage(URL url) {
		try {
			Image image = ImageIO.read(url);
			if (image == null) {
				throw new IllegalArgumentException("no decoder for image " + url);
			}
			return image;
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read image " + url + ": " + e.getMessage(), e);
		}
	}
}
