/*
 * Builds app-wide objects around one BaseActivity that serves as the Context, with some providers
 * taking others' results, such as preferences and Gson for ApiManager. No provider stores its
 * result in the module, so every call repeats its work.
 */
package com.telnetro.getsoundcloud.injection;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.arch.persistence.room.Room;

import com.google.gson.Gson;
import com.telnetro.getsoundcloud.base.BaseActivity;
import com.telnetro.getsoundcloud.database.AppDatabase;
import com.telnetro.getsoundcloud.playback.PlaybackLoader;
import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;
import com.telnetro.getsoundcloud.retrofits.ApiManager;
import com.telnetro.getsoundcloud.utils.LocaleManager;

public class AppModule {

    BaseActivity application;

    public AppModule(BaseActivity application) {
        this.application = application;
    }

    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * Side effect: every call also re-runs LocaleManager.initLocale with the new preferences object, so
     * building it more than once re-initialises the locale setup.
     */
    SharedLocalePreferences provideLocalePreferences(SharedPreferences sharedPreferences) {
        SharedLocalePreferences localePreferences = new SharedLocalePreferences(sharedPreferences);
        LocaleManager.initLocale(application, localePreferences);
        return localePreferences;
    }

    NotificationManager provideNotificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    AppDatabase provideAppDatabase() {
        // Uses the application context so the database does not hold the activity; the destructive
        // fallback drops and recreates Track when no migration covers a version change, discarding
        // its rows.
        return Room.databaseBuilder(application.getApplicationContext(),
                AppDatabase.class, "tracksDB").fallbackToDestructiveMigration().build();
    }

    Gson provideGson() {
        return new Gson();
    }

    ApiManager provideRetrofit(
            SharedPreferences sharedPreferences,
            Gson gson
    ) {
        // init runs on every call, so each provision re-initialises the ApiManager from
        // getInstance() with the given Gson and preferences before returning it.
        ApiManager.getInstance().init(
                "https://backend.example/",
                gson,
                sharedPreferences);
        return ApiManager.getInstance();
    }


    Handler provideHandler() {
        // The no-argument Handler binds to the looper of the calling thread, so this must run on a
        // thread that has one, such as the main thread.
        return new Handler();
    }

    PlaybackLoader providePlaybackLoader(
            Handler handler,
            AppDatabase appDatabase) {

        // As in provideRetrofit, every call re-initialises the PlaybackLoader from getInstance()
        // before returning it.
        PlaybackLoader.getInstance().init(application, appDatabase
                , handler);
        return PlaybackLoader.getInstance();
    }

}
