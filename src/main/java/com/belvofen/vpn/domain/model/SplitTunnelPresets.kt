package com.belvofen.vpn.domain.model

object SplitTunnelPresets {
    // Entries are Android package names and must match installed apps' ids exactly; a typo
    // silently drops that app.
    val RU_BANKS: Set<String> = setOf("ru.sberbankmobile", "ru.vtb24.mobilebanking.android", "ru.alfabank.mobile.android", "ru.tinkoff.investing", "com.idamob.tinkoff.android", "ru.gazprombank.android.mobilebank.app", "ru.raiffeisennews", "ru.rosbank.android", "ru.otkritie.mobilebank.app.prod", "ru.mkb.mobile", "ru.sovcombank.sovcombankmobile", "ru.gosuslugi.pgu", "ru.russianpost.android", "ru.mail.mailapp", "ru.yoomoney.android")
}
