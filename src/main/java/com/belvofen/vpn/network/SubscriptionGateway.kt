/*
 * Downloads a subscription over HTTP and turns the reply into a Result. It tries the link's own
 * host first, then each mirror. fetch runs on the IO dispatcher and calls fetchOnce once per
 * candidate host. fetchOnce sends a GET with device headers and hands the status code, the headers
 * and the body to the companion classify, which decides the verdict without touching the network.
 * Any Failed moves the loop on to the next host, while every other verdict, good or bad, is
 * returned at once. The device id comes from ANDROID_ID, or else from a UUID stored once in shared
 * preferences.
 */
package com.belvofen.vpn.network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.model.VpnProfile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class SubscriptionGateway @Inject constructor(
    @ApplicationContext private val context: Context,
    private val parser: SubscriptionParser,
) {
    /**
     * Ok, Failed and the data objects end the mirror loop differently: only Failed lets fetch try
     * another host, so a Blocked or Revoked from the first host is final.
     */
    sealed interface Result {
        data class Ok(
            val body: String,
            val profiles: List<VpnProfile>,
            val expireMillis: Long,
        ) : Result
        data object Expired : Result
        data object Blocked : Result
        data object HwidRequired : Result
        data object Revoked : Result
        data object DeviceLimit : Result
        data class Failed(val reason: String) : Result
    }

    /**
     * callTimeout caps each attempt at 20 s including connection retries, so a pass over four
     * hosts can last about 80 s.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(7, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    // Счётчик запросов для диагностических логов
    private val requests = AtomicInteger()

    suspend fun fetch(url: String): Result = withContext(Dispatchers.IO) {
        // An unparseable link fails without any network call.
        val original = url.toHttpUrlOrNull() ?: return@withContext Result.Failed("bad url")
        // сначала хост из ссылки, затем остальные зеркала
        val candidates = buildList {
            add(original.host)
            // filterNot keeps the link's host from being tried twice, e.g. for host
            // mirror-b.example the order is mirror-b.example, get.mirror-a.example,
            // npv.mirror-c.example.
            MIRRORS.filterNot { it == original.host }.forEach { add(it) }
        }
        var lastFailure: String = "unreachable"
        for (host in candidates) {
            // Only the host changes; scheme, port, path and query of the link are kept.
            val target = original.newBuilder().host(host).build()
            // Thrown errors such as timeouts become Failed carrying the exception class name, so
            // the loop continues instead of aborting.
            val result = runCatching { fetchOnce(target.toString()) }
                .getOrElse { Result.Failed(it.javaClass.simpleName) }
            when (result) {
                is Result.Failed -> {
                    // Only the reason from the last host tried ends up in the final Failed.
                    lastFailure = result.reason
                    DiagLogger.w(TAG, "gateway ${hostLabel(host)} failed: ${result.reason}")
                }
                else -> return@withContext result
            }
        }
        Result.Failed(lastFailure)
    }

    private fun fetchOnce(url: String): Result {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "VAIA-Android/${appVersion()}")
            .header("X-HWID", hwid())
            .header("X-Device-Model", Build.MODEL.orEmpty().take(128))
            .header("X-Device-OS", "Android")
            .header("X-Ver-OS", Build.VERSION.RELEASE.orEmpty().take(64))
            .header("X-App-Version", appVersion().take(64))
            .header("Accept", "text/plain")
            .get()
            .build()
        // The counter grows on every attempt, mirrors included, so numbers are unique per process,
        // not per fetch.
        DiagLogger.i(TAG, "request #${requests.incrementAndGet()} via ${hostLabel(request.url.host)}")
        // use closes the response; a missing body is read as an empty string.
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // OkHttp header lookup ignores case, so the lowercase names used in classify match any
            // casing the server sends.
            val result = classify(parser, response.code, { response.header(it) }, body)
            if (result is Result.Ok) {
                DiagLogger.i(TAG, "subscription ok: ${result.profiles.size} profiles via ${hostLabel(response.request.url.host)}")
            }
            return result
        }
    }

    /**
     * A null versionName or a lookup exception both yield "1.0".
     */
    private fun appVersion(): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: "1.0"

    private fun hostLabel(host: String): String = host

    // HWID: ANDROID_ID, а если он пустой или сломанный — стабильный fallback из prefs.
    @SuppressLint("HardwareIds")
    private fun hwid(): String {
        val androidId = runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()?.trim().orEmpty()
        // An empty ANDROID_ID or the known-bad value falls through to the stored fallback.
        if (androidId.isNotEmpty() && !androidId.equals(BROKEN_ANDROID_ID, ignoreCase = true)) {
            return androidId.take(128)
        }
        // The lock stops two concurrent fetches from each creating and storing a different UUID;
        // apply updates the in-memory preferences at once, so the next read sees the value.
        synchronized(this) {
            val prefs = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
            return prefs.getString(KEY_FALLBACK_HWID, null) ?: run {
                val fresh = UUID.randomUUID().toString()
                prefs.edit().putString(KEY_FALLBACK_HWID, fresh).apply()
                fresh
            }
        }
    }

    companion object {
        const val STATUS_HEADER = "x-vaia-status"
        private const val TAG = "SubGateway"
        private const val PREFS_DEVICE = "vaia_device"
        private const val KEY_FALLBACK_HWID = "fallback_hwid"
        // Известно сломанный ANDROID_ID
        private const val BROKEN_ANDROID_ID = "9774d56d682e549c"

        val MIRRORS = listOf(
            "get.mirror-a.example",
            "mirror-b.example",
            "npv.mirror-c.example",
        )

        // Значение строки вида «#name: value» из комментариев в начале тела
        private fun bodyHeader(body: String, name: String): String? =
            body.lineSequence()
                .map { it.trim() }
                .takeWhile { it.isEmpty() || it.startsWith("#") }
                .firstOrNull { it.startsWith("#$name:", ignoreCase = true) }
                ?.substringAfter(':')
                ?.trim()

        /**
         * Reads the expire field from a semicolon list, e.g. "upload=0; download=5;
         * expire=1700000000" gives 1700000000; a missing or non-numeric field gives null.
         */
        private fun parseExpire(value: String?): Long? {
            if (value == null) return null
            return value.split(';')
                .map { it.trim() }
                .firstOrNull { it.startsWith("expire=", ignoreCase = true) }
                ?.substringAfter('=')
                ?.trim()
                ?.toLongOrNull()
        }

        /**
         * The header value takes precedence over the «#subscription-userinfo:» line in the body;
         * fallback is the caller's verdict when the body holds no profiles.
         */
        private fun profilesOrFailed(
            parser: SubscriptionParser,
            headerOf: (String) -> String?,
            body: String,
            fallback: Result?,
        ): Result {
            // fallback — вердикт вызывающего на случай, если профилей нет
            val expire = parseExpire(headerOf("subscription-userinfo"))
                ?: parseExpire(bodyHeader(body, "subscription-userinfo"))
            val profiles = parser.parseSubscriptionBody(body)
            if (profiles.isEmpty()) return fallback ?: Result.Failed("gateway said ok but sent no profiles")
            // при expire=1 вердикт Expired сохраняется даже при профилях в теле
            val expireDate = if (expire == 1L && fallback is Result.Expired) Result.Expired else null
            // Seconds become milliseconds, e.g. 1700000000 gives 1700000000000; a missing value,
            // 0, 1 or a negative value gives 0.
            return expireDate ?: Result.Ok(
                body = body,
                profiles = profiles,
                // expire это unix-время в секундах, наверх уезжает в миллисекундах
                expireMillis = expire?.takeIf { it > 1L }?.times(1000) ?: 0L,
            )
        }

        // Разбирает ответ: сначала x-vaia-status, затем признаки шлюза и HTTP-код
        fun classify(
            parser: SubscriptionParser,
            statusCode: Int,
            header: (String) -> String?,
            body: String,
        ): Result {
            // The status is trimmed and lowercased, so " OK" matches "ok".
            val vaia = header(STATUS_HEADER)?.trim()?.lowercase().orEmpty()
            // шлюз явно сообщил статус
            if (vaia.isNotEmpty()) {
                // An explicit status decides alone; the HTTP code appears only in the message for
                // an unknown status.
                return when (vaia) {
                    "ok" -> profilesOrFailed(parser, header, body, null)
                    "expired" -> Result.Expired
                    "hwid-required" -> Result.HwidRequired
                    "limit" -> Result.DeviceLimit
                    "revoked" -> Result.Revoked
                    "blocked" -> Result.Blocked
                    "landing" -> Result.Failed("gateway served a browser page")
                    else -> Result.Failed("gateway status $vaia (HTTP $statusCode)")
                }
            }
            // без x-vaia-status: опознаём шлюз по заголовку profile-title
            val looksVaia = header("profile-title") != null
            // A non-gateway 2xx without profiles is Failed, so fetch goes on to the next mirror.
            if (!looksVaia) {
                return when (statusCode) {
                    in 200..299 -> profilesOrFailed(
                        parser, header, body, Result.Failed("no profiles, not the gateway"),
                    )
                    else -> Result.Failed("HTTP $statusCode, not the gateway")
                }
            }

            // For a recognised gateway, 403 and 404 are final verdicts, and any other non-2xx code
            // is Failed and retried on a mirror.
            return when (statusCode) {
                403 -> Result.Blocked
                404 -> Result.Revoked
                in 200..299 -> {
                    // лимит устройств: по заголовку или по placeholder-строке в теле
                    if (header("x-hwid-max-devices-reached")
                            .equals("true", ignoreCase = true)
                    ) {
                        // The header is checked before the body is parsed for notices.
                        Result.DeviceLimit
                    } else if (parser.placeholderNotices(body)
                            .any { it.contains("лимит", ignoreCase = true) }
                    ) {
                        // A placeholder notice containing «лимит» in any case also means the
                        // device limit.
                        Result.DeviceLimit
                    } else {
                        // без профилей (или при expire=1) — Expired
                        profilesOrFailed(parser, header, body, Result.Expired)
                    }
                }
                else -> Result.Failed("HTTP $statusCode")
            }
        }
    }
}
