/*
 * Renders a full-screen, vertically scrollable prompt, laid out top to bottom with fixed spacers:
 * a glowing send icon, a title, body text, a card of three check-marked bullet rows, and two
 * buttons. The login button goes through openTelegramBot, which fires a view intent for the bot
 * link and then calls the caller's callback. The skip button calls that callback directly. The
 * screen keeps no state of its own, so what happens after a dismissal is up to the caller.
 */
package com.belvofen.vpn.ui.consent

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GhostButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.components.ScreenPadding
import com.belvofen.vpn.ui.settings.launchSafely
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.CheckCircle

/**
 * Asks the user to link their account through the Telegram bot. Both the
 * login button (after opening the bot) and the skip button call [onDismissed].
 */
@Composable
fun TelegramPromptScreen(
    onDismissed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Context is captured during composition because openTelegramBot runs later from a click
    // handler, outside composition, and needs it to start the intent.
    val ctx = LocalContext.current
    // Modifier order matters here. The background comes before systemBarsPadding, so the brush
    // also fills behind the status and navigation bars. The horizontal padding comes after
    // verticalScroll, so it insets the scrolled content rather than the scroll container.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brush = AppBackgroundBrush)
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = ScreenPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(28.dp))

        GlowIcon(icon = Icons.AutoMirrored.Rounded.Send, size = 68.dp, iconSize = 32.dp, active = true)

        Spacer(modifier = Modifier.height(18.dp))

        Text(
            text = stringResource(R.string.telegram_prompt_title),
            style = CardTitleStyle.copy(fontSize = 22.sp),
            color = TextPrimary,
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = stringResource(R.string.telegram_prompt_body),
            color = TextSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )

        Spacer(modifier = Modifier.height(18.dp))

        GlassCard(shape = RoundedCornerShape(18.dp), padding = 16.dp) {
            BulletRow(stringResource(R.string.telegram_prompt_bullet_sync))
            Spacer(modifier = Modifier.height(12.dp))
            BulletRow(stringResource(R.string.telegram_prompt_bullet_pay))
            Spacer(modifier = Modifier.height(12.dp))
            BulletRow(stringResource(R.string.telegram_prompt_bullet_support))
        }

        Spacer(modifier = Modifier.height(24.dp))

        PrimaryActionButton(
            text = stringResource(R.string.telegram_prompt_login),
            onClick = remember(ctx, onDismissed) {
                {
                    openTelegramBot(ctx, onDismissed)
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(modifier = Modifier.height(10.dp))

        GhostButton(text = stringResource(R.string.telegram_prompt_skip) , onClick = onDismissed)

        Spacer(modifier = Modifier.height(24.dp))

        Spacer(modifier = Modifier.navigationBarsPadding())
    }
}

@Composable
private fun BulletRow(text: String) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            imageVector = Icons.Rounded.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = NeonGreen,
        )
        // weight(1f) gives the text all the width left after the icon, so long bullets wrap
        // instead of overflowing. The padding is applied inside that weighted slot, which leaves a
        // 10dp gap after the icon.
        Text(
            text = text,
            modifier = Modifier.weight(1f).padding(start = 10.dp),
            color = TextSecondary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
    }
}

/** Opens the Telegram bot link, then reports the prompt as handled. */
private fun openTelegramBot(ctx: Context, onDismissed: () -> Unit) {
    // ACTION_VIEW on an https link lets the system choose whichever installed app handles that
    // link.
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://t.me/example_assistant?start=link_app"),
    )
    ctx.launchSafely(intent)
    // onDismissed runs as soon as launchSafely returns, with no check of whether any app opened
    // the link, so the prompt closes either way.
    onDismissed()
}
