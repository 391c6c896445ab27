package com.belvofen.vpn.network

import org.json.JSONObject

/**
 * Campaign metadata parsed from an inbox item's JSON.
 *
 * Wire fields read by [from]:
 * ```
 * {
 *   "campaign_id": 42,            // optional
 *   "banner": true,               // optional; overrides the default
 *   "deep_link": "premium",       // optional; must be in DEEP_LINKS
 *   ...
 * }
 * ```
 *
 * Default behavior when fields are absent:
 *   - campaign_id = 0.
 *   - banner = true for items without campaign_id or on the `inapp`
 *     channel; other items with a campaign_id default to false.
 *   - deep_link = "" (also used when the value is not allowlisted).
 */
data class CampaignMeta(
    val campaignId: Long = 0,
    val banner: Boolean = true,
    val deepLink: String = "",
) {
    companion object {
        /** Allowlist for [deepLink]; unknown values become an empty string. */
        val DEEP_LINKS = setOf("inbox", "premium", "servers", "home")
        fun from(o: JSONObject, channel: String): CampaignMeta {
            // A missing or non-numeric campaign_id gives 0, which counts as no campaign for the
            // banner default.
            val id = o.optLong("campaign_id", 0L)
            // Without an explicit "banner" value, items without a campaign
            // and items on the inapp channel show as banners.
            val bannerDefault = id == 0L || channel.equals("inapp", ignoreCase = true)
            // An explicit JSON null uses the default; a value org.json cannot coerce to a boolean
            // reads as false.
            val banner = if (o.has("banner") && !o.isNull("banner")) o.optBoolean("banner")
            else bannerDefault
            // Values outside the closed set are dropped, not propagated.
            val rawDeepLink = o.optString("deep_link").takeIf { it in DEEP_LINKS }
            val deepLink = rawDeepLink.orEmpty()
            return CampaignMeta(campaignId = id, banner = banner, deepLink = deepLink)
        }
    }
}
