package com.telnetro.getsoundcloud.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The download history, one row per row of the Track cursor. Each row carries the track's _id as
 * tag, and its delete control calls back with that _id.
 */
public class CursorTrackAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackHolder> {

    /**
     * Called with the _id of the row whose delete control was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(int id);
    }

    private final LayoutInflater inflater;
    private final int layout;
    private final OnDeleteListener deleteListener;
    private final View.OnClickListener clickListener;
    private Cursor cursor;

    public CursorTrackAdapter(Context context, Cursor cursor, int layout,
                              OnDeleteListener deleteListener, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.cursor = cursor;
        this.layout = layout;
        this.deleteListener = deleteListener;
        this.clickListener = clickListener;
    }

    /**
     * Shows c instead of the current cursor, which is closed.
     */
    public void changeCursor(Cursor c) {
        if (c == cursor) {
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = c;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public TrackListAdapter.TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListAdapter.TrackHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackListAdapter.TrackHolder holder, int position) {
        cursor.moveToPosition(position);
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        holder.bind(cursor.getString(cursor.getColumnIndexOrThrow("title")),
                cursor.getString(cursor.getColumnIndexOrThrow("userName")),
                cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
        holder.itemView.setTag(id);
        holder.itemView.setOnClickListener(clickListener);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> deleteListener.onDelete(id));
    }
}
