/*
 * Holds one fixed set of fifteen Android package names, built once in the static initializer and
 * exposed through the shared INSTANCE's getRU_BANKS getter.
 */
package com.belvofen.vpn.domain.model;

import java.util.Set;

import collections.Sets;

public final class SplitTunnelPresets {
   public static final SplitTunnelPresets INSTANCE = new SplitTunnelPresets();
   private static final Set<String> RU_BANKS;

   private SplitTunnelPresets() {
   }

   public final Set<String> getRU_BANKS() {
      return RU_BANKS;
   }

   static {
      // Every call to the getter returns this same set object; each entry is listed once, so none
      // is lost to set deduplication.
      RU_BANKS = Sets.of(new String[]{"ru.sberbankmobile", "ru.vtb24.mobilebanking.android", "ru.alfabank.mobile.android", "ru.tinkoff.investing", "com.idamob.tinkoff.android", "ru.gazprombank.android.mobilebank.app", "ru.raiffeisennews", "ru.rosbank.android", "ru.otkritie.mobilebank.app.prod", "ru.mkb.mobile", "ru.sovcombank.sovcombankmobile", "ru.gosuslugi.pgu", "ru.russianpost.android", "ru.mail.mailapp", "ru.yoomoney.android"});
   }
}
