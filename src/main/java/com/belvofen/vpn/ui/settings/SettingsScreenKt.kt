/*
 * Builds the settings screen in Compose: a header, a profile card, a glass panel of rows and a
 * short-lived message card, plus a language dialog that sits over them. SettingsScreen reads the
 * view model's state and feeds its settings and several MutableState holders into the panel
 * content, so the panel and the screen work on the same flags. Those holders are the
 * language-dialog flag, the cache-size probe counter and the measured cache size. A language
 * change runs through applyLanguage, which stores the tag and applies it. The rest of the file
 * holds file-size, cache-clearing, activity-launch and package-version helpers.
 */
@file:JvmName("SettingsScreenKt")

package com.belvofen.vpn.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.LocaleListCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.core.locale.LocalePrefs
import com.belvofen.vpn.core.util.findActivity
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.ActionGlyph
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.LanguagePickerDialog
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.components.neonGlow
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.BorderSubtle
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.SurfaceInset
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private val PanelShape = RoundedCornerShape(20.dp)

private val RowTitleStyle =
    CardTitleStyle.copy(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )

private val RowSubtitleStyle = CardSubtitleStyle.copy(fontSize = 11.sp)

/**
 * Vector icon for the profile card, built as a single closed polygon on a 24 by 24 viewport and
 * passed to ActionGlyph at 34 dp.
 */
private val CrownGlyph: ImageVector =
    ImageVector.Builder(
        name = "NimbusCrown",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        addPath(
            pathData =
                listOf(
                    PathNode.MoveTo(3.4f, 18.4f),
                    PathNode.LineTo(4.8f, 7.0f),
                    PathNode.LineTo(9.0f, 11.5f),
                    PathNode.LineTo(12.0f, 5.2f),
                    PathNode.LineTo(15.0f, 11.5f),
                    PathNode.LineTo(19.2f, 7.0f),
                    PathNode.LineTo(20.6f, 18.4f),
                    PathNode.Close,
                ),
            fill = SolidColor(Color.Unspecified),
        )
    }.build()

@Composable
internal fun PanelDivider() {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(BorderSubtle),
    )
}

/**
 * Standard settings row: an icon, a one-line title and a subtitle of up to two lines. The text
 * column takes the remaining width through weight(1f), so the trailing slot keeps its own size.
 */
@Composable
internal fun PanelRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .then(
                    if (onClick != null) {
                        // Clickable only when onClick is given. Passing indication = null means a
                        // press shows no ripple or highlight.
                        Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onClick,
                        )
                    } else {
                        Modifier
                    },
                ).padding(start = 15.dp, top = 12.dp, end = 14.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(21.dp),
            tint = TextSecondary,
        )
        Column(modifier = Modifier.weight(1f).padding(start = 15.dp, end = 10.dp)) {
            Text(title, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = RowTitleStyle)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = TextMuted, maxLines = 2, overflow = TextOverflow.Ellipsis, style = RowSubtitleStyle)
        }
        // An explicit trailing slot wins. The chevron appears only on rows that are clickable and
        // have no trailing content, so a static row ends with nothing.
        if (trailing != null) {
            trailing()
        } else if (onClick != null) {
            ThinChevron()
        }
    }
}

@Composable
private fun ThinChevron(
    modifier: Modifier = Modifier,
    tint: Color = TextMuted,
    size: Dp = 15.dp,
) {
    // Inside the Canvas, this.size is the drawing area in pixels, while the Dp parameter named
    // size sets the Canvas dimensions; the qualifier is what keeps the two apart.
    Canvas(modifier = modifier.size(size)) {
        val sw = 1.4.dp.toPx()
        val w = this.size.width
        val h = this.size.height
        // Example with a 100 by 100 px area: the lines run (34,20) to (70,50) and then (70,50) to
        // (34,80), forming a right-pointing chevron with rounded ends.
        val left = w * 0.34f
        val right = w * 0.7f
        val midY = h * 0.5f
        drawLine(tint, Offset(left, h * 0.2f), Offset(right, midY), strokeWidth = sw, cap = StrokeCap.Round)
        drawLine(tint, Offset(right, midY), Offset(left, h * 0.8f), strokeWidth = sw, cap = StrokeCap.Round)
    }
}

@Composable
private fun ProfileCard(
    userId: String,
    premium: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // ifBlank also treats a whitespace-only id as missing and shows the fixed fallback name
    // instead.
    val displayName = userId.ifBlank { "Nimbus User" }
    val statusText = stringResource(if (premium) R.string.settings_premium_active else R.string.settings_premium_inactive)

    GlassCard(
        modifier = modifier,
        onClick = onClick,
        shape = PanelShape,
        padding = 15.dp,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // neonGlow comes ahead of clip in the chain, so the circular clip does not apply to
            // what it draws. The background and border come after the clip and stay inside the
            // circle.
            Box(
                modifier =
                    Modifier
                        .size(46.dp)
                        .neonGlow(CircleShape, NeonGreen, 0.32f, 9.dp)
                        .clip(CircleShape)
                        .background(SurfaceInset)
                        .border(1.5.dp, NeonGreen, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Person,
                    contentDescription = null,
                    tint = TextSecondary,
                    modifier = Modifier.size(25.dp),
                )
            }
            Column(modifier = Modifier.weight(1f).padding(horizontal = 14.dp)) {
                Text(displayName, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = RowTitleStyle)
                Spacer(Modifier.height(2.dp))
                Text(statusText, color = TextMuted, style = RowSubtitleStyle)
            }
            ActionGlyph(CrownGlyph, size = 34.dp)
        }
    }
}

@Composable
fun SettingsScreen(
    onOpenMore: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenGeneral: () -> Unit,
    onOpenExtra: () -> Unit = {},
    modifier: Modifier = Modifier,
    vm: SettingsViewModel = hiltViewModel(),
) {
    // The State object is kept as well as the delegated value, because SettingsPanelContent
    // receives the State and reads it on its own.
    val uiState = vm.uiState.collectAsState()
    val state by uiState
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var toast by remember { mutableStateOf<String?>(null) }
    var cacheBytes by remember { mutableStateOf<Long?>(null) }
    // Bumped after clearing so the cache size is measured again.
    val cacheProbe = remember { mutableIntStateOf(0) }
    var cacheVersion by cacheProbe
    val languagePicker = remember { mutableStateOf(false) }
    var languageSheetOpen by languagePicker
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Both effects are keyed on Unit, so they start once per entry into composition. The message
    // collector runs until the screen leaves composition.
    LaunchedEffect(Unit) { vm.ensureUserId() }
    LaunchedEffect(Unit) { vm.messages.collect { toast = it } }
    // Restarts whenever toast changes, clearing it after three seconds. mutableStateOf compares by
    // equality, so emitting the same text while it is still shown does not restart the timer.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(3_000)
            toast = null
        }
    }
    // Measures the cache on the IO dispatcher on first composition and again each time
    // cacheVersion changes. cacheBytes stays null until the first result arrives.
    LaunchedEffect(cacheVersion) {
        cacheBytes = withContext(Dispatchers.IO) { loadCacheSize(context) }
    }

    val settings = state.settings
    val rawTag = settings.localeTag
    // A blank stored tag is treated as "ru". Any tag beginning with "en", such as "en-US", gets
    // the English label. Every other tag, for example "de", gets the Russian label.
    val tag = rawTag.ifBlank { "ru" }
    val languageName = if (tag.startsWith("en")) stringResource(R.string.language_english) else stringResource(R.string.language_russian)

    Column(modifier = modifier.fillMaxSize().background(AppBackgroundBrush)) {
        // The back action exists only when a back-dispatcher owner is provided; otherwise
        // ScreenHeader receives null.
        ScreenHeader(
            title = stringResource(R.string.settings_title),
            onBack = backDispatcher?.let { d -> { d.onBackPressed() } },
        )
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            ProfileCard(
                userId = settings.userId,
                premium = settings.isPremiumActive,
                onClick = onOpenExtra,
            )
            Spacer(Modifier.height(14.dp))
            GlassCard(
                shape = PanelShape,
                padding = 0.dp,
            ) {
                // languagePicker and cacheProbe are handed over as MutableState, so the panel can
                // open the dialog or trigger a new cache measurement by writing to the same state
                // this screen reads.
                SettingsPanelContent(
                    state = uiState,
                    languageLabel = languageName,
                    viewModel = vm,
                    onOpenGeneral = onOpenGeneral,
                    onOpenMore = onOpenMore,
                    onOpenAbout = onOpenAbout,
                    scope = scope,
                    context = context,
                    languagePicker = languagePicker,
                    cacheBytes = cacheBytes,
                    cacheProbe = cacheProbe,
                )
            }
            toast?.let { message ->
                Spacer(Modifier.height(10.dp))
                GlassCard(
                    tinted = true,
                    shape = RoundedCornerShape(14.dp),
                    padding = 11.dp,
                ) {
                    Text(message, color = NeonGreen, style = RowSubtitleStyle)
                }
            }
            Spacer(Modifier.height(22.dp))
        }
    }
    // Shown outside the scrolling column, driven by the flag the panel sets. Choosing a tag
    // applies it and closes the dialog; dismissing only closes it.
    if (languageSheetOpen) {
        LanguagePickerDialog(
            selectedTag = tag,
            onSelect = { newTag ->
                applyLanguage(context, vm, newTag)
                languageSheetOpen = false
            },
            onDismiss = { languageSheetOpen = false },
        )
    }
}

/**
 * Order of steps: save the tag through LocalePrefs, update the view model, set the AppCompat
 * application locales, apply LocalePrefs to the application context, then recreate the current
 * activity. If no activity is found from the context, the recreate step is skipped.
 */
private fun applyLanguage(
    context: Context,
    vm: SettingsViewModel,
    newTag: String,
) {
    LocalePrefs.set(context, newTag)
    vm.setLocale(newTag)
    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(newTag))
    LocalePrefs.applyToApplication(context.applicationContext)
    context
        .findActivity()
        ?.let { act -> act.recreate() }
}

/**
 * Deletes the direct children of this directory but keeps the directory itself. It returns the
 * bytes measured before deletion, and deletion errors are swallowed, so the total counts what was
 * measured, not what was confirmed removed. Example: a 100-byte file plus a subfolder holding
 * files of 50 and 30 bytes returns 180.
 */
internal fun File.clearCache(): Long {
    // listFiles returns null when this is not a directory or cannot be read, and then nothing is
    // deleted and 0 is returned.
    val contents = listFiles() ?: return 0L
    var freed = 0L
    contents.forEach { file ->
        freed +=
            if (file.isDirectory) {
                file.directorySize()
            } else {
                file.length()
            }
        runCatching { file.deleteRecursively() }
    }
    return freed
}

/**
 * Adds up the lengths of regular files only, at any depth; directory entries contribute nothing.
 * Called on a plain file, the walk yields just that file, so its own length is returned.
 */
internal fun File.directorySize(): Long {
    var size = 0L
    walkBottomUp().filter { it.isFile }.forEach { size += it.length() }
    return size
}

/**
 * Adds FLAG_ACTIVITY_NEW_TASK to the intent passed in, which also changes the caller's object, so
 * a non-activity context can start it. Returns false instead of throwing if startActivity fails,
 * for example when no activity can handle the intent.
 */
fun Context.launchSafely(intent: Intent): Boolean =
    runCatching {
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.isSuccess

/**
 * Returns "1.0" both when the package lookup fails and when versionName is null.
 */
fun appVersion(context: Context): String = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: "1.0"

/**
 * On API 28 and above, longVersionCode is narrowed with toInt(), which keeps only the low 32 bits.
 * For example, (1 shl 32) + 5 becomes 5. Any failure gives 0.
 */
fun appVersionCode(context: Context): Int =
    runCatching {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.P
        ) {
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    }.getOrDefault(0)
