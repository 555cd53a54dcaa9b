/*
 * Stores Track objects in the SQLite table `Track` through a RoomDatabase and reads them back,
 * mapping each of the sixteen columns to and from the matching Track getter or setter. All
 * statements are built once in the constructor against the shared database; insertion and deletion
 * each run in their own transaction. The list readers share one pattern: acquire a query, bind the
 * _id argument if there is one, look up column indexes, copy each row into a new Track, then close
 * the cursor and release the query. Every read orders rows by _id descending except the single-row
 * lookup.
 */
package com.telnetro.getsoundcloud.database.track;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telnetro.getsoundcloud.retrofits.models.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Database implementation of {@link TrackDao} holding the SQL statements for the track table.
 */

public class TrackDaoImpl implements TrackDao {

  /**
   * Shared database handle used by every statement and query; the adapters and the prepared delete
   * are bound to this same instance in the constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  private final EntityDeletionOrUpdateAdapter<Track> __deletionAdapterOfTrack;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTrack;

  public TrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes on a unique key overwrite the stored one
        // instead of failing. nullif(?, 0) turns a track id of 0 into NULL, so a Track whose id
        // was never set is not stored with the literal key 0.
        return "INSERT OR REPLACE INTO `Track`(`_id`,`id`,`date`,`duration`,`size`,`genre`,`title`,`userName`,`likes`,`sndcwdURL`,`thumbnail`,`thumbnailURL`,`streamURL`,`fileSize`,`fileName`,`fileLikes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        // Parameter positions follow the column list of the INSERT exactly: 1 is _id, 14 is
        // fileSize, 16 is fileLikes. Adding or reordering a column means changing both the query
        // text and these indexes together.
        stmt.bindLong(1, value.getTrackId());
        // Each String field is checked for null and bound with bindNull, since bindString does not
        // take a null value; the two numeric fields at positions 1 and 14 are bound directly.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDuration());
        }
        if (value.getSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSize());
        }
        if (value.getGenre() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGenre());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserName());
        }
        if (value.getLikes() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLikes());
        }
        if (value.getSndcwdURL() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSndcwdURL());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnail());
        }
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbnailURL());
        }
        if (value.getStreamURL() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStreamURL());
        }
        stmt.bindLong(14, value.getFileSize());
        if (value.getFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileName());
        }
        if (value.getFileLikes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFileLikes());
        }
      }
    };
    this.__deletionAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Track` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        stmt.bindLong(1, value.getTrackId());
      }
    };
    // Reusable single-parameter DELETE; it is acquired and released around each call to
    // deleteTrack.
    this.__preparedStmtOfDeleteTrack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM track WHERE _id = (?)";
      }
    };
  }

  /**
   * Wrapping the single insert in a transaction means the row is committed only if insert returns
   * normally; if it throws, setTransactionSuccessful is skipped and endTransaction rolls the
   * change back.
   */
  @Override
  public void insertTrack(final Track track) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrack.insert(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrack(final int _id) {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back to the shared statement even when the delete throws.
    // Deleting an _id that is not stored changes no rows and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrack.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, _id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTrack.release(_stmt);
    }
  }

  /**
   * Returns the open cursor itself rather than copying rows, newest _id first. The caller owns the
   * cursor and must close it once done reading; rows are read lazily from it.
   */
  @Override
  public Cursor getTracksCursor() {
    final String _sql = "SELECT * FROM track ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public List<Track> getAllTracks() {
    // Argument count 0 because the query has no placeholders; the acquired query object is
    // released in the finally block together with closing the cursor.
    final String _sql = "SELECT * FROM track ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop rather than per row;
      // getColumnIndexOrThrow throws if the table lacks any of these names, so a renamed column
      // fails here before any Track is built.
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
      final int _cursorIndexOfSndcwdURL = _cursor.getColumnIndexOrThrow("sndcwdURL");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnailURL");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("streamURL");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileLikes = _cursor.getColumnIndexOrThrow("fileLikes");
      // Presizing to the row count avoids regrowth. An empty table gives count 0, the loop never
      // runs, and an empty list is returned rather than null.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        // Nullable text columns come back from getString as null, so a field bound with bindNull
        // on insert reads back as null.
        _item.setTrackId(_cursor.getInt(_cursorIndexOfTrackId));
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setDuration(_cursor.getString(_cursorIndexOfDuration));
        _item.setSize(_cursor.getString(_cursorIndexOfSize));
        _item.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setLikes(_cursor.getString(_cursorIndexOfLikes));
        _item.setSndcwdURL(_cursor.getString(_cursorIndexOfSndcwdURL));
        _item.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
        _item.setThumbnailURL(_cursor.getString(_cursorIndexOfThumbnailURL));
        _item.setStreamURL(_cursor.getString(_cursorIndexOfStreamURL));
        _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setFileLikes(_cursor.getString(_cursorIndexOfFileLikes));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Track> loadTracksBefore(final int _id) {
    // Uses <= so the given _id itself is included. With stored ids 3, 5 and 7, loadTracksBefore(5)
    // returns the tracks 5 then 3.
    final String _sql = "SELECT * FROM track WHERE _id <= (?) ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int _id is widened to long for binding; placeholder numbering starts at 1, matching the
    // single (?) in the query.
    _statement.bindLong(_argIndex, _id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
      final int _cursorIndexOfSndcwdURL = _cursor.getColumnIndexOrThrow("sndcwdURL");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnailURL");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("streamURL");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileLikes = _cursor.getColumnIndexOrThrow("fileLikes");
      // The row-to-Track mapping here copies getAllTracks field for field; a column change must be
      // made in every reader and in the insertion binding.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        _item.setTrackId(_cursor.getInt(_cursorIndexOfTrackId));
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setDuration(_cursor.getString(_cursorIndexOfDuration));
        _item.setSize(_cursor.getString(_cursorIndexOfSize));
        _item.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setLikes(_cursor.getString(_cursorIndexOfLikes));
        _item.setSndcwdURL(_cursor.getString(_cursorIndexOfSndcwdURL));
        _item.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
        _item.setThumbnailURL(_cursor.getString(_cursorIndexOfThumbnailURL));
        _item.setStreamURL(_cursor.getString(_cursorIndexOfStreamURL));
        _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setFileLikes(_cursor.getString(_cursorIndexOfFileLikes));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Track> loadTracksAfter(final int _id) {
    // Strict > excludes the given _id, so this method and loadTracksBefore split the table with no
    // overlap. With stored ids 3, 5 and 7, loadTracksAfter(5) returns only track 7, and with 7
    // itself it returns an empty list.
    final String _sql = "SELECT * FROM track WHERE _id > (?) ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
      final int _cursorIndexOfSndcwdURL = _cursor.getColumnIndexOrThrow("sndcwdURL");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnailURL");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("streamURL");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileLikes = _cursor.getColumnIndexOrThrow("fileLikes");
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      // Rows arrive newest _id first, the same order as the other list readers, so results of the
      // two split readers can be joined as after-list followed by before-list.
      while (_cursor.moveToNext()) {
        final Track _item;
        _item = new Track();
        _item.setTrackId(_cursor.getInt(_cursorIndexOfTrackId));
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setDuration(_cursor.getString(_cursorIndexOfDuration));
        _item.setSize(_cursor.getString(_cursorIndexOfSize));
        _item.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setLikes(_cursor.getString(_cursorIndexOfLikes));
        _item.setSndcwdURL(_cursor.getString(_cursorIndexOfSndcwdURL));
        _item.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
        _item.setThumbnailURL(_cursor.getString(_cursorIndexOfThumbnailURL));
        _item.setStreamURL(_cursor.getString(_cursorIndexOfStreamURL));
        _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setFileLikes(_cursor.getString(_cursorIndexOfFileLikes));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Track getTrack(final int _id) {
    // No ORDER BY is needed because _id is matched exactly; only the first row found is read.
    final String _sql = "SELECT * FROM track WHERE _id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
      final int _cursorIndexOfSndcwdURL = _cursor.getColumnIndexOrThrow("sndcwdURL");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnailURL");
      final int _cursorIndexOfStreamURL = _cursor.getColumnIndexOrThrow("streamURL");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileLikes = _cursor.getColumnIndexOrThrow("fileLikes");
      final Track _result;
      // moveToFirst is false when no row has this _id, which is the only case where the method
      // returns null; callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new Track();
        _result.setTrackId(_cursor.getInt(_cursorIndexOfTrackId));
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setDate(_cursor.getString(_cursorIndexOfDate));
        _result.setDuration(_cursor.getString(_cursorIndexOfDuration));
        _result.setSize(_cursor.getString(_cursorIndexOfSize));
        _result.setGenre(_cursor.getString(_cursorIndexOfGenre));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _result.setLikes(_cursor.getString(_cursorIndexOfLikes));
        _result.setSndcwdURL(_cursor.getString(_cursorIndexOfSndcwdURL));
        _result.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
        _result.setThumbnailURL(_cursor.getString(_cursorIndexOfThumbnailURL));
        _result.setStreamURL(_cursor.getString(_cursorIndexOfStreamURL));
        _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setFileLikes(_cursor.getString(_cursorIndexOfFileLikes));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both happen whether a Track is
      // built, null is returned, or a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
