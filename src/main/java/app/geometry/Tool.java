/*
 * Interface for a named tool that can be activated, titled, attached to a handler, given a log
 * listener and queried for visibility.
 */
package app.geometry;

public interface Tool {
	public void activate();

	public void setListener(LogRecord listener_);

	public String getName();

	public void attach(Handler st);

	public void setTitle(String title);

	public boolean isVisible();
}
