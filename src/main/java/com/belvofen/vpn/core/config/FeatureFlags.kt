package com.belvofen.vpn.core.config

/**
 * Реестр фич-флагов. Локальные дефолты → перезаписываются удалённым
 * конфигом при его получении.
 */
class FeatureFlags {
    private val overrides = mutableMapOf<String, Boolean>()

    /** Применить удалённые флаги поверх локальных дефолтов. */
    fun applyRemote(flags: Map<String, Boolean>) {
        // Clearing first makes each remote set replace the last one; a flag it omits reverts to
        // its local default.
        overrides.clear()
        overrides.putAll(flags)
    }

    fun isEnabled(flag: FeatureFlag): Boolean = overrides[flag.key] ?: flag.defaultEnabled

    /** Снимок текущих значений всех флагов. */
    fun snapshot(): Map<String, Boolean> = FeatureFlag.entries.associate { it.key to isEnabled(it) }
}
