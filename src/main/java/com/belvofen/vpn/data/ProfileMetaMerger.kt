package com.belvofen.vpn.data

import com.belvofen.vpn.domain.model.ProfileMetaRule
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.network.RouteSignature

/**
 * Pure, stateless merge of the dashboard `profiles[]` against the runtime
 * `profileMeta[]` into the list the UI renders.
 *
 * Every profile is overlaid with the most-specific matching [ProfileMetaRule]
 * by signature. Profiles with no matching rule are **preserved** with
 * sortOrder = index in sortOrder order + [UNDESCRIBED_ORDER]; a `hidden` rule
 * removes its profile. The result is ordered by the merged sortOrder.
 */
object ProfileMetaMerger {

    /** Base sortOrder for profiles that have no matching rule. */
    private const val UNDESCRIBED_ORDER = 100_000

    fun apply(profiles: List<VpnProfile>, rules: List<ProfileMetaRule>): List<VpnProfile> {
        // With no rules, sortOrder is left as is and UNDESCRIBED_ORDER is not applied.
        if (rules.isEmpty()) return profiles.sortedBy { it.sortOrder }
        // i is the position after sorting by the incoming sortOrder, so unmatched profiles keep
        // their relative order. For example, unmatched profiles at positions 0 and 3 get 100000
        // and 100003 and sort after any rule order below 100000.
        return profiles.sortedBy { it.sortOrder }.mapIndexedNotNull { i, profile ->
            val sig = RouteSignature.of(profile)
            // Highest specificity wins, then lowest sortOrder, then key, so the choice does not
            // depend on the order of rules.
            val rule = rules
                .filter(sig::matches)
                .sortedWith(
                    compareByDescending<ProfileMetaRule> { RouteSignature.specificity(it) }
                        .thenBy { it.sortOrder }
                        .thenBy { it.key },
                )
                .firstOrNull()
                ?: return@mapIndexedNotNull profile.copy(sortOrder = i + UNDESCRIBED_ORDER) // no match → kept, ordered by index
            // A hidden match drops the profile outright; it does not fall back to the unmatched
            // path.
            if (rule.hidden) return@mapIndexedNotNull null
            profile.copy(
                name = rule.title.ifBlank { profile.name },
                sortOrder = rule.sortOrder,
                hint = rule.subtitle,
                icon = encodeIcon(rule),
                autopilotEligible = !rule.manualOnly,
                metaKey = rule.key,
                badge = rule.badgeText,
                badgeTone = rule.badgeTone,
                group = rule.group,
            )
        }.sortedBy { it.sortOrder }
    }

    /**
     * Encode the structured rule icon into the carrier string (VpnProfile.icon):
     * emoji literal (at most 16 chars), https image URL, or "flag:<ISO2>".
     * Anything malformed resolves to "", never crashes.
     */
    private fun encodeIcon(rule: ProfileMetaRule): String = when (rule.iconType) {
        "emoji" -> rule.iconValue.take(16)
        "image" -> rule.iconValue.takeIf { it.startsWith("https://") }.orEmpty()
        "flag" -> rule.iconValue.uppercase().takeIf { it.length == 2 && it.all { c -> c in 'A'..'Z' } }?.let { "flag:$it" }.orEmpty()
        else -> ""
    }
}
