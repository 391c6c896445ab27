package com.belvofen.vpn.ui.profiles

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/**
 * Declarative flag artwork: a series of [bands] (top-to-bottom, or left-to-right when
 * [vertical] is set) at relative [weights], optionally overlaid with one [emblem] drawn in
 * [emblemColor] at [emblemCenter] and sized by [emblemScale].
 */
internal data class FlagArt(
    val bands: List<Color>,
    val weights: List<Float> = emptyList(),
    val vertical: Boolean = false,
    val emblem: FlagEmblem = FlagEmblem.None,
    val emblemColor: Color = FlagWhite,
    val emblemCenter: Offset = Offset(0.5f, 0.5f),
    val emblemScale: Float = 0.6f,
)
