/*
 * Supplies NotificationManager by asking AppModule on every get(), which looks up the notification
 * system service from the activity. If that lookup returns null, checkNotNull throws
 * NullPointerException rather than passing null on.
 */
package com.telnetro.getsoundcloud.injection;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationManagerFactory implements Factory<NotificationManager> {

  private final AppModule module;

  public NotificationManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NotificationManager get() {
    return provideInstance();
  }

  public NotificationManager provideInstance() {
    return Preconditions.checkNotNull(module.provideNotificationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(AppModule module) {
    return new NotificationManagerFactory(module);
  }
}
