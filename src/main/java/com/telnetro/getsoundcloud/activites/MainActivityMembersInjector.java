package com.telnetro.getsoundcloud.activites;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedLocalePreferences> playerProvider;

  public MainActivityMembersInjector(Provider<SharedLocalePreferences> playerProvider) {
    assert playerProvider != null;
    this.playerProvider = playerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedLocalePreferences> playerProvider) {
    return new MainActivityMembersInjector(playerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = playerProvider.get();
  }
}
