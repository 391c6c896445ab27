/*
 * Supplies whatever dispatcher AppModule.provideMainDispatcher returns, through either the
 * instance get() or the static method, and fails fast on null; the factory has no fields, so one
 * shared instance suffices.
 */
package com.belvofen.vpn.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class AppModule_ProvideMainDispatcherFactory implements Factory {
   @Override
   public CoroutineDispatcher get() {
      return provideMainDispatcher();
   }

   public static final AppModule_ProvideMainDispatcherFactory create() {
      return AppModule_ProvideMainDispatcherFactory.InstanceHolder.getInstance();
   }

   public static final CoroutineDispatcher provideMainDispatcher() {
      CoroutineDispatcher dispatcher = AppModule.INSTANCE.provideMainDispatcher();
      // Turns a null from the module into an immediate exception rather than letting null reach
      // injected code.
      Preconditions.checkNotNullFromProvides(dispatcher);
      return dispatcher;
   }

   public static final class InstanceHolder {
      private static final AppModule_ProvideMainDispatcherFactory INSTANCE = new AppModule_ProvideMainDispatcherFactory();

      private InstanceHolder() {
      }

      public static AppModule_ProvideMainDispatcherFactory getInstance() {
         return INSTANCE;
      }
   }
}
