/*
 * Builds RemotePushPresenter objects from two providers: get reads a Context and then an
 * InboxStore, and passes both to newInstance, which calls the two-argument constructor. create and
 * the public constructor only store the providers, so no dependency is fetched until get runs.
 */
package com.belvofen.vpn.notifications;

import android.content.Context;

import com.belvofen.vpn.settings.InboxStore;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class RemotePushPresenter_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<InboxStore> inboxStoreProvider;

  public RemotePushPresenter_Factory(Provider<Context> contextProvider,
      Provider<InboxStore> inboxStoreProvider) {
    this.contextProvider = contextProvider;
    this.inboxStoreProvider = inboxStoreProvider;
  }

  @Override
  public RemotePushPresenter get() {
    // Nothing is cached here, so every get call constructs a new RemotePushPresenter.
    return newInstance(contextProvider.get(), inboxStoreProvider.get());
  }

  public static RemotePushPresenter_Factory create(Provider<Context> contextProvider,
      Provider<InboxStore> inboxStoreProvider) {
    return new RemotePushPresenter_Factory(contextProvider, inboxStoreProvider);
  }

  public static RemotePushPresenter newInstance(Context context, InboxStore inboxStore) {
    return new RemotePushPresenter(context, inboxStore);
  }
}
