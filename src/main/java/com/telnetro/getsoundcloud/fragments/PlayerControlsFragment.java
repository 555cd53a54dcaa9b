package com.telnetro.getsoundcloud.fragments;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnetro.getsoundcloud.R;
import com.telnetro.musicplayer.service.PlayerFragment;

/**
 * Binds the player controls to views in the host activity, not in this fragment's own layout.
 */
public class PlayerControlsFragment extends PlayerFragment {

  @Override
  protected void initViews() {

    playPauseButton = getActivity().findViewById(R.id.play);
    seekBar = getActivity().findViewById(R.id.seekbar);
    previousButton = getActivity().findViewById(R.id.prev);
    nextButton = getActivity().findViewById(R.id.next);
    titleView = getActivity().findViewById(R.id.title);
    artworkView = getActivity().findViewById(R.id.thumb);
  }
  @Override
  protected boolean isStopped() {
    // Counts as stopped when there is no host, the host is finishing, or the fragment is not
    // added, so no update reaches a view that is gone.
    return getActivity() == null || getActivity().isFinishing() || !isAdded();
  }
  @Override
  protected void updatePlayState() {
    // The button may be missing if the host layout has no play view.
    if (playPauseButton != null) {
      playPauseButton.setImageResource(playing ?
              R.drawable.ic_pause_circle_filled_24dp :
              R.drawable.ic_play_circle_filled_24dp);
    }
  }
  @Override
  protected void updateArtwork(Bitmap artwork) {
    Glide.with(getActivity())
        .load(artwork)
        .apply(RequestOptions.circleCropTransform())
        .into(artworkView);
  }
}
