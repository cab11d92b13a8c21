package app.geometry;

import java.awt.Menu;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Makes the modes and actions of a kernel from specs like "modes.Move()" or
 * "actions.OpenPort(EuclideanPort)": a class name relative to the package de.telnetec, and in
 * parentheses an optional argument. Each spec is made once per kernel; asking again returns the
 * same object, so a mode can be compared with the selected one.
 */
public final class ModeLoader {
    private static final ClassHandle log = ClassHandle.fromName("de.telnetec.kernel.ModeLoader");

    private static final String PACKAGE = "de.telnetec.";

    /**
     * Modes and actions whose class now lives outside de.telnetec, by the name specs use.
     */
    private static final String[][] MOVED = {
        {"modes.AddText", "app.geometry.AddTextMode"},
        {"actions.LoadCaptureFromFile", "app.geometry.CaptureLoader"},
    };

    private ConstructionKernel kernel;

    private Hashtable cache = new Hashtable();

    public ModeLoader(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * The mode of the spec, or fallback when the spec names no mode that can be made.
     */
    public final AbstractMode createMode(String spec, AbstractMode fallback) {
        ActionBase made = get(spec);
        if (made instanceof AbstractMode) {
            return (AbstractMode) made;
        }
        if (made != null) {
            log.warn("not a mode: ".concat(spec));
        }
        return fallback;
    }

    /**
     * The action of the spec, or null.
     */
    public final ActionHandler lookup(String spec) {
        ActionBase made = get(spec);
        if (made instanceof ActionHandler) {
            return (ActionHandler) made;
        }
        if (made != null) {
            log.warn("not an action: ".concat(spec));
        }
        return null;
    }

    /**
     * The modes and actions of a list of specs separated by blanks, commas or semicolons. "-" or
     * "|" stands for a gap in a menu or toolbar and gives null. Specs that cannot be made are left
     * out. A null list gives an empty array.
     */
    public final ActionBase[] loadModes(String list) {
        Vector result = new Vector();
        if (list != null) {
            int depth = 0;
            int start = 0;
            for (int i = 0; i <= list.length(); i++) {
                char c = i < list.length() ? list.charAt(i) : ' ';
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                } else if (depth <= 0 && (Character.isWhitespace(c) || c == ',' || c == ';')) {
                    String token = list.substring(start, i).trim();
                    start = i + 1;
                    if (token.equals("-") || token.equals("|")) {
                        result.addElement(null);
                    } else if (token.length() > 0) {
                        ActionBase made = get(token);
                        if (made != null) {
                            result.addElement(made);
                        }
                    }
                }
            }
        }
        ActionBase[] array = new ActionBase[result.size()];
        result.copyInto(array);
        return array;
    }

    /**
     * The position of the item labelled label in menu, or -1.
     */
    public static final int indexOfLabel(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (label.equals(menu.getItem(i).getLabel())) {
                return i;
            }
        }
        return -1;
    }

    private synchronized ActionBase get(String spec) {
        if (spec == null) {
            return null;
        }
        spec = spec.trim();
        ActionBase made = (ActionBase) this.cache.get(spec);
        if (made == null) {
            made = make(spec);
            if (made != null) {
                this.cache.put(spec, made);
            }
        }
        return made;
    }

    /**
     * Errors are logged and give null.
     */
    private ActionBase make(String spec) {
        int open = spec.indexOf('(');
        String name = open < 0 ? spec : spec.substring(0, open).trim();
        String argument = null;
        if (open >= 0) {
            int close = spec.lastIndexOf(')');
            argument = spec.substring(open + 1, close > open ? close : spec.length()).trim();
        }
        try {
            ActionBase made = (ActionBase) findClass(name).newInstance();
            if (argument != null && argument.length() > 0) {
                made.setArgument(toArgument(made.getAlgorithmClass(), argument));
            }
            made.attach(this.kernel);
            return made;
        } catch (Exception e) {
            log.error("cannot make ".concat(spec), e);
            return null;
        } catch (LinkageError e) {
            log.error("cannot make ".concat(spec), e);
            return null;
        }
    }

    /**
     * A String argument is passed as it is; for a Class argument the class it names; otherwise a
     * new instance of the class it names.
     */
    private static Object toArgument(Class type, String argument) throws Exception {
        if (type == null || type == String.class) {
            return argument;
        }
        Class named = findClass(argument);
        if (type == Class.class) {
            return named;
        }
        if (!type.isAssignableFrom(named)) {
            throw new IllegalArgumentException(argument + " is not a " + type.getName());
        }
        return named.newInstance();
    }

    private static Class findClass(String name) throws ClassNotFoundException {
        for (int i = 0; i < MOVED.length; i++) {
            if (MOVED[i][0].equals(name) || (PACKAGE + MOVED[i][0]).equals(name)) {
                return Class.forName(MOVED[i][1]);
            }
        }
        try {
            return Class.forName(PACKAGE.concat(name));
        } catch (ClassNotFoundException e) {
            return Class.forName(name);
        }
    }
}
