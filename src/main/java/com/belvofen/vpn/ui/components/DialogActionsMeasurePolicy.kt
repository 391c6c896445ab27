/*
 * Measures dialog action buttons either side by side in equal-width slots or stacked at full
 * width, depending on each button's max intrinsic width. Row mode splits the parent's max width
 * after subtracting 9dp gaps, and stacked mode reverses the order and keeps the same gap between
 * buttons.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal object DialogActionsMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val spacing = 9.dp.roundToPx()
        val parentWidth = constraints.maxWidth
        // Coercing to at least 1 keeps the division defined with no children, and the layout is
        // then zero high.
        val itemCount = measurables.size.coerceAtLeast(1)
        // Example: maxWidth 300px, 18px spacing and two buttons give (300 - 18) / 2 = 141px each,
        // placed at x 0 and 159.
        val itemWidth = (parentWidth - (itemCount - 1) * spacing) / itemCount
        val fitsOnOneLine = measurables.none { measurable ->
            measurable.maxIntrinsicWidth(Constraints.Infinity) > itemWidth
        }

        if (fitsOnOneLine) {
            val placeables = measurables.map { measurable -> measurable.measure(Constraints.fixedWidth(itemWidth)) }
            // Row height is the tallest button, and shorter ones stay at the top.
            val itemHeight = placeables.maxByOrNull { placeable -> placeable.height }?.height ?: 0
            return layout(
                width = parentWidth,
                height = itemHeight,
                placementBlock = {
                    var x = 0
                    placeables.forEach { placeable ->
                        placeable.place(x, 0)
                        x += itemWidth + spacing
                    }
                },
            )
        }

        val verticalConstraints = Constraints.fixedWidth(parentWidth)
        // Stacked buttons go in reverse order, so the last one ends up on top.
        val placeables = measurables.map { measurable -> measurable.measure(verticalConstraints) }.asReversed()
        // Height is the sum of button heights plus one gap fewer than there are buttons.
        return layout(
            width = parentWidth,
            height = placeables.sumOf { placeable -> placeable.height } + spacing * (placeables.lastIndex).coerceAtLeast(0),
            placementBlock = {
                var y = 0
                placeables.forEach { placeable ->
                    placeable.place(0, y)
                    y += placeable.height + spacing
                }
            },
        )
    }
}
