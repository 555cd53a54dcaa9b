/*
 * Supplies Handler through AppModule.provideHandler on every get(), so each call makes a new
 * Handler tied to the looper of whichever thread calls get(); a null result fails checkNotNull.
 */
package com.telnetro.getsoundcloud.injection;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerFactory implements Factory<Handler> {

  private final AppModule module;

  public HandlerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Handler get() {
    return provideInstance();
  }

  public Handler provideInstance() {
    return Preconditions.checkNotNull(module.provideHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(AppModule module) {
    return new HandlerFactory(module);
  }
}
