package com.belvofen.vpn.domain.model

/** Задаёт uuid для аутентификации и заменяет прежний uuid в uri, если он там встречается. */
fun VpnProfile.withAuthUuid(authUuid: String): VpnProfile {
    val u = authUuid.trim()
    if (u.isEmpty() || u == uuid) return this
    // Every occurrence of the old uuid in uri is replaced, not only the first.
    val replaced = if (!uuid.isNullOrBlank() && uri.contains(uuid)) uri.replace(uuid, u) else uri
    return copy(uuid = u, uri = replaced)
}
