package app.geometry;

import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Interprets commands from a socket and dispatches them to a Constructions
 * object.
 */
public final class SocketCommandHandler extends Thread {
  /**
   * Cache for our logger.
   */
  private static final Logger log = Logger.fromName("de.telnetec.comm.CindySocketHandler");

  /**
   * Open connection we are responding from.
   */
  public SocketConnection connection;

  /**
   * Construction loader we execute commands on.
   */
  public ConstructionLoader target;

  /**
   * Creates a handler with the given name.
   */
  public SocketCommandHandler(String name, SocketConnection connection, ConstructionLoader target) {
    super(name);
    this.connection = connection;
    this.target = target;
  }

  /**
   * Read commands from the socket until it gets closed.
   */
  public final void run() {
    if (connection != null) {
      // Starting from an empty line lets the loop do its read inside the body; the empty line
      // matches no command prefix.
      String line = "";
      while (null != line) {
        dispatch(line, connection);
        try {
          line = connection.reader.readLine();
        } catch(IOException e) {
          // A read error ends the session: the reader is closed and line becomes null to leave the
          // loop.
          try {
            connection.reader.close();
          } catch ( IOException e2 ) {
            log.debug("Cannot close Connection", e2);
          }
          log.debug("Connection closed", e);
          line = null;
        }
      }
    }
  }

  /**
   * Interprets a single command from the socket.
   */
  private void dispatch(String command, SocketConnection sl) {
    // drop commands while the construction is busy; move and construction bodies are still read
    boolean busy = target.construction.animated;
    if (busy && !command.startsWith("move") && !command.startsWith("cons") && !command.startsWith("appe"))
      return;

    BufferedReader in = sl.reader;
    if (command.startsWith("move")) {
      log.debug((Object)"move");
      try {
        // A move takes seven more lines: the element name, then six numbers in the order x, y, z,
        // r, s, t.
        String name = in.readLine();
        double x = new Double(in.readLine()).doubleValue();
        double y = new Double(in.readLine()).doubleValue();
        double z = new Double(in.readLine()).doubleValue();
        double r = new Double(in.readLine()).doubleValue();
        double s = new Double(in.readLine()).doubleValue();
        double t = new Double(in.readLine()).doubleValue();

        if (!busy)
          target.updatePoint(name, new Vec(x, y, z, r, s, t));
      } catch (IOException e) {
        log.error("malformed command on socket", e);
        return;
      } catch (NullPointerException e) {
        log.error("move command ends early", e);
        return;
      } catch (NumberFormatException e) {
        // Lines read before the bad number stay consumed, and the move is dropped.
        log.error("cannot parse coordinates", e);
        return;
      }
      return;

    } else if (command.startsWith("cons") || command.startsWith("appe")) {
      // "appe" loads quietly and "cons" loads normally; both read the same body format.
      boolean append = command.startsWith("appe");

      StringBuffer data = new StringBuffer();

      String line;

      log.debug((Object)"receiving construction");

      // Body lines run until one starts with "end" or the stream ends or fails; they are joined
      // with no separator, so line breaks are lost.
      for (line = readLine(in); null != line; line = readLine(in)) {
        if (line.startsWith("end"))
          break;
        data.append(line);
      }

      if (busy)
        return;

      if (append)
        target.loadQuietly(new StringReader(data.toString()));
      else
        target.load(new StringReader(data.toString()));

    } else if (command.startsWith("sync")) {
      // send current construction
      sl.writer.println("construction");
      target.save(sl.writer);
      sl.writer.println("end construction");

    } else if (command.startsWith("fsync")) {
      // Same reply framing as "sync": a "construction" line, the saved data, then "end
      // construction".
      sl.writer.println("construction");
      target.save(sl.writer);
      sl.writer.println("end construction");

    } else if (command.startsWith("rsync")) {
      log.debug((Object)"receiveSync");
      // The reply is a bare "sync" line.
      sl.writer.println("sync");

    } else if (command.startsWith("Hi")) {
      log.info("received Hi from server:");
      log.info(command);

    } else if (command.startsWith("mess")) {
      String selected = readLine(in);

      target.selectElement(selected);

    } else {
      log.warn("unknown command on socket:");
      log.warn(command);
    }
  }

  /**
   * Read and log (using tracing) a line from the socket.
   *
   * @param in Input stream to read a line from.
   * @return <tt>null</tt> on error, else read line.
   */
  private String readLine(BufferedReader in) {
    String line = null;

    // Read errors return null, which callers treat the same as end of stream.
    try {
      line = in.readLine();
      log.debug((Object)line);
    } catch (IOException e) {
      log.error("construction does not end", e);

      return null;
    }

    return line;
  }

}
