/*
 * Base for geometric elements that carry a name, a style, visibility and trace flags, and a link
 * to the container that computes them. Named properties go through getPropertyId, which turns a
 * name into an id; fillProperty then reads by id and applyProperty writes by id, and any id not
 * handled here goes to the fallback element. writeDefinition writes the state as script calls to
 * methods of this class, such as setAppearance, traceOn and setUserAttribute, so running that
 * script rebuilds the element. Renaming goes through the label registry, so setLabelRegistry must
 * run before rename is called.
 */
package de.telnetec.geometry;

import app.geometry.AbstractAttribute;
import app.geometry.ArrowStyle;
import app.geometry.BasisPG;
import app.geometry.ButtonFactory;
import app.geometry.CircleElement;
import app.geometry.ConditionElement;
import app.geometry.ConicElement2;
import app.geometry.ConstructionKernel;
import app.geometry.Construction;
import app.geometry.CurveTool;
import app.geometry.DragTarget;
import app.geometry.DrawableElement;
import app.geometry.Element;
import app.geometry.ElementContainer;
import app.geometry.ElementListener2;
import app.geometry.ElementStyler;
import app.geometry.EvalError;
import app.geometry.Evaluable;
import app.geometry.FileIO;
import app.geometry.GeoList;
import app.geometry.GeometryBase;
import app.geometry.GeometryFormatter;
import app.geometry.HelpAction;
import app.geometry.ColorUtil;
import app.geometry.LocusSettings;
import app.geometry.ParseFailure;
import app.geometry.Point4;
import app.geometry.Preferences;
import app.geometry.IntRangeParameter;
import app.geometry.Rectangle2;
import app.geometry.Renderer;
import app.geometry.Scribble;
import app.geometry.Selectable2;
import app.geometry.StringValue;
import app.geometry.StyleAttributes;
import app.geometry.TextNode2;
import app.geometry.TimedJob;
import app.geometry.TreeNode;
import app.geometry.ValueCompare;
import app.geometry.ValueConverter;
import app.geometry.ValueNode;
import app.geometry.ViewFactory;
import app.geometry.ViewPort;
import app.geometry.BooleanValue;
import app.geometry.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class PGElement implements Value, TreeNode, Evaluable {

    /**
     * Checked by needsRepaint together with the container's priority.
     */
    public boolean visible = true;

    public boolean movable = true;

    /**
     * When set, needsRepaint returns true whatever the other conditions are.
     */
    public boolean forceRedraw = false;

    public boolean fixed = false;

    /**
     * Written by setFlagged, except on elements marked by neverShow.
     */
    public boolean changed = false;

    public boolean locked = false;

    /**
     * Once set, setFlagged does nothing; writeDefinition writes it out as a neverShow() call.
     */
    public boolean neverShown = false;

    /**
     * When set, writeDefinition writes traceOn() followed by traceParam with the three trace
     * fields.
     */
    public boolean traceEnabled = false;

    public boolean marked = false;

    public boolean scripted = false;

    public boolean coordsSuppressed = false;

    /**
     * Recomputed by updateShowing from the parents or from inheritSource; read back through
     * property 32 and written by applyProperty.
     */
    public boolean showing = true;

    /**
     * Receives the property names and ids this class does not handle; setFallback also makes it
     * the only tree child.
     */
    public Element fallback;

    public Scribble scribble;

    /**
     * Each entry's string form, minus its first and last character, is joined by
     * getCoordinatesText.
     */
    public Vector coords = new Vector();

    public Vector coordsAlt = new Vector();

    public ConicElement2 colorController;

    /**
     * When non-null, updateShowing copies its state and ignores the parents.
     */
    public ConditionElement inheritSource;

    public String name;

    public ElementContainer construction;

    public StyleAttributes appearance;

    public ArrowStyle arrowType;

    public boolean inMacro;

    /**
     * The three trace settings are overwritten by traceParam and written back by writeDefinition.
     */
    public int traceCount = 100;

    public int traceStride = 1;

    public double traceSpeed = 1.0;

    public String displayName;

    public boolean supportsLabel;

    public boolean blocked = false;

    public boolean frozen = false;

    /**
     * rename dereferences this without a null check, so it must be set through setLabelRegistry
     * first.
     */
    private Construction labelRegistry;

    /**
     * Non-null after evaluate means evaluate returned true and hasEvalError reports true, until
     * clearError runs.
     */
    public String lastResult;
    public ElementListener2 defaultMode;

    // attribute descriptors returned by listChildren()
    public static final AbstractAttribute DEFAULT_POINT_STYLE = new Rectangle2(0, 0, 0, 0);
    public static final AbstractAttribute DEFAULT_LINE_STYLE = new TextNode2(1, 0, 1, 4);
    public static final AbstractAttribute DEFAULT_CONIC_STYLE = new IntRangeParameter(1, 0, 2, 5, 0, 10);

    /**
     * listChildren returns this same Vector to every instance, so any change to it affects all
     * elements.
     */
    public static Vector defaultStyles = new Vector();

    static {
        defaultStyles.add(DEFAULT_POINT_STYLE);
        defaultStyles.add(DEFAULT_LINE_STYLE);
        defaultStyles.add(DEFAULT_CONIC_STYLE);
    }

    /**
     * Empty until setFallback replaces it with a one-entry array.
     */
    private TreeNode[] children = new TreeNode[0];

    /**
     * Free-form string pairs; writeDefinition writes each one back as a setUserAttribute call.
     */
    private HashMap userAttributes = new HashMap();

    public HashMap attributes = null;

    /**
     * Creates the map on first use; getMap returns null until this or a direct assignment has run.
     */
    public final HashMap getOrCreateMap() {
        if (this.attributes == null)
            this.attributes = new HashMap();
        return this.attributes;
    }

    public final HashMap getMap() {
        return this.attributes;
    }

    public boolean literalRendering = false;

    public PGElement() {
        new Vector();
        new HelpAction();
        this.defaultMode = ElementListener2.NONE;
    }

    public Vector listChildren() {
        return defaultStyles;
    }

    /**
     * Dispatches on the attribute ordinal: 0 renames, 4 sets the colour index and 5 sets the
     * level. Any other ordinal throws EvalError, and evaluate below reads back the same three
     * ordinals.
     */
    public void visitWith(AbstractAttribute attr, ValueConverter visitor)
            throws ParseFailure, EvalError {
        switch (attr.ordinal) {
        case 0:
            rename(visitor.asString());
            break;
        case 4:
            appearance.setColorIndex(visitor.asInt());
            break;
        case 5:
            appearance.level = visitor.asInt();
            break;
        default:
            throw new EvalError(this, attr, visitor);
        }
    }

    public Object evaluate(AbstractAttribute attr, GeometryFormatter fmt)
            throws EvalError {
        switch (attr.ordinal) {
        case 0:
            // Ordinal 0 reads the display name, which wins over name when it is set.
            return getDisplayName();
        case 4:
            return new Integer(appearance.colorIndex);
        case 5:
            return new Integer(appearance.level);
        default:
            throw new EvalError(this, attr, null);
        }
    }

    public TreeNode[] getChildren() {
        return children;
    }

    /**
     * isLess uses this kind number to recognise other elements and compare them by name.
     */
    public final int getKind() {
        return 11;
    }

    public ArrowStyle getArrowType() {
        return this.arrowType;
    }

    public void setColorController(ConicElement2 propElement) {
        this.colorController = propElement;
    }

    public boolean getLiteralRendering() {
        return this.literalRendering;
    }

    public void setInMacro() {
        inMacro = true;
    }

    public final String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        return name;
    }

    /**
     * Labels the registry does not accept as plain are silently ignored. If another element
     * already holds the label, the two names are swapped through a free label. For example, when
     * this is "A" and "B" is taken, the other element is renamed to a free label, this becomes
     * "B", and the other becomes "A". Both containers then refresh their style.
     */
    public final void rename(String s) {
        if (labelRegistry.isPlainLabel(s)) {
            PGElement other;
            if ((other = labelRegistry.findElement(s)) != null) {
                String s1 = labelRegistry.nextFreeLabel();
                String s2 = name;
                labelRegistry.renameElement(other, s1);
                labelRegistry.renameElement(this, s);
                labelRegistry.renameElement(other, s2);
                other.construction.updateStyle();
            } else {
                labelRegistry.renameElement(this, s);
            }
            construction.updateStyle();
        }
    }

    /**
     * A DragTarget container makes the element movable unless its style is dashed. A dashed
     * DragTarget that is also Selectable2 falls through to isSelectable, and any other container
     * gives false.
     */
    public boolean isMovable() {
        if (construction instanceof DragTarget
                && (appearance == null || !appearance.dashed)) {
            return true;
        }
        if (construction instanceof Selectable2) {
            if (((Selectable2) construction).isSelectable()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * writeDefinition uses this quoted form as the prefix of each script call, so name A yields
     * lines such as "A".traceOn();.
     */
    public final String toString() {
        if (name == null) {
            return "null";
        }
        return "\"" + name + "\"";
    }

    public final String getNameOrUnderscore() {
        if (name == null) {
            return "_";
        }
        return name;
    }

    public String getDescriptor(GeometryFormatter fmt) {
        return "_";
    }

    public final String getIndexedName(int ix) {
        return "_";
    }

    public boolean isSelectable() {
        return false;
    }

    public void applyAppearance(StyleAttributes a) {
        appearance = a;
    }

    /**
     * The parameter hides the field. The style comes from the styler, then highlighted is copied
     * from the styler's active flag; marked is copied from the loci flag only for LocusSettings
     * elements.
     */
    public void initialize(ElementStyler appearance) {
        this.appearance = appearance.styleFor(this);
        this.appearance.highlighted = appearance.renderActiveProp.enabled;
        if (this instanceof LocusSettings)
            this.appearance.marked = appearance.renderLociProp.enabled;
    }

    public void setFlagged(boolean b) {
        if (neverShown)
            return;
        changed = b;
        if (construction != null) {
            construction.updateStyle();
        }
    }

    public boolean isCompatibleWith(PGElement other) {
        return false;
    }

    public boolean isExportable() {
        return true;
    }

    public void attachTo(CurveTool reg) {
    }

    public void detachFrom(CurveTool reg) {
    }

    public boolean isDependent() {
        return false;
    }

    public Vec getCoordinatesFor(AbstractDockablePG obj) {
        return null;
    }

    public Point4 getHitTarget(ViewPort vp, int x, int y, Vec threshold) {
        return null;
    }

    public void writeConstructor(PrintWriter w) {
    }

    /**
     * Only BasisPG arguments are used; null or any other type leaves the container untouched. The
     * context is set before reset so that the reset uses the new basis state.
     */
    public void setBasis(PGElement el) {
        if (el != null && (el instanceof BasisPG)) {
            construction.setContext(((BasisPG) el).basisState);
            construction.reset();
        }
    }

    public void renderOn() {
        if (appearance != null) {
            appearance.highlighted = true;
        }
    }

    public void renderLociOn() {
        if (appearance != null) {
            appearance.marked = true;
        }
    }

    public void neverShow() {
        neverShown = true;
    }

    /**
     * The real part is truncated to an int; non-LocusSettings elements ignore the call.
     */
    public void setDraftingPoints(Complex c) {
        if (this instanceof LocusSettings) {
            ((LocusSettings) this).setDraftingPoints((int) c.re);
        }
    }

    public void writeDefinition(PrintWriter output) {
        // The flag calls are collected in one buffer and printed with a single println, so an
        // empty line is still printed when none apply.
        StringBuffer buf = new StringBuffer();
        String sep = ButtonFactory.lineSeparator;
        if (appearance != null) {
            buf.append(this);
            buf.append(".setAppearance");
            buf.append(appearance);
            buf.append(";");
            buf.append(sep);
        }
        if (inMacro) {
            buf.append(this);
            buf.append(".setInMacro();");
            buf.append(sep);
        }
        if (coordsSuppressed) {
            buf.append(this);
            buf.append(".suppressCoords();");
            buf.append(sep);
        }
        if (neverShown) {
            buf.append(this);
            buf.append(".neverShow();");
            buf.append(sep);
        }
        if (traceEnabled) {
            buf.append(this);
            buf.append(".traceOn();");
            buf.append(this);
            buf.append(".traceParam(" + traceCount + "," + traceStride + ","
                    + traceSpeed + ");");
            buf.append(sep);
        }
        output.println(buf);
        // The scribble is only exported when the style is highlighted.
        if (appearance != null && appearance.highlighted) {
            output.println(this + ".renderOn();");
            if (scribble != null) {
                scribble.exportCode(output, this);
            }
        }
        // Drafting points are written only for LocusSettings elements whose style is marked, right
        // after renderLociOn.
        if (appearance != null && this instanceof LocusSettings
                && appearance.marked) {
            output.println(this + ".renderLociOn();");
            output.println(this + ".setDraftingPoints("
                    + ((LocusSettings) this).getDraftingPoints() + ");");
        }
        // An alpha of 32 is not written; setAppearance also builds its style with 32 as the last
        // argument.
        if (appearance != null && appearance.alpha != 32) {
            output.println(this + ".setPlane(" + appearance.alpha + ");");
        }
        // Keys and values are quoted through FileIO.quote; lines come out in HashMap order, not
        // insertion order.
        if (!userAttributes.isEmpty()) {
            Set keys = userAttributes.keySet();
            Iterator i = keys.iterator();
            while (i.hasNext()) {
                String k = (String) i.next();

                output.println(this + ".setUserAttribute(" + FileIO.quote(k) + "," + FileIO.quote(userAttributes.get(k).toString()) + ");");
            }
        }
    }

    // Scribbling //
    public void setScribble() {
        // Replaces any existing scribble with an empty one that is in geometric mode.
        scribble = new Scribble();
        scribble.geometric = true;
    }

    public void newStroke() {
        if (scribble != null) {
            scribble.startStroke();
        }
    }

    public void geometricScribble() {
        if (scribble != null) {
            scribble.geometric = true;
        }
    }

    public void addScribblePoint(Complex x, Complex y) {
        // Only the real parts are used, and the point is built even when there is no scribble to
        // add it to.
        Point4 p = new Point4(x.re, y.re);
        if (scribble != null)
            scribble.addPoint(p);
    }

    // Tracing //
    public void traceParam(Complex count, Complex stride, Complex speed) {
        // The casts truncate, so a count of 2.7 becomes 2.
        traceCount = (int) count.re;
        traceStride = (int) stride.re;
        traceSpeed = speed.re;
    }

    // Options //
    public void setAlgData(String s, Complex x) {
        construction.setValue(s, x);
    }

    /**
     * Every numeric argument is reduced to the int of its real part. The returned string is what
     * writeDefinition appends after ".setAppearance".
     */
    public String setAppearance(Complex color, Complex colorAlt, Complex width,
            Complex realWidth, Complex scale, Complex level,
            Boolean dashed,
            Boolean highlighted) {
        // Once the kernel is initialised, circle elements always get a real width of zero.
        if (ConstructionKernel.inited && this instanceof CircleElement) {
            realWidth = Complex.ZERO;
        }
        StyleAttributes sa = new StyleAttributes(
                (int) color.re, (int) colorAlt.re,
                (int) width.re, (int) realWidth.re,
                (int) scale.re, (int) level.re,
                dashed.booleanValue(), highlighted.booleanValue(),
                32);
        applyAppearance(sa);
        return appearance.toString();
    }

    public void traceOn() {
        traceEnabled = true;
    }

    public void suppressCoords() {
        this.coordsSuppressed = true;
    }

    /**
     * Requires a style to be present; the plane is the real part, truncated.
     */
    public void setPlane(Complex plane) {
        this.appearance.alpha = (int) plane.re;
    }

    /**
     * Without inheritSource, visibility starts from the container's isHidden result and is ANDed
     * with the showing value of every non-null parent. Parents are read as last computed, so they
     * must be updated before their children.
     */
    public void updateShowing() {
        if (inheritSource != null) {
            this.showing = inheritSource.state.value;
            return;
        }
        showing = construction.isHidden();
        PGElement[] parents = construction.getElements();
        for (int i = 0; i < parents.length; i++) {
            if (parents[i] == null)
                continue;
            showing = showing && parents[i].showing;
        }
    }

    public boolean handleClick(ConstructionKernel kernel, int x, int y) {
        return false;
    }

    public String getTypeLetter() {
        return "E";
    }

    /**
     * Each entry's string form loses its first and last character. For example, entries "(1, 2)"
     * and "(3, 4)" give "1, 2, 3, 4". An entry whose string is shorter than two characters makes
     * substring throw.
     */
    public final String getCoordinatesText() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < coords.size(); i++) {
            String txt = coords.elementAt(i).toString();
            buf.append(txt.substring(1, txt.length() - 1));
            if (i != coords.size() - 1) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }

    /**
     * Same stripping and joining as getCoordinatesText, applied to the alternate coordinates.
     */
    public final String getAltCoordinatesText() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < coordsAlt.size(); i++) {
            if (i > 0) {
                buf.append(", ");
            }
            String txt = this.coordsAlt.elementAt(i).toString();
            buf.append(txt.substring(1, txt.length() - 1));
        }
        return buf.toString();
    }

    public boolean isOverlapping(PGElement other) {
        return false;
    }

    public final Color getColor(Renderer renderer) {
        return computeColor(renderer, this.appearance);
    }

    /**
     * A non-negative colour index picks a palette colour; otherwise the fixed colour is mixed with
     * the background using the style's value.
     */
    public Color computeColor(Renderer renderer, StyleAttributes sa) {
        if (sa.colorIndex >= 0) {
            return renderer.paletteColor(sa.colorIndex, sa.getValue());
        }
        return ColorUtil.mixAlpha(sa.color, renderer.getBackground(), sa.getValue());
    }

    public final Color getSecondaryColor(Renderer renderer, StyleAttributes sa) {
        return renderer.paletteColor(sa.color2, sa.getValue());
    }

    /**
     * The value is raised to at least 0.1, so a faded colour keeps some weight against the
     * background.
     */
    public final Color getFadedColor(Renderer renderer, StyleAttributes sa) {
        if (sa.colorIndex != -1) {
            return renderer.paletteColor(sa.colorIndex,
                    Math.max(sa.getValue(), 0.1));
        }
        return ColorUtil.mixAlpha(sa.color, renderer.getBackground(),
                Math.max(sa.getValue(), 0.1));
    }

    public boolean isConstrained() {
        return false;
    }

    public void prepareFor(ConstructionKernel kernel) {
    }

    public boolean isDirty() {
        return false;
    }

    public void onDetach(ConstructionKernel kernel) {
    }

    /**
     * Matching is case-sensitive. Unknown names are passed to the fallback's modeCode, and 0 is
     * returned when there is no fallback.
     */
    public int getPropertyId(String s) {
        if (s.equals("color"))
            return 20;
        if (s.equals("colorhsb"))
            return 31;
        if (s.equals("isshowing")) {
            return 32;
        } else if (s.equals("alpha")) {
            return 33;
        } else if (s.equals("pointer")) {
            return 8;
        } else if (s.equals("label")) {
            return 10;
        }
        if (fallback != null)
            return fallback.modeCode(s);
        return 0;
    }

    public Value getOwner() {
        return null;
    }

    public Value getReplacement() {
        return null;
    }

    public void applyComplex(Complex x, Construction f) {
    }

    public void applyList(GeoList v, Construction f) {
    }

    public void fillProperty(int id, ValueNode cell) {
        // Cleared first, so an id that neither this class nor a fallback handles leaves the result
        // null.
        cell.result = null;

        switch (id) {

        case 8:
            cell.result = this;
            break;

        case 10: {
            cell.result = cell.newGroup();
            ((StringValue) cell.result).text = name;
        }
            break;

        case 20: {
            cell.result = new GeoList();
            GeoList cv = (GeoList) cell.result;
            // Channels are scaled to the range 0 to 1; for example RGB 255, 128, 0 becomes 1.0,
            // about 0.502, and 0.0.
            Color c = computeColor(cell.owner.colorSettings.colors, appearance);
            cv.setFromReals((double) c.getRed() / 255.0,
                    (double) c.getGreen() / 255.0, (double) c.getBlue() / 255.0);
        }
            break;

        case 31: {
            cell.result = new GeoList();
            GeoList cv = (GeoList) cell.result;
            Color cRgb = computeColor(cell.owner.colorSettings.colors, appearance);
            // The hue, saturation and brightness from RGBtoHSB each lie between 0 and 1.
            float[] hsb = Color.RGBtoHSB(cRgb.getRed(), cRgb.getGreen(),
                    cRgb.getBlue(), null);
            cv.setFromReals(hsb[0], hsb[1], hsb[2]);
        }
            break;

        case 32:
            cell.result = cell.newBoolean();
            ((BooleanValue) cell.result).value = showing;
            break;

        // Alpha is returned as a complex number whose imaginary part is zero.
        case 33: {
            cell.result = cell.newComplex();
            ((Complex) cell.result).setComponents(appearance.getValue(), 0);
        }
            break;

        default:
            if (fallback != null)
                fallback.applyTo(id, cell);
            break;
        }
    }

    /**
     * Values of the wrong kind or null values are ignored without error; ids not handled here go
     * to the fallback's fetchFrom.
     */
    public void applyProperty(int mode, Value x, Construction f) {

        switch (mode) {

        case 20: {
            // Kind 14 marks a list here; asTriangle must also yield three components, or nothing
            // changes.
            if (x == null || x.getKind() != 14) {
                break;
            }
            Vec rgb;
            if ((rgb = ((GeoList) x).asTriangle()) == null) {
                break;
            }
            // Scaling truncates and clamping follows, so (1.2, 0.5, -0.1) gives 306 to 255, 127,
            // and -25 to 0.
            int r = (int) (rgb.re1 * 255.0F), g = (int) (rgb.re2 * 255.0F), b = (int) (rgb.re3 * 255.0F);

            r = Math.min(Math.max(r, 0), 255);
            g = Math.min(Math.max(g, 0), 255);
            b = Math.min(Math.max(b, 0), 255);

            appearance.setColor(ColorUtil.rgb(r, g, b));
            construction.updateStyle();
        }
            break;

        case 31: {
            if (x == null || x.getKind() != 14) {
                break;
            }
            Vec hsb;
            if ((hsb = ((GeoList) x).asTriangle()) == null) {
                break;
            }
            // The second component is passed to HSBtoRGB as saturation and the third as
            // brightness.
            float h = (float) hsb.re1, b = (float) hsb.re2, bb = (float) hsb.re3;
            // Hue wraps instead of clamping: 1.25 becomes 0.25 and -0.25 becomes 0.75.
            h = h - (float) Math.floor(h);

            h = Math.min(Math.max(h, 0), 1);
            b = Math.min(Math.max(b, 0), 1);
            bb = Math.min(Math.max(bb, 0), 1);

            int hb = Color.HSBtoRGB(h, b, bb);
            // HSBtoRGB packs the colour into an int; these shifts take the red, green and blue
            // bytes.
            int r = (hb >> 16) & 0xff, g = (hb >> 8) & 0xff, bl = (hb >> 0) & 0xff;

            appearance.setColor(ColorUtil.rgb(r, g, bl));
            construction.updateStyle();
        }
            break;

        case 32: {
            if (x == null || x.getKind() != 1) {
                break;
            }
            this.showing = ((BooleanValue) x).value;
            construction.updateStyle();
        }
            break;

        case 33: {
            if (x == null || x.getKind() != 2) {
                return;
            }

            // Only the real part counts, clamped to the range 0 to 1; for example 1.5 becomes 1.
            double v = ((Complex) x).re;
            if (v < 0) {
                v = 0;
            } else if (v > 1) {
                v = 1;
            }
            appearance.setFixedValue(v);
            construction.updateStyle();
        }
            break;

        default:
            if (fallback != null)
                fallback.fetchFrom(mode, x, f);
        }
    }

    public abstract DrawableElement acceptVisitor(ViewFactory factory);

    public void setUserAttribute(String key, String val) {
        // Replaces any value already stored under the key.
        userAttributes.put(key, val);
    }

    public final String getUserAttribute(Object key) {
        return (String) userAttributes.get(key);
    }

    /**
     * Both the container and the style must be non-null. Any one condition is enough: a different
     * priority while visible, visibility mode 2, a scribble on a highlighted style, or
     * forceRedraw.
     */
    public final boolean needsRepaint(int ix) {
        if ((this.construction.getPriority() != ix && visible)
                || this.appearance.visibility == 2
                || (this.scribble != null && this.appearance.highlighted)
                || forceRedraw)
            return true;
        return false;
    }

    public void onDeselect(ConstructionKernel kernel) {
    }

    public boolean isAnimating() {
        return false;
    }

    public void startScribbleAnimation(Scribble s, ConstructionKernel kernel) {
        // The scribble is replaced even when there is no style to animate.
        this.scribble = s;
        if (this.appearance != null) {
            if (Preferences.getBoolean("scribble.animate", false)) {
                // shrinks the stroke width step by step from 15 down to 2
                ConstructionKernel.eventBus.scheduleAfter(new TimedJob() {
                    private int remaining = 15;
                    private ConstructionKernel k;
                    private final PGElement element = PGElement.this;

                    {
                        this.k = kernel;
                    }

                    // Returns 250 ms while remaining is above 2 and -1 after that.
                    public final long getDelay() {
                        if (this.remaining > 2)
                            return 250L;
                        return -1L;
                    }

                    public final void execute() {
                        // Each run applies the current width, counts down by one and fires the
                        // event bus with the captured kernel.
                        this.element.appearance.width = this.remaining--;
                        ConstructionKernel.eventBus.fire(this.k);
                    }

                    public final void cancel() {
                    }
                }, 1L);
            } else
                this.appearance.width = 15;
        }
    }

    /**
     * If the registry already maps this name to a different element, the name is dropped to null,
     * and toString then gives "null".
     */
    public final void setLabelRegistry(Construction l) {
        this.labelRegistry = l;
        PGElement other;
        if (this.name != null && (other = l.findElement(this.name)) != this
                && other != null)
            this.name = null;
    }

    public boolean evaluate(GeometryBase state) {
        // The container formats the label; a non-null result makes this method return true.
        lastResult = this.construction.formatLabel(this, state);
        if (this.lastResult != null)
            return true;
        return false;
    }

    public final boolean hasEvalError() {
        if (this.lastResult != null)
            return true;
        return false;
    }

    public final void clearError() {
        lastResult = null;
    }

    public static final Boolean toBoolean(boolean b) {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    public final void setFallback(Element fallback) {
        // The child array always holds exactly this one entry, even when the fallback is null.
        this.fallback = fallback;
        this.children = new TreeNode[] { fallback };
    }

    public final String asText() {
        return this.name;
    }

    public final boolean isNumeric() {
        return false;
    }

    // elements are ordered by name; other values use the generic comparison
    public final boolean isLess(Value x) {
        // Names are compared with String.compareTo, so both names must be non-null.
        if (x.getKind() != 11) {
            return ValueCompare.lessThan(this, x);
        }
        String otherName = ((PGElement) x).name;
        if (this.name.compareTo(otherName) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Wraps this element as the only entry of a new list.
     */
    public final GeoList asVector() {
        GeoList v = new GeoList();
        v.add(this);
        return v;
    }

    public Value resolve() {
        return this;
    }

    public final Value simplify() {
        return this;
    }

    public boolean isReducible() {
        return false;
    }

}
