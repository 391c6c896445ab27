/*
 * Stores the UI language, limited to "en" or "ru", in a private preferences file and applies it.
 * applyToApplication changes the app's resources in place, while wrap returns a new context for
 * the saved locale. Both also set the JVM default locale.
 */
package com.belvofen.vpn.core.locale

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

object LocalePrefs {
    /**
     * If using the application context throws, the passed context is used instead.
     */
    private fun prefs(context: Context): SharedPreferences =
        runCatching { context.applicationContext.getSharedPreferences("vaia_locale", Context.MODE_PRIVATE) }
            .getOrElse { context.getSharedPreferences("vaia_locale", Context.MODE_PRIVATE) }

    /**
     * A missing or blank stored value reads as "ru".
     */
    fun get(context: Context): String = prefs(context).getString("tag", "ru").orEmpty().ifBlank { "ru" }

    fun set(context: Context, tag: String) {
        // Any tag starting with "en" in any case, such as "EN-us", becomes "en". Everything else,
        // such as "de", becomes "ru".
        val normalized = if (tag.lowercase().startsWith("en")) "en" else "ru"
        // commit blocks until the value is written to disk.
        prefs(context).edit().putString("tag", normalized).commit()
    }

    fun applyToApplication(app: Context) {
        val code = get(app)
        val locale = Locale.forLanguageTag(code)
        Locale.setDefault(locale)
        val res = app.resources
        // The update is skipped when the first configured locale already has the same language.
        if (res.configuration.locales[0]?.language != locale.language) {
            val cfg = Configuration(res.configuration).apply {
                setLocale(locale)
                setLocales(LocaleList(locale))
            }
            res.updateConfiguration(cfg, res.displayMetrics)
        }
    }

    fun wrap(base: Context): Context {
        val code = get(base)
        val locale = Locale.forLanguageTag(code)
        Locale.setDefault(locale)

        val config = Configuration(base.resources.configuration).apply {
            setLocale(locale)
            setLocales(LocaleList(locale))
        }

        // The base context is left unchanged, so callers must use the returned one.
        return base.createConfigurationContext(config)
    }
}
