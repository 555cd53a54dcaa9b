/*
 * Implements AppDatabase on top of Room. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and validates the single Track table at schema version 8, then passes it to the
 * configured SQLite helper factory. On open, the delegate stores the connection in the inherited
 * mDatabase and starts the invalidation tracker, which watches only Track. getTrackDao lazily
 * builds one TrackDaoImpl per database instance.
 */
package com.telnetro.getsoundcloud.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.telnetro.getsoundcloud.database.track.TrackDao;
import com.telnetro.getsoundcloud.database.track.TrackDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block is visible to threads reading it
   * on the unlocked fast path of getTrackDao.
   */
  private volatile TrackDao dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 8 and the hash passed at the end are what Room checks against the stored
    // database on open. createAllTables writes the same hash into room_master_table, so the two
    // literals must stay equal.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is the autoincrementing key and fileSize is the only other NOT NULL column; all
        // other columns are nullable TEXT, matching the expectations built in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `duration` TEXT, `size` TEXT, `genre` TEXT, `title` TEXT, `userName` TEXT, `likes` TEXT, `sndcwdURL` TEXT, `thumbnail` TEXT, `thumbnailURL` TEXT, `streamURL` TEXT, `fileSize` INTEGER NOT NULL, `fileName` TEXT, `fileLikes` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed row id 42 keeps a single identity row, so recreating
        // tables never adds a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6c3df274c57175a739bd24b20c22003e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // With the destructive fallback set in AppModule, this and createAllTables rebuild Track
        // on an unmigrated version change, losing its rows.
        _db.execSQL("DROP TABLE IF EXISTS `Track`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection and invalidation tracker are set before user callbacks run, so a callback
        // that queries or observes tables finds them ready.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          final int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, NOT NULL flag and primary-key position; _id is position
        // 1, and 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsTrack = new HashMap<String, TableInfo.Column>(16);
        _columnsTrack.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTrack.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsTrack.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTrack.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsTrack.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsTrack.put("genre", new TableInfo.Column("genre", "TEXT", false, 0));
        _columnsTrack.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTrack.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsTrack.put("likes", new TableInfo.Column("likes", "TEXT", false, 0));
        _columnsTrack.put("sndcwdURL", new TableInfo.Column("sndcwdURL", "TEXT", false, 0));
        _columnsTrack.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsTrack.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", false, 0));
        _columnsTrack.put("streamURL", new TableInfo.Column("streamURL", "TEXT", false, 0));
        _columnsTrack.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsTrack.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsTrack.put("fileLikes", new TableInfo.Column("fileLikes", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrack = new TableInfo("Track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
        // Reads the actual Track schema from the open database. Any difference in columns, types,
        // nullability, keys or indices aborts opening with both descriptions in the message.
        final TableInfo _existingTrack = TableInfo.read(_db, "Track");
        if (! _infoTrack.equals(_existingTrack)) {
          throw new IllegalStateException("Migration didn't properly handle Track(com.telnetro.getsoundcloud.retrofits.models.Track).\n"
                  + " Expected:\n" + _infoTrack + "\n"
                  + " Found:\n" + _existingTrack);
        }
      }
    }, "6c3df274c57175a739bd24b20c22003e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Track is registered, so observers can be told about changes to that table alone.
    return new InvalidationTracker(this, "Track");
  }

  @Override
  public TrackDao getTrackDao() {
    // Double-checked locking: the unlocked read covers the common case, and the second null check
    // under the lock stops two threads that both saw null from building two DAOs.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new TrackDaoImpl(this);
        }
        return dao;
      }
    }
  }
}
