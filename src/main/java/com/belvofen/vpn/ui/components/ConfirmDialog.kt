/*
 * Shows a modal confirmation panel with a title, a muted message and a row of action buttons, and
 * holds the shape and text styles it uses. ConfirmDialog builds the panel inside a Compose Dialog,
 * whose outside dismissal calls onDismiss, the same callback as the dismiss button. The buttons go
 * through DialogActions, which hands them to DialogActionsMeasurePolicy to choose a side-by-side
 * or a stacked layout.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary

/**
 * Passed to cabinetSurface as the shape of the dialog panel.
 */
val DialogShape = RoundedCornerShape(24.dp)

val DialogTitleStyle = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = AppFont,
    lineHeight = 23.sp,
)

val DialogBodyStyle = TextStyle(
    fontSize = 13.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = AppFont,
    lineHeight = 20.sp,
)

/**
 * Confirmation dialog drawn on a cabinetSurface panel. When [dismiss] is null
 * the localized "cancel" string labels the dismiss button.
 */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismiss: String? = null,
    showDismiss: Boolean = true,
) {
    // When dismiss is null the cancel resource is read even if showDismiss hides the button.
    val resolvedDismiss = dismiss ?: stringResource(R.string.cancel)
    Dialog(
        onDismissRequest = onDismiss,
    ) {
        val panelModifier = Modifier
            .fillMaxWidth()
            .cabinetSurface(DialogShape)
            .padding(20.dp)
        Column(
            modifier = panelModifier,
        ) {
            Text(text = title, style = DialogTitleStyle, color = TextPrimary)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = message, style = DialogBodyStyle, color = TextMuted)
            Spacer(modifier = Modifier.height(20.dp))
            DialogActions(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Dismiss is emitted before confirm, so in a row it sits on the left, while the
                // measure policy reverses the order when stacking and puts confirm on top.
                if (showDismiss) {
                    CabinetButton(
                        text = resolvedDismiss,
                        onClick = onDismiss,
                        primary = false,
                        height = 46.dp,
                    )
                }
                // With showDismiss false this is the only child, so the row gives it the full
                // panel width.
                CabinetButton(
                    text = confirmLabel,
                    onClick = onConfirm,
                    primary = true,
                    height = 46.dp,
                )
            }
        }
    }
}

/**
 * Lays the buttons out in one row of equal widths, or stacks them when any
 * of them does not fit its share of the row.
 */
@Composable
private fun DialogActions(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The policy is a stateless object, so remembering it only keeps the same instance across
    // recompositions.
    val measurePolicy = remember { DialogActionsMeasurePolicy }
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}
