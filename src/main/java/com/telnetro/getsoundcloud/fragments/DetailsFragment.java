package com.telnetro.getsoundcloud.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.DownloadActivity;
import com.telnetro.getsoundcloud.base.BaseFragment;
import com.telnetro.getsoundcloud.base.component.FragmentComponent;
import com.telnetro.getsoundcloud.presenters2.DownloadPresenter;
import com.telnetro.getsoundcloud.presenters2.DownloadView;
import com.telnetro.getsoundcloud.utils.AppUtils;
import com.telnetro.getsoundcloud.utils.LocaleManager;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.services.DownloadService;

public class DetailsFragment extends BaseFragment implements DownloadView {
    @Inject
    DownloadPresenter presenter;

    public static final String TAG = DetailsFragment.class.getSimpleName();

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.download_btn)
    FloatingActionButton floatDownloadBtn;

    @BindView(R.id.date)
    TextView tvDate;

    @BindView(R.id.duration)
    TextView tvDuration;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.more)
    ImageView imgMore;

    @BindView(R.id.likes)
    TextView tvLikes;

    @BindView(R.id.size)
    TextView tvSize;

    @BindView(R.id.progress_bar)
    FrameLayout frmProgressBar;

    @BindView(R.id.not_valid_link_state)
    FrameLayout frmNotValidState;


    private String trackLink;
    private Track track;

    /**
     * Create a new instance of the DetailsFragment with a filled Track object to show
     *
     * @param track Wrapped track object
     * @return configurated DetailsFragment
     */
    public static DetailsFragment newInstance(Track track) {
        Bundle bundle = new Bundle();
        DetailsFragment fragment = new DetailsFragment();
        // The key must match the one read in onCreate, or the track is lost.
        bundle.putParcelable("com.example.getsoundcloud.fragments.track", track);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create new instance of DetailsFragment but from trackUrl
     *
     * @param link track link
     * @return configurated DetailsFragment
     */
    public static DetailsFragment newInstanceFromLink(String link) {
        Bundle bundle = new Bundle();
        DetailsFragment fragment = new DetailsFragment();
        // Uses a different key from the track, so onCreate can tell which of the two was given.
        bundle.putString("com.example.getsoundcloud.fragments.trackLink", link);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either the track or the link is set, and the other key reads as null.
        if (getArguments() != null) {
            track = getArguments().getParcelable("com.example.getsoundcloud.fragments.track");
            trackLink = getArguments().getString("com.example.getsoundcloud.fragments.trackLink");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Attach the view
        presenter.attachView(this);

        // A given track takes priority; the link is only used when no track was passed.
        if (track != null) {
            //Show the track in the UI
            showTrack(track);
        } else if (trackLink != null) {
            // Download the track from the link
            loadFromLink(trackLink);
        }

    }

    /**
     * Load the track from the given link
     *
     * @param link the given link for the track to download
     */
    public void loadFromLink(String link) {
        // The presenter gets the link only when all three views are bound.
        try {
            //Show the progress && hide options
            frmProgressBar.setVisibility(View.VISIBLE);
            floatDownloadBtn.setVisibility(View.INVISIBLE);
            imgMore.setVisibility(View.GONE);
            //Let the presenter check the link
            presenter.downloadFromUrl(link);
        } catch (NullPointerException exception) {
        }
    }



    /**
     * Show the track information in the UI
     *
     * @param track the wrapped track info
     */
    @Override
    public void showTrack(Track track) {
        String durationFormatted = track.getDuration();
        String imageUrl;

        tvDate.setText(track.getDate());

        //Format the duration
        try {
            // Only the formatted text changes; if the duration is not numeric, the raw string is
            // shown.
            long duration = Long.parseLong(track.getDuration());
            durationFormatted = AppUtils.formatDuration(LocaleManager.getLocale(), duration);
        } catch (NumberFormatException ignored) {
        }

        //convert to bigger image
        imageUrl = track.getThumbnail();
        if (imageUrl != null) {
            // Swaps the size token in the thumbnail URL to ask for the 500x500 image.
            imageUrl = imageUrl.replaceAll("large", "t500x500");
            Glide.with(getActivity()).load(imageUrl).into(imageView);
        } else {
            imageView.setBackgroundResource(R.drawable.image_thum);
        }

        tvTitle.setText(track.getTitle());
        tvDuration.setText(durationFormatted);
        // Likes is passed straight to setText, so its type decides which setText overload is
        // called.
        tvLikes.setText(track.getLikes());

        //pass the streamUrl to the presenter
        presenter.setTrackUrl(track.getStreamURL());

        //store the track in a field variable
        this.track = track;
        // Brings back the options that loadFromLink hid, and clears a not-valid state left by an
        // earlier link.
        imgMore.setVisibility(View.VISIBLE);
        frmNotValidState.setVisibility(View.GONE);
    }

    @Override
    public void showInvalidUrl() {
        if (!isActivityUnavailable()) {
            frmNotValidState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the more menu
     *
     * @param v anchor view
     */
    @OnClick(R.id.more)
    public void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.listen) {
                openInSoundCloud();
                return true;
            }
            return false;
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.more, popup.getMenu());

        popup.show();
    }

    /**
     * Open in SoundCloud app directly
     */
    private void openInSoundCloud() {
        final Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("soundcloud://tracks:" + track.getId()));
        try {
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_sound_cloud, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    public void goBackToMain() {
        getActivity().onBackPressed();
    }

    @Override
    public void showTrackSize(final String size) {
        if (!isActivityUnavailable()) {
            tvSize.setText(size);
            tvSize.setTypeface(tvSize.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Hide the progress indicator and reveal the download button
     */
    @Override
    public void showReady() {
        if (!isActivityUnavailable()) {
            hideLoading();

            //show the download button with reveal animation
            int cx = floatDownloadBtn.getWidth() / 2;
            int cy = floatDownloadBtn.getHeight() / 2;
            float finalRadius = (float) Math.hypot(cx, cy);

            Animator anim = null;

            // Circular reveal needs API 21 or newer; on older versions the button just appears.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(floatDownloadBtn,
                        cx, cy, 0, finalRadius);


            }

            // Made visible before the animator starts, so the reveal has something to draw.
            floatDownloadBtn.setVisibility(View.VISIBLE);

            if (anim != null) {
                anim.start();
            }
        }
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.inject(this);
    }

    /**
     * Called when download button is pressed
     * Show the progress and hide the downloadBtn
     */
    @OnClick
    public void startDownload() {
        showLoading();
        presenter.resumeDownload();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here means the presenter stops calling into this view once it is torn down.
        presenter.detachView();
    }

    /**
     * Open the DownloadActivity for the track, or tell the user another file is downloading
     *
     * @param downloadLink direct link to download
     * @param fileSize     the size of the file in bytes
     */
    @Override
    public void showDownload(String downloadLink, long fileSize) {
        if (!isActivityUnavailable()) {
            // Calls the base hideLoading, not the override that hides frmProgressBar.
            super.hideLoading();

            // Only one download at a time; while DownloadService is busy, a dialog is shown
            // instead.
            if (!DownloadService.downloading) {
                //Update the track file size, downloadUrl & file name
                track.setFileSize(fileSize);
                track.setFileDownloadLink(downloadLink);
                track.setFileName(AppUtils.sanitizeFileName(track.getTitle()));

                //Open the download activity
                startActivity(DownloadActivity.createDownloadIntent(getActivity(), track));
            } else {

                //Show dialog  downloading another file
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.currently_download)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (!isActivityUnavailable()) {
            frmProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMessage(int text) {
        if (!isActivityUnavailable()) {

            hideLoading();
            // The dialog that a download-link request opened goes too.
            super.hideLoading();
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
