package app.geometry;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Preferences for Cinderella. The properties are layered: the system
 * properties, the properties from the jar file, the profile file and the
 * global profile file from the installation directory. User settings are kept
 * in a separate table that can be saved.
 */
public final class Preferences {
	private static final ClassHandle log = ClassHandle.fromName("de.telnetec.controls.Preferences");

	private static Hashtable fontCache = new Hashtable();

	private static Properties properties, // the properties currently used
			defaultProperties, // the base properties
			networkProperties, // the network properties layered over the default
			userProperties = new Properties(); // the user settings
	// the above are copies or superproperties of each other.

	private static String networkFileName, defaultFileName, defaultDir, networkDir,
			saveDir, saveFileName, currentProfile;

	private static boolean restricted = true, appletChecked = false;

	private static boolean initialized = false;

	/**
	 * static constructor
	 */
	static {
		OsInfo.init();
		initialized = true;
	}

	/**
	 * returns the string with key.
	 * 
	 * @param key
	 *            the key to look for.
	 * @return the value for key.
	 */
	public final static String getString(String key) {
		return properties.getProperty(key);
	}

	/**
	 * returns a string from the preferences.
	 * 
	 * @param key
	 *            the key to look for.
	 * @param dflt
	 *            the value to return if the key is not known.
	 */
	public final static String getString(final String key, final String dflt) {
		String tmp;
		if ((tmp = getString(key)) == null)
			return dflt;
		return tmp;
	}

	/**
	 * returns the integer with key.
	 * 
	 * @param key
	 *            the key to look for.
	 * @return the value or 0 if the key is unkown or the value not parseable as
	 *         int.
	 */
	public final static int getInt(final String key) {
		return getInt(key, 0);
	}

	/**
	 * returns the integer with key. If not known, they value dflt will be
	 * returned. If cannot be parsed as integer (either because it is not stored
	 * as string or because it is not even a number, then the value of
	 * getDouble(key, dflt) will be returned. This is lenient parsing of number
	 * values. It allows to have values of 1.0 for integers.
	 * 
	 * @param key
	 *            the key to look for.
	 * @param dflt
	 *            the value to return if the key is not known.
	 */
	public final static int getInt(final String key, final int dflt) {
		log.debug(key);
		try {
			Integer tmp = Integer.valueOf(getString(key));
			return tmp.intValue();
		} catch (Exception e) {
			// we accept numbers like x.000
			return (int) getDouble(key, dflt);
		}
	}

	/**
	 * returns the double with key.
	 * 
	 * @param key
	 *            the key to look for.
	 * @param dflt
	 *            the value to return if the key is not known.
	 */
	public final static double getDouble(final String key, final double dflt) {
		try {
			String tmp = getString(key);
			if (tmp == null)
				return dflt;
			Double d = Double.valueOf(tmp);
			return d.doubleValue();
		} catch (Exception e) {
			return dflt;
		}
	}

	/**
	 * Return a color with key.
	 * 
	 * @param key
	 *            the key name which is looked for.
	 * @param dflt
	 *            the color to return if the key is not known.
	 */
	public final static Color getColor(final String key, final Color dflt) {
		try {
			String tmp = getString(key);
			if (tmp == null || tmp.indexOf(',') == -1)
				return dflt;
			String r = tmp.substring(0, tmp.indexOf(','));
			String g = tmp.substring(tmp.indexOf(',') + 1, tmp.lastIndexOf(','));
			String b = tmp.substring(tmp.lastIndexOf(',') + 1);
			try { // integer rgb in range 0-255
				int red = Integer.valueOf(r).intValue();
				int green = Integer.valueOf(g).intValue();
				int blue = Integer.valueOf(b).intValue();
				return new Color(red, green, blue);
			} catch (Exception e) { // parsing the values failed
				// try float rgb in range 0-1
				try {
					double red = Double.valueOf(r).doubleValue();
					double green = Double.valueOf(g).doubleValue();
					double blue = Double.valueOf(b).doubleValue();
					return new Color((float) red, (float) green, (float) blue);
				} catch (Exception e1) { // parsing the values failed
					// we gave up never mind
				}
			}
			return dflt;
		} catch (Exception e) {
			return dflt;
		}
	}

	/**
	 * returns the boolean value of key.
	 * 
	 * @param key
	 *            the key to look for.
	 * @return the default value of the boolean, false, if the key is unknown.
	 */
	public final static boolean getBoolean(final String key) {
		return getBoolean(key, false);
	}

	/**
	 * returns a boolean from the preferences.
	 * 
	 * @param key
	 *            the key to look for.
	 * @param dflt
	 *            the value to return if the key is not known.
	 */
	public final static boolean getBoolean(final String key, final boolean dflt) {
		String tmp = getString(key);
		if (tmp == null) {// look for opposite value
			int pos = key.lastIndexOf(".");
			if (pos == -1) {
				pos = -1;
			}
			String opposite = key.substring(0, pos + 1) + "no" + key.substring(pos + 1);
			if ((tmp = getString(opposite)) == null)
				return dflt; // not known so return default
			else { // return opposite
				return !parseBoolean(tmp);
			}
		}

		return parseBoolean(tmp);
	}

	/*
	 * parse boolean strings
	 */
	private static boolean parseBoolean(final String valueString) {
		String tmp;
		tmp = valueString.toLowerCase();
		if (tmp.startsWith("f") || tmp.startsWith("n") || tmp.startsWith("off"))
			return false;
		if (tmp.startsWith("y") || tmp.startsWith("t") || tmp.startsWith("o")
				|| tmp.startsWith("j"))
			return true;
		double v;
		try {
			v = Double.valueOf(tmp).doubleValue();
			return v != 0;
		} catch (NumberFormatException ex) {
			// "" is not 0
		}
		return false; // nothing matched, return false always.
	}

	/**
	 * get the font for key.
	 */
	public final static Font getFont(String key) {
		log.debug("get Font " + key);
		Font cachedValue = (Font) fontCache.get(key);
		if (cachedValue != null)
			return cachedValue;
		else {
			log.info("create Font " + key);
			Font f = new Font(getString(key + ".name", "sansserif"), (getBoolean(key
					+ ".bold") ? Font.BOLD : 0)
					| (getBoolean(key + ".italic") ? Font.ITALIC : 0), getInt(key
					+ ".size", 14));
			log.debug("font returned is " + f);
			fontCache.put(key, f);
			return f;
		}
	}

	/**
	 * set a profile. clear the cache, load a new set of properties.
	 */
	public final static synchronized void setProfile(String s) {
		if (currentProfile != null && currentProfile.equals(s))
			// no change in profile
			return;
		loadProperties(s);
		FontCache.init(); // reset fonts
		fontCache.clear();
		currentProfile = s;
	}

	/**
	 * set the default profile. clear the cache, load a new set of properties.
	 */
	public final static void loadDefaultProfile() {
		setProfile("cinderella2");
	}

	private static void loadProperties(String s) {
		if (initialized) {
			LoggingSetup.configureLogging();
			initialized = false;
		}
		ClassHandle.fromDefault().setLevel(LogLevel.LEVEL_ERROR);
		log.setLevel(LogLevel.LEVEL_INFO);

		if (!isRestricted()) {
			properties = System.getProperties();
			log.info("assigned System properties");
			// read default properties from jar file
			// 1. from jar file
			Class cls = appClass != null ? appClass : (appClass = loadClass("app.geometry.Preferences"));
			InputStream tmpStream = cls.getClassLoader().getResourceAsStream(
					"cinderella2.properties");
			if (tmpStream != null) {
				defaultProperties = new Properties(properties);
				try {
					defaultProperties.load(tmpStream); // from jar file
					properties = defaultProperties;
					log.info("assigned properties from jar");
				} catch (IOException e) {
					log.error("unable to load properties from jar", e);
				} finally {
					try {
						tmpStream.close();
					} catch (IOException e) {
						// nothing more to do
					}
				}
			} else {
				log.info("could not find jar-properties");
			}
			// 2. from the install directory
			defaultDir = getInstallDir();
			defaultFileName = s.concat(".properties");
			defaultProperties = new Properties(properties);
			loadPropertyFile(defaultProperties, defaultDir, defaultFileName);
			properties = defaultProperties;
			log.info("loaded default properties");
			// 3. the global properties, also from the install directory
			networkDir = getInstallDir(); 
			networkFileName = s.concat("-global.properties");
			networkProperties = new Properties(defaultProperties);
			loadPropertyFile(networkProperties, networkDir, networkFileName);
			properties = networkProperties;
			log.info("loaded network properties");
			// 4. the user settings, layered over the global properties
			Properties user = new Properties(networkProperties);
			for (Enumeration keys = userProperties.keys(); keys.hasMoreElements();) {
				Object k = keys.nextElement();
				user.put(k, userProperties.get(k));
			}
			userProperties = user;
			properties = userProperties;
			// now configure logging by classname
			if (!isBeansMissing()) { // beans available
				log.info("configuring logging from properties");
				LoggingSetup.initToolkit();
				LogSetup.configure(properties);
			} else {
				log.info("cannot configure logging from properties - probably PDA.");
				log.info("just limiting logging to ERROR globally.");
				log.setLevel(LogLevel.LEVEL_ERROR);
			}
		} else {
			defaultProperties = new Properties();
			networkProperties = defaultProperties;
			userProperties = networkProperties;
			properties = userProperties;
		}
	}

	private static boolean isBeansMissing() {
		boolean missing = false;
		try {
			Class.forName("java.beans.Introspector");
		} catch (ClassNotFoundException e) {
			missing = true;
		}
		return missing;
	}

	/**
	 * get the installation directory.
	 * 
	 * @return the absolute path of lax.root.install.dir, or of the current
	 *         directory if that is not set.
	 */
	public final static String getInstallDir() {
		log.debug("Installdir");
		String installDir = getString("lax.root.install.dir");
		if (installDir == null) {
			installDir = ".";
		}
		File tmp = new File(installDir);
		log.debug("Absolute Path:" + tmp.getAbsolutePath());
		System.out.println("getInstallDir = " + tmp.getAbsolutePath());
		return tmp.getAbsolutePath();
	}

	private final static void loadPropertyFile(Properties props, String dir, String filename) {
		File propFile = new File(dir, filename);
		if (propFile.canRead()) {
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(propFile));
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				log.warn("Cannot load properties from " + filename + " in "
						+ dir, e);
			}
		} else if (dir != null) { // if no property file was found, try again
			// in "Contents/Resources" on OS X, else in "Library"
			String sep = System.getProperty("file.separator");
			System.out.println("OS.macosx = " + OsInfo.isMacOsX);
			String libpath;
			if (OsInfo.isMacOsX)
				libpath = "Contents" + sep + "Resources";
			else
				libpath = "Library";
			String libpathname = dir + sep + libpath;
			System.out.println("libpathname = " + libpathname);
			File libPropFile = new File(libpathname, filename);
			if (libPropFile.canRead()) {
				try {
					InputStream in = new BufferedInputStream(new FileInputStream(
							libPropFile));
					try {
						props.load(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					log.warn("Cannot load properties from " + filename + " in "
							+ libpathname, e);
				}
			} else {
				log.warn("Property file " + filename + " in " + libpathname
						+ " not readable");
			}
		}
	}

	public final static void readAppletProperties(Applet ap) {
		System.out.println("Preferences.readAppletProperties");
		restricted = true;
		appletChecked = true;
		setProfile(null);
		// now read the parameters this applet has been called with
		String pref;
		for (int i = 0; (pref = ap.getParameter("pref" + i)) != null
				&& pref.indexOf('=') != -1; i++) {
			String key = pref.substring(0, pref.indexOf('='));
			String value = pref.substring(pref.indexOf('=') + 1);
			userProperties.put(key, value);
			if (pref.indexOf("font") != -1)
				fontCache.clear();
		}
	}

	/**
	 * returns the main property list/table. Returns the table used for storing
	 * and recalling the defaults and user settings. This might be useful for
	 * anyone in the need to have all the settings.
	 * 
	 * @return the main properties.
	 */
	public final static Properties getProperties() {
		return properties;
	}

	/**
	 * save the user properties.
	 */
	public final static void save2() throws FileNotFoundException {
		File propFile = new File(saveDir, saveFileName);

		log.info("trying to write to " + saveFileName + " in " + saveDir);
		BufferedOutputStream propOutputStream = new BufferedOutputStream(
				new FileOutputStream(propFile));
		try {
			storeProperties(userProperties, propOutputStream);
		} finally {
			try {
				propOutputStream.close();
			} catch (IOException e) {
				log.error("could not close " + saveFileName, e);
			}
		}
	}

	public static Class appClass, outputStreamClass, stringClass;

	/**
	 * try either store of save on the properties, doing some reflective
	 * trickery.
	 */
	private static void storeProperties(Properties props, OutputStream outStream) {
		Method storeMethod = null;
		try {
			storeMethod = props.getClass().getMethod("store",
					new Class[] {
							outputStreamClass == null ? (outputStreamClass = loadClass("java.io.Output"
									+ "Stream"))
									: outputStreamClass,
							stringClass == null ? (stringClass = loadClass("java.lang"
									+ ".String"))
									: stringClass });
			log.debug("using store");
		} catch (NoSuchMethodException e) {
			try {
				storeMethod = props.getClass().getMethod("save",
						new Class[] {
								outputStreamClass == null ? (outputStreamClass = loadClass("java.io.Out"
										+ "putStream"))
										: outputStreamClass,
								stringClass == null ? (stringClass = loadClass("java.lang"
										+ ".String"))
										: stringClass });
				log.debug("using save");
			} catch (NoSuchMethodException e1) {
				log.error("could not find save()", e1);
			} catch (SecurityException e1) {
				log.error("am not allowed to save()", e1);
			}
		} catch (SecurityException e) {
			e.printStackTrace(System.err);
		}
		try {
			if (storeMethod != null)
				storeMethod.invoke(props, new Object[] { outStream,
						"Saved User Preferences - do not edit" });
		} catch (Exception ex) {
			log.error("could not call save()/store()", ex);
		}
	}

	/**
	 * read a rectangle.
	 * 
	 * @param key
	 *            the name part of the key used to read the rectangles
	 *            coordinates from the properties. This method will add ".x",
	 *            ".y", ".w" and ".h" to the key. It will return null if the
	 *            read width or height is not greater than 0.
	 * @return the corresponding rectangle.
	 */
	public final static Rectangle getRectangle(final String key) {
		int x = getInt(key.concat(".x"));
		int y = getInt(key.concat(".y"));
		int width = getInt(key.concat(".w"));
		int height = getInt(key.concat(".h"));
		if (width <= 0 || height <= 0)
			return null; // something is wrong, cannot have a size of 0
		Rectangle rect = new Rectangle(x, y, width, height);
		log.debug(rect);
		return rect;
	}

	/**
	 * set the value for a rectangle key.
	 */
	public final static void setRectangle(final String key, final Rectangle v) {
		putRectangle(userProperties, key, v);
	}

	/**
	 * set the value for a boolean key.
	 */
	public final static void setBoolean(final String key, final boolean v) {
		putBoolean(userProperties, key, v);
	}

	/**
	 * set the value for a String key.
	 */
	public final static void setString(final String key, final String v) {
		putString(userProperties, key, v);
	}

	private static void putBoolean(Properties props, final String key,
			final boolean v) {
		putString(props, key, v ? "true" : "false");
	}

	private static void putRectangle(Properties props, final String key,
			final Rectangle v) {
		log.debug(v);
		putString(props, key.concat(".x"), intToString(v.x));
		putString(props, key.concat(".y"), intToString(v.y));
		putString(props, key.concat(".w"), intToString(v.width));
		putString(props, key.concat(".h"), intToString(v.height));
	}

	private static void putString(Properties props, final String key,
			final String v) {
		props.remove(key);
		props.put(key, v);
	}

	private static String intToString(final int v) {
		return (new Integer(v)).toString();
	}

	/**
	 * returns the recent files in a recent files collection object.
	 */
	public final static RecentFiles loadRecentFiles(int count) {
		RecentFiles nfiles = new RecentFiles(count);
		for (int i = 0; i < count; i++) {
			String recent = "recentfile." + (new Integer(i)).toString();
			String filename;
			if ((filename = getString(recent)) != null) {
				nfiles.addPath(filename);
			}
		}
		return nfiles;
	}

	/**
	 * save an entry in the recent files list.
	 */
	public final static void setRecentFile(int index, File recentfile) {
		String recent = "recentfile." + (new Integer(index)).toString();
		setString(recent, recentfile.getAbsolutePath());
	}

	/**
	 * request if we know that we are restricted, but only if we know. May have
	 * to test at least once if we can safely use System.getProperties().
	 * 
	 * @return true iff we can be restricted.
	 */
	public final static boolean isRestricted() {
		if (appletChecked)
			return restricted;
		try {
			System.getProperties();
			restricted = false;
		} catch (Exception e) {
			restricted = true;
		}
		appletChecked = true;
		return restricted;
	}

	/*
	 * loads a class by name, turning a missing class into a
	 * NoClassDefFoundError.
	 */
	public final static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage()); // with class name
		}
	}
}
