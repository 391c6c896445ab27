/*
 * Builds LegalViewModel instances for Dagger: get() takes a Context and an AdminApi from its two
 * providers and passes them to newInstance, which constructs a new view model on every call.
 */
package com.belvofen.vpn.ui.more;

import android.content.Context;

import com.belvofen.vpn.network.AdminApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LegalViewModel_Factory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<AdminApi> adminApiProvider;

    @Override
    public LegalViewModel get() {
        // The context provider is asked before the admin API provider, matching the constructor's
        // parameter order.
        return newInstance(contextProvider.get(), adminApiProvider.get());
    }

    public LegalViewModel_Factory(Provider<Context> contextProvider, Provider<AdminApi> adminApiProvider) {
        this.contextProvider = contextProvider;
        this.adminApiProvider = adminApiProvider;
    }

    public static LegalViewModel_Factory create(Provider<Context> provider, Provider<AdminApi> provider1) {
        return new LegalViewModel_Factory(provider, provider1);
    }

    public static LegalViewModel newInstance(Context context, AdminApi api) {
        return new LegalViewModel(context, api);
    }
}
