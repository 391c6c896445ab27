package com.belvofen.vpn.ads.di;

import com.belvofen.vpn.ads.AdsRepositoryImpl;
import com.belvofen.vpn.domain.repository.AdsRepository;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@InstallIn(SingletonComponent.class)
public abstract class AdsBindModule {
  /**
   * Singleton scope gives one AdsRepository per SingletonComponent, backed by AdsRepositoryImpl.
   */
  @Singleton
  public abstract AdsRepository bindAdsRepository(AdsRepositoryImpl impl);
}
