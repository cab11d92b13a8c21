/*
 * Loads the application's fonts from preferences into static fields through init and caches the
 * metrics of most of them, with ascent and descent for the text, label and dialog fonts; until
 * init runs, every field keeps its default of null or 0.
 */
package app.geometry;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/** This class is used to preload fonts/extract information on them.
 */
public final class FontCache {
	public static Font textFont,labelFont,tinyFont,tiny2Font,
		inspectorFont,inspectorBoldFont,flowMenuFont,dialogFont;
	/**
	 * The tiny fonts get no metrics, and only text, label and dialog have ascent and descent
	 * cached.
	 */
	public static FontMetrics textMetrics,dialogMetrics,labelMetrics,inspectorMetrics,inspectorBoldMetrics,flowMenuMetrics;
	public static int textAscent,textDescent,labelAscent,labelDescent,dialogAscent,dialogDescent;

	public static final void init() {
		textFont=Preferences.getFont("cinderella.text.font");
		// Metrics are taken from the default AWT toolkit, not from a component's graphics, so no
		// visible component is needed to call init.
		textMetrics=Toolkit.getDefaultToolkit().getFontMetrics(textFont);
		textAscent=textMetrics.getAscent();
		textDescent=textMetrics.getDescent();
		labelFont=Preferences.getFont("cinderella.label.font");
		labelMetrics=Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
		labelAscent=labelMetrics.getAscent();
		labelDescent=labelMetrics.getDescent();
		tinyFont=Preferences.getFont("cinderella.tiny.font");
		tiny2Font=Preferences.getFont("cinderella.tiny2.font");
		inspectorFont=Preferences.getFont("cinderella.inspector.font");
		inspectorMetrics=Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);
		inspectorBoldFont=Preferences.getFont("cinderella.inspectorbold.font");
		inspectorBoldMetrics=Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont);
		flowMenuFont=Preferences.getFont("cinderella.flowmenu.font");
		flowMenuMetrics=Toolkit.getDefaultToolkit().getFontMetrics(flowMenuFont);
		dialogFont=Preferences.getFont("cinderella.dialog.font");
		dialogMetrics=Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
		dialogAscent=dialogMetrics.getAscent();
		dialogDescent=dialogMetrics.getDescent();
	}
}
