/*
 * Dagger factory for VpnControllerImpl. It holds one provider each for the context, settings
 * repository, time-credit repository and state bus, and on each get it resolves all four and
 * builds a new controller through newInstance. The constructor, create and newInstance take their
 * arguments in the VpnControllerImpl constructor order, which differs from the order in which the
 * fields are declared.
 */
package com.belvofen.vpn.vpn;

import android.content.Context;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;
import com.belvofen.vpn.vpn.ipc.VpnStateBus;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VpnControllerImpl_Factory implements Factory<VpnControllerImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<SettingsRepository> settingsRepositoryProvider;
    private final Provider<VpnStateBus> stateBusProvider;
    private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

    public VpnControllerImpl_Factory(Provider<Context> contextProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<TimeCreditRepository> timeCreditRepositoryProvider, Provider<VpnStateBus> stateBusProvider) {
        this.contextProvider = contextProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
        this.stateBusProvider = stateBusProvider;
    }

    @Override
    public VpnControllerImpl get() {
        // Providers are resolved again on every get, in constructor argument order. The factory
        // caches nothing, so any single-instance behaviour comes from the providers or the
        // component.
        return newInstance(this.contextProvider.get(), this.settingsRepositoryProvider.get(), this.timeCreditRepositoryProvider.get(), this.stateBusProvider.get());
    }

    public static VpnControllerImpl_Factory create(Provider<Context> contextProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<TimeCreditRepository> timeCreditRepositoryProvider, Provider<VpnStateBus> stateBusProvider) {
        return new VpnControllerImpl_Factory(contextProvider, settingsRepositoryProvider, timeCreditRepositoryProvider, stateBusProvider);
    }

    public static VpnControllerImpl newInstance(Context context, SettingsRepository settingsRepository, TimeCreditRepository timeCreditRepository, VpnStateBus stateBus) {
        return new VpnControllerImpl(context, settingsRepository, timeCreditRepository, stateBus);
    }
}
