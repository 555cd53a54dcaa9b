package com.telnetro.getsoundcloud.fragments;

import com.telnetro.getsoundcloud.presenters2.DownloadPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the injected presenter field; a new presenter comes from the provider on each injection.
 */
public final class DetailsFragment_MembersInjector implements MembersInjector<DetailsFragment> {
  private final Provider<DownloadPresenter> presenterProvider;

  public DetailsFragment_MembersInjector(Provider<DownloadPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DetailsFragment> create(Provider<DownloadPresenter> presenterProvider) {
    return new DetailsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DetailsFragment instance) {
    // A null instance is rejected up front instead of failing inside the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
