/*
 * Dagger factory that resolves its single Context provider on each get and builds a new
 * PackageRepositoryImpl from that Context via newInstance.
 */
package com.belvofen.vpn.data;

import android.content.Context;

import javax.inject.Provider;

public final class PackageRepositoryImpl_Factory implements dagger.internal.Factory<PackageRepositoryImpl> {
    private final Provider<Context> contextProvider;

    public PackageRepositoryImpl_Factory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    @Override
    public PackageRepositoryImpl get() {
        return newInstance(this.contextProvider.get());
    }

    public static PackageRepositoryImpl_Factory create(Provider<Context> provider) {
        return new PackageRepositoryImpl_Factory(provider);
    }

    public static PackageRepositoryImpl newInstance(Context context) {
        return new PackageRepositoryImpl(context);
    }
}
