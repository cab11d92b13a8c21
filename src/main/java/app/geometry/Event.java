/*
 * An event object pairs a source with a text message and an integer code for listeners to read,
 * such as a hint's text with code 3.
 */
package app.geometry;

import java.util.EventObject;

public final class Event extends EventObject {

  public String message;

  public int code;

  /**
   * payload is stored as message and channel as code.
   */
  public Event(Object source, String payload, int channel) {
    super(source);
    this.message = payload;
    this.code = channel;
  }

  /**
   * Calls message.toString(), so a null message throws NullPointerException.
   */
  public final String toString() {
    return new StringBuffer().append("ExE: ")
            .append(message.toString()).toString();
  }

}
