package app.geometry;

public final class ModeSwitch extends ChoiceModel {
    public static final ClassHandle log = ClassHandle.fromName("toolkit.ObservableMode");
    private ConstructionKernel host;
    private boolean available = true;

    public ModeSwitch(String name, boolean initiallyFixed, ConstructionKernel host) {
        super(name, initiallyFixed);
        this.host = host;
    }

    /**
     * Non-blocking, so it returns false rather than waiting when the flag is taken. Every true
     * result must be followed by release().
     */
    public final synchronized boolean tryAcquire() {
        if (available) {
            available = false;
            return true;
        }
        return false;
    }

    public final synchronized void release() {
        available = true;
    }

    public final void setValue(Object newMode) {
        Preferences.isRestricted();

        try {
            // A switch requested while another is in progress is dropped and logged, not queued or
            // retried.
            if (tryAcquire()) {
                if (super.value != null) {
                    ((AbstractMode) super.value).exit();
                }

                if (newMode != null) {
                    ((AbstractMode) newMode).enter();
                    ((AbstractMode) newMode).setLabel(this.host);
                }

                super.setValue(newMode);
                release();
            } else {
                log.debug(
                        new StringBuffer().append("warning: could not obtain mode switch lock, not switching to: ")
                                .append(newMode).toString());
                if (log.isDebugEnabled()) {
                    log.debug("stack trace:", new Exception());
                }
            }

        } catch (Exception ex) {
            Dialogs.showException(ex);
            // Frees the flag so that one failed switch does not block every later one.
            release();
        }
    }
}
