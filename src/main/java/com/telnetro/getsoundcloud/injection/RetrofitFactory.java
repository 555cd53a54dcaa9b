/*
 * Supplies ApiManager through AppModule.provideRetrofit, feeding it preferences and Gson fetched
 * from the two providers on each get(). Because the module calls init every time, each get()
 * replaces ApiManager's settings with the freshly provided ones before returning getInstance().
 */
package com.telnetro.getsoundcloud.injection;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnetro.getsoundcloud.retrofits.ApiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitFactory implements Factory<ApiManager> {

  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<Gson> gsonProvider;

  public RetrofitFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ApiManager get() {
    return provideInstance();
  }

  public ApiManager provideInstance() {
    // Preferences are fetched before Gson, matching the argument order of provideRetrofit; a null
    // return throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideRetrofit(sharedPreferencesProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiManager> create(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    return new RetrofitFactory(module, sharedPreferencesProvider, gsonProvider);
  }
}
