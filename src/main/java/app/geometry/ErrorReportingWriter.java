/*
 * The constructor requires a non-null handler. write(String) and flush() forward to the wrapped
 * writer and turn an IOException into reportError with codes 1 and 2. The other write overloads
 * keep FilterWriter's behavior and can still throw.
 */
package app.geometry;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer that reports failures of write(String) and flush() to an error
 * handler instead of throwing.
 */
public final class ErrorReportingWriter extends FilterWriter {

	public ErrorHandler errorHandler;
	
	public ErrorReportingWriter(Writer out, ErrorHandler errorHandler) {
		super(out);
		setErrorHandler(errorHandler);
	}
	
	public final void write(String str) {
		try {
			out.write(str);
		} catch (IOException e) {
			// The failed text is embedded in the message, and the caller continues as if the write
			// had succeeded.
			errorHandler.reportError("Failed to write ["+str+"].", e, 1);
			return;
		}
	}
	
	public final void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			errorHandler.reportError("Failed to flush writer,", e, 2);
			return;
		}
	}
	
	public final void setErrorHandler(ErrorHandler errorHandler) {
		// The constructor relies on this check too, so reportError always has a non-null handler
		// to call.
		if (errorHandler == null) {
	        throw new IllegalArgumentException("Attempted to set null ErrorHandler.");
	      } else {
	        this.errorHandler = errorHandler;
	      }
	}
}
