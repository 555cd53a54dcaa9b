/*
 * Supplies the String held by a ConfigValue, reading it on every get(). A null value makes
 * checkNotNull throw NullPointerException with the message shown instead of returning null.
 */
package com.telnetro.getsoundcloud.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigValueFactory implements Factory<String> {

  private final ConfigValue configValue;

  public ConfigValueFactory(ConfigValue configValue) {
    assert configValue != null;
    this.configValue = configValue;
  }

  @Override
  public String get() {
    return provideInstance();
  }

  public String provideInstance() {
    return Preconditions.checkNotNull(configValue.getValue(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(ConfigValue configValue) {
    return new ConfigValueFactory(configValue);
  }
}
