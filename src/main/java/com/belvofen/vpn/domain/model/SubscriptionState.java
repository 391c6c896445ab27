/*
 * Six subscription states, exposed in declaration order through getEntries.
 */
package com.belvofen.vpn.domain.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum SubscriptionState {
   UNKNOWN,
   READY,
   NOT_LINKED,
   NO_SUBSCRIPTION,
   DEVICE_LIMIT,
   DEVICE_BLOCKED;

   private static final EnumEntries<SubscriptionState> $ENTRIES;

   static {
      // Built once from values(), so getEntries avoids copying the array on each call.
      $ENTRIES = EnumEntriesKt.enumEntries(values());
   }

   public static EnumEntries<SubscriptionState> getEntries() {
      return $ENTRIES;
   }
}
