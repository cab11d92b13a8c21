/*
 * Static AWT helpers for alpha and images: drawing an image and then switching the Graphics to
 * half-transparent source-over, reading a color's alpha as a fraction, setting composite rules,
 * and turning any Image into a BufferedImage whose transparency follows what hasAlphaChannel
 * finds. The Graphics arguments are cast to Graphics2D, so any other Graphics fails with
 * ClassCastException.
 */
package app.geometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public final class ImageUtil {

  public static final void drawImageAlpha(Image image,Graphics graphics, ImageObserver observer, int width, int height) {
	if (image != null) {
      // The composite is set after drawing, so the 0.5 alpha applies to later drawing on this
      // Graphics, not to this image. Rule 3 is AlphaComposite.SRC_OVER.
      graphics.drawImage(image, 0, 0, width, height, observer);
      ((Graphics2D)graphics)
          .setComposite(AlphaComposite
                            .getInstance(3,
                     0.5F));
    }
  }
  public static final float alphaOf(Color color) {
    if (color != null) {
      // Maps 0..255 to 0..1, so an alpha of 51 gives 0.2; a null color counts as opaque, 1.0.
      return (color.getAlpha() / 255f);
    }
    return 1.0f;
  }

  public static final Color makeColor(int r, int g, int b, int a) {
    return new Color(r, g, b, a);
  }

  public static final void setSrcOverComposite(Graphics graphics) {
    ((Graphics2D)graphics)
    .setComposite(AlphaComposite.SrcOver);
  }

  public static final void setSrcComposite(Graphics graphics) {
    ((Graphics2D)graphics)
      .setComposite(AlphaComposite.Src);
  }

  public static final BufferedImage createCompatibleCopy(Image source, int width, int height) {
    if (source instanceof BufferedImage) {
      // Returned as it is, neither copied nor resized; width and height apply only to other kinds
      // of image.
      return (BufferedImage) source;
    }
    // ImageIcon waits until the image is loaded, so the drawing below sees the whole image.
    ImageIcon iIcon = new ImageIcon(source);
    Image aImage = iIcon.getImage();
    boolean hasAlpha = hasAlphaChannel(aImage);
    Image aImageTemp = null;
    GraphicsEnvironment graphicsEnvironment
      = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // This needs a screen device; in a headless environment it throws HeadlessException.
    GraphicsDevice graphicsDevice
      = graphicsEnvironment.getDefaultScreenDevice();
    GraphicsConfiguration graphicsConfiguration
      = graphicsDevice.getDefaultConfiguration();
    BufferedImage bufferedImage = graphicsConfiguration
      .createCompatibleImage(width, height,
    		  (hasAlpha ? Transparency.BITMASK : Transparency.OPAQUE));
    Graphics g = bufferedImage.createGraphics();
    g.drawImage(aImage, 0, 0, width, height, null);

    g.dispose();
    return bufferedImage;
  }

  public static final boolean hasAlphaChannel(Image image) {
    if (image instanceof BufferedImage) {
      BufferedImage bufferedImage = (BufferedImage)image;
      return (bufferedImage.getColorModel().hasAlpha());
    } 
    // Grabs a single pixel at 0,0 without forcing RGB, so getColorModel reports the image's own
    // model. An interrupted grab is ignored, and a null model counts as no alpha.
    PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, 1, 1, false);
    try {
      pixelGrabber.grabPixels();
    } catch (InterruptedException e) {
    }
    ColorModel aColorModel = pixelGrabber.getColorModel();
    if ((aColorModel != null) && aColorModel.hasAlpha()) {
      return true;
    }
    return false; // assume that there is no alpha layer
  }

}
