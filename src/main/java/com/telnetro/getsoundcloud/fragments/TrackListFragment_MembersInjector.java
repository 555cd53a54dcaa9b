package com.telnetro.getsoundcloud.fragments;

import com.telnetro.getsoundcloud.presenters2.HistoryPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the history presenter field; it has to run before the view is set up, which uses the
 * presenter.
 */
public final class TrackListFragment_MembersInjector implements MembersInjector<TrackListFragment> {
  private final Provider<HistoryPresenter> presenterProvider;

  public TrackListFragment_MembersInjector(Provider<HistoryPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TrackListFragment> create(Provider<HistoryPresenter> presenterProvider) {
    return new TrackListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TrackListFragment instance) {
    // A null instance is rejected with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
