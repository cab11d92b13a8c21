/*
 * Holds static image caches. getImage loads a PNG resource found next to a class loaded by name,
 * waits for it through a shared MediaTracker and keeps it in imageMap by location. The on, off and
 * gray variants draw an icon centred on a platform-dependent background into a new image created
 * from the current frame, and cache the result per variant and location. getFrame supplies the
 * frame for image creation and for the tracker: the current AppContext owner's frame when there is
 * one, else a static frame.
 */
package app.geometry;

import com.sixlegs.image.png.PngImage;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Cache of static images.
 */
public final class ImageCache {

    private static final Logger log = Logger.fromName("de.telnetec.toolkit.ResourceImage");
	private static Frame frame;

	/*
	 * fields used for caching Images
	 */
	private static Hashtable imageMap = new Hashtable(100);
	private static Hashtable onCache = new Hashtable(50);
	private static Hashtable grayCache = new Hashtable(50);
	private static Hashtable offCache = new Hashtable(50);
	/**
	 * On Mac OS X the backgrounds come from separate OS X images; the off and gray variants share
	 * one file on both platforms.
	 */
	private static String onImageFile = OsInfo.isMacOsX ? "osxbuttonon.png": "frame.png";
	private static String offImageFile = OsInfo.isMacOsX ? "osxbuttonoff.png": "empty.png";
	private static String grayImageFile = OsInfo.isMacOsX ? "osxbuttonoff.png": "empty.png";

	//holds the number of monitored images
	private static int trackerId = 0;

	public static MediaTracker tracker;
	public static Class imageLoaderClass;

	public final static Image getOnImage(String location) {
		return getCachedImage(location, onCache, onImageFile);
	}

	public final static Image getOffImage(String location) {
		return getCachedImage(location, offCache, offImageFile);
	}

	public final static Image getGrayImage(String location) {
		return getCachedImage(location, grayCache, grayImageFile);
	}
	private static Image getCachedImage(String location, Hashtable cache, String background) {
		Image im = (Image) cache.get(location);
        if (im != null) {
            return im;
        }
        if (background == null || cache == null) {
            // no background image: return the plain image
            return getImage(location);
        }
        im = createButtonImage(location, background);
        // Only non-null results are cached, so a null result is composed again on the next call.
        if (im != null) {
            cache.put(location, im);
        }
        return im;
	}

	public final static Image createButtonImage(String location, String background) {
		Image backIm;
		int w;
		int h;

		backIm = getImage(background);
		if (backIm != null) {
        	w = backIm.getWidth(null);
        	h = backIm.getHeight(null);
        } else { //	default values
        	// Without a background image the composite defaults to 32 by 24.
        	w = 32;
        	h = 24;
        }
        Image im = getFrame().createImage(w, h);
        log.debug((Object) ("created image " + location));
        log.debug((Object) ("frame is " + getFrame()));
        // If no composite can be created, the background alone is returned, and the caller caches
        // it as the button image.
        if (im == null) {
        	log.debug((Object) ("cannot create Image from Frame with name " + location));
        	return backIm;
        }
        Graphics g = im.getGraphics();
        if (g == null) {
            log.debug((Object) "cannot get graphics");
            return backIm;
        }
        g.drawImage(backIm, 0, 0, null);
        Image btnIm = getImage(location);
        // Without Java2D the icon is passed through a light gray ColorTintFilter before it is
        // drawn.
        if (!OsInfo.hasJava2D && btnIm != null) {
        	btnIm = getFrame().createImage(new FilteredImageSource(btnIm.getSource(),
        			new ColorTintFilter(Color.lightGray)));
		}
        // A missing icon leaves the composite showing only the background.
        if (btnIm == null) {
            log.warn("cannot find " + location);
            return im;
        }
        // Example: a 16 by 16 icon on a 32 by 24 background is drawn at (8, 4).
        g.drawImage(btnIm,
                    (w - btnIm.getWidth(null)) / 2,
                    (h - btnIm.getHeight(null)) / 2,
                    null);
        return im;
	}

	public final static Image getImage(String location) {
		Image im = (Image) imageMap.get(location);
        if (im != null) {
            return im;
        }
        im = loadImage(location);
        if (im != null) {
            // A failed load is not cached, so later calls try the resource again.
            imageMap.put(location, im);
        } else {
            log.warn("Cannot find image for location " + location);
        }
        return im;
	}

    /**
     * Loads a PNG image from the resources next to the image locator class
     * and preloads it.
     */
    public final static Image loadImage(String loc) {
        Image img;
        InputStream is;
        log.debug((Object) "loading image ");
        log.debug((Object) loc);
        img = (Image) imageMap.get(loc);
        if (img != null) {
            return img;
        }


        // The locator class is loaded by name once and then reused; a location without a leading
        // slash resolves relative to its package.
        Class clazz = imageLoaderClass == null 
        	? (imageLoaderClass = loadClass("de.telnetec.images.ImageLoc"))
        			: imageLoaderClass;
        is = clazz.getResourceAsStream(loc);
        // A missing resource gives null and nothing is preloaded.
        if (is != null) {
            Toolkit tk;
        	tk =  Toolkit.getDefaultToolkit();
            
           PngImage png = new PngImage(is);
           img =  tk.createImage(png);
           preloadImage(img, loc);
       }
       return img;
   }

    /**
     * Preloading an imported image
     */
    public static final void preloadImage(Image img, String loc) {

        log.debug((Object) ("preload image " + img));
        log.debug((Object) ("from " + loc));

        if (tracker == null) {
            // The tracker is created lazily, on whichever frame is available at first use.
            tracker = new MediaTracker(getFrame());
        }
        try {
            log.debug((Object) "got image, adding to tracker");
            tracker.addImage(img, nextTrackerId());
        } catch (Exception e) {
            log.warn("Unable to read image. " + loc, e);
        }
       
        try {
        	// On a PDA the image is registered but not waited for.
        	if (!OsInfo.isPda) {
        		log.debug((Object) "waiting for tracker");
        		tracker.waitForID(trackerId);
        		log.debug((Object) "done waiting");
        	}
        } catch (InterruptedException e) {
            log.debug("interrupted in tracker waiting", e);
        }
        log.debug((Object) "done preloading");
    }

    /**
     * Increments the current tracker count and returns the new value. 
     * @return trackerId - ID of Image
     */
    private static int nextTrackerId() {
        trackerId++;
        return trackerId;
    }

    /**
     * Get frame of the current context.
     */
    public final static Frame getFrame() {
        Frame frame;
		AppContext cc = AppContext.current();
        // The context's frame takes precedence, so setFrame only affects calls made outside an
        // owned context.
        if (cc != null && cc.owner != null) {
            return (Frame) cc.owner.frame;
        }
        if (ImageCache.frame == null) {
        	frame = new Frame("Cinderella");
        	// addNotify creates the peer, which createImage(w, h) needs in order to return an
        	// image instead of null.
        	frame.addNotify();
        	ImageCache.frame = frame;
        }
        return ImageCache.frame;
    }

	/**
	 * set the frame used for loading images
	 */
	public static final void setFrame(Frame f) {
		frame = f;
	}
	
    public final static Class loadClass(String name) {
        Class clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // The checked exception becomes an Error, so callers need no catch; its message is
            // kept.
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return clazz;
    }
}
