/*
 * Dagger factory that builds a DownloadPresenter and then runs member injection on it. Each get
 * call reads fresh values from the Gson, tag and ApiManager providers and returns a new presenter.
 * The static create method wraps the constructor.
 */
package com.telnetro.getsoundcloud.presenters2;

import com.google.gson.Gson;
import com.telnetro.getsoundcloud.retrofits.ApiManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DownloadPresenterFactory implements Factory<DownloadPresenter> {
  private final MembersInjector<DownloadPresenter> membersInjector;

  private final Provider<Gson> gsonProvider;

  private final Provider<String> tagProvider;

  private final Provider<ApiManager> serviceProvider;

  public DownloadPresenterFactory(
      MembersInjector<DownloadPresenter> membersInjector,
      Provider<Gson> gsonProvider,
      Provider<String> tagProvider,
      Provider<ApiManager> serviceProvider) {
    // These null checks are asserts, so they run only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert tagProvider != null;
    this.tagProvider = tagProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DownloadPresenter get() {
    // The constructor arguments are set first, and injected members are filled in afterwards.
    return MembersInjectors.injectMembers(
        membersInjector, new DownloadPresenter(gsonProvider.get(), tagProvider.get(), serviceProvider.get()));
  }

  public static Factory<DownloadPresenter> create(
      MembersInjector<DownloadPresenter> membersInjector,
      Provider<Gson> gsonProvider,
      Provider<String> tagProvider,
      Provider<ApiManager> serviceProvider) {
    return new DownloadPresenterFactory(membersInjector, gsonProvider, tagProvider, serviceProvider);
  }
}
