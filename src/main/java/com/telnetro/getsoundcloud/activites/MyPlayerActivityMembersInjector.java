package com.telnetro.getsoundcloud.activites;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MyPlayerActivityMembersInjector implements MembersInjector<MyPlayerActivity> {
  private final Provider<SharedLocalePreferences> playerProvider;

  public MyPlayerActivityMembersInjector(Provider<SharedLocalePreferences> playerProvider) {
    assert playerProvider != null;
    this.playerProvider = playerProvider;
  }

  public static MembersInjector<MyPlayerActivity> create(
      Provider<SharedLocalePreferences> playerProvider) {
    return new MyPlayerActivityMembersInjector(playerProvider);
  }

  @Override
  public void injectMembers(MyPlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = playerProvider.get();
  }
}
