/*
 * Supplies the activity's default SharedPreferences through AppModule. No result is stored, so
 * each get() asks PreferenceManager again, and a null result throws NullPointerException with the
 * message shown.
 */
package com.telnetro.getsoundcloud.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {

  private final AppModule module;

  public SharedPreferencesFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance();
  }

  public SharedPreferences provideInstance() {
    return Preconditions.checkNotNull(module.provideSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new SharedPreferencesFactory(module);
  }
}
