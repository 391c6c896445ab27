/*
 * Holds one composable lambda, kept as a reusable constant, that fills a column with a centered
 * empty-history placeholder: a round inset badge with a clock icon, a title and a hint line, both
 * read from string resources. It receives a ColumnScope but builds its own full-width Column, so
 * the stacking and centering come from that inner Column.
 */
package com.belvofen.vpn.ui.earn

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.SurfaceInset
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextSecondary

object ComposableSingletonsEarnScreenKt {
    /**
     * Empty-state card content shown when there are no time credits yet.
     */
    internal val emptyHistoryContent: @Composable ColumnScope.() -> Unit = { Column(modifier = Modifier.fillMaxWidth(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Modifier order matters here: clipping to a circle before the background makes the fill
        // round, and the border uses the same circle shape. A 44 dp badge around a 21 dp icon
        // leaves 11.5 dp on each side.
        Box(modifier = Modifier.size(44.dp).clip(CircleShape).background(color = SurfaceInset).border(width = 1.dp, color = BorderGlass, shape = CircleShape), contentAlignment = Alignment.Center) {
            // A null contentDescription marks the icon as decorative, since the title text below
            // carries the meaning.
            Icon(imageVector = Icons.Rounded.Schedule, contentDescription = null, modifier = Modifier.size(21.dp), tint = TextSecondary)
        }
        // The spacers set the gaps explicitly, 13 dp from badge to title and 5 dp from title to
        // hint, because Arrangement.Top adds no spacing of its own.
        Spacer(modifier = Modifier.height(13.dp))
        Text(text = stringResource(R.string.earn_no_credits), style = CardTitleStyle, color = TextSecondary)
        Spacer(modifier = Modifier.height(5.dp))
        // Only the hint sets TextAlign.Center, so its wrapped lines stay centered; the one-line
        // title is centered by the Column's horizontal alignment.
        Text(text = stringResource(R.string.earn_no_credits_hint), style = CardSubtitleStyle, color = TextMuted, textAlign = TextAlign.Center)
    } }
}
