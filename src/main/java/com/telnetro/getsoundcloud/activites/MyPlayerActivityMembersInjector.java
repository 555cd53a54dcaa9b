/*
 * Fills MyPlayerActivity's localePreferences field from a Provider of SharedLocalePreferences. The
 * constructor keeps the provider, and injectMembers rejects a null activity with
 * NullPointerException before assigning.
 */
package com.telnetro.getsoundcloud.activites;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MyPlayerActivityMembersInjector implements MembersInjector<MyPlayerActivity> {
  private final Provider<SharedLocalePreferences> prefsProvider;

  public MyPlayerActivityMembersInjector(Provider<SharedLocalePreferences> prefsProvider) {
    // The assert is only checked when Java assertions are enabled; otherwise a null provider is
    // stored and the NullPointerException comes later, at get() inside injectMembers.
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<MyPlayerActivity> create(
      Provider<SharedLocalePreferences> prefsProvider) {
    return new MyPlayerActivityMembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(MyPlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.localePreferences = prefsProvider.get();
  }
}
