package com.telnetro.getsoundcloud.fragments;

import com.telnetro.getsoundcloud.retrofits.ApiManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the api field, which the fragment hands to the presenter it builds itself.
 */
public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<ApiManager> apiProvider;

  public SearchFragment_MembersInjector(Provider<ApiManager> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SearchFragment> create(Provider<ApiManager> apiProvider) {
    return new SearchFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Rejects a null instance before setting any field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }
}
