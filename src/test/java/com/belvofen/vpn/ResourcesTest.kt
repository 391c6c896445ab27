package com.belvofen.vpn

import android.content.Context
import android.content.res.Configuration
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ui.AppResources
import com.belvofen.vpn.vpn.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier
import java.util.Locale

/** The committed id holders must point at the packaged resources of the same type and name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // resources only: the app start is tested elsewhere
class ResourcesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun localized(tag: String): Context =
        context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(Locale.forLanguageTag(tag)) })

    @Test
    fun everyHolderIdNamesItsResource() {
        val res = context.resources
        for (holder in listOf(R::class.java, AppResources::class.java, ResourceIds::class.java)) {
            for (type in holder.declaredClasses) {
                for (field in type.declaredFields.filter { Modifier.isStatic(it.modifiers) }) {
                    val id = field.getInt(null)
                    assertEquals(
                        "${holder.simpleName}.${type.simpleName}.${field.name}",
                        "${type.simpleName}/${field.name}",
                        res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_'),
                    )
                }
            }
        }
    }

    @Test
    fun stringsPluralsFontAndIconResolve() {
        val ru = localized("ru")
        val en = localized("en")
        assertEquals("VAIA", ru.getString(R.string.app_name))
        assertEquals("Настройки", ru.getString(AppResources.string.nav_settings))
        assertEquals("Settings", en.getString(AppResources.string.nav_settings))
        assertEquals("Отключить", ru.getString(ResourceIds.string.vpn_disconnect_action))
        assertEquals("Version 1.0.3 · 2.5 MB", en.getString(AppResources.string.update_meta, "1.0.3", en.getString(AppResources.string.update_size_mb, "2.5")))
        assertEquals("Осталось 5 дней", ru.resources.getQuantityString(R.plurals.sub_reminder_ends_in_days, 5, 5))
        assertEquals("Остался 21 день", ru.resources.getQuantityString(R.plurals.sub_reminder_ends_in_days, 21, 21))
        assertEquals("1 day left", en.resources.getQuantityString(R.plurals.sub_reminder_ends_in_days, 1, 1))
        assertNotNull(context.resources.getFont(AppResources.font.manrope_regular))
        assertNotNull(context.getDrawable(R.drawable.ic_stat_vaia))
    }
}
