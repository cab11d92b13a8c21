package app.geometry;

/**
 * Adds an enabled flag, off by default, and outline settings, null by default.
 */
public abstract class Candidate extends AlgorithmBase
{
    public boolean enabled = false;
    public LocusSettings outline = null;

    /**
     * Takes the elements of the store as inputs and creates the output.
     */
    public void setElementSet(ElementStore elements) {
        setElements(elements.toArray());
        getOutputElements();
    }

    /**
     * Computes the result for the current inputs.
     */
    public void compute() {
        reset();
    }
}
