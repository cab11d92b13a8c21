/*
 * Plays audio clips by file name. play2 resolves the name against a shared base URL, or as a local
 * file when no base is set, and then hands the URL to playClip.
 */
package app.geometry;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class AudioPlayer {
	private static ClassHandle logger = ClassHandle.fromName("de.telnetec.toolkit.audio.AudioManager");

	private static URL baseUrl = null;

	public static final void setBaseUrl(URL url) {
		baseUrl = url;
	}

	public static final void play2(String fileName) {
		URL url = null;
		logger.debug("trying to play " + fileName);
		
		try {
			// With no base URL, the name is read as a path in the local file system.
			if (baseUrl == null) {
				url = new File(fileName).toURL();
			} else {
				url = new URL(baseUrl, fileName);
			}
			System.out.println("url = " + url);
			logger.debug("URL=" + url);
		} catch (MalformedURLException e) {
			// A name that can't form a URL is logged, and nothing plays.
			logger.error("could not get clip", e);
			return;
		}
		
		playClip(url);
	}

	public static final void playClip(URL url) {
		AudioClip clip; (clip = Applet.newAudioClip(url)).play();
		logger.debug("play() done");
	}
}
