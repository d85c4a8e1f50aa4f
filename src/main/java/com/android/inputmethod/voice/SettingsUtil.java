package com.android.inputmethod.voice;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads the voice input settings that the system keeps in its secure settings.
 */
public class SettingsUtil {

    /**
     * The secure setting of that name, or the default when it is unset.
     */
    public static String getSettingsString(ContentResolver resolver, String key, String defaultValue) {
        String value = Settings.Secure.getString(resolver, key);
        return value == null ? defaultValue : value;
    }
}
