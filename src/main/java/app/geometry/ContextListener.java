package app.geometry;

/**
 * Hears when another construction window comes to the front.
 */
public interface ContextListener {
	public void contextChanged(ContextEvent e);
}
