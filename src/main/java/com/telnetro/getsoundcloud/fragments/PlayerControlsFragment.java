package com.telnetro.getsoundcloud.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnetro.getsoundcloud.R;
import com.telnetro.musicplayer.service.PlayerFragment;
import com.telnetro.musicplayer.service.ui.MediaSeekBar;

/**
 * Binds the player controls to views in the host activity, not in this fragment's own layout.
 */
public class PlayerControlsFragment extends PlayerFragment {

  @Override
  protected void initViews() {

    playPauseButton = (ImageView) getActivity().findViewById(R.id.play);
    seekBar = (MediaSeekBar) getActivity().findViewById(R.id.seekbar);
    previousButton = (ImageView) getActivity().findViewById(R.id.prev);
    nextButton = (ImageView) getActivity().findViewById(R.id.next);
    titleView = (TextView) getActivity().findViewById(R.id.title);
    artworkView = (ImageView) getActivity().findViewById(R.id.thumb);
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
