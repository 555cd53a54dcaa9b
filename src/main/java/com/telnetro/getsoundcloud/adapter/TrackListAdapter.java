/*
 * Binds search rows on demand: the presenter supplies each track by position only when a row is
 * bound, while setCount alone decides how many rows exist, so the presenter must hold at least
 * count tracks. One click listener serves every row and tells the rows apart by the view tag. The
 * nested holder is shared with the history list, which fills it from a cursor instead.
 */
package com.telnetro.getsoundcloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.presenters2.TrackListPresenter;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.utils.AppUtils;
import com.telnetro.getsoundcloud.utils.LocaleManager;

/**
 * Search results: the first count tracks of the presenter. Each row carries its position as tag
 * and the click listener.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.TrackHolder> {

    private final TrackListPresenter presenter;
    private final View.OnClickListener listener;
    /**
     * Starts at 0, so the list stays empty until setCount is first called.
     */
    private int count;

    public TrackListAdapter(TrackListPresenter presenter, View.OnClickListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
        // This is a full refresh rather than a range insert, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        Track track = presenter.getTrack(position);
        holder.bind(track.getTitle(), track.getUserName(), track.getDuration(), track.getThumbnail());
        // The tag is an Integer, and the listener casts getTag() back to find the tapped track.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * One row of R.layout.item_track; the history list uses it too.
     */
    static class TrackHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView artist;
        final TextView duration;
        final ImageView thumbnail;
        final View delete;

        TrackHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            duration = itemView.findViewById(R.id.duration);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // Only the history adapter sets delete's visibility; search rows keep the layout's own
            // setting.
            delete = itemView.findViewById(R.id.delete);
        }

        /**
         * A duration in milliseconds is shown as mm:ss; anything else is shown as it is.
         */
        void bind(String titleText, String artistText, String durationText, String thumbnailUrl) {
            title.setText(titleText);
            artist.setText(artistText);
            // For example, "240000" parses and is formatted with the current locale, while "4:00"
            // or null makes parseLong throw NumberFormatException, which is swallowed so the raw
            // text is shown.
            try {
                durationText = AppUtils.formatDuration(LocaleManager.getLocale(),
                        Long.parseLong(durationText));
            } catch (NumberFormatException ignored) {
            }
            duration.setText(durationText);
            // Glide binds the load to this ImageView, so a recycled holder's earlier request is
            // replaced by this one.
            Glide.with(thumbnail).load(thumbnailUrl).into(thumbnail);
        }
    }
}
