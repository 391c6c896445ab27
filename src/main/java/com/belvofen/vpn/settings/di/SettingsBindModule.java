/*
 * Dagger Hilt module for the singleton component that binds the settings and diagnostics
 * repository interfaces to their implementation classes, so anything injecting an interface
 * receives the shared implementation.
 */
package com.belvofen.vpn.settings.di;

import com.belvofen.vpn.domain.repository.DiagnosticsRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.settings.DiagnosticsRepositoryImpl;
import com.belvofen.vpn.settings.SettingsRepositoryImpl;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@Module
@InstallIn(SingletonComponent.class)
public abstract class SettingsBindModule {

    @Binds
    @Singleton
    public abstract SettingsRepository bindSettingsRepository(SettingsRepositoryImpl impl);

    @Binds
    @Singleton
    public abstract DiagnosticsRepository bindDiagnosticsRepository(DiagnosticsRepositoryImpl impl);
}
