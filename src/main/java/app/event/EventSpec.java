/*
 * Immutable event description with a name, key, category, numeric value and description,
 * implemented by AutoValue. Instances come from newBuilder, which returns the generated
 * AutoValue_EventSpec.Builder, followed by build. defaultSettings is built once, when the class
 * loads, from DefaultProvider.instance.
 */
package app.event;

import com.google.auto.value.AutoValue;

import settings.SettingsBuilder;
import settingsimpl.SettingsBuilderImpl;

@AutoValue
public abstract class EventSpec {

  public static final SettingsBuilder defaultSettings = new SettingsBuilderImpl().configure(DefaultProvider.instance).build();

  public abstract String getName();

  public abstract String getKey();

  public abstract String getCategory();

  public abstract long getValue();

  public abstract String getDescription();

  public static Builder newBuilder() {
    return new AutoValue_EventSpec.Builder();
  }

  /**
   * Builder for {@link EventSpec}.
   */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setName(String name);

    public abstract Builder setKey(String value);

    public abstract Builder setCategory(String value);

    public abstract Builder setValue(long value);

    public abstract Builder setDescription(String value);

    /**
     * AutoValue's generated build throws IllegalStateException if any of the five properties was
     * never set.
     */
    public abstract EventSpec build();
  }
}
