package app.geometry;

import java.util.Observable;

/**
 * The program's one hub for the windows that show attributes of kernels and their ports (for
 * example an inspector). Kernels tell it when their attributes changed, when their construction was
 * reloaded and when they got a new view port; it passes each message on to its observers with the
 * kernel or port as argument.
 */
public final class ClientSession extends Observable {
    private static ClientSession instance;

    private ClientSession() {
    }

    public static final synchronized ClientSession getInstance() {
        if (instance == null) {
            instance = new ClientSession();
        }
        return instance;
    }

    /**
     * Attribute values of the kernel changed.
     */
    public final void refresh(ConstructionKernel kernel) {
        setChanged();
        notifyObservers(kernel);
    }

    /**
     * The kernel's construction was replaced; everything shown of it is outdated.
     */
    public final void reset(ConstructionKernel kernel) {
        setChanged();
        notifyObservers(kernel);
    }

    public final void registerPort(ViewPort port, ConstructionKernel kernel) {
        setChanged();
        notifyObservers(port);
    }
}
