/*
 * Supplies the default CoroutineDispatcher by delegating to AppModule.INSTANCE. One shared factory
 * instance is held in a lazily loaded nested holder class, and the factory needs no inputs, so it
 * carries no state.
 */
package com.belvofen.vpn.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class AppModule_ProvideDefaultDispatcherFactory implements Factory {
   @Override
   public CoroutineDispatcher get() {
      return provideDefaultDispatcher();
   }

   public static final AppModule_ProvideDefaultDispatcherFactory create() {
      // Returns the same instance every time; the holder's static field is initialized only when
      // the holder class is first loaded.
      return AppModule_ProvideDefaultDispatcherFactory.InstanceHolder.getInstance();
   }

   public static final CoroutineDispatcher provideDefaultDispatcher() {
      CoroutineDispatcher dispatcher = AppModule.INSTANCE.provideDefaultDispatcher();
      Preconditions.checkNotNullFromProvides(dispatcher);
      return dispatcher;
   }

   public static final class InstanceHolder {
      private static final AppModule_ProvideDefaultDispatcherFactory INSTANCE = new AppModule_ProvideDefaultDispatcherFactory();

      private InstanceHolder() {
      }

      public static AppModule_ProvideDefaultDispatcherFactory getInstance() {
         return INSTANCE;
      }
   }
}
