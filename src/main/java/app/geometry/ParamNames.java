/*
 * Turns integer codes into fixed key strings for attribute properties, attribute types and element
 * kinds. propertyKey reads an attribute's ordinal and defers to propertyKeyById, while typeName
 * and elementKindName are independent lookups. Each method answers any code it does not list with
 * the string "unknown" instead of failing.
 */
package app.geometry;

public final class ParamNames {
    /**
     * A null attribute throws NullPointerException when its ordinal is read. Otherwise the result
     * depends only on that ordinal; for example, ordinal 12 gives "linesize".
     */
    public static final String propertyKey(final AbstractAttribute abstractAttribute) {
        return propertyKeyById(abstractAttribute.ordinal);
    }
    
    /**
     * Covers codes 0 to 61 with no gaps. Code 62, any higher code and any negative code fall to
     * the default. Examples: 4 gives "color", 26 gives "mass.friction" and 44 gives
     * "doublebuffer".
     */
    public static final String propertyKeyById(final int n) {
        switch (n) {
            case 0: {
                return "name";
            }
            case 1: {
                return "ptsize";
            }
            case 2: {
                return "incidences";
            }
            case 3: {
                return "orthogonals";
            }
            case 4: {
                return "color";
            }
            case 5: {
                return "visibility";
            }
            case 6: {
                return "pinning";
            }
            case 7: {
                return "drawtrace";
            }
            case 8: {
                return "tracelength";
            }
            case 9: {
                return "traceskip";
            }
            case 10: {
                return "tracedim";
            }
            case 11: {
                return "render";
            }
            case 12: {
                return "linesize";
            }
            case 13: {
                return "overlap";
            }
            case 14: {
                return "clipline";
            }
            case 15: {
                return "linedashing";
            }
            case 16: {
                return "lineborder";
            }
            case 17: {
                return "labeled";
            }
            // From here to 43 the keys are dotted prefix.name strings. The prefixes do not form
            // one contiguous block each: "spring.type" at 43 is separated from the other spring
            // keys at 31 to 34.
            case 18: {
                return "sun.mass";
            }
            case 19: {
                return "velocity.factor";
            }
            case 20: {
                return "velocity.readoninit";
            }
            case 21: {
                return "behavior.xdamp";
            }
            case 22: {
                return "behavior.ydamp";
            }
            case 23: {
                return "floory.yoff";
            }
            case 24: {
                return "gravity.strength";
            }
            case 25: {
                return "mass.mass";
            }
            case 26: {
                return "mass.friction";
            }
            case 27: {
                return "mass.charge";
            }
            case 28: {
                return "mass.fixed";
            }
            case 29: {
                return "mass.limitspeed";
            }
            case 30: {
                return "bouncer.motorchanger";
            }
            case 31: {
                return "spring.strength";
            }
            case 32: {
                return "spring.amplitude";
            }
            case 33: {
                return "spring.phase";
            }
            case 34: {
                return "spring.l0";
            }
            case 35: {
                return "physenv.springstrength";
            }
            case 36: {
                return "physenv.gravity";
            }
            case 37: {
                return "physenv.friction";
            }
            case 38: {
                return "physenv.massinteraction";
            }
            case 39: {
                return "physenv.chargeinteraction";
            }
            case 40: {
                return "motor.speed";
            }
            case 41: {
                return "motor.amplitude";
            }
            case 42: {
                return "animation.speed";
            }
            case 43: {
                return "spring.type";
            }
            // Keys 44 to 48 and 52 are not dotted. "locusFollowsTracerColor" and "circlesAsConics"
            // come back in mixed case, unlike every other key here.
            case 44: {
                return "doublebuffer";
            }
            case 45: {
                return "locusFollowsTracerColor";
            }
            case 46: {
                return "circlesAsConics";
            }
            case 47: {
                return "portsize";
            }
            case 48: {
                return "port.bgcolor";
            }
            case 49: {
                return "mesh.rectangular";
            }
            case 50: {
                return "mesh.triangular";
            }
            case 51: {
                return "axes.show";
            }
            case 52: {
                return "snap";
            }
            case 53: {
                return "mesh.density";
            }
            case 54: {
                return "altmodes.rightclick";
            }
            case 55: {
                return "altmodes.middleclick";
            }
            case 56: {
                return "physics.accuracy";
            }
            case 57: {
                return "physics.frames";
            }
            case 58: {
                // Codes 58 to 61 share the "graphalg" prefix, which is also what typeName(7)
                // returns.
                return "graphalg.flash";
            }
            case 59: {
                return "graphalg.singlestep";
            }
            case 60: {
                return "graphalg.waittime";
            }
            case 61: {
                return "graphalg.randomness";
            }
            // A bad code yields an ordinary-looking string rather than an exception, and that
            // string does not reveal which code was passed.
            default: {
                return "unknown";
            }
        }
    }
    
    /**
     * Codes 0 to 7 map to type names; for example, 3 gives "physics" and 7 gives "graphalg".
     * Anything outside that range gives "unknown".
     */
    public static final String typeName(final int n) {
        switch (n) {
            case 0: {
                return "info";
            }
            case 1: {
                return "appearance";
            }
            case 2: {
                return "special";
            }
            case 3: {
                return "physics";
            }
            case 4: {
                return "global";
            }
            case 5: {
                return "preferences";
            }
            case 6: {
                return "port";
            }
            case 7: {
                return "graphalg";
            }
            default: {
                return "unknown";
            }
        }
    }
    
    /**
     * Two-level lookup: n selects a group from 0 to 7, the same range typeName covers, and n2
     * selects a name within that group. Examples: (3, 3) gives "spring.actuation" and (5, 2) gives
     * "modes".
     */
    public static final String elementKindName(final int n, final int n2) {
        // Valid n2 ranges differ per group: only 0 for groups 0, 4 and 7; 0 to 1 for group 2; 0 to
        // 2 for groups 1, 5 and 6; and 0 to 7 for group 3. A bad value in either argument returns
        // "unknown", so the result alone cannot tell a bad group from a bad index.
        switch (n) {
            case 0: {
                switch (n2) {
                    case 0: {
                        return "single";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            case 1: {
                switch (n2) {
                    case 0: {
                        return "generic";
                    }
                    case 1: {
                        return "points";
                    }
                    case 2: {
                        return "lines";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            case 2: {
                switch (n2) {
                    case 0: {
                        return "traces";
                    }
                    case 1: {
                        // "render" here is the same text propertyKeyById returns for 11.
                        return "render";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            case 3: {
                switch (n2) {
                    case 0: {
                        return "mass";
                    }
                    case 1: {
                        return "velocity";
                    }
                    case 2: {
                        return "spring";
                    }
                    case 3: {
                        return "spring.actuation";
                    }
                    case 4: {
                        return "damping";
                    }
                    case 5: {
                        return "gravity";
                    }
                    case 6: {
                        return "sun";
                    }
                    case 7: {
                        return "motor";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            case 4: {
                switch (n2) {
                    case 0: {
                        // "physics" here is the same text typeName returns for 3.
                        return "physics";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            case 5: {
                switch (n2) {
                    case 0: {
                        return "display";
                    }
                    case 1: {
                        return "insert";
                    }
                    case 2: {
                        return "modes";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            // Groups 6 and 7 both return "general" for index 0. Names are therefore not unique
            // across pairs and cannot be mapped back to a single (n, n2).
            case 6: {
                switch (n2) {
                    case 0: {
                        return "general";
                    }
                    case 1: {
                        return "decorations";
                    }
                    case 2: {
                        return "insertion";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            case 7: {
                switch (n2) {
                    case 0: {
                        return "general";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            default: {
                return "unknown";
            }
        }
    }
}
