/*
 * Shows a modal dialog in which the user picks the app language from a fixed list of tiles and
 * reports the choice upward. LanguagePickerDialog walks LanguageOptions in order, decides for each
 * entry whether it matches the caller's selectedTag, and draws it with LanguageCard, which holds
 * no state but its animated colors. The dialog keeps no selection of its own. A tap only forwards
 * the tag through onSelect, so the highlight moves once the caller passes a new selectedTag back
 * in, and closing is likewise left to the caller through onDismiss.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.AccentWash
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.OnAccent
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary

/**
 * List order sets tile order on screen; each tag is the exact string handed to onSelect and is
 * matched against selectedTag ignoring case.
 */
private val LanguageOptions = listOf(
    LanguageOption(tag = "ru", flag = "🇷🇺", labelRes = R.string.language_russian),
    LanguageOption(tag = "en", flag = "🇬🇧", labelRes = R.string.language_english),
)

/** Rounded-square tile shape for a language option. */
private val OptionShape = RoundedCornerShape(16.dp)

/**
 * The language picker: a dialog with a cabinet-surface card holding one selectable tile per
 * language (Russian / English), the current selection highlighted. Tapping a tile reports its
 * tag through [onSelect]; the close button calls [onDismiss].
 */
@Composable
fun LanguagePickerDialog(
    selectedTag: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Compose calls onDismissRequest on back press or a tap outside the card, so those routes and
    // the close button all end in the same callback.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .cabinetSurface(DialogShape)
                .padding(20.dp),
        ) {
            Text(
                text = stringResource(R.string.language_picker_title),
                style = DialogTitleStyle,
                color = TextPrimary,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.language_picker_sub),
                style = DialogBodyStyle,
                color = TextMuted,
            )
            Spacer(Modifier.height(16.dp))

            // With selectedTag "EN" the English tile lights up through the case-insensitive match;
            // with "de" no tile is highlighted, since neither branch holds.
            LanguageOptions.forEach { option ->
                val selected = selectedTag.equals(option.tag, ignoreCase = true) ||
                    // A blank tag is highlighted as Russian.
                    (selectedTag.isBlank() && option.tag == "ru")
                LanguageCard(
                    flag = option.flag,
                    label = stringResource(option.labelRes),
                    selected = selected,
                    onClick = { onSelect(option.tag) },
                )
                // The gap follows every tile, the last included, so this 9 dp plus the 5 dp below
                // add up to 14 dp above the close button.
                Spacer(Modifier.height(9.dp))
            }

            Spacer(Modifier.height(5.dp))
            SecondaryButton(
                text = stringResource(R.string.premium_close),
                onClick = onDismiss,
            )
        }
    }
}

/**
 * One language row: flag badge, localized name, and a check mark when selected.
 * Selected rows get the strong neon border and accent-wash fill; idle rows the glass
 * border and whisper fill.
 */
@Composable
private fun LanguageCard(
    flag: String,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Border and fill share the 220 ms tween so both colors cross-fade in step when selected
    // flips; the label strings only name the animations for tooling.
    val border by animateColorAsState(
        targetValue = if (selected) BorderNeonStrong else BorderGlass,
        animationSpec = tween(durationMillis = 220),
        label = "langBorder",
    )
    val fill by animateColorAsState(
        targetValue = if (selected) AccentWash else SurfaceWhisper,
        animationSpec = tween(durationMillis = 220),
        label = "langFill",
    )

    // clip precedes background so the fill keeps the rounded corners, and padding comes after
    // selectable so the whole tile, padding included, takes taps. indication = null turns off the
    // press ripple, while Role.RadioButton with the selected flag tells accessibility services the
    // tile is one choice of a group.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(OptionShape)
            .background(fill)
            .border(1.dp, border, OptionShape)
            .selectable(
                selected = selected,
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(SurfaceWhisper, CircleShape)
                .border(1.dp, BorderGlass, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = flag,
                fontSize = 20.sp,
            )
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the name all the width the badge and spacer leave, pushing the check
        // mark to the row's end; a long name is cut with an ellipsis on one line.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = TextPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFont,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The 24 dp check badge is shorter than the 40 dp flag badge, so showing or hiding it
        // leaves the row height unchanged.
        if (selected) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(Lime, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // No content description is given, because the row's selectable semantics already
                // expose the selected state.
                Icon(
                    imageVector = Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = OnAccent,
                )
            }
        }
    }
}
