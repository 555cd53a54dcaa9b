package com.telnetro.getsoundcloud.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * This class is to manage the Locale preferences.
 *
 * Don't use this class directly, use one of the subclasses: {@link SharedLocalePreferences}.
 */

public abstract class LocalePreferences {

    protected final SharedPreferences preferences;

    public LocalePreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @SuppressLint("ApplySharedPref")
    public Locale getLocale() {
        // On first read, the stored locale is "en" if the device language is English and "ar" for
        // any other language.
        if (!preferences.contains("locale")) {
            preferences.edit().putString("locale",
                    Locale.getDefault().getLanguage().equalsIgnoreCase("en") ? "en" : "ar").commit();
        }

        // The "en" default is reached only if the write above did not persist.
        return new Locale(preferences.getString("locale", "en"));
    }

    @SuppressLint("ApplySharedPref")
    public void setArabic(boolean isArabic) {
        // commit() writes synchronously, so the next getLocale() sees the new value.
        preferences.edit().putString("locale", isArabic ? "ar" : "en").commit();
    }
}
