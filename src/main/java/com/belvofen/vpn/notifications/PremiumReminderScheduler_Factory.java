/*
 * Supplies PremiumReminderScheduler instances for Dagger: create wraps a Context Provider, and
 * each get call pulls a Context from it and hands it to newInstance, which constructs a new
 * scheduler. newInstance can also be called directly with a Context.
 */
package com.belvofen.vpn.notifications;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class PremiumReminderScheduler_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public PremiumReminderScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PremiumReminderScheduler get() {
    return newInstance(contextProvider.get());
  }

  public static PremiumReminderScheduler_Factory create(Provider<Context> contextProvider) {
    return new PremiumReminderScheduler_Factory(contextProvider);
  }

  public static PremiumReminderScheduler newInstance(Context context) {
    return new PremiumReminderScheduler(context);
  }
}
