package com.belvofen.vpn.core.cache

import com.belvofen.vpn.core.config.AppConfigDefaults

/** Cache buckets with their staleness TTL; [priority] orders [CacheManager.policies]. */
enum class CacheBucket(val key: String, val ttlMs: Long, val priority: Int) {
    SERVERS("servers", AppConfigDefaults.serversCacheTtlMs.default, 0),
    CLIENT_CONFIG("client_config", Long.MAX_VALUE, 1),
}
