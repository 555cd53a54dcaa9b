/*
 * Supplies AppDatabase by calling AppModule.provideAppDatabase on every get() with no caching, so
 * each call builds a new Room database; a null result throws NullPointerException with the message
 * shown.
 */
package com.telnetro.getsoundcloud.injection;

import com.telnetro.getsoundcloud.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppDatabaseFactory implements Factory<AppDatabase> {

  private final AppModule module;

  public AppDatabaseFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return provideInstance();
  }

  public AppDatabase provideInstance() {
    return Preconditions.checkNotNull(module.provideAppDatabase(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppDatabase> create(AppModule module) {
    return new AppDatabaseFactory(module);
  }
}
