/*
 * Replays a recorded capture of mouse and sound events on a view port. openFile or openUrl checks
 * the header line and returns a reader, reading the data as plain text or as gzip. parseEvents
 * turns that reader into a Vector of CaptureEvent with per-event delays, and on the way configures
 * the port and creates the static pointer and clock painters. play runs run on its own thread,
 * which waits out each delay, switches the construction's mode, draws the painters and posts a
 * mouse handler to the event bus. The static fields are shared by every instance, so parseEvents
 * must run before run.
 */
package app.geometry;

import de.telnetec.ports.EuclideanPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Replays captured mouse and sound events on a port.
 */
public final class CaptureReplayer implements Runnable {

  private static final Logger log = Logger.fromName("de.telnetec.actions.CaptureRunner");

  private ConstructionKernel construction;

  private ViewPort port;

  /**
   * CaptureEvent objects in replay order, as built by parseEvents; run walks them once with a
   * single iterator.
   */
  private Vector events;

  /**
   * minDelay and maxDelay bound each recorded delay in milliseconds, except while a sound is
   * playing.
   */
  private int minDelay;

  public int maxDelay;

  /**
   * Set by a "sound" event and cleared by "soundstop"; while set, recorded delays are kept
   * unclamped and pausing does not block.
   */
  private boolean soundPlaying = false;

  private boolean paused = false;

  private boolean stopped = false;

  /**
   * Monitor on which run waits while paused; resume and stop notify it.
   */
  private Object lock = new Object();

  private static boolean showPointer = true;

  private static CursorHinter pointerMarker;

  /**
   * Timestamp of the line parseEvents is reading; startWhen holds the first event's timestamp, and
   * each event's time is measured from it.
   */
  private static long currentWhen;

  private static TimeCodeHintPainter clock;

  private static boolean showClock = true;

  private static long startWhen;

  public CaptureReplayer(ConstructionKernel construction, ViewPort port, Vector events, int minDelay, int maxDelay) {
    this.construction = construction;
    this.port = port;
    this.events = events;
    this.minDelay = minDelay;
    this.maxDelay = maxDelay;
  }

  public final void pause() {
    paused = true;
  }

  /**
   * The flag is cleared before notifying, so the woken thread's loop condition is already false
   * and it proceeds.
   */
  public final void resume() {
    paused = false;
    synchronized (lock) {
      lock.notify();
    }
  }

  /**
   * run checks the flag before each event, so replay ends at the next check; a thread inside
   * Thread.sleep only sees it after its delay runs out.
   */
  public final void stop() {
    stopped = true;
    refreshDisplay();
    synchronized (lock) {
      lock.notify();
    }
  }

  /**
   * Removes the pointer marker and clock painters from the port and repaints, so nothing from the
   * replay stays drawn.
   */
  private void refreshDisplay() {
    if (pointerMarker != null) {
      port.removePainter(pointerMarker);
      port.repaint();
    }
    if (showClock) {
      port.removePainter(clock);
      port.repaint();
    }
  }

  public final void run() {
    Iterator iter = events.iterator();
    CaptureEvent ce;
    long timeOfEvent, delay;
    while (iter.hasNext()) {
      if (stopped)
        return;
      // The test is repeated under the lock so a resume that lands between the loop test and the
      // wait is not missed.
      while (paused && !soundPlaying) {
        try {
          synchronized (lock) {
            if (paused && !soundPlaying)
              lock.wait();
          }
        } catch (InterruptedException ie) { /* ignore */
        }
      }
      // stop may have been called while this thread was waiting.
      if (stopped)
        return;
      ce = (CaptureEvent) iter.next();
      delay = ce.delay;
      // Example with minDelay 50 and maxDelay 2000: a recorded 5000 becomes 2000 and a recorded 10
      // becomes 50. While sound plays, the recorded gap is kept so events stay in step with the
      // audio.
      if (!soundPlaying) {
        if (delay < minDelay) {
          delay = minDelay;
        }
        if (delay > maxDelay) {
          delay = maxDelay;
        }
      }
      // The thread sleeps toward an absolute deadline and recomputes the remainder after each
      // wake, so an interrupted sleep waits only for the time left.
      timeOfEvent = System.currentTimeMillis() + delay;
      while (timeOfEvent > System.currentTimeMillis()) {
        try {
          delay = timeOfEvent - System.currentTimeMillis();
          if (log.isDebugEnabled())
            log.debug("sleeping for " + delay + " millis.");
          if (delay > 0) {
            Thread.sleep(delay);
          }
        } catch (InterruptedException ie) { /* ignore */
        }
      }

      AbstractMode mode;
      log.debug(ce.type);
      // Sound events use continue, which also skips the bus fire at the end of the loop.
      if (ce.type.equals("sound")) {
        AudioPlayer.play2(ce.file);
        soundPlaying = true;
        continue;
      } else if (ce.type.equals("soundstop")) {
        soundPlaying = false;
        continue;
      } else {
        // Events whose mode name yields no mode are dropped without posting anything.
        mode = construction.modeLoader.createMode(ce.mode, null);
        if (mode == null) {
          log.warn("could not get mode: " + ce.mode + "; continuing with next event.");
          continue;
        }

        // switch only if the mode is not already active
        if (((ChoiceModel) construction.modeSwitch).value != mode) {
          construction.modeSwitch.setValue(mode);
        }

        // The marker is moved to the recorded window coordinates and added again for every mouse
        // event.
        if (showPointer) {
          pointerMarker.moveTo(ce.mouseEvent.getX(), ce.mouseEvent.getY());
          port.addPainter(pointerMarker);
        }

        if (showClock) {
          // ce.time is in milliseconds since the first event, so h holds whole minutes, m the
          // seconds within that minute and f the 40 ms frames within the second. Example: 83500
          // gives h 1, m 23 (83-60), f 12 (2087-2075).
          long h = ce.time / (1000 * 60);
          long m = ce.time / (1000) - h * 60;
          long f = ce.time / 40 - (ce.time / 1000) * 25;
          clock.setTime(h, m, f);
          port.addPainter(clock);
        }

        AbstractMode capturedEventMode = mode;

        // Any type other than these five posts no handler, but the bus still fires below.
        if (ce.type.equals("pressed")) {
          ConstructionKernel.eventBus.handleEvent(
            PooledMouseHandler.obtain(capturedEventMode, ce.mouseEvent, ce.position, port));
        } else if (ce.type.equals("released")) {
          ConstructionKernel.eventBus.handleEvent(MouseTool2.obtain(capturedEventMode, ce.mouseEvent, ce.position, port));
        } else if (ce.type.equals("clicked")) {
          ConstructionKernel.eventBus.handleEvent(MouseTool.create(capturedEventMode, ce.mouseEvent, ce.position, port));
        } else if (ce.type.equals("dragged")) {
          ConstructionKernel.eventBus.handleEvent(PointerTool.obtain(capturedEventMode, ce.mouseEvent, ce.position, port));
        } else if (ce.type.equals("moved")) {
          ConstructionKernel.eventBus.handleEvent(MouseTool3.create(capturedEventMode, ce.mouseEvent, ce.position, port));
        }
      }
      ConstructionKernel.eventBus.fire(construction);
    }
    log.debug("replay done.");
    // After the last event the painters are removed and listeners are notified once more.
    refreshDisplay();
    ConstructionKernel.eventBus.fire(construction);
  }

  /**
   * Expects a reader positioned after the header, as openFile and openUrl return it. The lines
   * that follow are "//Port", one port settings line, "//Capture", then one event per line until
   * "//Script" or end of input. A null reader gives an empty Vector.
   */
  public static final Vector parseEvents(ViewPort vp, BufferedReader br) throws IOException {

    Vector events = new Vector();
    if (br == null)
      return events;

    String line = br.readLine();
    if (!line.equals("//Port")) {
      throw new IllegalArgumentException("no port definition found in input file. " + line);
    }
    setupPort(br.readLine(), vp);

    String line2 = br.readLine();
    if (!line2.equals("//Capture")) {
      throw new IllegalArgumentException("no port definition found in input file. " + line2);
    }

    CaptureEvent ce;
    String type, mode, port;

    line2 = br.readLine();
    long when = -1, deltawhen;

    while (line2 != null && !line2.equals("//Script")) {

      // Fields are separated by ';' and have the form name=value in a fixed order. extractValue
      // checks each name, so a missing or reordered field throws.
      StringTokenizer st = new StringTokenizer(line2, ";", false);

      type = extractValue("type", st.nextToken());
      if (type.equals("sound")) {
        String file = extractValue("filename", st.nextToken());
        currentWhen = parseLong("when", st.nextToken());
        ce = new CaptureEvent(file);
      } else if (type.equals("soundstop")) {
        currentWhen = parseLong("when", st.nextToken());
        ce = new CaptureEvent(null);
        ce.type = "soundstop";
      } else {
        mode = extractValue("mode", st.nextToken());
        port = extractValue("port", st.nextToken());
        int x = parseInt("x", st.nextToken());
        int y = parseInt("y", st.nextToken());
        int clickCount = parseInt("clickcount", st.nextToken());
        boolean popupTrigger = false;
        if ((extractValue("popuptrigger", st.nextToken())).equals("true")) {
          popupTrigger = true;
        }
        int modifiers = parseInt("modifiers", st.nextToken());
        currentWhen = parseLong("when", st.nextToken());
        int key = parseInt("id", st.nextToken());
        double xr = parseDouble("xr", st.nextToken());
        double xi = parseDouble("xi", st.nextToken());
        double yr = parseDouble("yr", st.nextToken());
        double yi = parseDouble("yi", st.nextToken());
        double zr = parseDouble("zr", st.nextToken());
        double zi = parseDouble("zi", st.nextToken());
        ce = new CaptureEvent(vp, key, modifiers, x, y, clickCount, popupTrigger, type, mode, port, xr, xi, yr, yi, zr, zi);
      }

      line2 = br.readLine();
      // when starts at -1 to mark the first event, which gets delay 0 and sets startWhen. Example
      // with timestamps 1000, 1250 and 1600: delays 0, 250, 350 and times 0, 250, 600.
      if (when == -1) {
        startWhen = currentWhen;
        when = currentWhen;
        deltawhen = 0;
      } else {
        deltawhen = currentWhen - when;
        when = currentWhen;
      }
      ce.delay = deltawhen;
      ce.time = currentWhen - startWhen;
      events.add(ce);
    }
    return events;
  }

  /**
   * Port line tokens, in order: width, height, mesh, axes, snap, scale, originx, originy,
   * deltaFactor. The size is applied last and followed by onSizeChanged. Painters are created only
   * for the features enabled at this moment.
   */
  private static void setupPort(String str, ViewPort portNew) {
    if (!(portNew instanceof EuclideanPort)) {
      throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
    }
    EuclideanPort port = (EuclideanPort) portNew;

    if (showPointer)
      pointerMarker = new CursorHinter();
    if (showClock)
      clock = new TimeCodeHintPainter();
    StringTokenizer st = new StringTokenizer(str, ";");

    int width = parseInt("width", st.nextToken());
    int height = parseInt("height", st.nextToken());
    port.mesh.setEnabled(parseBoolean("mesh", st.nextToken()));
    port.axes.setEnabled(parseBoolean("axes", st.nextToken()));
    port.snap.setEnabled(parseBoolean("snap", st.nextToken()));
    port.transform.scale = parseDouble("scale", st.nextToken());
    port.transform.origin.x = parseInt("originx", st.nextToken());
    port.transform.origin.y = parseInt("originy", st.nextToken());
    port.setDeltaFactor(parseInt("deltaFactor", st.nextToken()));
    port.setMinimumSize(width, height);
    port.onSizeChanged();
  }

  private static double parseDouble(String name, String line) {
    return Double.valueOf(extractValue(name, line)).doubleValue();
  }

  private static long parseLong(String name, String line) {
    return Long.valueOf(extractValue(name, line)).longValue();
  }

  private static int parseInt(String name, String line) {
    return Integer.valueOf(extractValue(name, line)).intValue();
  }

  private static boolean parseBoolean(String name, String line) {
    return (Boolean.valueOf(extractValue(name, line))).booleanValue();
  }

  /**
   * Splits at the first '=', so the value may itself contain '='. Example: "x=120" with name "x"
   * gives "120". A token without '=' makes substring throw.
   */
  private static String extractValue(String name, String line) {
    int pos = line.indexOf("=");
    String left = line.substring(0, pos);
    if (!left.equals(name)) {
      throw new IllegalArgumentException("found " + left + ", not " + name);
    }
    String right = line.substring(pos + 1, line.length());
    return right;
  }

  /**
   * Reads the first line as plain text and returns the reader just past a matching header. On a
   * mismatch it reopens the file through GZIPInputStream, which throws IOException if the data is
   * not gzip. An empty file gives null.
   */
  public static final BufferedReader openFile(File f) throws IOException {
    BufferedReader br =
      new BufferedReader(new InputStreamReader(new FileInputStream(f)));
    String ftest = br.readLine();
    if (ftest == null) {
      br.close();
      return null;
    }
    if (ftest.equals("//CindyCapture")) {
      return br;
    }
    // else try as .gzip
    br.close();
    br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(f))));
    ftest = br.readLine();
    if (ftest == null)
      return null;
    if (ftest.equals("//CindyCapture"))
      return br;
    // else return wrong file format
    throw new IllegalArgumentException("wrong file format");
  }

  /**
   * Same check as openFile, opening the URL's stream a second time for the gzip attempt.
   */
  public static final BufferedReader openUrl(URL u) throws IOException {
    BufferedReader br =
      new BufferedReader(new InputStreamReader(u.openStream()));
    String ftest = br.readLine();
    if (ftest == null)
      return null;
    if (ftest.equals("//CindyCapture")) {
      return br;
    }
    // else try as .gzip
    br.close();
    br = new BufferedReader(new InputStreamReader(new GZIPInputStream(u.openStream())));
    ftest = br.readLine();
    if (ftest == null)
      return null;
    if (ftest.equals("//CindyCapture"))
      return br;
    // else return wrong url format
    throw new IllegalArgumentException("wrong file format");
  }

  /**
   * Starts the replay on a thread of its own. With paused true it waits for resume() first.
   */
  public final void play(boolean paused) {
    // paused is set before the thread starts so run's first check already sees it.
    this.paused = paused;
    new Thread(this, "CaptureReplayer").start();
  }

  /**
   * showClock is static, so this affects every replayer; the clock painter exists only if the flag
   * was on when setupPort ran.
   */
  public final void hideClock(boolean hidden) {
    showClock = !hidden;
  }

}
