/*
 * Collects floats three at a time into a growable array that doubles its capacity when full, and
 * toArray returns a copy trimmed to size.
 */
package com.belvofen.vpn.ui.components

private class FloatArrayBuilder {
    private var data = FloatArray(1024)
    private var size = 0

    fun add(v1: Float, v2: Float, v3: Float) {
        if (size + 3 > data.size) {
            data = data.copyOf(data.size * 2)
        }
        data[size] = v1
        data[size + 1] = v2
        data[size + 2] = v3
        size += 3
    }

    fun toArray() = data.copyOf(size)
}
