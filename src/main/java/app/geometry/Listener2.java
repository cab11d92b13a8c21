package app.geometry;

import java.awt.Dimension;
import java.net.URL;

/**
 * Where a port and its coordinate system read their start settings: the parameters of the page
 * (or file) that holds them, the size they were given and the address relative names resolve
 * against.
 */
public interface Listener2 {
    String getParameter(String name);

    Dimension getSize();

    URL getCodeBase();
}
