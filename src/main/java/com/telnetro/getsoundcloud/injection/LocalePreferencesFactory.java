/*
 * Supplies SharedLocalePreferences by taking SharedPreferences from its provider and passing them
 * to AppModule.provideLocalePreferences. Nothing is cached, so each get() produces a new wrapper.
 */
package com.telnetro.getsoundcloud.injection;

import android.content.SharedPreferences;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Wraps preferences in SharedLocalePreferences; every get() also re-runs LocaleManager.initLocale through
 * the module.
 */
public final class LocalePreferencesFactory implements Factory<SharedLocalePreferences> {

  private final AppModule module;
  /**
   * Read inside provideInstance rather than at construction, so the preferences are fetched anew
   * on every get().
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LocalePreferencesFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedLocalePreferences get() {
    return provideInstance();
  }

  public SharedLocalePreferences provideInstance() {
    // The provider is queried before the module runs, so a failure fetching preferences happens
    // before any locale setup; a null result throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideLocalePreferences(sharedPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedLocalePreferences> create(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LocalePreferencesFactory(module, sharedPreferencesProvider);
  }
}
