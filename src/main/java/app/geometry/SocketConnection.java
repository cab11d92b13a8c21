/*
 * Pairs a reader and writer for a socket session; create returns null when the socket or either
 * stream is null, and the constructor keeps only the two streams.
 */
package app.geometry;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;

public final class SocketConnection
{
  public BufferedReader reader;
  public PrintWriter writer;
  
  static
  {
    ClassHandle.fromName("de.telnetec.comm.CommBundle");
  }
  
  private SocketConnection(Socket sock, BufferedReader in, PrintWriter out)
  {
    reader = in;
    writer = out;
  }
  
  public static final SocketConnection create(Socket sock, BufferedReader in, PrintWriter out)
  {
    if ((sock == null) || (in == null) || (out == null)) return null;
    return new SocketConnection(sock, in, out);
  }
}
