/*
 * The static initializer loads the default preference profile, reads replaceLoci from it, and sets
 * cindyRunning to false.
 */
package app.geometry;

public final class Settings {
	
    public static final boolean replaceLoci;
	
    static {
        ClassHandle.fromName("de.telnetec.Cindy"); 
        cindyRunning = false;
        Preferences.loadDefaultProfile();
        replaceLoci = Preferences.getBoolean("cinderella.replaceLoci");
    }

    public static boolean cindyRunning;
}
