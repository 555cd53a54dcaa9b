/*
 * Copies an AppDatabase and a NotificationManager from their Dagger providers into a
 * DownloadService's package-private fields. A caller builds it with create, then calls
 * injectMembers on each service instance before that instance uses those fields.
 */
package com.telnetro.getsoundcloud.services;

import dagger.MembersInjector;

import android.app.NotificationManager;

import com.telnetro.getsoundcloud.database.AppDatabase;

import javax.inject.Provider;

public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
    private final Provider<AppDatabase> databaseProvider;
    private final Provider<NotificationManager> notificationManagerProvider;

    public DownloadService_MembersInjector(
            Provider<AppDatabase> databaseProvider,
            Provider<NotificationManager> notificationManagerProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later, inside
        // injectMembers.
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert notificationManagerProvider != null;
        this.notificationManagerProvider = notificationManagerProvider;
    }

    public static MembersInjector<DownloadService> create(
            Provider<AppDatabase> databaseProvider,
            Provider<NotificationManager> notificationManagerProvider) {
        return new DownloadService_MembersInjector(databaseProvider, notificationManagerProvider);
    }

    @Override
    public void injectMembers(DownloadService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so each instance receives whatever the provider
        // returns at that moment.
        instance.database = databaseProvider.get();
        instance.notificationManager = notificationManagerProvider.get();
    }
}
