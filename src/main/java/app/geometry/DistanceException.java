/*
 * A checked exception that carries a distance value and reports it in its string form.
 */
package app.geometry;

public final class DistanceException extends Exception {
    private double distance;
    
    public DistanceException(double distance) {
        this.distance = distance;
    }
    
    public final String toString() {
        return new StringBuffer().append("Distance is ").append(distance).toString();
    }
}
