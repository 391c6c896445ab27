package com.belvofen.vpn.network

import com.belvofen.vpn.domain.model.ProtocolType
import javax.inject.Singleton

@Singleton
class AdminApi {

    suspend fun fetchLegal(base: String): Result<LegalDocument> =
        fetchDocument(base).mapCatching { doc ->
            checkNotNull(doc) { "not modified without cache" }
        }

    suspend fun fetchPremiumUntil(base: String): Result<Long> =
        fetchAccountStatus(base).map { st -> if (st.premium) st.premiumUntilMillis else 0L }

    suspend fun fetchPlans(): Result<List<BotPlan>> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            val raw = getJson("api/plans")
            val root = org.json.JSONObject(raw)
            // A missing "plans" array yields an empty list, not a failure.
            val arr = root.optJSONArray("plans") ?: return@runCatching emptyList()
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // Entries without a code are skipped.
                    val code = o.optString("code", "").ifBlank { continue }
                    add(
                        BotPlan(
                            code = code,
                            title = o.optString("title", code),
                            deviceLimit = o.optInt("device_limit", 1),
                            periodDays = o.optInt("period_days", 30),
                            priceRub = o.optDouble("price_rub", 0.0),
                        ),
                    )
                }
            }
        }
    }

    suspend fun fetchProfileMeta(): Result<ProfileMetaSnapshot> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            // A blank body parses as an empty object, giving version 0 and no rules instead of a
            // failure.
            val raw = getJson("api/profile-meta").ifBlank { "{}" }
            val root = org.json.JSONObject(raw)
            val version = root.optLong("version", 0L)
            val arr = root.optJSONArray("rules") ?: org.json.JSONArray()
            val rules = buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val match = o.optJSONObject("match") ?: continue
                    // An unknown or missing protocol name makes valueOf throw, so the rule is
                    // skipped rather than failing the whole snapshot.
                    val protocol = runCatching { ProtocolType.valueOf(match.optString("protocol")) }.getOrNull() ?: continue
                    val icon = o.optJSONObject("icon")
                    val badge = o.optJSONObject("badge")
                    add(
                        com.belvofen.vpn.domain.model.ProfileMetaRule(
                            key = o.optString("key"),
                            protocol = protocol,
                            port = match.optIntOrNull("port"),
                            path = match.optStringOrNull("path"),
                            host = match.optStringOrNull("host"),
                            title = o.optString("title").take(60),
                            subtitle = o.optString("subtitle").take(120),
                            iconType = icon?.optString("type")?.ifBlank { "none" } ?: "none",
                            iconValue = icon?.optString("value").orEmpty().take(500),
                            badgeText = badge?.optString("text").orEmpty().take(30),
                            badgeTone = badge?.optString("tone").orEmpty(),
                            group = o.optString("group"),
                            sortOrder = o.optInt("sort_order", 0),
                            hidden = o.optBoolean("hidden", false),
                            manualOnly = o.optString("autopilot") == "manual_only",
                        ),
                    )
                }
            }
            // Rules with a blank key are dropped only after parsing, so they still pass every
            // earlier check.
            ProfileMetaSnapshot(version, rules.filter { it.key.isNotBlank() })
        }
    }

}
