package app.geometry;

/**
 * Keeps the capture replay an applet page started. A page starts at most one replay: setting a
 * new one stops the one before, so a reloaded applet does not leave an old replay running.
 */
public final class CaptureControl {
    private static CaptureReplayer replayer;

    /**
     * r may be null when no capture could be read; the previous replay is stopped all the same.
     */
    public static final synchronized void setReplayer(CaptureReplayer r) {
        if (replayer != null && replayer != r) {
            replayer.stop();
        }
        replayer = r;
    }
}
