package com.belvofen.vpn.ui.components

/**
 * Точки поверхности: координаты точек суши [land] и моря [sea].
 */
private class SurfaceDots(val land: FloatArray, val sea: FloatArray)
