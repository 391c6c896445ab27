package com.belvofen.vpn.network

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Значение заголовка `User-Agent` клиента: `VAIA-Android/<versionName>`.
 *
 * [format]: пробелы по краям обрезаются, длина режется до [MAX_VERSION_LENGTH], затем символы
 * вне набора `[A-Za-z0-9.-_+]` (в том числе не-ASCII буквы и цифры) заменяются на `_`;
 * пустая версия заменяется на [FALLBACK_VERSION].
 */
@Singleton
class ClientUserAgent @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * versionName may be null, and any lookup failure also yields null; format then falls back to
     * FALLBACK_VERSION.
     */
    private val version: String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (_: Throwable) {
        null
    }

    /**
     * Computed once per instance; the class is a singleton.
     */
    val value: String = format(version)

    companion object {
        private const val PRODUCT = "VAIA-Android"
        private const val MAX_VERSION_LENGTH = 64
        private const val FALLBACK_VERSION = "1.0"

        fun format(versionName: String?): String {
            // Truncation runs before replacement, so the version part is at most 64 chars.
            // Example: " 2.1 beta " becomes "VAIA-Android/2.1_beta".
            val sanitized = versionName.orEmpty()
                .trim()
                .take(MAX_VERSION_LENGTH)
                .map { ch -> if ((ch.isLetterOrDigit() && ch < '\u0080') || ch in ".-_+") ch else '_' }
                .joinToString("")
            return "$PRODUCT/${sanitized.ifEmpty { FALLBACK_VERSION }}"
        }
    }
}
