package com.belvofen.vpn.di;

import coroutines.AppCoroutineScope;
import coroutines.CoroutineDispatcher;

import checks.Preconditions;

import javax.inject.Provider;

import factory.ProviderFactory;

/**
 * Builds the application scope from whatever dispatcher the provider yields.
 */
public final class AppModule_ProvideApplicationScopeFactory implements ProviderFactory {
   private final Provider<CoroutineDispatcher> dispatcherProvider;

   public AppModule_ProvideApplicationScopeFactory(Provider<CoroutineDispatcher> dispatcherProvider) {
      this.dispatcherProvider = dispatcherProvider;
   }

   @Override
   public AppCoroutineScope get() {
      // Each get() asks for a dispatcher and builds a fresh scope; no instance is cached here.
      return provideApplicationScope(this.dispatcherProvider.get());
   }

   public static final AppModule_ProvideApplicationScopeFactory create(Provider<CoroutineDispatcher> dispatcher) {
      return new AppModule_ProvideApplicationScopeFactory(dispatcher);
   }

   public static final AppCoroutineScope provideApplicationScope(CoroutineDispatcher dispatcher) {
      AppCoroutineScope scope = AppModule.INSTANCE.provideApplicationScope(dispatcher);
      // A null from AppModule fails here, at injection time, instead of at first use.
      Preconditions.checkNotNull(scope);
      return scope;
   }
}
