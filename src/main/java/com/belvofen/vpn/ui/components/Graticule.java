/*
 * Builds a fixed wire grid of 12 meridians and 5 parallels once, in the static initializer: a flat
 * array of three floats per point and an array of point-index pairs, one pair per line segment.
 */
package com.belvofen.vpn.ui.components;

final class Graticule {

    public static final Graticule INSTANCE = new Graticule();

    /**
     * 540 points of 3 floats each: 12 meridians of 25 points (300) plus 5 rings of 48 points
     * (240).
     */
    private static final float[] vertices = new float[1620];

    /**
     * 528 segments of 2 indices each: 12 meridians of 24 links (288) plus 5 rings of 48 links
     * (240).
     */
    private static final int[] segments = new int[1056];

    private Graticule() {
        super();
    }

    /**
     * Returns the shared array itself, so any write through it changes the grid for every user.
     */
    public final float[] getVertices() {
        return vertices;
    }

    public final int[] getSegments() {
        return segments;
    }

    static {
        int vertexIndex = 0;
        int segmentIndex = 0;
        // Meridians: 12 lines of 25 points each, joined point to point.
        for (int meridian = 0; meridian < 12; meridian++) {
            for (int step = 0; step < 25; step++) {
                // meridian*30 spaces the 12 lines from 0 to 330, and step*7.5-90 runs from -90 at
                // step 0 to 90 at step 24.
                GlobeKt.putUnit(vertices, vertexIndex * 3, meridian * 30f, (step * 7.5f + -90f));
                if (step > 0) {
                    int[] segmentArray = segments;
                    int next = segmentIndex + 1;
                    segmentArray[segmentIndex] = vertexIndex - 1;
                    segmentIndex += 2;
                    segments[next] = vertexIndex;
                }
                vertexIndex++;
            }
        }
        // Parallels: closed rings of 48 points, the last joined back to the first.
        for (float latitude : new float[]{-60.0f, -30.0f, 0.0f, 30.0f, 60.0f}) {
            int ringStart = vertexIndex;
            for (int step = 0; step < 48; step++) {
                GlobeKt.putUnit(vertices, vertexIndex * 3, step * 7.5f, latitude);
                int[] segmentArray = segments;
                int next = segmentIndex + 1;
                segmentArray[segmentIndex] = vertexIndex;
                segmentIndex += 2;
                // At step 47 this gives 0 + ringStart, which links the last point back to the
                // ring's first point.
                segments[next] = (step + 1) % 48 + ringStart;
                vertexIndex++;
            }
        }
    }
}
