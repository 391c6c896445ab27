package com.belvofen.vpn.notifications

/**
 * What a premium reminder says: the subscription ends in [EndsIn.count] [EndsIn.unit]s, or it has
 * [Ended]. Decided by [PremiumReminderSchedulerKt.subscriptionReminder], posted by [PremiumReminderReceiver].
 */
sealed class SubscriptionReminder {
    data class EndsIn(val count: Int, val unit: Span) : SubscriptionReminder()

    data object Ended : SubscriptionReminder()

    enum class Span { DAYS, HOURS, MINUTES }
}
