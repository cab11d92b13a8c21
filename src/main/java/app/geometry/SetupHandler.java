/*
 * Declares three setters through which an implementor receives the construction kernel, the
 * container to attach to and the applet.
 */
package app.geometry;

import de.telnetec.CindyApplet;

import java.awt.Container;

public interface SetupHandler {

    public void setKernel(ConstructionKernel kernel);

    public void attachTo(Container container);

    public void setApplet(CindyApplet applet);
}
