/*
 * Binds the PushTokens interface to FcmTokenProvider in the singleton component.
 */
package com.belvofen.vpn.di;

import com.belvofen.vpn.core.push.PushTokens;
import com.belvofen.vpn.notifications.FcmTokenProvider;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn({SingletonComponent.class})
public abstract class PushModule {
   public static final int $stable = 0;

   // No scope annotation, so whether FcmTokenProvider is reused depends on that class's own scope.
   @Binds
   public abstract PushTokens bindPushTokens(FcmTokenProvider impl);
}
