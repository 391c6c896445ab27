/*
 * Draws the bottom navigation bar from a list of tabs and reports taps through a callback without
 * keeping any selection state of its own. VaiaBottomBar gives each tab an equal share of the row
 * and marks as selected the tab whose route equals selectedRoute. The highlight only moves when
 * the caller passes a new selectedRoute after onTab fires. Each BottomBarItem animates its colors
 * toward the selected or idle values whenever selected changes.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.theme.AccentWash
import com.belvofen.vpn.ui.theme.BorderSubtle
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.SurfaceGlass
import com.belvofen.vpn.ui.theme.TabLabelStyle
import com.belvofen.vpn.ui.theme.TextMuted

/**
 * The bar fill is the glass surface color at 92% opacity.
 */
private val BarFill = SurfaceGlass.copy(alpha = 0.92f)
private val NavLabelStyle = TabLabelStyle.copy(
    fontSize = 10.5.sp, letterSpacing = 0.1.sp, fontWeight = FontWeight.Medium, lineHeight = 13.sp,
)

/**
 * The bottom tab bar. A single glass surface carries a top divider (borderSubtle) and one
 * equal-width item per tab; the item whose route equals [selectedRoute] is highlighted.
 * Tapping an item calls onTab(route).
 */
@Composable
fun VaiaBottomBar(
    tabs: List<NavTab>,
    selectedRoute: String?,
    onTab: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(BarFill)
            .drawBehind { // top hairline divider
                // The divider is 1dp tall across the full width at the top edge, and it is drawn
                // beneath the row content.
                drawRect(color = BorderSubtle, size = Size(size.width, 1.dp.toPx()))
            },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().height(BottomBarHeight).padding(horizontal = 8.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every item has weight 1f, so four tabs each take a quarter of the width left after
            // the 8dp side padding; an empty list leaves only the background and divider.
            for (tab in tabs) {
                // A null selectedRoute matches no tab, so nothing is highlighted; two tabs sharing
                // a route would both show as selected.
                val selected = selectedRoute == tab.route
                BottomBarItem(
                    tab = tab,
                    selected = selected,
                    onClick = { onTab(tab.route) },
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                )
            }
        }
    }
}

/** One tab: a small indicator pill above the icon and label, with animated colors. */
@Composable
private fun BottomBarItem(
    tab: NavTab,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All three colors share one 220ms tween, so tint, pill and tile change together when the
    // selection moves.
    val tint by animateColorAsState(if (selected) Lime else TextMuted, tween(220), label = "navTint")
    val pill by animateColorAsState(if (selected) Lime else IdlePill, tween(220), label = "navPill")
    val tile by animateColorAsState(if (selected) AccentWash else LimeClear, tween(220), label = "navTile")
    Column(
        modifier = modifier
            .padding(horizontal = 3.dp)
            .clip(ItemShape)
            .background(tile)
            .selectable(
                selected = selected,
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Tab,
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.size(width = 17.dp, height = 4.dp).background(pill, CircleShape))
        Spacer(Modifier.height(5.dp))
        Icon(
            imageVector = tab.icon,
            contentDescription = null, // decorative; the tab label names it
            modifier = Modifier.size(20.dp),
            tint = tint,
        )
        Spacer(Modifier.height(3.dp))
        // softWrap false with maxLines 1 keeps each label on a single line and cuts long ones with
        // an ellipsis instead of adding a second line.
        Text(
            tab.label,
            modifier = Modifier.padding(horizontal = 2.dp),
            color = tint,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = NavLabelStyle,
        )
    }
}

/**
 * Public; the bar's full height is this value plus the navigation bar inset.
 */
val BottomBarHeight = 56.dp
// Clip shape of each tab item.
private val ItemShape = RoundedCornerShape(12.dp)
// Indicator pill color of an unselected tab.
private val IdlePill = TextMuted.copy(alpha = 0.5f)
