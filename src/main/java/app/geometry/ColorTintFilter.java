package app.geometry;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * AWT image filter that blends semi-transparent pixels onto a fixed color.
 */


public final class ColorTintFilter
    extends ImageFilter {
    private final int red, green, blue, rgb;
    private static final ColorModel defaultColorModel = ColorModel.getRGBdefault();

    public ColorTintFilter(Color color) {
        red = color.getRed();
        green = color.getGreen();
        blue = color.getBlue();
        // The alpha byte stays zero, so pixels below the alpha threshold become fully transparent
        // but carry the tint's RGB.
        rgb = (((0) | (red << 16) | (green << 8)) | blue);
    }

    public final void setPixels(int x, int y, int width, int height, ColorModel model,
                                int[] pixels, int offset, int scansize) {
        int next = 0;
        int i = offset;
        int[] newPixels = new int[width * height];
        for (int mod = 0; mod < height; mod++) {
            for (int row = 0; row < width; row++) {
                int col = pixels[i++];
                int alpha = model.getAlpha(col);
                int r = model.getRed(col);
                int g = model.getGreen(col);
                int b = model.getBlue(col);

                int color, tmp;
                /* Mostly transparent pixels become the tint color with zero alpha */
                if (alpha < 64) {
                	newPixels[next++] = rgb;
                }
                else if (alpha == 255) {
                	color = ( (0xFF000000) | (r << 16) | (g << 8) | b);
                	newPixels[next++] = color;
                }
                else { /* alpha blending */
                	/* Blend red with the tint color */
                	tmp = (alpha * r + (255 - alpha) * red) / 255;
                	// With alpha 128, r 200 and tint red 0, tmp is (128*200 + 127*0)/255 = 100;
                	// the result stays within 0..255.
                	color = (0x00FF0000 & ((tmp) << 16));

                	/* Blend green with the tint color */
                	tmp = (alpha * g + (255 - alpha) * green) / 255;
                	color = color | (0x0000FF00 & ((tmp) << 8));

                	/* Blend blue with the tint color */
                	tmp = (alpha * b + (255 - alpha) * blue) / 255;
                	color = color | (0x000000FF & ((tmp)));

                	/* The blended pixel is fully opaque */
                	color = color | (0xFF000000);

                	newPixels[next++] = color; 
                }
            }
            // Skips the padding at the end of each input row, since scansize may exceed width
            // while newPixels is packed with stride width.
            i += (scansize - width);
        }

        // The output is always described by the default ARGB model whatever model came in, since
        // newPixels holds packed ARGB values.
        super.setPixels(x, y, width, height, defaultColorModel, newPixels, 0, width);
    }
}
