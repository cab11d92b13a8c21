/*
 * Lets the user pick a capture file, parses its recorded events for the given view, and opens a
 * small window that replays them. performAction returns silently when no file is chosen. It logs
 * and returns on an open, read or parse failure; otherwise it builds a CaptureReplayer and hands
 * it to showPlayer. addControls wires play, pause and fast-forward buttons to the player, pauses
 * it, and then starts it on its own thread. The stop button stops the player and hides the window.
 */
package app.geometry;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Action handler for loading a capture from file.
 */
public final class CaptureLoader extends ActionHandler {

    public Logger log = Logger.fromName("de.telnetec.actions.LoadCaptureFromFile");

    public final void performAction(ViewPort v, boolean shift) {
        File file = FileIO.chooseFile("cap");
        if (file == null) {
            return;
        }

        Vector events = null;
        // FileNotFoundException is caught before IOException because it is a subclass; this order
        // lets a missing file log only a warning rather than an error.
        try {
            events = CaptureReplayer.parseEvents(v, CaptureReplayer.openFile(file));
        } catch (FileNotFoundException e) {
            log.warn("couldn't open capture file");
            return;
        } catch (IOException e) {
            log.error("error reading file", e);
            return;
        } catch (IllegalArgumentException e) {
            log.error("error reading file", e);
            return;
        } catch (NoSuchElementException e) {
            log.error("error reading file", e);
            return;
        }

        if (file == null) {
            return;
        }

        final String path = file.getAbsolutePath();
        path.substring(0, path.lastIndexOf('.'));

        // The final argument 1500 equals the maxDelay that the play button restores.
        final CaptureReplayer player = new CaptureReplayer(kernel, v, events, 10, 1500);
        showPlayer(player);
    }

    public static final void showPlayer(final CaptureReplayer player) {
        final ContainerWindow cw = ButtonFactory.createWindow("play capture");

        addControls(cw, player);

        final ActionControl stop = ButtonFactory.createButton("stop", "stop.png");
        cw.addNamedComponent("c", stop);
        stop.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent e) {
                player.stop();
                cw.setVisible(false);
            }
        });

        cw.pack();
        cw.setLocation(100, 100);
        cw.setVisible(true);
    }

    public static final void addControls(ContainerWindow c, final CaptureReplayer player) {
        final ActionControl play = ButtonFactory.createButton("play", "play.png");
        final ActionControl pause = ButtonFactory.createButton("pause", "pause.png");
        final ActionControl ff = ButtonFactory.createButton("ff");

        c.addNamedComponent("c", play);
        c.addNamedComponent("c", pause);
        c.addNamedComponent("c", ff);

        // This runs before the thread is started at the end of this method, so the player is
        // already paused when it begins running.
        player.pause();

        play.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent e) {
                // Play sets maxDelay back to 1500 after fast-forward has lowered it to 100.
                player.maxDelay = 1500;
                player.resume();
            }
        });
        pause.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent e) {
                player.pause();
            }
        });
        ff.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent e) {
                player.maxDelay = 100;
                player.resume();
            }
        });

        // The player runs on a new thread, so the caller is not blocked. The button listeners
        // change maxDelay and the paused state on that running player.
        new Thread(player).start();
    }
}
