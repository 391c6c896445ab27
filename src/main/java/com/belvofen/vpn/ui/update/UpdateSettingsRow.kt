/*
 * Draws a settings row that shows the app's update status and starts a manual check when tapped.
 * It collects two flows from UpdateViewModel: the current check state and the last known update.
 * From these it picks one subtitle text and colour and one trailing indicator, using the same
 * order of precedence for both. The known update is ignored whenever the state reports UpToDate.
 * The same model instance is also handed to UpdateDialogHost, which is composed after the row.
 */
package com.belvofen.vpn.ui.update

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.StatusPill
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary

/**
 * Both row styles take the card styles and only adjust weight and size, so other card fonts and
 * colours carry through.
 */
private val RowTitleStyle = CardTitleStyle.copy(fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
private val RowSubtitleStyle = CardSubtitleStyle.copy(fontSize = 11.sp)

/**
 * Строка проверки обновлений в настройках: иконка СЛЕВА, заголовок и статус,
 * а СПРАВА — индикатор состояния:
 *  - thin-стрелка, если обновления нет;
 *  - лайм-лоадер во время проверки;
 *  - pill, если известен свежий билд.
 * Нажатие всегда запускает ручную проверку.
 */
@Composable
fun UpdateSettingsRow(
    modifier: Modifier = Modifier,
    model: UpdateViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the row on every emission, so the subtitle and indicator below are
    // recalculated each time the state or known update changes.
    val state by model.state.collectAsState()
    val knownUpdate by model.knownUpdate.collectAsState()
    val installedVersion = model.installedVersionName

    val isChecking = state is UpdateUiState.Checking
    // Известный свежий билд — но не когда проверка подтвердила, что обновления нет.
    val pendingUpdate = knownUpdate.takeUnless { state is UpdateUiState.UpToDate }

    // Declared as vals without initial values, so the when below must assign both in every branch
    // or the file will not compile.
    val subtitleText: String
    val subtitleColor: Color
    // Branch order sets the precedence. An Error that carries non-null info skips the failure
    // branch and falls through to the pending-update or installed-version branch.
    when {
        isChecking -> {
            subtitleText = stringResource(R.string.update_check_running)
            subtitleColor = TextMuted
        }
        state is UpdateUiState.UpToDate -> {
            subtitleText = stringResource(R.string.update_check_latest, installedVersion)
            subtitleColor = Lime
        }
        state is UpdateUiState.Error && state.info == null -> {
            subtitleText = stringResource(R.string.update_check_failed)
            subtitleColor = Danger
        }
        pendingUpdate != null -> {
            // A blank versionName falls back to the numeric code, so an update with versionName ""
            // and versionCode 412 is shown as "412".
            val target = pendingUpdate.versionName.ifBlank { pendingUpdate.versionCode.toString() }
            subtitleText = stringResource(R.string.update_check_available, target)
            subtitleColor = Lime
        }
        else -> {
            subtitleText = stringResource(R.string.update_check_version, installedVersion)
            subtitleColor = TextMuted
        }
    }

    // indication = null removes the visual press feedback, while Role.Button still exposes the row
    // to accessibility services as a button.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = model::checkNow,
            )
            .padding(start = 15.dp, top = 12.dp, end = 14.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null contentDescription, so accessibility services read only the title
        // and subtitle text.
        Icon(
            imageVector = Icons.Outlined.SystemUpdate,
            contentDescription = null,
            tint = TextSecondary,
            modifier = Modifier.size(21.dp),
        )
        // weight(1f) gives the text column all leftover width, so long subtitles are ellipsized
        // instead of pushing the trailing indicator off the row.
        Column(modifier = Modifier.weight(1f).padding(start = 15.dp, end = 10.dp)) {
            Text(
                stringResource(R.string.update_check_title),
                style = RowTitleStyle,
                color = TextPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                subtitleText,
                style = RowSubtitleStyle,
                color = subtitleColor,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        when {
            // A running check replaces the pill even when a pending update is known, which matches
            // the subtitle's precedence.
            isChecking -> CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = Lime,
            )
            pendingUpdate != null -> StatusPill(text = stringResource(R.string.update_badge_new))
            else -> ThinChevron()
        }
    }

    // Composed outside the Row, so any dialog it shows does not affect the row's layout.
    UpdateDialogHost(viewModel = model)
}

/** Тонкая стрелка «>» в конце ряда, нарисованная двумя линиями. */
@Composable
private fun ThinChevron(color: Color = TextMuted) {
    // Both lines share the point (70% width, 50% height), which forms the tip of the chevron. On a
    // 15 px canvas this gives strokes from (5.1, 3) to (10.5, 7.5) and back to (5.1, 12).
    Canvas(modifier = Modifier.size(15.dp)) {
        val stroke = 1.4.dp.toPx()
        val left = size.width * 0.34f
        val right = size.width * 0.7f
        val midY = size.height * 0.5f
        // Round caps soften the tip where the two strokes overlap.
        drawLine(
            color,
            Offset(left, size.height * 0.2f),
            Offset(right, midY),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        drawLine(
            color,
            Offset(right, midY),
            Offset(left, size.height * 0.8f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}
