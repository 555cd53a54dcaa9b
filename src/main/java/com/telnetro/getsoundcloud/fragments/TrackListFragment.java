package com.telnetro.getsoundcloud.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.adapter.CursorTrackAdapter;
import com.telnetro.getsoundcloud.base.component.FragmentComponent;
import com.telnetro.getsoundcloud.playback.PlaybackLoader;
import com.telnetro.getsoundcloud.presenters2.HistoryPresenter;
import com.telnetro.getsoundcloud.presenters2.HistoryView;
import com.telnetro.musicplayer.service.MusicService;

public class TrackListFragment extends BaseMainFragment implements HistoryView {

    HistoryPresenter presenter;
    CursorTrackAdapter adapter;
    public static TrackListFragment newInstance() {

        Bundle args = new Bundle();
        TrackListFragment fragment = new TrackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attachView(this);
        // The adapter starts with no cursor; rows appear once the history arrives in showHistory.
        adapter = new CursorTrackAdapter(getActivity(), null, R.layout.item_track,
                this::confirmDelete,
                v -> {
                    // The row tag must hold the track id as an Integer; any other tag throws when
                    // it is cast.
                    int id = (int) v.getTag();
                    getActivity().stopService(new Intent(getActivity(), MusicService.class));
                    PlaybackLoader.getInstance().loadTracksFrom(id, this);
                });

        mList.setAdapter(adapter);
        reloadTracks();

        // Registered here and unregistered only when the view is destroyed, so updates reload the
        // list even while paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.example.getsoundcloud.update"));
    }

    private void reloadTracks() {
        showLoading();
        presenter.loadHistory();
    }

    private void confirmDelete(int id) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(getString(R.string.delete_confirmation, "Elissa"))
                .setPositiveButton(android.R.string.no, null)
                .setNegativeButton(android.R.string.yes, (dialog, which) -> {
                    deleteTrack(id);
                })
                .show();
    }

    private void deleteTrack(int id) {
        showLoading();
        // Playback stops first so the track being deleted is not still playing.
        getActivity().stopService(new Intent(getActivity(), MusicService.class));
        presenter.deleteDownload(id);
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadTracks();
        }
    };

    @Override
    public void showStatusMessage(int sRes) {
        if (!isActivityUnavailable()) {
            Toast.makeText(getActivity(), sRes, Toast.LENGTH_SHORT).show();
            // Every status message also reloads, so the list reflects a finished delete.
            reloadTracks();
        }
    }

    @Override
    public void showHistory(Cursor c) {
        if (!isActivityUnavailable()) {
            hideLoading();
            mList.setVisibility(View.VISIBLE);
            // changeCursor closes the previous cursor, so the old one must not be used after this
            // call.
            adapter.changeCursor(c);
        } else {
            // No adapter takes it now, so it is closed here.
            c.close();
        }
    }

    public void setLoading(boolean show) {

    }
}
