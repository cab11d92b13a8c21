package de.telnetec.ports;

/**
 * How a kernel's ports draw at the moment, shared by all of them: 0 is the normal drawing, 1 is
 * set while an element is dragged and 2 while a port setting (such as the sphere's scale slider)
 * is dragged.
 */
public final class DrawMode {
    public int mode = 0;
}
