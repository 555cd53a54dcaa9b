/*
 * Declares the stored-track operations: reading every track as a cursor or list, reading lists
 * split around a given _id, fetching one track by _id, inserting a track and deleting one by _id.
 */
package com.telnetro.getsoundcloud.database.track;

import android.database.Cursor;

import com.telnetro.getsoundcloud.retrofits.models.Track;

import java.util.List;

/**
 * Methods for reading, inserting and deleting stored tracks.
 * */

public interface TrackDao {
  Cursor getTracksCursor();

  List<Track> getAllTracks();

  List<Track> loadTracksBefore(int _id);

  List<Track> loadTracksAfter(int _id);

  Track getTrack(int _id);


  void insertTrack(Track track);

  void deleteTrack(int _id);

}
