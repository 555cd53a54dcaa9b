/*
 * Player screen: shows a round thumbnail, playback times passed in through notifyProgress, and
 * player controls from PlayerControlsFragment. Once the ad area has been laid out, its height
 * decides between a medium rectangle and a banner ad. For the playdown action an interstitial is
 * requested on first creation; finish() and onBackPressed() record the exit, show the ad if it has
 * loaded, and the ad listener replays that exit when the ad closes. On API 23 and above,
 * permission to read external storage is requested on first creation, and a toast is shown if it
 * is denied.
 */
package com.telnetro.getsoundcloud.activites;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.base.BaseActivity2;
import com.telnetro.getsoundcloud.base.component.ActivityComponent;
import com.telnetro.getsoundcloud.fragments.PlayerControlsFragment;
import com.telnetro.getsoundcloud.utils.AppUtils;
import com.telnetro.musicplayer.service.ui.ProgressListener;

public class MyPlayerActivity extends BaseActivity2 implements ProgressListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.thumb)
    ImageView imgThumb;
    @BindView(R.id.current)
    TextView tvCurrent;
    @BindView(R.id.total)
    TextView tvTotal;
    @BindView(R.id.ads_holder)
    RelativeLayout relativeLayout;
    @BindView(R.id.rectangle_holder)
    FrameLayout frmRectangle;
    @BindView(R.id.banner_holder)
    FrameLayout frmBanner;
    /**
     * Makes sure only one ad is placed, even if the layout callback fires more than once.
     */
    private boolean adPlaced;
    private InterstitialAd interstitialAd;
    // 0 = finish, 1 = back pressed; replayed once the interstitial is closed
    private int exitAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        Glide.with(this).load(R.drawable.image_thum).apply(RequestOptions.circleCropTransform()).into(imgThumb);
        // The height is known only after layout, so the choice of ad waits for the first global
        // layout pass and then removes the listener.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                placeBannerAd(relativeLayout.getHeight());
                relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        getSupportFragmentManager().beginTransaction().add(new PlayerControlsFragment(), "player").commit();
        if (savedInstanceState == null) {
            try {
                // Only the playdown action gets an interstitial; for any other action
                // interstitialAd stays null, and both exits proceed at once.
                if ("com.telnetro.getsoundcloud.playdown".equals(getIntent().getAction())) {
                    createInterstitialAd();
                    requestInterstitial();
                }

            } catch (RuntimeException e) {
            }

        }
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
    }



    /**
     * For request 2, a grant returns at once; an empty or denied result falls through to default
     * and shows the toast, as does any other request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    return;
            default:
                Toast.makeText(this, R.string.permission_issue, Toast.LENGTH_SHORT).show();


        }

    }

    private void createInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            // Calls the super versions so that closing the ad does not show it again through the
            // overrides; at -1 it does nothing.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (exitAction == 0) {
                    if (!isFinishing())
                        MyPlayerActivity.super.finish();
                } else if (exitAction == 1) {
                    if (!isFinishing())
                        MyPlayerActivity.super.onBackPressed();
                }
            }
        });
    }

    private void requestInterstitial() {

        interstitialAd.loadAd(AppUtils.buildAdRequest());
    }

    /**
     * Returns true only when the ad had loaded and was shown; a null interstitialAd is caught and
     * gives false.
     */
    private boolean showInterstitialIfReady() {
        boolean isShown = false;
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                isShown = true;
            }
        } catch (NullPointerException ignored) {
        }
        return isShown;
    }

    /**
     * Example: a 400 dp ad area is over 300, so the medium rectangle is used; 250 dp gets the
     * banner. A RuntimeException leaves adPlaced true, so nothing is retried.
     */
    private void placeBannerAd(int height) {
        try {
            if (!adPlaced) {
                adPlaced = true;
                float dp = AppUtils.pxToDp(this, height);
                if (dp > 300)
                    addRectangleAd();
                else
                    addBannerAd();

            }
        } catch (RuntimeException e) {

        }

    }

    private void addBannerAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_PLAYER_BANNER_AD_UNIT_ID");
        adView.loadAd(AppUtils.buildAdRequest());
        frmBanner.addView(adView);
        frmBanner.setVisibility(View.VISIBLE);
    }

    private void addRectangleAd() {

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("YOUR_PLAYER_BANNER_AD_UNIT_ID");
        adView.loadAd(AppUtils.buildAdRequest());
        frmRectangle.addView(adView);
        frmRectangle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupComponent(ActivityComponent component) {
        component.inject(this);
    }

    /**
     * Values are in milliseconds and are divided down to whole seconds; 125000 ms gives 125 s,
     * which formatElapsedTime shows as 02:05.
     */
    @Override
    public void notifyProgress(int current, int total) {
        tvCurrent.setText(DateUtils.formatElapsedTime(current / 1000));
        tvTotal.setText(DateUtils.formatElapsedTime(total / 1000));
    }

    /**
     * Stores exitAction 0 before showing the ad so that onAdClosed finishes later; with no ad, it
     * finishes at once.
     */
    @Override
    public void finish() {
        exitAction = 0;
        boolean isShown = showInterstitialIfReady();
        if (!isShown)
            super.finish();
    }

    @Override
    public void onBackPressed() {
        exitAction = 1;

        boolean isShown = showInterstitialIfReady();
        if (!isShown) {
            super.onBackPressed();
        }
    }
}
