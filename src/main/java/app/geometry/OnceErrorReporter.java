/*
 * Logs through InternalLog only the first error or message it is given. firstReport starts true
 * and is cleared after that first report, so every later call does nothing.
 */
package app.geometry;

public final class OnceErrorReporter implements Drawable2 {
	public boolean firstReport;

	public final void refresh() {
	}

	public final void reportErrorOnce(String error, Exception exception, int x,
			LogRecord record) {
		if (firstReport) {
			InternalLog.error(error, exception);
			firstReport = false;
		}
	}

	public final void reportError(String error, Exception exception, int x) {
		reportErrorOnce(error, exception, x, null);
	}

	public final void reportMessage(String message) {
		if (firstReport) {
			InternalLog.error(message);
			firstReport = false;
		}
	}

	public OnceErrorReporter() {
		firstReport = true;
	}
}
