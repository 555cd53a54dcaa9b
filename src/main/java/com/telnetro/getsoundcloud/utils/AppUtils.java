/*
 * Static helpers for switching locale, hiding the keyboard, cleaning file names, formatting
 * durations, sizes and numbers, reading screen height in dp, detecting debug builds and building
 * ad requests.
 */
package com.telnetro.getsoundcloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class AppUtils {

    public static void setLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        configuration.setLocale(locale);
        // Applies the locale to this context's resources in place.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void hideKeyboard(View view) {
        // Any exception while hiding the keyboard is swallowed, so failures never reach the
        // caller.
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    public static String sanitizeFileName(String name) {
        // Replaces ? \ / : | < > * with spaces, turns every whitespace character into an
        // underscore, and appends the current milliseconds. For example, "a/b c" becomes "a_b_c"
        // followed by the timestamp.
        return name.replaceAll("[\\?\\\\/:|<>\\*]", " ").replaceAll("\\s", "_") + System.currentTimeMillis();
    }

    public static String formatDuration(Locale locale, long duration) {
        // Takes milliseconds and does not use the locale. For example, 125000 ms becomes 125
        // seconds, which formats as "02:05".
        return DateUtils.formatElapsedTime(duration / 1000);
    }

    public static float getScreenHeightDp(Context context, WindowManager windowManager){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return AppUtils.pxToDp(context, displayMetrics.heightPixels);
    }

    public static float pxToDp(Context context, float px) {
        // Divides by the display density, so at density 2.0, 1080 px is 540 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses steps of 1024 with one decimal above bytes, so 1536 gives "1.5 KB" and 1048576 gives
     * "1.0 MB". The GB limit of 1024*1024*1024 still fits in an int.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return String.format(Locale.ENGLISH, "%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1f KB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1f MB", size / 1024f / 1024f);
        } else {
            return String.format(Locale.ENGLISH, "%.1f GB", size / 1024f / 1024f / 1024f);
        }
    }

    public static String formatNumber(long number) {
        // Uses US grouping, so 1234567 becomes "1,234,567".
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        return format.format(number);
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static AdRequest buildAdRequest() {
            return new AdRequest.Builder().build();
    }

}
