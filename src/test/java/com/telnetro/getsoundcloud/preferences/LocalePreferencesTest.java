/*
 * Checks which language LocalePreferences settles on at first start, using one SharedPreferences
 * file per device locale, then reads one file again after the device locale has changed.
 */
package com.telnetro.getsoundcloud.preferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First start: English on an English device, Arabic on any other; the first answer is kept. */
@RunWith(RobolectricTestRunner.class)
public class LocalePreferencesTest {

    @Test
    public void firstStartTakesEnglishOnlyOnAnEnglishDevice() {
        // Locale.UK has the language "en", so the "uk" file starts in English; a French device
        // gets "ar" instead.
        assertEquals("en", firstLocale(Locale.UK, "uk"));
        assertEquals("ar", firstLocale(Locale.FRENCH, "fr"));

        // The device is English now, but the "fr" file already holds the answer from the French
        // start, so it still reads "ar".
        Locale.setDefault(Locale.US);
        assertEquals("ar", preferences("fr").getLocale().getLanguage());
    }

    private static String firstLocale(Locale device, String file) {
        Locale.setDefault(device);
        return preferences(file).getLocale().getLanguage();
    }

    /**
     * Each file name is its own store, so a new name acts as a first start and a reused name reads
     * back what was stored.
     */
    private static LocalePreferences preferences(String file) {
        return new SharedLocalePreferences(RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE));
    }
}
