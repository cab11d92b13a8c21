package app.geometry;

import java.io.PrintWriter;

/**
 * Sends the user's changes, one line each, over a socket to the other side of a shared session,
 * which reads them with a SocketCommandHandler: "move", the element name and six coordinates, or
 * "append", construction text and "end".
 */
public final class Logger2 {
    private PrintWriter writer;

    public Logger2(SocketConnection connection) {
        this.writer = connection.writer;
    }

    public final synchronized void write(String line) {
        this.writer.println(line);
        this.writer.flush();
    }
}
