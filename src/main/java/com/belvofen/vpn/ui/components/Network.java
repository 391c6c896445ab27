/*
 * Computes once, at class load, one unit-sphere point for each coordinate pair in GlobeKt.cities.
 * For each index pair in GlobeKt.arcPairs it also builds a 23-point arc between the two cities
 * that rises above the surface toward its middle.
 */
package com.belvofen.vpn.ui.components;

final class Network {

    public static final Network INSTANCE = new Network();

    private static final float[] nodes;

    private static final float[][] arcs;

    private Network() {
        super();
    }

    public final float[] getNodes() {
        return nodes;
    }

    public final float[][] getArcs() {
        return arcs;
    }

    // City nodes as unit-sphere points from the coordinate table; each arc is a lifted great-circle path.
    static {
        float[] ns = new float[(GlobeKt.cities.length / 2) * 3];
        for (int cityIndex = 0; cityIndex < GlobeKt.cities.length / 2; cityIndex++) {
            GlobeKt.putUnit(ns, cityIndex * 3, GlobeKt.cities[cityIndex * 2], GlobeKt.cities[cityIndex * 2 + 1]);
        }
        nodes = ns;
        float[][] arcList = new float[GlobeKt.arcPairs.length / 2][];
        for (int arcIndex = 0; arcIndex < GlobeKt.arcPairs.length / 2; arcIndex++) {
            // arcPairs holds city indices; multiplying by 3 turns each into an offset into nodes.
            int fromOffset = GlobeKt.arcPairs[arcIndex * 2] * 3;
            int toOffset = GlobeKt.arcPairs[arcIndex * 2 + 1] * 3;
            float dot = nodes[fromOffset] * nodes[toOffset] + nodes[fromOffset + 1] * nodes[toOffset + 1] + nodes[fromOffset + 2] * nodes[toOffset + 2];
            float angle = (float)Math.acos(a.a_2.p(dot, -1.0f, 1.0f));
            // Longer arcs rise higher: 0.04 for an angle of 0, 0.11 for π/2 and 0.18 for π.
            float lift = (angle / 3.1415927f) * 0.14f + 0.04f;
            // Both weights below divide by sv, so the two endpoints of an arc must be separated by
            // a nonzero angle.
            float sv = (float)Math.sin(angle);
            float[] pts = new float[23 * 3];
            for (int step = 0; step < 23; step++) {
                // t goes from 0 to 1 in 22 steps. The spherical interpolation weights give exactly
                // the start node at t=0 and the end node at t=1, where the bulge is 1, and the
                // midpoint is scaled by 1 + lift.
                float t = step / 22f;
                float a1 = (float)Math.sin((1 - t) * angle) / sv;
                float b = (float)Math.sin(t * angle) / sv;
                float bulge = 1f + (float)Math.sin(t * 3.1415927f) * lift;
                for (int axis = 0; axis < 3; axis++) {
                    pts[step * 3 + axis] = (nodes[fromOffset + axis] * a1 + nodes[toOffset + axis] * b) * bulge;
                }
            }
            arcList[arcIndex] = pts;
        }
        arcs = arcList;
    }
}
