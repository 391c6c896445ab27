/*
 * Dagger factory for UpdateViewModel that keeps one provider per dependency and builds a new view
 * model from them on each get. create wraps three providers in a new factory. get delegates to
 * newInstance, the plain constructor call, so both paths construct the view model the same way.
 */
package com.belvofen.vpn.ui.update;

import android.content.Context;

import com.belvofen.vpn.network.update.ApkDownloader;
import com.belvofen.vpn.network.update.AppUpdateRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdateViewModel_Factory implements Factory {
    private final Provider<Context> appContextProvider;
    private final Provider<ApkDownloader> downloaderProvider;
    private final Provider<AppUpdateRepository> repositoryProvider;

    public UpdateViewModel_Factory(Provider<Context> appContextProvider, Provider<AppUpdateRepository> repositoryProvider, Provider<ApkDownloader> downloaderProvider) {
        this.appContextProvider = appContextProvider;
        this.repositoryProvider = repositoryProvider;
        this.downloaderProvider = downloaderProvider;
    }

    @Override
    public UpdateViewModel get() {
        // Every provider is asked again on each call, in the order context, repository,
        // downloader. This factory caches nothing, so whether instances are shared depends on the
        // providers.
        return newInstance(this.appContextProvider.get(), this.repositoryProvider.get(), this.downloaderProvider.get());
    }

    public static UpdateViewModel_Factory create(Provider<Context> appContextProvider, Provider<AppUpdateRepository> repositoryProvider, Provider<ApkDownloader> downloaderProvider) {
        return new UpdateViewModel_Factory(appContextProvider, repositoryProvider, downloaderProvider);
    }

    public static UpdateViewModel newInstance(Context appContext, AppUpdateRepository repository, ApkDownloader downloader) {
        return new UpdateViewModel(appContext, repository, downloader);
    }
}
