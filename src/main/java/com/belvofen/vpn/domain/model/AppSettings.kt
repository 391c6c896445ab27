package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

// Сохранённые настройки приложения
@Serializable
data class AppSettings(
    val selectedProfileId: String = "preset_osnovnoy",
    val autopilotEnabled: Boolean = false,
    val tunnelMode: TunnelMode = TunnelMode.FULL_TUNNEL,
    val splitTunnelMode: SplitTunnelMode = SplitTunnelMode.OFF,
    val routeMode: RouteMode = RouteMode.AUTO,
    /** одноразовый coach-mark автопилота показан? */
    val autopilotCoachMarkShown: Boolean = false,
    /** пакеты Android, выбранные в режиме Split-Tunnel (package names) */
    val selectedPackages: Set<String> = emptySet(),
    /** оставшийся баланс в мс */
    val remainingMillis: Long = 0L,
    val onboardingDone: Boolean = false,
    /** авто-подключение при запуске приложения */
    val autoConnect: Boolean = false,
    /** запускать VPN после перезагрузки */
    val startOnBoot: Boolean = false,
    /** AMOLED — полностью чёрный фон в тёмной теме */
    val amoledTheme: Boolean = false,
    /** Kill Switch — блокировать интернет при разрыве VPN */
    val killSwitch: Boolean = true,
    /** Уведомления включены */
    val notificationsEnabled: Boolean = true,
    val favoriteProfileIds: Set<String> = emptySet(),
    val recentProfileIds: List<String> = emptyList(),
    /** накопительный трафик (байт) */
    val totalTrafficBytes: Long = 0L,
    val userId: String = "",
    /** язык приложения (BCP-47) */
    val localeTag: String = "ru",
    val premiumUntilMillis: Long = 0L,
    val lastAnnouncementId: Long = 0L,
    val accountBlocked: Boolean = false,
    val blockReason: String = "",
    val consentRequired: Boolean = false,
    /** server required consent versions */
    val serverTermsVersion: Int = 0,
    val serverPrivacyVersion: Int = 0,
    /** accepted by user */
    val acceptedTermsVersion: Int = 0,
    val acceptedPrivacyVersion: Int = 0,
    /** UUID VPN-аккаунта */
    val vpnUuid: String = "",
    /** одноразовый prompt «привязать Telegram» показан? */
    val telegramPromptShown: Boolean = false,
    val telegramLinked: Boolean = false,
    val telegramUsername: String = "",
) {
    /**
     * Recomputed against the device wall clock on every read, so the result can flip between two
     * reads of the same instance and follows any change to the system time. It has no backing
     * field, so it is neither serialized nor part of equals/copy. The default premiumUntilMillis
     * of 0 always reads as inactive, and a value equal to the current time already counts as
     * expired.
     */
    val isPremiumActive: Boolean
        get() = premiumUntilMillis > System.currentTimeMillis()
}
