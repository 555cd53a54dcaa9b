/*
 * Sets TrackPresenter's trackApi and settings fields from two Providers. The constructor keeps the
 * providers, create is a static factory equivalent to it, and injectMembers rejects a null
 * presenter before fetching a value from each provider on every call.
 */
package com.telnetro.getsoundcloud.presenters;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;
import com.telnetro.getsoundcloud.retrofits.ApiManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TrackPresenterMembersInjector implements MembersInjector<TrackPresenter> {
  private final Provider<ApiManager> apiProvider;

  private final Provider<SharedLocalePreferences> settingsProvider;

  public TrackPresenterMembersInjector(
      Provider<ApiManager> apiProvider,
      Provider<SharedLocalePreferences> settingsProvider) {
    // These asserts are only checked when assertions are enabled; otherwise a null provider is
    // stored and fails at get() during injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<TrackPresenter> create(
      Provider<ApiManager> apiProvider,
      Provider<SharedLocalePreferences> settingsProvider) {
    return new TrackPresenterMembersInjector(apiProvider, settingsProvider);
  }

  @Override
  public void injectMembers(TrackPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.trackApi = apiProvider.get();
    instance.settings = settingsProvider.get();
  }
}
