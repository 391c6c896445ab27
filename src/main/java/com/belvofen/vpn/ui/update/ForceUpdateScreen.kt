/*
 * Shows a full-screen, vertically centred prompt asking the user to update, with an icon, a title,
 * a message, two buttons and a fixed note card. The primary button calls checkNow() on an
 * UpdateViewModel, which defaults to the instance from viewModel() for the nearest owner unless
 * the caller passes one. The secondary button only invokes the caller's onRetry. The screen itself
 * holds no state.
 */
package com.belvofen.vpn.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GhostButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextSecondary

/** Full-screen prompt that asks the user to update the app, with a retry action. */
@Composable
fun ForceUpdateScreen(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    model: UpdateViewModel = viewModel()
) {
    // The background is applied before the padding, so the brush fills the whole screen and the
    // 24dp inset affects only the children.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With Arrangement.Center this spacer is centred along with everything else, so the 64dp
        // gap shifts the visible content about 32dp below true centre.
        Spacer(Modifier.height(64.dp))

        GlowIcon(icon = Icons.Rounded.SystemUpdate, size = 84.dp, iconSize = 40.dp, active = true)

        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.force_update_title),
            color = NeonGreen,
            style = CardTitleStyle.copy(fontSize = 22.sp),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(10.dp))
        // A blank or whitespace-only message, such as "" or "  ", falls back to force_update_body;
        // in that case the card below repeats the same text.
        Text(
            text = message.ifBlank { stringResource(R.string.force_update_body) },
            color = TextSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(28.dp))

        // This runs the view model's check rather than onRetry, so it works even when the caller
        // supplies a no-op retry.
        PrimaryActionButton(
            text = stringResource(R.string.force_update_action),
            onClick = { model.checkNow() },
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        // The retry action is passed straight through; whatever happens after it is decided by the
        // caller.
        GhostButton(
            text = stringResource(R.string.force_update_retry),
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(16.dp))
        // The card always shows force_update_body, whatever message was passed in.
        GlassCard(shape = RoundedCornerShape(14.dp), padding = 12.dp) {
            Text(
                text = stringResource(R.string.force_update_body),
                color = TextSecondary,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
    }
}
