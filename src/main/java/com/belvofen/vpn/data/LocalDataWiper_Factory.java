/*
 * Dagger factory for LocalDataWiper. It holds Providers for a Context, a MultiProcessStore, an
 * InboxStore, an AdminApi and an OutboundQueue. get resolves each one and hands the values to
 * newInstance, which calls the LocalDataWiper constructor. create wraps the providers without
 * resolving them.
 */
package com.belvofen.vpn.data;

import android.content.Context;

import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.network.OutboundQueue;
import com.belvofen.vpn.settings.InboxStore;
import com.belvofen.vpn.settings.store.MultiProcessStore;

import javax.inject.Provider;

public final class LocalDataWiper_Factory implements dagger.internal.Factory<LocalDataWiper> {
    private final Provider<Context> contextProvider;
    private final Provider<MultiProcessStore> storeProvider;
    private final Provider<InboxStore> inboxStoreProvider;
    private final Provider<AdminApi> adminApiProvider;
    private final Provider<OutboundQueue> outboundQueueProvider;

    /**
     * Stores the providers unresolved; the order here is the order create passes and get relies
     * on.
     */
    public LocalDataWiper_Factory(Provider<Context> provider, Provider<MultiProcessStore> provider2, Provider<InboxStore> provider3, Provider<AdminApi> provider4, Provider<OutboundQueue> provider5) {
        this.contextProvider = provider;
        this.storeProvider = provider2;
        this.inboxStoreProvider = provider3;
        this.adminApiProvider = provider4;
        this.outboundQueueProvider = provider5;
    }

    @Override
    public LocalDataWiper get() {
        // Resolves all five providers on each call and builds a new LocalDataWiper every time, so
        // the factory caches nothing.
        return newInstance(this.contextProvider.get(), this.storeProvider.get(), this.inboxStoreProvider.get(), this.adminApiProvider.get(), this.outboundQueueProvider.get());
    }

    public static LocalDataWiper_Factory create(Provider<Context> provider, Provider<MultiProcessStore> provider2, Provider<InboxStore> provider3, Provider<AdminApi> provider4, Provider<OutboundQueue> provider5) {
        return new LocalDataWiper_Factory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Direct construction from values already resolved. Its parameter order must stay aligned with
     * the LocalDataWiper constructor.
     */
    public static LocalDataWiper newInstance(Context context, MultiProcessStore multiProcessStore, InboxStore inboxStore, AdminApi adminApi, OutboundQueue outboundQueue) {
        return new LocalDataWiper(context, multiProcessStore, inboxStore, adminApi, outboundQueue);
    }
}
