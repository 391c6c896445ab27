/*
 * Gives the singleton component one CrashReporter, backed by FirebaseCrashReporter, that every
 * injection point shares.
 */
package com.belvofen.vpn.di;

import com.belvofen.vpn.core.obs.CrashReporter;
import com.belvofen.vpn.obs.FirebaseCrashReporter;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@Module
@InstallIn({SingletonComponent.class})
public final class ObservabilityModule {
   public static final int $stable = 0;
   // The instance that the static factory calls provideCrashReporter on; the private constructor
   // prevents other instances from being made outside the class.
   public static final ObservabilityModule INSTANCE = new ObservabilityModule();

   private ObservabilityModule() {
   }

   @Provides
   @Singleton
   public final CrashReporter provideCrashReporter() {
      return new FirebaseCrashReporter();
   }
}
