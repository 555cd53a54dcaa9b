/*
 * Copies a SharedLocalePreferences instance from the supplied Provider into MainActivity's
 * localePreferences field. create is a static factory equivalent to the constructor, and
 * injectMembers performs the assignment each time it is called.
 */
package com.telnetro.getsoundcloud.activites;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedLocalePreferences> prefsProvider;

  public MainActivityMembersInjector(Provider<SharedLocalePreferences> prefsProvider) {
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedLocalePreferences> prefsProvider) {
    return new MainActivityMembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get() runs on every call, so each injection receives whatever instance the provider
    // yields at that moment.
    instance.localePreferences = prefsProvider.get();
  }
}
