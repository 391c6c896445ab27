/*
 * Supplies the IO CoroutineDispatcher: get() and the static provideIoDispatcher both delegate to
 * AppModule.INSTANCE and fail on null, and create() hands out one shared stateless factory.
 */
package com.belvofen.vpn.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class AppModule_ProvideIoDispatcherFactory implements Factory {
   @Override
   public CoroutineDispatcher get() {
      return provideIoDispatcher();
   }

   public static final AppModule_ProvideIoDispatcherFactory create() {
      return AppModule_ProvideIoDispatcherFactory.InstanceHolder.getInstance();
   }

   public static final CoroutineDispatcher provideIoDispatcher() {
      CoroutineDispatcher dispatcher = AppModule.INSTANCE.provideIoDispatcher();
      Preconditions.checkNotNullFromProvides(dispatcher);
      return dispatcher;
   }

   public static final class InstanceHolder {
      /**
       * Created on first use of InstanceHolder, not when the outer factory class loads.
       */
      private static final AppModule_ProvideIoDispatcherFactory INSTANCE = new AppModule_ProvideIoDispatcherFactory();

      private InstanceHolder() {
      }

      public static AppModule_ProvideIoDispatcherFactory getInstance() {
         return INSTANCE;
      }
   }
}
