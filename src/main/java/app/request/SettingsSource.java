/*
 * Contract for a settings backend that exposes an enabled flag, an interval config, a sample rate
 * and a completion-based load; Defaults.defaultValue ignores its arguments and returns
 * Empty.INSTANCE.
 */
package app.request;

import base.Empty;
import coroutine.Completion;
import time.Interval;

/**
 * Interface for settings source backend.
 */
public interface SettingsSource {
    Boolean isEnabled();

    Interval getConfig();

    Double getSampleRate();

    Object load(Completion $completion);

    abstract class Defaults {
        public static Object defaultValue(SettingsSource $this, Completion $completion) {
            return Empty.INSTANCE;
        }
    }
}
