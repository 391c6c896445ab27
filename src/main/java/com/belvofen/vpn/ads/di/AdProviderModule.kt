/*
 * Tells Hilt to satisfy AdProvider requests app-wide with StubAdProvider.
 */
package com.belvofen.vpn.ads.di

import com.belvofen.vpn.ads.StubAdProvider
import com.belvofen.vpn.domain.repository.AdProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AdProviderModule {

    /**
     * Singleton scope means all injection sites share one StubAdProvider instance.
     */
    @Provides
    @Singleton
    fun provideAdProvider(stub: StubAdProvider): AdProvider = stub
}
