/*
 * Builds AWT colors by blending an outside color with an inside one. When Java2D is available the
 * result is a translucent version of the outside color; otherwise it is an opaque linear mix of
 * the RGB channels. Opaque and translucent results are memoised in two hashtables keyed by a
 * packed integer held in the shared cacheKey, so repeated requests for the same components return
 * the same Color object.
 */
package app.geometry;

import java.awt.Color;
import java.util.Hashtable;

public final class ColorUtil {

	public final static Hashtable cache = new Hashtable();
	public final static Hashtable alphaCache = new Hashtable();
	private static Color transparentColor = new Color(0,0,0,0);
	
	/**
	 * Uses the outside color's own alpha as the blend factor for a cached opaque RGB mix; without
	 * Java2D the outside color is returned unchanged.
	 */
	public static final Color fade(Color outside, Color inside) {
		return OsInfo.hasJava2D
				? mixRgb(outside, inside, ImageUtil.alphaOf(outside))
				: outside;
	}

	/**
	 * With Java2D the inside color is ignored and factor becomes the alpha of the outside color,
	 * so factor must lie in 0..1 as Color's float constructor requires. Otherwise each channel is
	 * (1-factor)*inside + factor*outside, e.g. factor 0.25 with outside red 200 and inside red 40
	 * gives 0.75*40 + 0.25*200 = 80.
	 */
	public static final Color mix(Color outside, Color inside, double factor) {
		return OsInfo.hasJava2D
				? new Color(outside.getRed() / 255f, outside.getGreen() / 255f,
						outside.getBlue() / 255f, (float) factor)
				: new Color(
						(int) ((1 - factor) * inside.getRed() + factor
								* outside.getRed()), (int) ((1 - factor)
								* inside.getGreen() + factor * outside.getGreen()),
						(int) ((1 - factor) * inside.getBlue() + factor
								* outside.getBlue()));
	}

	/**
	 * Raises factor to at least min and sets no upper bound, e.g. factor 0.1 with min 0.3 blends
	 * at 0.3.
	 */
	public static final Color mixClamped(Color outside, Color inside,
			double factor, double min) {
		if (factor < min)
			factor = min;
		return mixAlpha(outside, inside, factor);
	}

	public static final Color mixClampedRgb(Color outside, Color inside,
			double factor, double min) {
		if (factor < min)
			factor = min;
		return mixRgb(outside, inside, factor);
	}

	/**
	 * With Java2D the result keeps outside's RGB and scales its alpha by factor through the rgba
	 * cache; otherwise it falls back to a cached opaque RGB mix.
	 */
	public static final Color mixAlpha(Color outside, Color inside,
			double factor) {
		return OsInfo.hasJava2D
				? ColorUtil.rgba(
						outside.getRed(),
						outside.getGreen(),
						outside.getBlue(),
						factor * ImageUtil.alphaOf(outside))
				: ColorUtil
						.rgb((int) ((1 - factor) * inside.getRed() + factor
								* outside.getRed()), (int) ((1 - factor)
								* inside.getGreen() + factor
								* outside.getGreen()), (int) ((1 - factor)
								* inside.getBlue() + factor * outside.getBlue()));
	}

	/**
	 * Always an opaque linear mix cached through rgb, whether or not Java2D is present.
	 */
	public static final Color mixRgb(Color outside, Color inside,
			double factor) {
		return ColorUtil.rgb((int) ((1 - factor) * inside.getRed() + factor
				* outside.getRed()), (int) ((1 - factor) * inside.getGreen()
				+ factor * outside.getGreen()), (int) ((1 - factor)
				* inside.getBlue() + factor * outside.getBlue()));
	}

	public static final Color mixAlphaScaled(Color outside, Color inside,
			double factor) {
		return OsInfo.hasJava2D
				? ColorUtil.rgba(
						outside.getRed(),
						outside.getGreen(),
						outside.getBlue(),
						factor * ImageUtil.alphaOf(outside))
				: ColorUtil
						.rgb((int) ((1 - factor) * inside.getRed() + factor
								* outside.getRed()), (int) ((1 - factor)
								* inside.getGreen() + factor
								* outside.getGreen()), (int) ((1 - factor)
								* inside.getBlue() + factor * outside.getBlue()));
	}

	public static final IntValue cacheKey = new IntValue(0);

	public static final Color rgb(final int r, final int g,
			final int b) {
		// the key packs the rgb components, with 99 in the alpha slot
		cacheKey.value = 99 + 100 * (r + (256 * (g + 256 * b)));
		// A cached entry is reused only when its components equal r, g and b; otherwise a new
		// Color replaces it.
		Color stored = (Color) cache.get(cacheKey);
		if (stored == null
				|| (stored != null && differsFrom(r, g, b, stored))) {
			stored = new Color(r, g, b);
			cache.put(cacheKey, stored);
		}

		return stored;
	}

	public static final Color rgba(final int r, final int g,
			final int b, final double a) {
		// The alpha slot holds (int)(99*a), so alphas closer than about 1/99 share a key, e.g. a =
		// 0.5 gives 49, and with r = g = b = 0 the key is 49.
		cacheKey.value = (int) (99 * a) + 100
				* (r + (256 * (g + 256 * b)));
		Color stored = (Color) alphaCache.get(cacheKey);
		if (stored == null
				|| (stored != null && differsAlpha(r, g, b, a, stored))) {
			// Mixing a color with itself gives r, g, b at alpha a when Java2D is present, and an
			// opaque r, g, b color otherwise.
			stored = mix(new Color(r, g, b), new Color(r, g, b), a);
			alphaCache.put(cacheKey, stored);
		}

		return stored;
	}

	/**
	 * Returns true when any component of stored differs from the requested r, g, b.
	 */
	private static boolean differsFrom(int r, int g, int b, Color stored) {
		boolean changedInt = (stored.getRed() == r)
				&& (stored.getGreen() == g) && (stored.getBlue() == b);
		if (!changedInt)
			return true;
		return false;
	}

	/**
	 * Reports no difference, so rgba reuses any cached entry found under the same key.
	 */
	private static boolean differsAlpha(int r, int g, int b, double a,
			Color stored) {
		return false;
	}

	/**
	 * Converts hue h at full saturation and brightness and unpacks the channels from the packed
	 * int, e.g. h = 0 gives red 255, green 0, blue 0, before alpha a is applied through rgba.
	 */
	public static final Color hue(double h, double a) {
		int rgb = Color.HSBtoRGB((float) h, 1, 1);
		return rgba((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, (rgb >> 0) & 0xff,
				a);
	}
	
	  /**
	   * Same linear blend as mixRgb, with a weighted by r, but it allocates a new Color each time
	   * instead of using the cache.
	   */
	  public static final Color mixPlain(Color a, Color b, double r) {
		    return new Color((int) ((1 - r) * b.getRed() + r * a.getRed()),
		                     (int) ((1 - r) * b.getGreen() + r * a.getGreen()),
		                     (int) ((1 - r) * b.getBlue() + r * a.getBlue()));
		  }


	/**
	 * Returns one shared, fully transparent black instance.
	 */
	public static final Color transparent() {
		return transparentColor;
	}

}
