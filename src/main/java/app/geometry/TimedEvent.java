package app.geometry;

import java.util.EventObject;

/**
 * {@link EventObject} subclass.
 */
public final class TimedEvent extends EventObject {
  /**
   * Constructs a TimedEvent with the given source.
   *
   * @param source The object on which the Event initially occurred.
   */
  public TimedEvent(Object source) {
    // The source must be non-null, or EventObject throws IllegalArgumentException.
    super(source);
    // The current time is read here but the result is discarded.
    System.currentTimeMillis();
  }
}
