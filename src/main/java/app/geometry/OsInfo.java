/*
 * Probes the Java runtime at startup and keeps the results in static fields: Java 2D support, Mac
 * OS variant, small-device mode, screen size and layout spacing. init calls safeInitOs first, then
 * reads the screen size and version properties, sets the device and spacing flags, and logs
 * summaries. It also paints a striped background.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

public final class OsInfo {

    private static final ClassHandle log =
                             ClassHandle.fromName("de.telnetec.toolkit.OS");

    public static boolean hasJava2D = false;
    public static boolean isMacOsX = false;
    public static boolean isMacOs9 = false;
    public static boolean isPda = false;
    /**
     * Property lookups replace these defaults with null when the property is absent.
     */
    public static String mrjVersion = "unknown";
    public static String javaVendor = "unknown";
    public static String javaVersion = "unknown";
    public static java.awt.Dimension screenSize;
    /**
     * Default spacing, changed to margin 4 and padding 8 for one older runtime in init.
     */
    public static int margin = 8;
    public static int padding = 4;
    public static boolean isOldAppleJava = false;

    public static final void init() {
        System.out.println("++++init OS++++");
        safeInitOs();
        OsInfo.screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        OsInfo.javaVersion = OsInfo.getProperty("java.version");
        System.out.println("javaVersion = "+OsInfo.javaVersion);
        OsInfo.javaVendor = OsInfo.getProperty("java.vendor");
        System.out.println("javaVendor = "+OsInfo.javaVendor);

        // Small-device mode applies when either screen side is under 350 pixels, when the force
        // property exists with any value, or when the version or vendor contains certain markers.
        if (OsInfo.screenSize.width < 350 || OsInfo.screenSize.height < 350
                    || getProperty("cinderella.force.pda") != null
                    || OsInfo.javaVersion.indexOf("J2ME") != -1
                    || OsInfo.javaVendor.indexOf("Insignia") != -1) {
            OsInfo.isPda = true;
        }

        // Only runtimes reporting version 1.3.x together with a specific vendor prefix get the
        // changed spacing.
        if (OsInfo.javaVersion.startsWith("1.3")
                    && OsInfo.javaVendor.startsWith("Apple Computer")) {
            OsInfo.isOldAppleJava = true;
            OsInfo.margin = 4;
            OsInfo.padding = 8;
        }

        log.info(describeScreenSize());
        log.info(describePda());
        log.info(describeJavaVersion());
    }

    public static final String describeJavaVersion() {
        return "Java Version: " + OsInfo.javaVersion
                               + " by " + OsInfo.javaVendor;
    }

    public static final String describePda() {
        return "PDA: " + (OsInfo.isPda ? "yes" : "no");
    }

    public static final String describeScreenSize() {
        if (OsInfo.screenSize == null) return "Screensize unknown";
        return "Screensize: " + OsInfo.screenSize.width
                              + "x" + OsInfo.screenSize.height;
    }

    public static final synchronized void safeInitOs() {
        System.out.println("OS.safeInitOS");
        String s;
        // Java 2D is probed unless the force property equals exactly "true"; a missing Graphics2D
        // class leaves hasJava2D false.
        if ((s = OsInfo.getProperty("cinderella.force.java1")) == null
                    || !s.equals("true")) {
            try { Class.forName("java.awt.Graphics2D");
                  OsInfo.hasJava2D = true; }
            catch (final ClassNotFoundException e) {}
        }

        OsInfo.mrjVersion = OsInfo.getProperty("mrj.version");
        System.out.println("mrjversion = "+OsInfo.mrjVersion);
        final String macos = OsInfo.getProperty("cinderella.force.macos");

        // Any mrj.version value, or the force property set to true, marks a Mac; exactly one of
        // the two Mac flags is then true, chosen by Java 2D support. Otherwise both keep their
        // prior values.
        if (OsInfo.mrjVersion != null || macos != null && macos.equals("true")) {
            OsInfo.isMacOs9 = !OsInfo.hasJava2D;
            OsInfo.isMacOsX = OsInfo.hasJava2D;
        }
        System.out.println("macosx = "+OsInfo.isMacOsX);


        log.info(describeJava2D());
        log.info(describeMacOs9());
        log.info(describeMacOsX());
    }

    public static final String describeMacOsX() {
        return "Mac OS X: "+ (OsInfo.isMacOsX ? "yes" : "no");
    }

    public static final String describeMacOs9() {
        return "Mac OS 9: "+ (OsInfo.isMacOs9 ? "yes" : "no");
    }

    public static final String describeJava2D() {
        return "Java 2D: "+ (OsInfo.hasJava2D ? "active" : "not active");
    }

    private static String getProperty(final String key) {
        String p = null;
        // Returns null both for an absent property and for one that cannot be read, after logging
        // the failure.
        try { p = System.getProperty(key); }
        catch (final Exception e) {
            OsInfo.log.error("cannot get " + key, e);
        }

        return p;
    }

    public static final Color borderColor = new Color(163, 163, 163);
    public static final void drawBackground(final Graphics g, final int w,
                                                              final int h) {
        g.setColor(new Color(250, 250, 250));
        // Fills light grey, then draws white rows at y = 1, 5, 9 and darker rows at y = 3, 7, 11;
        // rows 0, 2, 4 keep the fill.
        g.fillRect(0, 0, w, h);

        g.setColor(new Color(255, 255, 255));
        for (int y = 1; y < h; y += 4) g.drawLine(0, y, w, y);

        g.setColor(new Color(233, 233, 233));
        for (int y = 3; y < h; y += 4) g.drawLine(0, y, w, y);
    }
}
