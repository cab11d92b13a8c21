/*
 * Records a nearest-match result: index, distance and validity, which reset returns to -1,
 * Integer.MAX_VALUE and false.
 */
package app.geometry;

public final  class Marker {

    public int index = -1;
    public int distance = Integer.MAX_VALUE;
    public boolean valid = false;

    public final void reset() {
        index = -1;
        distance = Integer.MAX_VALUE;
        valid = false;
    }


}
