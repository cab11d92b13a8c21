/*
 * Shows construction messages as a read-only, vertically scrolling log, and lets a message open a
 * web document through the applet that contains the console instead. stateChanged is the single
 * entry point: it may first rebuild the text from the view label, then consumes any leading
 * openURL commands, and appends whatever text remains on a fresh line, logging it and repainting
 * the parent.
 */
package de.telnetec.ports;

import app.geometry.ButtonFactory;
import app.geometry.ChangeListener;
import app.geometry.ClassHandle;
import app.geometry.Construction;
import app.geometry.Event;
import app.geometry.Preferences;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.TextArea;
import java.net.URL;

public class ExerciseConsole extends TextArea implements ChangeListener {
    private static final ClassHandle logger = ClassHandle.fromName("de.telnetec.ports.ExerciseConsole");
    public ExerciseConsole() {
        super("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
        setEditable(false);
        setFont( Preferences.getFont("cinderella.dialog.font"));
        setForeground( Preferences.getColor("cinderella.console.foreground",Color.black ));
        setBackground( Preferences.getColor("cinderella.console.background", Color.white ));
    }
    public final void stateChanged(Event e){
	String l = e.message;
	if (e.code == 6){
	    // every "$s" in the view's label is replaced by the event text
	    int ind = 0;
	    String key = "$s"; 
	    String l2 = ((Construction) e.getSource()).view.label;
	    while ((ind = l2.indexOf(key, ind)) != -1) {
		StringBuffer sb = new StringBuffer();
		sb.append(l2.substring(0, ind));
		sb.append(e.message);
		sb.append(l2.substring(ind + key.length()));
		l2 = sb.toString();
		// Skipping past the inserted text keeps a "$s" inside the message itself from being
		// replaced again; label "Point $s moved" with message "A" gives "Point A moved".
		ind += e.message.length();
	    }
	    l = l2;
	}

	// leading openURL(...)[target] commands, separated by ';', open a document instead of being printed
	while(l.trim().startsWith("openURL")){	
	    URL db = null;
	    String target = null;
	    Applet applet;
	    try { 
		target = l.substring(l.indexOf("(")+1, l.indexOf(")"));
	    } catch (Exception ee){ }
	    if (target != null) {
		try { 
		    target = l.substring(l.indexOf("[")+1, l.indexOf("]"));
		} catch (Exception ee){ target = null; }
		// The console's parent must be an Applet here, or the cast fails.
		applet = (Applet)getParent();
		AppletContext ac = applet.getAppletContext(); 
		// Only openURLBASE resolves the link against the document base; for plain openURL db stays
		// null, so the text in parentheses must be a full URL.
		if (l.trim().startsWith("openURLBASE")) db =applet.getDocumentBase();
		try {
		    if (target == null) {			
			ac.showDocument(new URL(db, l.substring(l.indexOf("(")+1, l.indexOf(")"))));
		    } else {
			ac.showDocument(new URL(db, l.substring(l.indexOf("(")+1, l.indexOf(")"))), target);			
		    }
		    // A document that opens ends the call, so nothing is appended; when opening fails the
		    // stack trace is printed and the next ';'-separated part is examined.
		    return;
		} catch (Exception e2) { e2.printStackTrace(); }	 
	    }       
	    if (l.indexOf(';') == -1 ) l = "";
	    else l= l.substring(l.indexOf(';') + 1);
	}
	append(ButtonFactory.lineSeparator);
	append(l);
	logger.info(l);
	validate();
	getParent().repaint();
    }
}
