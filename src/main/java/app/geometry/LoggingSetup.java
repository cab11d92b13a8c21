/*
 * Attaches a console appender with a pattern layout to the default ClassHandle, and separately
 * initializes ClassRegistry.
 */
package app.geometry;

public final class LoggingSetup {
	public static final void configureLogging() {
		ClassHandle root;
		(root = ClassHandle.fromDefault()).addAppender(
				new ConsoleAppender(new PatternLayout(
						"%r [%t] %p %c %x - %m%n")));
	}

	public static final void initToolkit() {
		ClassRegistry.init();
	}
}
