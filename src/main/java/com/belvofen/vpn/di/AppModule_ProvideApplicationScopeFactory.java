/*
 * Builds the application-wide CoroutineScope on demand: get() pulls a CoroutineDispatcher from the
 * injected provider and hands it to AppModule's provideApplicationScope, rejecting a null result.
 */
package com.belvofen.vpn.di;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AppModule_ProvideApplicationScopeFactory implements Factory {
   /**
    * Read on every get() call, so each call asks the provider afresh; this factory caches nothing.
    */
   private final Provider<CoroutineDispatcher> dispatcherProvider;

   public AppModule_ProvideApplicationScopeFactory(Provider<CoroutineDispatcher> dispatcherProvider) {
      this.dispatcherProvider = dispatcherProvider;
   }

   @Override
   public CoroutineScope get() {
      return provideApplicationScope(this.dispatcherProvider.get());
   }

   public static final AppModule_ProvideApplicationScopeFactory create(Provider<CoroutineDispatcher> dispatcher) {
      return new AppModule_ProvideApplicationScopeFactory(dispatcher);
   }

   public static final CoroutineScope provideApplicationScope(CoroutineDispatcher dispatcher) {
      CoroutineScope scope = AppModule.INSTANCE.provideApplicationScope(dispatcher);
      // Throws if the module method returned null, so callers never receive a null scope.
      Preconditions.checkNotNullFromProvides(scope);
      return scope;
   }
}
