package app.geometry;

/**
 * An element with enabled and highlighted flags.
 */
public abstract class FlaggedElement extends ToolIcon {

    /**
     * New elements start enabled and not highlighted.
     */
    public boolean enabled = true;
    public boolean highlighted = false;
}
