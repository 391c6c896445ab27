/*
 * Builds the full-screen consent page: a header, a card with two rows that open the terms and
 * privacy documents and show their versions, a checkbox row, and a continue button. The ticked
 * state lives in ConsentScreen and is passed down to ConsentCheckboxRow, whose click flips it. The
 * button calls the suspend onAccept only once the box is ticked and no earlier call is still
 * running. The Result that onAccept returns sets the busy flag and the error text, and these show
 * or hide the spinner area and the error card.
 */
package com.belvofen.vpn.ui.consent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.PrivacyTip
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.network.LegalCache
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.components.ScreenPadding
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.BorderSubtle
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.OnAccent
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * Consent screen: links to the terms and privacy documents with their versions, and a
 * checkbox that must be ticked before [onAccept] can run. A failed [onAccept] is shown
 * as an error card.
 */
@Composable
fun ConsentScreen(
    termsVersion: Int,
    privacyVersion: Int,
    onAccept: suspend () -> Result<Unit>,
    onOpenTerms: () -> Unit,
    onOpenPrivacy: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Captured here so the coroutine below can call getString, since stringResource can only be
    // called during composition.
    val context = LocalContext.current
    // This scope belongs to the composition, so leaving the screen cancels an onAccept call that
    // is still pending.
    val scope = rememberCoroutineScope()

    // Held only with remember, so it starts unticked again whenever this composable re-enters
    // composition.
    var accepted by remember { mutableStateOf(false) }
    // True while onAccept is running; disables the button and shows the progress bar.
    var busy by remember { mutableStateOf(false) }
    // Null hides the error card. Otherwise it holds the message from the last failed onAccept, and
    // it is cleared when a new attempt starts.
    var error by remember { mutableStateOf<String?>(null) }

    // Uses the title from LegalCache when it has an entry for the key, and falls back to the
    // bundled string otherwise. The lookup runs on every recomposition.
    val termsTitle = LegalCache.get(context, "terms")?.title ?: stringResource(R.string.about_terms)
    val privacyTitle = LegalCache.get(context, "privacy")?.title ?: stringResource(R.string.about_privacy)

    // Modifier order matters here. The background comes before statusBarsPadding, so the brush
    // also fills behind the status bar. The scroll comes after the inset, so the scrolling area
    // starts below it. The horizontal padding sits inside the scroll.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = ScreenPadding),
    ) {
        Spacer(modifier = Modifier.height(28.dp))

        GlowIcon(
            icon = Icons.Rounded.VerifiedUser,
            size = 68.dp,
            iconSize = 32.dp,
            active = true,
        )
        Spacer(modifier = Modifier.height(18.dp))
        Text(
            text = stringResource(R.string.consent_title),
            color = TextPrimary,
            style = CardTitleStyle.copy(fontSize = 22.sp),
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.consent_body),
            color = TextSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        Spacer(modifier = Modifier.height(18.dp))

        GlassCard(
            shape = RoundedCornerShape(18.dp),
        ) {
            // The version number is passed as the format argument of consent_version_tag. For
            // example, termsVersion 3 fills that template with 3.
            LegalLinkRow(
                icon = Icons.Rounded.Description,
                title = termsTitle,
                subtitle = stringResource(R.string.consent_version_tag, termsVersion),
                onClick = onOpenTerms,
            )
            LegalDivider()
            LegalLinkRow(
                icon = Icons.Rounded.PrivacyTip,
                title = privacyTitle,
                subtitle = stringResource(R.string.consent_version_tag, privacyVersion),
                onClick = onOpenPrivacy,
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Each click flips accepted, which is what enables or disables the continue button below.
        ConsentCheckboxRow(
            checked = accepted,
            onClick = { accepted = !accepted },
        )

        // The card appears once a failure sets error and animates away when the next attempt
        // clears it.
        AnimatedVisibility(visible = error != null) {
            Column {
                Spacer(modifier = Modifier.height(10.dp))
                GlassCard(shape = RoundedCornerShape(14.dp)) {
                    Text(
                        text = error.orEmpty(),
                        color = Danger,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))
        // The click handler checks accepted and busy again, on top of enabled. This way a tap that
        // arrives before recomposition disables the button cannot launch a second onAccept.
        PrimaryActionButton(
            text = stringResource(R.string.consent_continue),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                if (!accepted || busy) return@PrimaryActionButton
                busy = true
                error = null
                scope.launch {
                    // Suspends until onAccept returns. Busy is reset for both success and failure,
                    // and on success this screen changes no other state.
                    val result = onAccept()
                    busy = false
                    // A failure whose message is null or blank, for example an empty string, shows
                    // the consent_timeout string instead. A non-blank message is shown as it is.
                    result.exceptionOrNull()?.let { failure ->
                        error = failure.message?.takeIf { it.isNotBlank() }
                            ?: context.getString(R.string.consent_timeout)
                    }
                }
            },
            enabled = accepted && !busy,
        )
        // This content is shown only while busy is true, so it disappears as soon as onAccept
        // returns.
        AnimatedVisibility(visible = busy, content = ComposableSingletons.ConsentScreenKt.loadingSpinner)
        Spacer(modifier = Modifier.height(24.dp))
        // A spacer with no content whose height becomes the navigation bar inset, so the last
        // content can scroll clear of that bar.
        Spacer(modifier = Modifier.navigationBarsPadding())
    }
}

/**
 * Draws a custom checkbox instead of a Material one. The state is owned by the caller and changes
 * only through onClick.
 */
@Composable
private fun ConsentCheckboxRow(
    checked: Boolean,
    onClick: () -> Unit,
) {
    // The whole row is the tap target, so tapping the label also toggles the box. A null
    // indication means no ripple, and the interaction source is remembered so it survives
    // recomposition.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 22dp square with 6dp corners. When checked it is filled and bordered in NeonGreen;
        // when unchecked it is transparent with a half-transparent muted border.
        Box(
            modifier = Modifier
                .width(22.dp)
                .height(22.dp)
                .background(
                    color = if (checked) NeonGreen else Color.Transparent,
                    shape = RoundedCornerShape(6.dp),
                )
                .border(
                    width = 1.5.dp,
                    color = if (checked) NeonGreen else TextMuted.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(6.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The tick icon is drawn only when checked. It has no content description, so the
            // label text beside it is what describes the control.
            if (checked) {
                Icon(
                    imageVector = Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.width(15.dp).height(15.dp),
                    tint = OnAccent,
                )
            }
        }
        Text(
            text = stringResource(R.string.consent_checkbox),
            modifier = Modifier.weight(1f).padding(start = 12.dp),
            color = TextPrimary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
    }
}

@Composable
private fun LegalDivider() {
    // Padding comes before fillMaxWidth, so the 1dp line is inset 12dp from each side of the card.
    Box(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(BorderSubtle),
    )
}

@Composable
private fun LegalLinkRow(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    // The full row is clickable without a ripple, and the 12dp padding lies inside the click area,
    // which enlarges the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlowIcon(icon = icon, size = 36.dp, iconSize = 17.dp)
        // Weight 1f gives the text column all the width left between the icon and the chevron. A
        // long title is cut to one line with an ellipsis, so the chevron is never pushed off.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(
                text = title,
                color = TextPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = CardTitleStyle.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
            )
            Text(text = subtitle, color = TextMuted, fontSize = 11.sp, style = CardSubtitleStyle)
        }
        Icon(
            imageVector = Icons.Rounded.ChevronRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = TextMuted,
        )
    }
}
