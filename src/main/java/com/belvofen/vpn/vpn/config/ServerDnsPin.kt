package com.belvofen.vpn.vpn.config

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.util.Log
import com.belvofen.vpn.domain.model.VpnProfile
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Подстановка IP-адреса VPN-сервера вместо его имени хоста.
 */
internal object ServerDnsPin {

    /**
     * Used only as a switch: in a debuggable build, enabling DEBUG for this tag makes needed()
     * return true even on a 64-bit process.
     */
    private const val FORCE_TAG = "VaiaPinDns"
    private val IPV4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")

    /** Литерал IP? IPv6 — по двоеточию, IPv4 — по шаблону. */
    fun isIpLiteral(host: String): Boolean = host.contains(':') || IPV4.containsMatchIn(host)

    /** Нужна ли подстановка: всегда для 32-битного процесса, а в отладочной сборке —
     *  если для тега [FORCE_TAG] включён уровень DEBUG. */
    fun needed(context: Context): Boolean =
        !Process.is64Bit() ||
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 &&
                Log.isLoggable(FORCE_TAG, Log.DEBUG))

    /**
     * Адрес из `dnsHosts` профиля, чьё имя совпадает с [VpnProfile.serverAddress]
     * (без учёта регистра), либо null.
     */
    fun pinnedAddress(profile: VpnProfile): String? =
        profile.dnsHosts.firstOrNull { it.hostname.equals(profile.serverAddress, true) }?.address

    /** Первый не-локальный IPv4; если его нет — первый IPv6 без scope. */
    fun pickAddress(addresses: Array<InetAddress>): String? =
        (addresses.filter { !it.isAnyLocalAddress && !it.isLoopbackAddress }
            .firstOrNull { it is Inet4Address }
            ?: addresses.filter { !it.isAnyLocalAddress && !it.isLoopbackAddress }
                .firstOrNull { it is Inet6Address && it.scopeId == 0 && it.scopedInterface == null })
            ?.hostAddress
}
