/*
 * Holds fixed preset identifier strings and finds a profile in the preset list by an exact id
 * match.
 */
package com.belvofen.vpn.domain.model

/**
 * Идентификаторы VPN-профилей по умолчанию и поиск профиля по идентификатору.
 */
object VpnPresets {

    const val PRIMARY_ID = "preset_osnovnoy"
    const val BACKUP_ID = "preset_zapasnoy"
    const val BYPASS_YANDEX_ID = "preset_obhodka_yandex"
    const val BYPASS_SELECTEL_ID = "preset_obhodka_selectel"
    const val DIRECT_NL_ID = "preset_pryamoy_nl"

    val ALL: List<VpnProfile> = emptyList()

    /**
     * Returns the first profile in ALL whose id equals the argument, or null if none matches; with
     * duplicate ids, the earliest entry wins.
     */
    fun byId(id: String): VpnProfile? = ALL.firstOrNull { it.id == id }
}
