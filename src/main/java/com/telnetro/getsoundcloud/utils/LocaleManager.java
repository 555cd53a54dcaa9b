/*
 * Keeps whether the app language is Arabic in a static flag. It applies the saved locale, or the
 * toggled one, to a context's resources only on API 17 and above.
 */
package com.telnetro.getsoundcloud.utils;

import android.content.Context;
import android.os.Build;

import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;

import java.util.Locale;

public class LocaleManager {

    public static boolean isArabic = false;

    public static void initLocale(Context activity, SharedLocalePreferences preferences) {
        // The flag is set from the saved preference even when the locale itself is not applied.
        isArabic = preferences.getLocale().getLanguage().equalsIgnoreCase("ar");
        // only apply the saved locale when it differs from the device default
        if (!preferences.getLocale().getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AppUtils.setLocale(activity, preferences.getLocale());
            }
        }
    }


    public static void toggleLanguage(Context activity, SharedLocalePreferences preferences) {
        preferences.setArabic(!isArabic);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isArabic still holds the old value here, so the opposite language is applied; the
            // flag is flipped afterwards.
            AppUtils.setLocale(activity, isArabic ? new Locale("en") : new Locale("ar"));
        }
        isArabic = !isArabic;
    }


    public static Locale getLocale() {
        return isArabic ? new Locale("ar") : new Locale("en");
    }
}
