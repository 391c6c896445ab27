/*
 * Produces the CrashReporter by calling ObservabilityModule.INSTANCE.provideCrashReporter, which
 * builds a new FirebaseCrashReporter on each call. No caching happens here, so each get() yields a
 * fresh reporter, and reuse depends on the @Singleton scope applied around this factory.
 */
package com.belvofen.vpn.di;

import com.belvofen.vpn.core.obs.CrashReporter;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ObservabilityModule_ProvideCrashReporterFactory implements Factory {
   @Override
   public CrashReporter get() {
      return provideCrashReporter();
   }

   public static final ObservabilityModule_ProvideCrashReporterFactory create() {
      // Always returns the one holder instance.
      return ObservabilityModule_ProvideCrashReporterFactory.InstanceHolder.getInstance();
   }

   public static final CrashReporter provideCrashReporter() {
      CrashReporter reporter = ObservabilityModule.INSTANCE.provideCrashReporter();
      // Rejects a null from the module method so injected code never sees a null reporter.
      Preconditions.checkNotNullFromProvides(reporter);
      return reporter;
   }

   public static final class InstanceHolder {
      private static final ObservabilityModule_ProvideCrashReporterFactory INSTANCE = new ObservabilityModule_ProvideCrashReporterFactory();

      private InstanceHolder() {
      }

      public static ObservabilityModule_ProvideCrashReporterFactory getInstance() {
         return INSTANCE;
      }
   }
}
