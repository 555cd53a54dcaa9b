/*
 * Declares the Room database type whose one accessor hands out the Track DAO.
 */
package com.telnetro.getsoundcloud.database;

import android.arch.persistence.room.RoomDatabase;

import com.telnetro.getsoundcloud.database.track.TrackDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract TrackDao getTrackDao();
}
