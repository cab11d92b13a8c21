package app.geometry;

/**
 * Adds an enabled flag, off by default, and outline settings, null by default.
 */
public abstract class Candidate extends AlgorithmBase
{
    public boolean enabled = false;
    public LocusSettings outline = null;
}
