package app.geometry;

/**
 * Says which context is now the current one.
 */
public final class ContextEvent {
	public final AppContext source;

	public ContextEvent(AppContext source) {
		this.source = source;
	}
}
