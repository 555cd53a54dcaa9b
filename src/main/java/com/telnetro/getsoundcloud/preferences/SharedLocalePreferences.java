/*
 * Adds no behaviour to LocalePreferences; the constructor only passes the preferences up.
 */
package com.telnetro.getsoundcloud.preferences;

import android.content.SharedPreferences;

public class SharedLocalePreferences extends LocalePreferences {

    public SharedLocalePreferences(SharedPreferences preferences) {
        super(preferences);
    }
}
