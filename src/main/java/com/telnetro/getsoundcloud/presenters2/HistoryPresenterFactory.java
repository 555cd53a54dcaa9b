/*
 * Dagger factory that, on each get call, builds a new HistoryPresenter from the database and tag
 * providers and then applies member injection to it. The static create method wraps the
 * constructor.
 */
package com.telnetro.getsoundcloud.presenters2;

import com.telnetro.getsoundcloud.database.AppDatabase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class HistoryPresenterFactory implements Factory<HistoryPresenter> {
  private final MembersInjector<HistoryPresenter> membersInjector;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<String> tagProvider;

  public HistoryPresenterFactory(
      MembersInjector<HistoryPresenter> membersInjector,
      Provider<AppDatabase> databaseProvider,
      Provider<String> tagProvider) {
    // These asserts check for null only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert tagProvider != null;
    this.tagProvider = tagProvider;
  }

  @Override
  public HistoryPresenter get() {
    // The providers are read on every call, so the database binding's scope decides whether
    // presenters share one database.
    return MembersInjectors.injectMembers(
        membersInjector, new HistoryPresenter(databaseProvider.get(), tagProvider.get()));
  }

  public static Factory<HistoryPresenter> create(
      MembersInjector<HistoryPresenter> membersInjector,
      Provider<AppDatabase> databaseProvider,
      Provider<String> tagProvider) {
    return new HistoryPresenterFactory(membersInjector, databaseProvider, tagProvider);
  }
}
