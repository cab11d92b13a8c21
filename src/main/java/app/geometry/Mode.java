/*
 * Small int-valued mode with shared instances for 2, 3 and 4; equals and hashCode use only value,
 * so new Mode(3) equals THREE.
 */
package app.geometry;

public final class Mode
{
    public static Mode TWO = new Mode(2);

    public static Mode THREE = new Mode(3);

    public static Mode FOUR = new Mode(4);

    public int value = 1;

    public final boolean isTwo()
    {
        if (value == 2) return true;
        return false;
    }

    public final boolean isThree()
    {
        if (value == 3) return true;
        return false;
    }

    public Mode(int value)
    {
        this.value = value;
    }

    public Mode()
    {
        // The default value 1 is reported by neither isTwo nor isThree.
        value = 1;
    }

    public final boolean equals(Object obj)
    {
        Mode m2 = (Mode) obj;
        if (m2.value == value)
            return true;
        else
            return false;
    }

    public final int hashCode()
    {
        return value;
    }
}
