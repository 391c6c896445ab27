package com.belvofen.vpn.ui.components

import androidx.compose.ui.graphics.Color

/** Одна «пыльная» точка: центр [x];[y], размер [radius], базовая яркость [alpha],
 *  личный дрейф яркости — период [period] + фаза [phase] — и цвет [color]. */
private class Speck(
    val x: Float,
    val y: Float,
    val radius: Float,
    val alpha: Float,
    val period: Float,
    val phase: Float,
    val color: Color,
)
