/*
 * Composable lambdas for the home screen: the body of the earn-one-hour card, and two content
 * blocks for `AnimatedContent` that show a title string and a route line. Each lambda is stored as
 * a value with a receiver scope, so callers must invoke it inside a `ColumnScope` or an
 * `AnimatedContentScope`. The `ColumnScope` receiver is what allows `weight` on the card's text
 * column.
 */
package com.belvofen.vpn.ui.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextSecondary

/** Encart « gagner une heure » : pastille plus, titre, sous-titre et icône à droite. */
internal val EarnOneHourCardBody: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The 42 dp box is 2 dp wider than the 40 dp halo, so the centred halo and glyph keep 1 dp
        // clear on each side.
        Box(
            modifier = Modifier.size(42.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Radial gradient goes from green at 26% alpha to transparent inside a circle, giving
            // a soft glow behind the glyph.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        Brush.radialGradient(listOf(NeonGreen.copy(alpha = 0.26f), Color.Transparent)),
                        CircleShape,
                    ),
            )
            // Declared after the halo, so it draws on top of it in the Box.
            PlusGlyph(23.dp)
        }
        // `weight(1f)` gives this column all width left after the 42 dp badge and the 18 dp arrow,
        // which pushes the arrow to the right edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 11.dp, end = 10.dp),
        ) {
            Text(text = stringResource(R.string.earn_one_hour), color = NeonGreen, style = CardTitleStyle)
            Text(text = stringResource(R.string.home_watch_ad), color = TextMuted, style = CardSubtitleStyle)
        }
        // Null content description marks the arrow as decorative; 0.7 alpha makes it dimmer than
        // the subtitle's `TextMuted`.
        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, null, Modifier.size(18.dp), TextMuted.copy(alpha = 0.7f))
    }
}

/** Contenu d'AnimatedContent : texte secondaire en 12,5 sp. */
internal val HomeTitleSwipe: @Composable AnimatedContentScope.(String) -> Unit = { text ->
    Text(text, color = TextSecondary, style = CardSubtitleStyle.copy(fontSize = 12.5.sp))
}

/** Contenu d'AnimatedContent : itinéraire sur une ligne, ou un espace si le nom est vide. */
internal val HomeSubtitleSwipe: @Composable AnimatedContentScope.(String) -> Unit = { name ->
    val line = if (name.isBlank()) {
        " "
    } else {
        // Only reached for a non-blank name; blank or whitespace-only names take the branch above
        // and show a single space instead.
        stringResource(R.string.home_overlay_route, name)
    }
    Text(
        line,
        color = TextMuted,
        style = CardSubtitleStyle.copy(fontSize = 12.sp),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
