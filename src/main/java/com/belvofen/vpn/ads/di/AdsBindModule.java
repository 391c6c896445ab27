/*
 * Requests for AdsRepository in the app-wide SingletonComponent receive AdsRepositoryImpl.
 * @Singleton keeps one instance for that component's lifetime.
 */
package com.belvofen.vpn.ads.di;

import com.belvofen.vpn.ads.AdsRepositoryImpl;
import com.belvofen.vpn.domain.repository.AdsRepository;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@Module
@InstallIn(SingletonComponent.class)
public abstract class AdsBindModule {
  @Binds
  @Singleton
  public abstract AdsRepository bindAdsRepository(AdsRepositoryImpl impl);
}
