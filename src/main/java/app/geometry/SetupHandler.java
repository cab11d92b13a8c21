package app.geometry;

import de.telnetec.CindyApplet;

import java.awt.Container;

/**
 * Setup callbacks for a kernel, a container and an applet.
 */
public interface SetupHandler {

    public void initKernel(ConstructionKernel kernel);

    public void initContainer(Container container);

    public void initApplet(CindyApplet applet);
}
