package app.geometry;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Writes settings in the script form CindyScriptParser reads back: a block
 * "port EuclideanPort() {" ... "}" holds calls like "setScale(1.5);", which the reader makes
 * on the object the block creates. The static methods are the reader's side: they apply what a
 * script declares to the kernel it is loaded into.
 */
public final class ScriptWriter {
    private PrintWriter out;
    private int depth = 0;

    public ScriptWriter(PrintWriter out) {
        this.out = out;
    }

    /**
     * Opens a block: kind is "port" or "object", type the class the reader instantiates.
     */
    public final void beginObject(String kind, String type) {
        indent();
        out.println(kind + " " + type + "() {");
        depth++;
    }

    public final void endObject() {
        if (depth > 0) depth--;
        indent();
        out.println("}");
    }

    /**
     * Writes "set" + name + "(value);"; the reader passes the number as a Complex.
     */
    public final void writeDoubleProperty(String name, double value) {
        call("set" + name, String.valueOf(value));
    }

    public final void writeIntProperty(String name, int value) {
        call("set" + name, String.valueOf(value));
    }

    /**
     * Writes "set" + name + "(true);" or "(false);"; the reader passes a Boolean.
     */
    public final void writeBoolean(String name, boolean value) {
        call("set" + name, value ? "true" : "false");
    }

    /**
     * name is the whole call, e.g. "kernel.setBackgroundColor"; the color goes as red, green, blue.
     */
    public final void writeColorProperty(String name, Color color) {
        call(name, color.getRed() + "," + color.getGreen() + "," + color.getBlue());
    }

    private void call(String name, String args) {
        indent();
        out.println(name + "(" + args + ");");
    }

    private void indent() {
        for (int i = 0; i < depth; i++) {
            out.print("  ");
        }
    }

    /**
     * The elements of the kernel's construction by name, for the reader to resolve names with
     * and to add the elements it creates to; a copy, so the construction's own table is not
     * touched.
     */
    public static final Hashtable getAttributeTable(ConstructionKernel kernel) {
        return kernel.construction.copyLabelMap();
    }

    /**
     * Makes the geometry written as "Geometry:=name;" the current one, so the steps read next are
     * built in it. name is the class name, without the package for the built-in geometries.
     */
    public static final void setGeometryType(ConstructionKernel kernel, String name) {
        GeometryBase[] geometries = {GeometryBase.euclidean, GeometryBase.hyperbolic, GeometryBase.elliptic};
        for (int i = 0; i < geometries.length; i++) {
            String className = geometries[i].getClass().getName();
            if (className.equals(name) || className.equals("de.telnetec.geometry." + name)) {
                kernel.construction.toolMode.setValue(geometries[i]);
                return;
            }
        }
    }

    /**
     * Adds a hardware block read from a script to the kernel's circuit overlay, which is made for
     * the first block; a block whose class could not be loaded (null) is left out.
     */
    public static final void applyWith(ConstructionKernel kernel, Toggleable hardware) {
        if (hardware != null) {
            kernel.ensureOverlay();
            hardware.register(kernel);
        }
    }
}
