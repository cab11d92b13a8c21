/*
 * Carries an IOException as a TextError whose message is the IOException's message.
 */
package app.geometry;

import java.io.IOException;

public final class WrappedIOException extends TextError {

  public IOException cause;

  public WrappedIOException(IOException cause) {
    // A null cause fails here with NullPointerException, before the field is set.
    super(cause.getMessage());
    this.cause = cause;
  }

}
