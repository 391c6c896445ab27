package com.belvofen.vpn.di;

import coroutines.CoroutineDispatcher;

import checks.Preconditions;

import factory.ProviderFactory;

/**
 * Stateless factory for the IO dispatcher; a single shared instance is enough.
 */
public final class AppModule_ProvideIoDispatcherFactory implements ProviderFactory {
   @Override
   public CoroutineDispatcher get() {
      return provideIoDispatcher();
   }

   public static final AppModule_ProvideIoDispatcherFactory create() {
      // Returns the same lazily created instance every time.
      return AppModule_ProvideIoDispatcherFactory.InstanceHolder.getInstance();
   }

   public static final CoroutineDispatcher provideIoDispatcher() {
      CoroutineDispatcher dispatcher = AppModule.INSTANCE.provideIoDispatcher();
      // A null dispatcher from AppModule is rejected here, before any consumer sees it.
      Preconditions.checkNotNull(dispatcher);
      return dispatcher;
   }

   public static final class InstanceHolder {
      private static final AppModule_ProvideIoDispatcherFactory INSTANCE = new AppModule_ProvideIoDispatcherFactory();

      private InstanceHolder() {
      }

      public static AppModule_ProvideIoDispatcherFactory getInstance() {
         return INSTANCE;
      }
   }
}
