/*
 * Fills the presenter field of an AppUpdatedReceiver from a RemotePushPresenter Provider. The
 * untyped injectMembers casts its argument and delegates to the typed one, which asks the provider
 * for a value on each call and stores it through injectPresenter.
 */
package com.belvofen.vpn.notifications;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppUpdatedReceiver_MembersInjector implements MembersInjector {
  private final Provider<RemotePushPresenter> presenterProvider;

  public AppUpdatedReceiver_MembersInjector(Provider<RemotePushPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector create(
      Provider<RemotePushPresenter> presenterProvider) {
    return new AppUpdatedReceiver_MembersInjector(presenterProvider);
  }

  public void injectMembers(Object instance) {
    injectMembers((AppUpdatedReceiver) instance);
  }

  public void injectMembers(AppUpdatedReceiver instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(AppUpdatedReceiver instance, RemotePushPresenter presenter) {
    // This is a plain field write, so presenter must be reachable from this package, and calling
    // it again replaces the earlier value.
    instance.presenter = presenter;
  }
}
