/*
 * Marker interface for raw comparators; it adds nothing to Comparator.
 */
package app.geometry;

import java.util.Comparator;

public interface KeyComparator extends Comparator {

}
