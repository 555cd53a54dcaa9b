/*
 * Supplies PlaybackLoader by pulling a Handler and an AppDatabase from its providers and passing
 * them to AppModule.providePlaybackLoader, which re-initialises the loader from getInstance() each
 * time. Nothing is cached here.
 */
package com.telnetro.getsoundcloud.injection;

import android.os.Handler;

import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.playback.PlaybackLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackManagerFactory implements Factory<PlaybackLoader> {

  private final AppModule module;
  private final Provider<Handler> handlerProvider;
  private final Provider<AppDatabase> databaseProvider;

  public TrackManagerFactory(AppModule module, Provider<Handler> handlerProvider, Provider<AppDatabase> databaseProvider) {
    assert module != null;
    this.module = module;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PlaybackLoader get() {
    return provideInstance();
  }

  public PlaybackLoader provideInstance() {
    // Both providers are asked on every call, so the loader is initialised with whatever they
    // return this time, possibly new objects; a null return throws NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(module.providePlaybackLoader(handlerProvider.get(), databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackLoader> create(AppModule module, Provider<Handler> handlerProvider, Provider<AppDatabase> databaseProvider) {
    return new TrackManagerFactory(module, handlerProvider, databaseProvider);
  }
}
