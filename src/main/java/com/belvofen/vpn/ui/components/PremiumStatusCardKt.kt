package com.belvofen.vpn.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.AccentGradient
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Период premium (30 дней) в миллисекундах — полная шкала заряда.
private const val PremiumPeriodMillis = 2_592_000_000L

/**
 * Премиум-карта кабинета:
 *  - плитка бренда с ярким ореолом, пока premium активен;
 *  - заголовок карты;
 *  - статус-плашка: активна / завершена / не подключена;
 *  - читаемая дата окончания и «осталось …»;
 *  - тонкая шкала остатка — только пока premium активен.
 *
 * Всё считается от [premiumUntil] и «сейчас». Анимация зарядки — [animateFloatAsState];
 * анимированное значение читает только шкала в draw-фазе, чтобы карта не рекомпоновалась
 * каждый кадр целиком.
 */
@Composable
fun PremiumStatusCard(
    premiumUntil: Long,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // The status is computed only when premiumUntil changes, and "now" is read at that moment.
    // While the card stays composed with the same value, an expiry that passes does not switch the
    // card to "expired".
    val display = remember(premiumUntil) { premiumDisplay(premiumUntil) }

    // Шкала зарядки: при показе карты добегает до актуального остатка периода.
    val chargeTarget = animateFloatAsState(
        targetValue = display.progress,
        animationSpec = tween(durationMillis = 700),
        label = "premiumProgress",
    )

    val statusText = when {
        display.active -> stringResource(R.string.premium_status_active)
        display.expired -> stringResource(R.string.premium_status_expired)
        else -> stringResource(R.string.premium_status_inactive)
    }

    val expiryText = display.untilLabel
    val leftText = display.leftLabel?.let { key ->
        when {
            // These prefixes must match the keys built in premiumDisplay. An unknown prefix gives
            // no "left" line.
            key.startsWith("days:") -> stringResource(R.string.premium_left_days, key.substringAfter("days:").toInt())
            key.startsWith("hours:") -> stringResource(R.string.premium_left_hours, key.substringAfter("hours:").toInt())
            else -> null
        }
    }

    val subtitleStyle = CardSubtitleStyle.copy(fontSize = 12.sp, textAlign = TextAlign.Center)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .cabinetSurface(
                shape = PremiumCardShape,
                tone = if (display.active) CardTone.Accent else CardTone.Plain,
            )
            .padding(
                horizontal = 18.dp,
                vertical = if (compact) 16.dp else 20.dp,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Плитка бренда с мягким ореолом — «сияющий» акцент premium-карты.
        Box(
            modifier = if (display.active) Modifier.premiumHalo() else Modifier,
            contentAlignment = Alignment.Center,
        ) {
            BrandTile(size = if (compact) 52.dp else 64.dp, glow = display.active)
        }

        Spacer(Modifier.height(12.dp))

        Text(
            text = stringResource(R.string.premium_card_title),
            color = TextPrimary,
            fontSize = if (compact) 16.sp else 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFont,
            maxLines = 1,
        )

        Spacer(Modifier.height(8.dp))

        StatusPill(
            text = statusText,
            highlighted = display.active,
        )

        // An expired premium still shows its end date, but it has no "left" line and no bar.
        if (expiryText != null) {
            Spacer(Modifier.height(10.dp))
            Text(
                text = stringResource(R.string.premium_until, expiryText),
                style = subtitleStyle,
                color = TextSecondary,
            )
        }

        if (leftText != null) {
            Spacer(Modifier.height(3.dp))
            Text(
                text = leftText,
                style = subtitleStyle,
                color = TextSecondary,
            )
        }

        if (display.active) {
            Spacer(Modifier.height(14.dp))
            // The State itself is passed, not its value, so the animation is read only in the draw
            // phase and does not recompose this Column.
            PremiumProgress(progress = chargeTarget)
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.premium_progress_hint),
                style = CardSubtitleStyle.copy(fontSize = 11.sp, textAlign = TextAlign.Center),
                color = TextMuted,
            )
        }
    }
}

/**
 * Дисплей premium-карты, посчитанный от момента окончания [premiumUntil] и «сейчас» [now]:
 *  - active — premium активен (окончание строго после now);
 *  - expired — был, но завершился (0 < premiumUntil < now);
 *  - untilLabel — читаемая дата окончания или null (premium не было);
 *  - leftLabel — ключ остатка для активного: `days:<N>` или `hours:<M>`, иначе null;
 *  - progress — заряд шкалы 0.04..1 за [PremiumPeriodMillis] (0 если не активен).
 */
fun premiumDisplay(premiumUntil: Long, now: Long = System.currentTimeMillis()): PremiumDisplay {
    val active = premiumUntil > now
    // premiumUntil == now is neither active nor expired, so it shows as inactive. Any value of
    // zero or below also counts as never having had premium.
    val expired = premiumUntil in 1L until now

    val untilLabel = if (premiumUntil > 0L) {
        // The date uses the device's default locale and the formatter's default time zone.
        SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(premiumUntil))
    } else {
        null
    }

    val remaining = (premiumUntil - now).coerceAtLeast(0L)
    val leftLabel = if (active) {
        // Both values round down. For example, 36 hours left gives "days:1", and 90 minutes left
        // gives "hours:1".
        val days = remaining / (24L * 60L * 60L * 1_000L)
        val hours = remaining / (60L * 60L * 1_000L)
        // Under one hour, the result is still reported as "hours:1", never as zero.
        if (days >= 1L) "days:$days" else "hours:${hours.coerceAtLeast(1L)}"
    } else {
        null
    }

    // Заряд = сколько до конца от периода. Остаток 30д → ~полная зарядка, 0 → пусто.
    val periodMillis = PremiumPeriodMillis.toFloat()
    // Remaining time is taken as a share of 30 days. For example, 15 days left gives 0.5. One hour
    // left gives about 0.0014, which is raised to 0.04 so the bar stays visible. More than 30 days
    // left is capped at 1.
    val progress = if (active) (remaining / periodMillis).coerceIn(0.04f, 1f) else 0f

    return PremiumDisplay(
        active = active,
        expired = expired,
        untilLabel = untilLabel,
        leftLabel = leftLabel,
        progress = progress,
    )
}

// Радиальный ореол за плиткой в цветах лайма. Кисть считается в [drawWithCache]
// от фактического размера плитки: радиус — доля короткой стороны.
private fun Modifier.premiumHalo(): Modifier = this.drawWithCache {
    // The radius is 0.95 of the short side, almost twice the half-size, so the halo spreads past
    // the tile's edges.
    val radius = size.minDimension * 0.95f
    val center = size.center
    val brush = Brush.radialGradient(
        colorStops = arrayOf(
            0f to Lime.copy(alpha = 0.20f),
            1f to LimeClear,
        ),
        center = center,
        radius = radius,
    )
    // The brush is rebuilt only when the size changes. Each frame reuses the cached one.
    onDrawBehind {
        drawCircle(brush = brush, radius = radius, center = center)
    }
}

// Тонкая шкала остатка периода — читает [progress] в draw-фазе,
// так что тикающая анимация не рекомпонует содержащий Column.
@Composable
private fun PremiumProgress(progress: State<Float>, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(5.dp)
            .clip(CircleShape)
            .background(ProgressTrack)
            .drawBehind {
                // A fill of zero or less draws nothing, which leaves only the track.
                val fill = progress.value.coerceIn(0f, 1f) * size.width
                if (fill > 0f) {
                    val barHeight = size.height
                    drawRoundRect(
                        brush = AccentGradient,
                        size = Size(fill, barHeight),
                        cornerRadius = CornerRadius(barHeight / 2f, barHeight / 2f),
                    )
                }
            },
    )
}

/**
 * The integer argument is a percentage, so the corners are 21% of the shorter side.
 */
private val PremiumCardShape = RoundedCornerShape(21)
