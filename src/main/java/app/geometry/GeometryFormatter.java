/*
 * Turns the application's complex-valued geometry objects into readable text: complex numbers,
 * homogeneous points and vectors, lines, conics, circles, angles, distances and areas. Every
 * method appends to a caller-supplied StringBuffer. The small term helpers (appendComplex,
 * appendTerm, appendSumTerm and their Times variants) handle signs, zero thresholds and
 * parenthesised complex coefficients. The higher-level methods dehomogenize or normalize
 * coefficients before calling those helpers. Five observable format settings pick the style in
 * appendDistance, appendArea, appendAngle, appendLine, appendPoint and appendCircle. The decimal
 * formats are static and shared, and they get US symbols only when an instance is constructed.
 */
package app.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

/**
 * Formats complex numbers, points, lines and conics as text.
 */
public final class GeometryFormatter {

    /**
     * Fixed-precision formats that keep at least one integer digit and at most one to seven
     * fraction digits; trailing zeros are dropped, so twoDecimal prints 2.50 as 2.5.
     */
    public static final DecimalFormat oneDecimal = new DecimalFormat("##0.#");
    public static final DecimalFormat twoDecimal = new DecimalFormat("##0.##");
    public static final DecimalFormat threeDecimal = new DecimalFormat("##0.###");
    public static final DecimalFormat fourDecimal = new DecimalFormat("##0.####");
    public static final DecimalFormat fiveDecimal = new DecimalFormat("##0.#####");
    public static final DecimalFormat sixDecimal = new DecimalFormat("##0.######");
    public static final DecimalFormat sevenDecimal = new DecimalFormat("##0.#######");

    /**
     * Shared position argument required by the DecimalFormat.format(double, StringBuffer,
     * FieldPosition) overload; its field indices are never read here.
     */
    public static final FieldPosition fieldPosition = new FieldPosition(0);

    /**
     * General format used by the helpers that take no format argument: at most four fraction
     * digits, so 0.123456 prints as 0.1235.
     */
    public static final DecimalFormat defaultFormat = new DecimalFormat("##0.####");

    /**
     * Localized labels are read once when the class initializes; invalidSuffix carries a leading
     * space so it can be appended directly after a value.
     */
    private static String invalidSuffix = " " + I18n.getText("formatInvalid");
    private static String horizontalLabel = I18n.getText("formatHorizontal");
    private static String verticalLabel = I18n.getText("formatVertical");
    private static String infinityLabel = I18n.getText("formatInfinity");
    private static final String pointSeparator = I18n.getText("formatPointDelimiter");

    /**
     * Style selectors read by the dispatch methods. lineFormat starts at 1 (y = form), angleFormat
     * at 0 (degrees), circleFormat at 1 (standard form), pointFormat at 1 (affine coordinates) and
     * distanceFormat at 0 (no unit). A value outside a switch's cases appends nothing.
     */
    public ObservableValue lineFormat = new ObservableValue("lineFormat", 1, true);
    public ObservableValue angleFormat = new ObservableValue("angleFormat", 0, true);
    public ObservableValue circleFormat = new ObservableValue("circleFormat", 1, true);
    public ObservableValue pointFormat = new ObservableValue("pointFormat", 1, true);
    public ObservableValue distanceFormat = new ObservableValue("distanceFormat", 0, true);

    public GeometryFormatter(ConstructionKernel context) {
        new Complex();

        // One observer built from the kernel is registered on all five settings, so a change to
        // any of them reaches the same RefreshObserver.
        RefreshObserver observer = new RefreshObserver(context);
        lineFormat.addObserver(observer);
        angleFormat.addObserver(observer);
        circleFormat.addObserver(observer);
        pointFormat.addObserver(observer);
        distanceFormat.addObserver(observer);

        // all formats use US decimal symbols regardless of the default locale
        DecimalFormatSymbols invariantLocaleSymbols = new DecimalFormatSymbols(Locale.US);
        // The formats are static, so this setting is shared with every other instance and with the
        // static helpers; those helpers use default-locale symbols until the first instance is
        // built.
        defaultFormat.setDecimalFormatSymbols(invariantLocaleSymbols);
        oneDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
        twoDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
        threeDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
        fourDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
        fiveDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
        sixDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
        sevenDecimal.setDecimalFormatSymbols(invariantLocaleSymbols);
    }

    /**
     * Writes re + i*im, or a bare 0 when |z|² is below 1e-16. The imaginary part appears only when
     * im² exceeds 1e-7 (|im| above about 0.000316), so re=1.5, im=0.0001 gives 1.5, while re=2,
     * im=-3 gives 2 + i*-3.
     */
    public static final void appendComplex(StringBuffer sb, double re, double im) {
        if (im * im + re * re < 0.0000000000000001) {
            sb.append("0");
        } else {
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            // Guarantees that a digit is written if the formatter appended nothing.
            if (sb.length() == len) {
                sb.append("0");
            }

            if (im * im > 0.0000001) {
                sb.append(" + i*");
                len = sb.length();
                defaultFormat.format(im, sb, fieldPosition);
                if (sb.length() == len) {
                    sb.append("0");
                }
            }
        }
    }

    /**
     * Same output rules as appendComplex, but with a caller-chosen DecimalFormat in place of
     * defaultFormat.
     */
    public static final void appendComplexFormat(StringBuffer sb, double re, double im, DecimalFormat fmt) {
        if (im * im + re * re < 0.0000000000000001) {
            sb.append("0");
        } else {
            int len = sb.length();
            fmt.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            if (im * im > 0.0000001) {
                sb.append(" + i*");
                len = sb.length();
                fmt.format(im, sb, fieldPosition);
                if (sb.length() == len) {
                    sb.append("0");
                }
            }
        }
    }

    /**
     * Appends a complex value as a following summand with a leading operator. A visible imaginary
     * part gives " + (re + i*im)". Otherwise the sign of re picks " - |re|" or " + re", and |re|
     * up to 1e-13 gives " + 0". For example, re=-2.5, im=0 yields " - 2.5".
     */
    public final void appendSumTerm(StringBuffer sb, double re, double im) {
        if (im * im > 0.0000001) {
            sb.append(" + (");
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(" + i*");
            len = sb.length();
            defaultFormat.format(im, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(")");
        } else if (re < -1e-13) {
            sb.append(" - ");
            int len = sb.length();
            defaultFormat.format(-re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else if (re > 1e-13) {
            sb.append(" + ");
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else {
            sb.append(" + 0");
        }
    }

    /**
     * Like appendSumTerm, but a complex coefficient is closed with ")*" so the variable name the
     * caller appends next reads as a product; a real coefficient is followed directly by the
     * variable, as in " - 2" then "x".
     */
    public final void appendSumTermTimes(StringBuffer sb, double re, double im) {
        if (im * im > 0.0000001) {
            sb.append(" + (");
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(" + i*");
            len = sb.length();
            defaultFormat.format(im, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(")*");
        } else if (re < -1e-13) {
            sb.append(" - ");
            int len = sb.length();
            defaultFormat.format(-re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else if (re > 1e-13) {
            sb.append(" + ");
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else {
            sb.append(" + 0");
        }
    }

    /**
     * Leading-term version of appendSumTermTimes: no leading operator, a negative real prints as
     * "-2.5" with no space, and a complex value prints as "(re + i*im)*".
     */
    public final void appendTermTimes(StringBuffer sb, double re, double im) {
        if (im * im > 0.0000001) {
            sb.append("(");
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(" + i*");
            len = sb.length();
            defaultFormat.format(im, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(")*");
        } else if (re < -1e-13) {
            sb.append("-");
            int len = sb.length();
            defaultFormat.format(-re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else if (re > 1e-13) {
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else {
            sb.append("0");
        }
    }

    /**
     * Leading-term version of appendSumTerm, used for a standalone value such as a right-hand side
     * or a radius; it yields "-2.5", "2.5", "0" or "(re + i*im)".
     */
    public final void appendTerm(StringBuffer sb, double re, double im) {
        if (im * im > 0.0000001) {
            sb.append("(");
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(" + i*");
            len = sb.length();
            defaultFormat.format(im, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }

            sb.append(")");
        } else if (re < -1e-13) {
            sb.append("-");
            int len = sb.length();
            defaultFormat.format(-re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else if (re > 1e-13) {
            int len = sb.length();
            defaultFormat.format(re, sb, fieldPosition);
            if (sb.length() == len) {
                sb.append("0");
            }
        } else {
            sb.append("0");
        }
    }

    public static final void appendComplexValue(StringBuffer sb, Complex value) {
        appendComplex(sb, value.re, value.im);
        // A nonzero invalid field marks the value, and the localized invalid suffix follows the
        // number.
        if (value.invalid != 0) {
            sb.append(invalidSuffix);
        }
    }

    public static final void appendComplexValueFormat(StringBuffer sb, Complex value, DecimalFormat fmt) {
        appendComplexFormat(sb, value.re, value.im, fmt);
        if (value.invalid != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Appends the value followed by the suffix; appendComplexWithUnit behaves the same, and the
     * two serve area and distance units respectively.
     */
    public final void appendComplexWithSuffix(StringBuffer sb, Complex value, String suffix) {
        appendComplexValue(sb, value);
        sb.append(suffix);
    }

    public final void appendComplexWithUnit(StringBuffer sb, Complex value, String unit) {
        appendComplexValue(sb, value);
        sb.append(unit);
    }

    /**
     * distanceFormat 0 to 3 selects no unit, cm, mm or inch; the unit is appended without a space,
     * as in 2.5cm.
     */
    public final void appendDistance(StringBuffer sb, Complex value) {
        switch (distanceFormat.value) {
            case 0:
                appendComplexWithUnit(sb, value, "");
                break;
            case 1:
                appendComplexWithUnit(sb, value, "cm");
                break;
            case 2:
                appendComplexWithUnit(sb, value, "mm");
                break;
            case 3:
                appendComplexWithUnit(sb, value, "inch");
                break;
        }
    }

    /**
     * Same unit choice as appendDistance with the unit squared, as in 2.5cm².
     */
    public final void appendArea(StringBuffer sb, Complex value) {
        switch (distanceFormat.value) {
            case 0:
                appendComplexWithSuffix(sb, value, "");
                break;
            case 1:
                appendComplexWithSuffix(sb, value, "cm\u00B2");
                break;
            case 2:
                appendComplexWithSuffix(sb, value, "mm\u00B2");
                break;
            case 3:
                appendComplexWithSuffix(sb, value, "inch\u00B2");
                break;
        }
    }

    /**
     * Converts radians to degrees and prints at most one decimal, so π/2 gives 90° and 1 rad gives
     * 57.3°.
     */
    public final void appendAngleDegrees(StringBuffer sb, Complex value) {
        appendComplexFormat(sb, value.re * 180.0 / Math.PI, value.im * 180.0 / Math.PI, oneDecimal);
        sb.append("\u00B0");
        if (value.invalid != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Prints the angle as a multiple of π with at most three decimals; for example, π/3 gives
     * 0.333π and 0 gives 0π.
     */
    public final void appendAnglePi(StringBuffer sb, Complex value) {
        appendComplexFormat(sb, value.re / Math.PI, value.im / Math.PI, threeDecimal);
        sb.append("\u03C0");
        if (value.invalid != 0) {
            sb.append(invalidSuffix);
        }
    }

    public final void appendComplexThreeDecimals(StringBuffer sb, Complex value) {
        appendComplexFormat(sb, value.re, value.im, threeDecimal);
        if (value.invalid != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * angleFormat 0 prints degrees, 1 prints the raw value with three decimals, and 2 prints a
     * multiple of π.
     */
    public final void appendAngle(StringBuffer sb, Complex value) {
        switch (angleFormat.value) {
            case 0:
                appendAngleDegrees(sb, value);
                break;
            case 1:
                appendComplexThreeDecimals(sb, value);
                break;
            case 2:
                appendAnglePi(sb, value);
                break;
        }
    }

    /**
     * Reads the three homogeneous components as complex numbers (re1+i·im1), (−re2−i·im2) and
     * (re3+i·im3). It divides the first two by the third by multiplying with the third's conjugate
     * over its squared modulus. For example, re1=2, re2=-4, re3=2 with zero imaginary parts gives
     * 2/2 and 4/2, printed as 1 and 2 joined by pointSeparator inside parentheses.
     */
    public static final void appendVector(StringBuffer sb, Vec v) {
        double dual_I_I = 0.0;
        double dual_I_E = 0.0;
        double dual_E_I = 0.0;
        double dual_E_E = 0.0;

        double ii_re = v.re1;
        double ii_im = v.im1;

        double ei_re = -v.re2;
        double ei_im = -v.im2;

        double ee_re = v.re3;
        double ee_im = v.im3;

        double norm = ee_re * ee_re + ee_im * ee_im;

        if (norm != 0.0) {
            dual_I_I = (ii_re * ee_re + ii_im * ee_im) / norm;
            dual_I_E = (-ii_re * ee_im + ii_im * ee_re) / norm;
            dual_E_I = (ei_re * ee_re + ei_im * ee_im) / norm;
            dual_E_E = (-ei_re * ee_im + ei_im * ee_re) / norm;
        }

        sb.append("(");
        // Falls back to the three homogeneous components joined by ":" in two cases: when the
        // third component is exactly zero, or when the two quotients together have Euclidean
        // length 100 or more (squared parts summing to at least 10000).
        if (norm != 0.0 && dual_I_I * dual_I_I + dual_I_E * dual_I_E + dual_E_I * dual_E_I + dual_E_E * dual_E_E < 10000) {
            appendComplex(sb, dual_I_I, dual_I_E);
            sb.append(pointSeparator);
            appendComplex(sb, dual_E_I, dual_E_E);
        } else {
            appendComplex(sb, ii_re, ii_im);
            sb.append(":");
            appendComplex(sb, ei_re, ei_im);
            sb.append(":");
            appendComplex(sb, ee_re, ee_im);
        }

        sb.append(")");
        if (v.flags != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Prints the components as stored, with no dehomogenizing and without the sign flip on the
     * second component that appendVector applies.
     */
    public static final void appendVectorRaw(StringBuffer sb, Vec v) {
        double ii_re = v.re1;
        double ii_im = v.im1;

        double ei_re = v.re2;
        double ei_im = v.im2;

        double ee_re = v.re3;
        double ee_im = v.im3;

        sb.append("(");
        appendComplex(sb, ii_re, ii_im);
        sb.append(":");
        appendComplex(sb, ei_re, ei_im);
        sb.append(":");
        appendComplex(sb, ee_re, ee_im);
        sb.append(")");
        if (v.flags != 0) {
            sb.append(invalidSuffix);
        }
    }

    // Appends a Vec's raw homogeneous components with the supplied format.
    public static final void appendVectorFormat(StringBuffer sb, Vec v, DecimalFormat fmt) {
        double ii_re = v.re1;
        double ii_im = v.im1;
        double ei_re = v.re2;
        double ei_im = v.im2;
        double ee_re = v.re3;
        double ee_im = v.im3;
        sb.append("(");
        appendComplexFormat(sb, ii_re, ii_im, fmt);
        sb.append(":");
        appendComplexFormat(sb, ei_re, ei_im, fmt);
        sb.append(":");
        appendComplexFormat(sb, ee_re, ee_im, fmt);
        sb.append(")");
        if (v.flags != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Prints two complex coordinates joined by pointSeparator, each in the given format; a nonzero
     * kind adds the invalid suffix.
     */
    public static final void appendVec2Format(StringBuffer sb, Vec2 v, DecimalFormat fmt) {
        double real1 = v.real1;
        double imag1 = v.imag1;
        double real2 = v.real2;
        double imag2 = v.imag2;
        sb.append("(");
        appendComplexFormat(sb, real1, imag1, fmt);
        sb.append(pointSeparator);
        appendComplexFormat(sb, real2, imag2, fmt);
        sb.append(")");
        if (v.kind != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Prints A·x + B·y = −C, where A=(re1+i·im1), B=(−re2−i·im2) and C=(re3+i·im3). All three are
     * divided by d=√(|A|²+|B|²), whose sign is flipped when re3>0, so the right side's real part
     * is never negative. Example: re1=3, re2=-4, re3=10 gives d=-5 and prints -0.6x  - 0.8y = 2.
     */
    public final void appendLineEquation(StringBuffer sb, Vec v) {
        double x = v.re1;
        double y = v.im1;
        double z = -v.re2;

        double w = -v.im2;
        double u = v.re3;
        double f = v.im3;

        double d = Math.sqrt(x * x + y * y + z * z + w * w);

        if (u > 0.0) {
            d = -d;
        }

        if (d != 0.0) {
            x /= d;
            y /= d;
            z /= d;
            w /= d;
            u /= d;
            f /= d;
        }

        // When both the x and y coefficients are nearly zero (d² below 1e-17), only the infinity
        // label is printed; normalization before this check changes only the sign of d, not its
        // size.
        if (d * d < 0.00000000000000001) {
            sb.append(infinityLabel);
            return;
        }

        appendTermTimes(sb, x, y);
        sb.append("x ");
        appendSumTermTimes(sb, z, w);
        sb.append("y = ");
        appendTerm(sb, -u, -f);

        if (v.flags != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Solves for y: with A, B and C as in appendLineEquation, it prints y = −(A/B)x − C/B, forming
     * each complex quotient via B's conjugate over |B|². Example: re1=1, re2=-2, re3=4 (x + 2y + 4
     * = 0) gives y = -0.5x  - 2.
     */
    public final void appendLineYForm(StringBuffer sb, Vec v) {
        double dual_I_I = 0.0;
        double dual_I_E = 0.0;
        double dual_E_I = 0.0;
        double dual_E_E = 0.0;

        double x = v.re1;
        double y = v.im1;
        double z = -v.re2;

        double w = -v.im2;
        double u = v.re3;
        double f = v.im3;

        double d = Math.sqrt(x * x + y * y + z * z + w * w);

        if (d * d < 0.00000000000000001) {
            sb.append(infinityLabel);
            if (v.flags != 0) {
                sb.append(invalidSuffix);
            }
            return;
        }

        double norm = z * z + w * w;

        if (norm != 0.0) {
            dual_I_I = (x * z + y * w) / norm;
            dual_I_E = (-x * w + y * z) / norm;
            dual_E_I = (u * z + f * w) / norm;
            dual_E_E = (-u * w + f * z) / norm;
        }

        // If B is exactly zero, the line has no y term, so the vertical label replaces the
        // equation.
        if (norm != 0.0) {
            sb.append("y = ");
            appendTermTimes(sb, -dual_I_I, -dual_I_E);
            sb.append("x ");
            appendSumTerm(sb, -dual_E_I, -dual_E_E);
        } else {
            sb.append(verticalLabel);
        }

        if (v.flags != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Mirror of appendLineYForm that solves for x: it prints x = −(B/A)y − C/A, and the horizontal
     * label when A is exactly zero.
     */
    public final void appendLineXForm(StringBuffer sb, Vec v) {
        double dual_I_I = 0.0;
        double dual_I_E = 0.0;
        double dual_E_I = 0.0;
        double dual_E_E = 0.0;

        double x = v.re1;
        double y = v.im1;
        double z = -v.re2;

        double w = -v.im2;
        double u = v.re3;
        double f = v.im3;

        double d = Math.sqrt(x * x + y * y + z * z + w * w);

        if (d * d < 0.00000000000000001) {
            sb.append(infinityLabel);
            if (v.flags != 0) {
                sb.append(invalidSuffix);
            }
            return;
        }

        double norm = x * x + y * y;

        if (norm != 0.0) {
            dual_I_I = (z * x + w * y) / norm;
            dual_I_E = (-z * y + w * x) / norm;
            dual_E_I = (u * x + f * y) / norm;
            dual_E_E = (-u * y + f * x) / norm;
        }

        if (norm != 0.0) {
            sb.append("x = ");
            appendTermTimes(sb, -dual_I_I, -dual_I_E);
            sb.append("y ");
            appendSumTerm(sb, -dual_E_I, -dual_E_E);
        } else {
            sb.append(horizontalLabel);
        }

        if (v.flags != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * lineFormat 0 prints the normalized general equation, 1 the y = form and 2 the x = form.
     */
    public final void appendLine(StringBuffer sb, Vec v) {
        switch (lineFormat.value) {
            case 0:
                appendLineEquation(sb, v);
                break;
            case 1:
                appendLineYForm(sb, v);
                break;
            case 2:
                appendLineXForm(sb, v);
                break;
        }
    }

    public final void appendPoint2D(StringBuffer sb, Vec v) {
        // An invalid point prints only the invalid suffix, with no coordinates.
        if (v.flags != 0) {
            sb.append(invalidSuffix);
            return;
        }

        double dual_I_I = 0.0;
        double dual_I_E = 0.0;
        double dual_E_I = 0.0;
        double dual_E_E = 0.0;

        double ii_re = v.re1;
        double ii_im = v.im1;

        double ei_re = -v.re2;
        double ei_im = -v.im2;

        double ee_re = v.re3;
        double ee_im = v.im3;

        double norm = ee_re * ee_re + ee_im * ee_im;

        if (norm != 0.0) {
            dual_I_I = (ii_re * ee_re + ii_im * ee_im) / norm;
            dual_I_E = (-ii_re * ee_im + ii_im * ee_re) / norm;
            dual_E_I = (ei_re * ee_re + ei_im * ee_im) / norm;
            dual_E_E = (-ei_re * ee_im + ei_im * ee_re) / norm;
        }

        // Same dehomogenizing as appendVector; a zero third component or coordinates of length 100
        // or more fall back to the scaled homogeneous triple.
        if (norm != 0.0 && dual_I_I * dual_I_I + dual_I_E * dual_I_E + dual_E_I * dual_E_I + dual_E_E * dual_E_E < 10000) {
            sb.append("(");
            appendComplex(sb, dual_I_I, dual_I_E);
            sb.append(pointSeparator);
            appendComplex(sb, dual_E_I, dual_E_E);
            sb.append(")");
        } else {
            appendScaledPoint(sb, v);
        }
    }

    /**
     * Prints the homogeneous triple with every component divided by 4 and the second one negated;
     * for example, re1=8, re2=-4, re3=4 gives (2:1:1). Dividing all three by one factor keeps
     * their ratios.
     */
    public final void appendScaledPoint(StringBuffer sb, Vec p) {
        if (p.flags != 0) {
            sb.append(invalidSuffix);
            return;
        }

        double scale = 4.0;

        double re_11 = p.re1 / scale;
        double im_11 = p.im1 / scale;

        double re_5;
        double im_5;

        re_5 = -p.re2 / scale;
        im_5 = -p.im2 / scale;

        double re_55 = p.re3 / scale;
        double im_55 = p.im3 / scale;

        sb.append("(");
        appendComplex(sb, re_11, im_11);
        sb.append(":");
        appendComplex(sb, re_5, im_5);
        sb.append(":");
        appendComplex(sb, re_55, im_55);
        sb.append(")");
    }

    /**
     * pointFormat 0 prints the scaled homogeneous triple, and 1 prints affine coordinates when
     * they are finite and small enough.
     */
    public final void appendPoint(StringBuffer sb, Vec p) {
        switch (pointFormat.value) {
            case 0:
                appendScaledPoint(sb, p);
                break;
            case 1:
                appendPoint2D(sb, p);
                break;
        }
    }

    /**
     * Reads the conic's coefficients from the BiQuaternion's 3×3 complex entries. Entry 11 gives
     * x², 22 gives y² and 33 gives the constant. The xy, x and y coefficients come from mirrored
     * off-diagonal pairs: 21+12 and 32+23 are negated, while 31+13 is used as is.
     */
    public final void appendConicGeneral(StringBuffer sb, BiQuaternion c2) {
        double c11, ci_11, c_E12, ci_12;
        double c_E1_1, ci_E1_1;
        double ce_E12, ci_E12;
        double ce_2, ci_2;
        double ceE_2, ciE_2;
        double d, c, a, b;
        double ia, ib, ic, id;

        a = c2.re11;
        b = c2.im11;
        c = c2.re22;
        d = c2.im22;
        ia = c2.re33;
        ib = c2.im33;

        ic = -c2.re21 - c2.re12;
        id = -c2.im21 - c2.im12;

        double ie, iff, ig, ih;

        ie = c2.re31 + c2.re13;
        iff = c2.im31 + c2.im13;

        ig = -c2.re32 - c2.re23;
        ih = -c2.im32 - c2.im23;

        // normalize by the first coefficient that is not (nearly) zero
        double norm = ia * ia + ib * ib;

        double re_norm = ia;
        double im_norm = ib;

        // Candidates are tried in the order constant, x², y², xy, and each needs a squared modulus
        // of at least 1e-14. If none qualifies, norm becomes 1 while re_norm and im_norm keep the
        // xy coefficient.
        if (norm < 1.e-14) {
            norm = a * a + b * b;
            re_norm = a;
            im_norm = b;
        }

        if (norm < 1.e-14) {
            norm = c * c + d * d;
            re_norm = c;
            im_norm = d;
        }

        if (norm < 1.e-14) {
            norm = ic * ic + id * id;
            re_norm = ic;
            im_norm = id;
        }

        if (norm < 1.e-14) {
            norm = 1.;
        }

        if (norm != 0.0) {
            // Each coefficient is divided by the chosen normalizer as a complex number, so the
            // normalizer itself becomes 1. For example, a constant of 2 with x² and y² both 2
            // prints 1x²  + 1y²  + 0xy  + 0x  + 0y  + 1 = 0.
            c11 = (a * re_norm + b * im_norm) / norm;
            ci_11 = (-a * im_norm + b * re_norm) / norm;

            c_E12 = (c * re_norm + d * im_norm) / norm;
            ci_12 = (-c * im_norm + d * re_norm) / norm;

            c_E1_1 = (ia * re_norm + ib * im_norm) / norm;
            ci_E1_1 = (-ia * im_norm + ib * re_norm) / norm;

            ce_E12 = (ic * re_norm + id * im_norm) / norm;
            ci_E12 = (-ic * im_norm + id * re_norm) / norm;

            ce_2 = (ie * re_norm + iff * im_norm) / norm;
            ci_2 = (-ie * im_norm + iff * re_norm) / norm;

            ceE_2 = (ig * re_norm + ih * im_norm) / norm;
            ciE_2 = (-ig * im_norm + ih * re_norm) / norm;
        } else {
            c11 = 0.0;
            ci_11 = 0.0;

            c_E12 = 0.0;
            ci_12 = 0.0;

            c_E1_1 = 0.0;
            ci_E1_1 = 0.0;

            ce_E12 = 0.0;
            ci_E12 = 0.0;

            ce_2 = 0.0;
            ci_2 = 0.0;

            ceE_2 = 0.0;
            ciE_2 = 0.0;
        }

        // Zero coefficients are still printed, as in " + 0xy", so all six terms appear in the
        // order x², y², xy, x, y, constant.
        appendTermTimes(sb, c11, ci_11);
        sb.append("x\u00B2 ");

        appendSumTermTimes(sb, c_E12, ci_12);
        sb.append("y\u00B2 ");

        appendSumTermTimes(sb, ce_E12, ci_E12);
        sb.append("xy ");

        appendSumTermTimes(sb, ce_2, ci_2);
        sb.append("x ");

        appendSumTermTimes(sb, ceE_2, ciE_2);
        sb.append("y ");

        appendSumTerm(sb, c_E1_1, ci_E1_1);
        sb.append(" = 0");

        if (c2.kind != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Normalizes by the x² coefficient only and completes the square. The center is (r, xsi) = (−x
     * coefficient/2, −y coefficient/2), and radius² = r² + xsi² − constant, all complex. If the
     * squared modulus of the x² coefficient is below 1e-14, the general conic form is printed
     * instead.
     */
    public final void appendCircleStandard(StringBuffer sb, BiQuaternion c) {
        double c_E1_1, ci_E1_1;
        double ce_2, ci_2;
        double ceE_2, ciE_2;

        double a = c.re11;
        double b = c.im11;
        double ia = c.re33;
        double ib = c.im33;

        double ie = c.re31 + c.re13;
        double iff = c.im31 + c.im13;

        double ig = -c.re32 - c.re23;
        double ih = -c.im32 - c.im23;

        double norm = a * a + b * b;

        double re_norm = a;
        double im_norm = b;

        if (norm < 1.e-14) {
            appendConicGeneral(sb, c);
            return;
        }

        if (norm != 0.0) {
            c_E1_1 = (ia * re_norm + ib * im_norm) / norm;
            ci_E1_1 = (-ia * im_norm + ib * re_norm) / norm;

            ce_2 = (ie * re_norm + iff * im_norm) / norm;
            ci_2 = (-ie * im_norm + iff * re_norm) / norm;

            ceE_2 = (ig * re_norm + ih * im_norm) / norm;
            ciE_2 = (-ig * im_norm + ih * re_norm) / norm;
        } else {
            c_E1_1 = 0.0;
            ci_E1_1 = 0.0;

            ce_2 = 0.0;
            ci_2 = 0.0;

            ceE_2 = 0.0;
            ciE_2 = 0.0;
        }

        // Example: x² + y² − 2x − 4y + 1 gives r=1 and xsi=2, so radius² = 1 + 4 − 1 = 4, printed
        // as (x  - 1)² + (y  - 2)² = 2².
        double r = -ce_2 / 2.0;
        double ri = -ci_2 / 2.0;

        double xsi = -ceE_2 / 2.0;
        double etai = -ciE_2 / 2.0;

        // complex square of the radius; the radius is its complex square root
        double radiusSqRe = r * r - ri * ri + xsi * xsi - etai * etai - c_E1_1;
        double radiusSqIm = 2.0 * r * ri + 2.0 * xsi * etai - ci_E1_1;

        double resti;
        double imsti;

        // An imaginary part with square below 1e-13 is ignored when the real part is not negative.
        // Otherwise the principal square root is taken in polar form, sqrt(|r²|)·e^(i·arg/2), with
        // arg from atan2.
        if (radiusSqIm * radiusSqIm < 1.e-13 && radiusSqRe >= 0.0) {
            resti = Math.sqrt(radiusSqRe);
            imsti = 0.0;
        } else {
            // Example: radius² = -4 gives modulusRoot 2 and arg π, so the radius is about 0 + 2i
            // and prints as (0 + i*2)².
            double modulusRoot = Math.sqrt(Math.sqrt(radiusSqRe * radiusSqRe + radiusSqIm * radiusSqIm));
            double arg = Math.atan2(radiusSqIm, radiusSqRe);
            imsti = modulusRoot * Math.sin(arg / 2.0);
            resti = modulusRoot * Math.cos(arg / 2.0);
        }

        sb.append("(x ");
        appendSumTerm(sb, -r, -ri);
        sb.append(")\u00B2 + (y ");
        appendSumTerm(sb, -xsi, -etai);
        sb.append(")\u00B2 = ");
        appendTerm(sb, resti, imsti);
        sb.append("\u00B2");

        if (c.kind != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * Uses the same normalization as appendCircleStandard and prints x² + y² followed by the x, y
     * and constant terms, as in x² + y² - 2x  - 4y  + 1 = 0. The y² entry (22) is not read; both
     * squares print with coefficient 1.
     */
    public final void appendCircleExpanded(StringBuffer sb, BiQuaternion conic2) {
        double c_E1_1, ci_E1_1;
        double ce_2, ci_2;
        double ceE_2, ciE_2;

        double a = conic2.re11;
        double b = conic2.im11;
        double ia = conic2.re33;
        double ib = conic2.im33;

        double ie = conic2.re31 + conic2.re13;
        double iff = conic2.im31 + conic2.im13;

        double ig = -conic2.re32 - conic2.re23;
        double ih = -conic2.im32 - conic2.im23;

        double norm = a * a + b * b;

        double re_norm = a;
        double im_norm = b;

        if (norm < 1.e-14) {
            appendConicGeneral(sb, conic2);
            return;
        }

        if (norm != 0.0) {
            c_E1_1 = (ia * re_norm + ib * im_norm) / norm;
            ci_E1_1 = (-ia * im_norm + ib * re_norm) / norm;

            ce_2 = (ie * re_norm + iff * im_norm) / norm;
            ci_2 = (-ie * im_norm + iff * re_norm) / norm;

            ceE_2 = (ig * re_norm + ih * im_norm) / norm;
            ciE_2 = (-ig * im_norm + ih * re_norm) / norm;
        } else {
            c_E1_1 = 0.0;
            ci_E1_1 = 0.0;

            ce_2 = 0.0;
            ci_2 = 0.0;

            ceE_2 = 0.0;
            ciE_2 = 0.0;
        }

        sb.append("x\u00B2 + y\u00B2");

        appendSumTermTimes(sb, ce_2, ci_2);
        sb.append("x ");

        appendSumTermTimes(sb, ceE_2, ciE_2);
        sb.append("y ");

        appendSumTerm(sb, c_E1_1, ci_E1_1);
        sb.append(" = 0");

        if (conic2.kind != 0) {
            sb.append(invalidSuffix);
        }
    }

    /**
     * circleFormat 0 prints the expanded form and 1 the center-radius form; either one falls back
     * to the general conic when the x² coefficient is nearly zero.
     */
    public final void appendCircle(StringBuffer sb, BiQuaternion conic2) {
        switch (circleFormat.value) {
            case 0:
                appendCircleExpanded(sb, conic2);
                break;
            case 1:
                appendCircleStandard(sb, conic2);
                break;
        }
    }
}
