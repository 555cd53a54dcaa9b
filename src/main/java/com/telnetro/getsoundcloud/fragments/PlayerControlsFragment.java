package com.telnetro.getsoundcloud.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetro.getsoundcloud.R;
import com.telnetro.musicplayer.service.PlayerFragment;
import com.telnetro.musicplayer.service.ui.MediaSeekBar;

/**
 * Binds the player controls to views in the host activity, not in this fragment's own layout.
 */
public class PlayerControlsFragment extends PlayerFragment {

  @Override
  protected void initViews() {

    playButton = (ImageView) e().findViewById(R.id.play);
    seekBar = (MediaSeekBar) e().findViewById(R.id.seekbar);
    prevButton = (ImageView) e().findViewById(R.id.prev);
    nextButton = (ImageView) e().findViewById(R.id.next);
    titleView = (TextView) e().findViewById(R.id.title);
    thumbView = (ImageView) e().findViewById(R.id.thumb);
  }
  @Override
  protected boolean isStopped() {
    // Counts as stopped when there is no host, the host is finishing, or the fragment is not
    // added, so no update reaches a view that is gone.
    return e() == null || e().isFinishing() || !k();
  }
  @Override
  protected void updatePlayState() {
    // The button may be missing if the host layout has no play view.
    if (playButton != null) {
      playButton.setImageResource(playing ?
              R.drawable.ic_pause_circle_filled_24dp :
              R.drawable.ic_play_circle_filled_24dp);
    }
  }
  @Override
  protected void updateArtwork(Bitmap artwork) {
    com.a.a.c_2.a(e())
        .a(artwork)
        .a(com.a.a.g.g.a())
        .a(thumbView);
  }
}
