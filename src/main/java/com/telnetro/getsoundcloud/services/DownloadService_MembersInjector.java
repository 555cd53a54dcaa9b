package com.telnetro.getsoundcloud.services;

import a.a_2;

import android.app.NotificationManager;

import com.telnetro.getsoundcloud.database.AppDatabase;

/**
 * Injects the two fields directly, which is why they are package-private in DownloadService.
 */
public final class DownloadService_MembersInjector implements a_2<DownloadService> {
    private final javax.a.a_2<AppDatabase> databaseProvider;
    private final javax.a.a_2<NotificationManager> notificationManagerProvider;

    public DownloadService_MembersInjector(
            javax.a.a_2<AppDatabase> databaseProvider,
            javax.a.a_2<NotificationManager> notificationManagerProvider) {
        // These checks only run when assertions are enabled; otherwise null providers are
        // accepted.
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert notificationManagerProvider != null;
        this.notificationManagerProvider = notificationManagerProvider;
    }

    public static a_2<DownloadService> create(
            javax.a.a_2<AppDatabase> databaseProvider,
            javax.a.a_2<NotificationManager> notificationManagerProvider) {
        return new com.telnetro.getsoundcloud.services.DownloadService_MembersInjector(databaseProvider, notificationManagerProvider);
    }

    @Override
    public void a(DownloadService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh value is fetched from each provider on every injection.
        instance.database = databaseProvider.b();
        instance.notificationManager = notificationManagerProvider.b();
    }
}
