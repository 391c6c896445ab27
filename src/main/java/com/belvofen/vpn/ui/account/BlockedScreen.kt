/*
 * Shows a full-screen notice for a blocked account. It stacks a danger-colored title, a body text,
 * a card with the user id and an optional reason, and a full-width button that calls onCheck. It
 * holds no state: all content comes from its parameters and string resources, and the caller
 * decides what a check does.
 */
package com.belvofen.vpn.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary

@Composable
fun BlockedScreen(userId: String, reason: String, onCheck: () -> Unit = {}, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize().background(AppBackgroundBrush).padding(20.dp),
    ) {
        Spacer(Modifier.height(48.dp))
        Text(
            text = stringResource(R.string.account_blocked_title),
            color = Danger,
            style = CardTitleStyle.copy(fontSize = 22.sp),
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.account_blocked_body),
            color = TextSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        Spacer(Modifier.height(16.dp))
        GlassCard(padding = 14.dp) {
            // A blank or whitespace-only userId is swapped for a dash, so the id slot in the
            // formatted string is never empty; for example "  " becomes "—".
            Text(
                text = stringResource(R.string.settings_user_id, userId.ifBlank { "—" }),
                color = TextPrimary,
            )
            // For a blank reason, both the spacer and the reason text are skipped, so the card
            // holds only the id line with no trailing gap.
            if (reason.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = reason,
                    color = TextMuted,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
            }
        }
        Spacer(Modifier.height(20.dp))
        // onCheck defaults to an empty lambda, so if the caller passes no handler the button can
        // still be tapped but does nothing.
        PrimaryActionButton(
            text = stringResource(R.string.account_blocked_check),
            onClick = onCheck,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
