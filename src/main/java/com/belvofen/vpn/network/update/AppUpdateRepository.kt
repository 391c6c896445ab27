package com.belvofen.vpn.network.update

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.model.VpnConstants
import com.belvofen.vpn.network.ClientUserAgent
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Сеть и состояние обновлений APK: запрос `{base}/api/app/update` по цепочке баз [bases],
 * сервер отдаёт URL APK и sha256, а также `channel_url`.
 *
 * Состояние (последний ответ, время проверки, pending install, dismissed) хранится в
 * [SharedPreferences] под ключом [PREFS] и переживает рестарт процесса. Проверка throttled до
 * [CHECK_INTERVAL_MS] через [checkIfDue]; ручная [checkNow] идёт всегда и обновляет кэш.
 *
 * Если ни одна база не ответила, [fetch] возвращает ошибку; [checkIfDue] в этом случае отдаёт
 * последний ответ с диска.
 */
@Singleton
class AppUpdateRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    client: OkHttpClient,
    userAgent: ClientUserAgent,
) {

    private val userAgent: String = userAgent.value

    /** Отдельный клиент поверх переданного, с короткими таймаутами для проверки обновлений. */
    private val checkClient: OkHttpClient = client.newBuilder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .writeTimeout(8, TimeUnit.SECONDS)
        .callTimeout(12, TimeUnit.SECONDS)
        .build()

    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }
    /**
     * Serialises checkIfDue and checkNow so two fetches never overlap and race on the cached
     * response; the dismiss and pending-install setters don't take it.
     */
    private val mutex = Mutex()

    /** versionCode установленного APK, читается один раз. */
    private val installedCode: Long by lazy { readInstalledVersionCode() }

    /** Кеш последнего ответа из prefs либо null, если его нет/он повреждён (тогда он сбрасывается). */
    suspend fun cachedCheck(): AppUpdateCheck? = withContext(Dispatchers.IO) { readCache() }

    /**
     * Тихая проверка на старте — лупит в сеть только если прошло [CHECK_INTERVAL_MS] с последней.
     * В остальное время отдаёт кеш без сети. Один поток за раз через [mutex].
     */
    suspend fun checkIfDue(): AppUpdateCheck? = withContext(Dispatchers.IO) {
        mutex.withLock {
            val now = System.currentTimeMillis()
            // 0 means no check has been recorded yet.
            val lastAt = prefs.getLong(KEY_LAST_CHECK_AT, 0L)
            // Нет отметки или она в будущем (часы переведены назад) — проверка считается назревшей.
            val due = lastAt !in 1L..now || now - lastAt >= CHECK_INTERVAL_MS
            // A failed fetch leaves the check timestamp untouched, so the next call retries the
            // network while the old cached answer is returned meanwhile.
            if (due) fetch().getOrNull() ?: readCache() else readCache()
        }
    }

    /** Ручная проверка по тапу — обновляет кеш даже при отсутствии обновления. */
    suspend fun checkNow(): Result<AppUpdateCheck> = withContext(Dispatchers.IO) { mutex.withLock { fetch() } }

    fun installedVersionCode(): Long = installedCode

    /**
     * A missing or blank versionName is shown as "1.0".
     */
    fun installedVersionName(): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull().orEmpty().ifBlank { "1.0" }

    /** Закрыта ли плашка юзером для этой версии. */
    fun isDismissed(versionCode: Long): Boolean =
        versionCode > 0L && prefs.getLong(KEY_DISMISSED_VERSION, 0L) == versionCode

    fun dismiss(versionCode: Long) {
        prefs.edit().putLong(KEY_DISMISSED_VERSION, versionCode).apply()
    }

    /** versionCode, установка которого ждёт перезапуска, либо 0. */
    fun pendingInstallVersionCode(): Long = prefs.getLong(KEY_PENDING_INSTALL, 0L)

    fun setPendingInstall(versionCode: Long?) {
        val editor = prefs.edit()
        // Null or non-positive codes clear the flag instead of storing 0.
        if (versionCode != null && versionCode > 0L) {
            editor.putLong(KEY_PENDING_INSTALL, versionCode)
        } else {
            editor.remove(KEY_PENDING_INSTALL)
        }
        editor.apply()
    }

    // ─── сеть и разбор ──────────────────────────────────────────────────────

    private fun fetch(): Result<AppUpdateCheck> {
        var lastError: Throwable? = null
        for (base in bases()) {
            val root = base.trimEnd('/')
            // An unparseable base is skipped without recording an error, so if every base is
            // malformed the failure below has a null cause.
            val httpUrl = "$root/api/app/update".toHttpUrlOrNull() ?: continue
            val url = httpUrl.newBuilder()
                .addQueryParameter("version_code", installedCode.toString())
                // Уникальный параметр, чтобы ответ не брался из кешей по пути.
                .addQueryParameter("_", System.currentTimeMillis().toString())
                .build()
            val response = try {
                Request.Builder()
                    .url(url)
                    .header("User-Agent", userAgent)
                    .header("Cache-Control", "no-cache")
                    .get()
                    .build()
                    .let { checkClient.newCall(it).execute() }
            } catch (e: Throwable) {
                lastError = e
                continue
            }
            // Тело читается до проверки кода ответа; любая ошибка ведёт к следующей базе.
            val raw = try {
                response.use { r ->
                    val text = r.body?.string().orEmpty()
                    // The body is consumed before the status check, so the connection is drained
                    // and released by use even on an HTTP error.
                    if (!r.isSuccessful) throw IllegalStateException("HTTP ${r.code}")
                    text
                }
            } catch (e: Throwable) {
                lastError = e
                continue
            }
            // Ошибка разбора или сохранения ответа тоже ведёт к следующей базе.
            try {
                // The timestamp and response are written only after a successful parse, so a
                // garbage or ok=false reply never resets the throttle.
                val parsed = parse(JSONObject(raw), base, installedCode)
                prefs.edit()
                    .putLong(KEY_LAST_CHECK_AT, System.currentTimeMillis())
                    .putString(KEY_LAST_RESPONSE, parsed.serialize().toString())
                    .apply()
                DiagLogger.i(TAG, "check ok installed=$installedCode latest=${parsed.latest?.versionCode} available=${parsed.updateAvailable} mandatory=${parsed.mandatory}")
                return Result.success(parsed)
            } catch (e: Throwable) {
                lastError = e
            }
        }
        DiagLogger.w(TAG, "check failed: ${lastError?.javaClass?.simpleName}")
        return Result.failure(IllegalStateException("update check unreachable", lastError))
    }

    /**
     * 0 on lookup failure; it is then sent as version_code and stored as checkedVersionCode.
     */
    private fun readInstalledVersionCode(): Long = runCatching {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // On P and later longVersionCode also carries the major version bits; older releases only
        // have the int code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }.getOrDefault(0L)

    private fun parse(obj: JSONObject, baseUsed: String, installed: Long): AppUpdateCheck {
        if (!obj.optBoolean("ok", false)) throw IllegalStateException("update endpoint answered ok=false")
        val latestJson = obj.optJSONObject("latest")
        // A latest entry without a positive version_code is treated as absent.
        val latest = latestJson?.let {
            AppUpdateInfo(
                versionCode = it.optLong("version_code", 0L),
                versionName = it.string("version_name"),
                apkUrl = resolveApkUrl(baseUsed, it.string("apk_url")),
                sizeBytes = it.optLong("size_bytes", 0L).coerceAtLeast(0L),
                sha256 = it.string("sha256").trim().lowercase(Locale.ROOT),
                changelog = it.string("changelog").trim(),
                publishedAt = it.string("published_at"),
            ).takeIf { e -> e.versionCode > 0 }
        }
        // Any channel_url that is not https, including a blank one, falls back to the default.
        val channel = obj.string("channel_url")
            .takeIf { it.startsWith("https://") }
            ?: DEFAULT_CHANNEL_URL
        return AppUpdateCheck(
            installedVersionCode = installed,
            updateAvailable = obj.optBoolean("update_available", false),
            mandatory = obj.optBoolean("mandatory", false),
            latest = latest,
            channelUrl = channel,
        )
    }

    private fun readCache(): AppUpdateCheck? =
        prefs.getString(KEY_LAST_RESPONSE, null)
            ?.let { runCatching { parse(JSONObject(it), "", installedCode) }.getOrElse { e ->
                // Повреждённый кеш сбрасываем.
                prefs.edit().remove(KEY_LAST_RESPONSE).apply()
                null
            } }

    /**
     * `apk_url` из ответа может быть абсолютным или относительным; относительный разрешается
     * от base успешной проверки. Принимается только https-результат, иначе пустая строка.
     */
    private fun resolveApkUrl(baseUsed: String, apkUrl: String): String {
        if (apkUrl.isBlank()) return ""
        val resolved = apkUrl.toHttpUrlOrNull()
            ?: ("${baseUsed.trimEnd('/')}/".toHttpUrlOrNull()?.resolve(apkUrl))
        // Non-https results, such as http URLs, become an empty string rather than a downloadable
        // link.
        return resolved?.takeIf { it.isHttps }?.toString().orEmpty()
    }

    private fun AppUpdateCheck.serialize(): JSONObject = JSONObject()
        .put("ok", true)
        .put("update_available", updateAvailable)
        .put("mandatory", mandatory)
        .put("channel_url", channelUrl)
        .put(
            "latest",
            latest?.let { l ->
                JSONObject()
                    .put("version_code", l.versionCode)
                    .put("version_name", l.versionName)
                    .put("apk_url", l.apkUrl)
                    .put("size_bytes", l.sizeBytes)
                    .put("sha256", l.sha256)
                    .put("changelog", l.changelog)
                    .put("published_at", l.publishedAt)
            } ?: JSONObject.NULL,
        )

    /**
     * For a JSON null, optString would yield the text "null", so it is mapped to an empty string
     * first.
     */
    private fun JSONObject.string(key: String): String = if (isNull(key)) "" else optString(key, "")

    companion object {
        private const val TAG = "AppUpdate"

        /** Стабильное имя файла настроек — не трогаем без миграции. */
        private const val PREFS = "vaia_updates"

        private const val KEY_LAST_CHECK_AT = "last_check_at"
        private const val KEY_LAST_RESPONSE = "last_response"
        private const val KEY_DISMISSED_VERSION = "dismissed_version_code"
        private const val KEY_PENDING_INSTALL = "pending_install_version_code"

        /** URL канала релизов — фолбэк, если сервер не прислал корректный `channel_url`. */
        const val DEFAULT_CHANNEL_URL = "https://t.me/example_release_channel"

        /** Период авто-проверки — пока он не истёк, [checkIfDue] сеть не трогает. */
        const val CHECK_INTERVAL_MS = 6L * 60L * 60_000L
    }

    /**
     * Цепочка баз API без хвостовых слэшей: конфиг → эффективные базы → фолбэки → встроенная база;
     * пустые отброшены, дубликаты убраны с сохранением порядка.
     */
    private fun bases(): List<String> {
        // The built-in base is used when the config is blank; distinct() then drops it from the
        // tail if it already appeared earlier.
        val primary = RuntimeConfig.adminApiBase.ifBlank { "https://updates-api.example/native" }.trimEnd('/')
        return (listOf(primary) +
            RuntimeConfig.effectiveAdminApiBases().map { it.trimEnd('/') } +
            VpnConstants.ADMIN_API_FALLBACK_BASES.map { it.trimEnd('/') } +
            "https://updates-api.example/native".trimEnd('/'))
            .filter { it.isNotBlank() }
            .distinct()
    }
}
