/*
 * Hosts a DownloadFragment for one Track passed in through an intent, and puts an interstitial ad
 * in front of leaving the screen. Both static factories build the same intent and differ only in
 * its action string. On first creation onCreate reads the track and finishes at once if there is
 * none; otherwise it passes the track and the action to the fragment. A banner or medium rectangle
 * ad is chosen from the screen height. finish() and onBackPressed() record the requested exit in
 * exitAction and show the interstitial if it has loaded, and the ad listener replays that exit
 * once the ad closes.
 */
package com.telnetro.getsoundcloud.activites;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.base.BaseActivity2;
import com.telnetro.getsoundcloud.base.component.ActivityComponent;
import com.telnetro.getsoundcloud.fragments.DownloadFragment;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.utils.AppUtils;

public class DownloadActivity extends BaseActivity2 {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.down_frag_holder)
    FrameLayout frmHolder;
    @BindView(R.id.rectangle_holder)
    FrameLayout frmRectangle;
    @BindView(R.id.banner_holder)
    FrameLayout frmBanner;
    NotificationManager notificationManager;
    /**
     * Read from the intent only on first creation; after a recreation it stays null, because the
     * fragment that needs it comes back through the fragment manager.
     */
    private Track track;
    private InterstitialAd interstitialAd;
    // 0 = finish, 1 = back pressed; replayed once the interstitial is closed
    private int exitAction = -1;

    /**
     * Carries the track as a parcelable extra and uses the DOWNLOAD action, which onCreate passes
     * unchanged to DownloadFragment.newInstance; createShowIntent differs only in its action.
     */
    public static Intent createDownloadIntent(Context context, Track track) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setAction("com.telnetro.getsoundcloud.fragments.action.DOWNLOAD");
        intent.putExtra("com.telnetro.getsoundcloud.activites.DownloadActivity.track", track);
        return intent;
    }


    public static Intent createShowIntent(Context context, Track track) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.setAction("com.telnetro.getsoundcloud.fragments.action.SHOW");
        intent.putExtra("com.telnetro.getsoundcloud.activites.DownloadActivity.track", track);
        return intent;
    }

    @Override
    protected void setupComponent(ActivityComponent component) {
        component.inject(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // On recreation the fragment manager restores the fragment it already holds, so it is
        // added only when there is no saved state, which prevents a second copy in the holder.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("com.telnetro.getsoundcloud.activites.DownloadActivity.track")) {
                track = getIntent().getParcelableExtra("com.telnetro.getsoundcloud.activites.DownloadActivity.track");
            }

            // With no track extra, this finish() goes through the override: interstitialAd is
            // still null, showInterstitialIfReady catches the NullPointerException and returns
            // false, and super.finish() runs before any ad setup.
            if (track == null) {
                finish();
                return;
            }
            assert getIntent().getAction() != null;

            getSupportFragmentManager().beginTransaction().
                    add(R.id.down_frag_holder, DownloadFragment.newInstance(track, getIntent().getAction()), DownloadFragment.TAG)
                    .commit();

        }
        // A RuntimeException from ad setup is dropped so that the download screen still opens
        // without ads.
        try {
            setupBannerAd();
            // The interstitial is created only on first creation; after a rotation interstitialAd
            // stays null, so both exits proceed at once.
            if (savedInstanceState == null) {
                loadInterstitialAd();
                requestInterstitial();
            }
        } catch (RuntimeException e) {
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            // Calls the super versions of finish and onBackPressed rather than the overrides, so
            // closing the ad does not try to show it again; while exitAction is still -1, closing
            // does nothing.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (exitAction == 0) {
                    if (!isFinishing())
                        DownloadActivity.super.finish();
                } else if (exitAction == 1) {
                    if (!isFinishing())
                        DownloadActivity.super.onBackPressed();
                }
            }
        });
    }

    private void requestInterstitial() {

        interstitialAd.loadAd(AppUtils.buildAdRequest());
    }

    /**
     * Returns true only when the ad had loaded and show() was called; when interstitialAd was
     * never created, the NullPointerException is caught and false is returned, so callers fall
     * back to the normal exit.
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

    private void setupBannerAd() {
        // Example: 640 dp gives 640 - 300 = 340, which is over 280, so the medium rectangle is
        // used; 560 dp gives 260, so the banner is used.
        float dp = AppUtils.getScreenHeightDp(this, getWindowManager());
        if (dp - 300 > 280) {
            addRectangleAd();
        } else {
            addBannerAd();
        }
    }

    private void addBannerAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_DOWNLOAD_BANNER_AD_UNIT_ID");
        adView.loadAd(AppUtils.buildAdRequest());
        frmBanner.addView(adView);
        frmBanner.setVisibility(View.VISIBLE);
    }

    private void addRectangleAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId("YOUR_DOWNLOAD_BANNER_AD_UNIT_ID");
        adView.loadAd(AppUtils.buildAdRequest());
        frmRectangle.addView(adView);
        frmRectangle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels notification id 2 through notificationManager, so that field must already be
        // injected by the time the activity is destroyed.
        notificationManager.cancel(2);
    }


    /**
     * Goes through the finish() override, so a loaded interstitial is shown before the screen
     * closes.
     */
    public void showPermissionError() {
        Toast.makeText(this, R.string.permission_issue, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void finish() {
        // Set before the ad is shown, so that onAdClosed knows to replay finish rather than back.
        exitAction = 0;
        boolean isShown = showInterstitialIfReady();
        if (!isShown)
            super.finish();
    }

    @Override
    public void onBackPressed() {
        // Marks a back exit; if no ad is shown, the default back handling runs at once.
        exitAction = 1;

        boolean isShown = showInterstitialIfReady();
        if (!isShown) {
            super.onBackPressed();
        }
    }
}
