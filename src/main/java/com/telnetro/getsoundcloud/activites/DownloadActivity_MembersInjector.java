/*
 * Fills DownloadActivity's localePreferences and notificationManager fields from two providers.
 * create() builds the injector from both providers. injectMembers() takes a value from each
 * provider on every call and writes it into the given activity.
 */
package com.telnetro.getsoundcloud.activites;

import android.app.NotificationManager;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DownloadActivity_MembersInjector implements MembersInjector<DownloadActivity> {
  private final Provider<SharedLocalePreferences> prefsProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public DownloadActivity_MembersInjector(
      Provider<SharedLocalePreferences> prefsProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    // These checks take effect only when Java assertions are enabled; otherwise a null provider
    // fails later, inside injectMembers.
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<DownloadActivity> create(
      Provider<SharedLocalePreferences> prefsProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new DownloadActivity_MembersInjector(prefsProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(DownloadActivity instance) {
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.localePreferences = prefsProvider.get();
    instance.notificationManager = notificationManagerProvider.get();
  }
}
