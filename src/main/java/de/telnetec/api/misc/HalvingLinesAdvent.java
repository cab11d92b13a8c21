/*
 * Counts, for each pair of points, how many other points lie on each side of the line through
 * them, and draws in yellow the pairs that split the rest evenly. defineElements must run before
 * setup, because it fills points and lines and sizes both count arrays to lines.size(). setup can
 * then run repeatedly, recounting from zero each time, while maxHalving keeps the largest result
 * seen across calls.
 */
package de.telnetec.api.misc;

import app.geometry.ConstructionTool;
import app.geometry.DrawBuffer;
import app.geometry.PointWrapper;
import app.geometry.SegmentPair;

import java.awt.Color;
import java.util.Vector;

/**
 * Dynamic geometry sketch with halving lines
 */
public class HalvingLinesAdvent extends ConstructionTool {
    private Vector lines;
    private PointWrapper[] points;
    private int[] rightCounts, leftCounts;
    private int maxHalving=0;

    public final void defineElements() {
        points = getWrappers();
        lines = findPairs(points);
        rightCounts = new int[lines.size()];
        leftCounts = new int[lines.size()];
    }

    public final void setup(DrawBuffer buf) {
        buf.setColor(Color.yellow);
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            rightCounts[i] = 0;
            leftCounts[i] = 0;
            SegmentPair line = (SegmentPair)lines.elementAt(i);
            for (int j = 0; j < points.length; j++) {
                PointWrapper point = points[j];
                // Points on the line, such as the pair's own endpoints, are counted on neither
                // side.
                if (!line.contains(point) && isOnOneSide(line,point)) {
                    leftCounts[i]++;
                }
                if (!line.contains(point) && isOnOtherSide(line,point)) {
                    rightCounts[i]++;
                }
            }
            // With 10 points a halving pair needs 4 points on each side, since the two points on
            // the line account for the rest.
            if (leftCounts[i] == points.length/2 -1 &&
                    rightCounts[i] == points.length/2 -1) {
                count++;
                buf.addSegmentPair(line);
            }
        }
        maxHalving = Math.max(count/2,maxHalving);
        setLabel(count/2+" halbierende Punktepaare ("+points.length+" Punkte, Maximum bisher "+maxHalving+")");

	// ten points with 26 halving segments open the solution page
	if (count == 26 && points.length == 10) showUrl("loesung_12.html","OtherWindow");
    }

}
