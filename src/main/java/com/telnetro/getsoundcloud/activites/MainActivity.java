/*
 * Main screen: a two-tab pager with search results at index 0 and history at index 1, a sliding
 * search box, a details panel and a banner ad. A search runs from the keyboard search action or
 * the search icon; the icon's drawable level, switched by resetSearchIcon and
 * setSearchIconToClose, decides whether a click starts a search or ends one. Links arriving
 * through SEND or VIEW intents open in a DetailsFragment, which is added to the back stack or
 * reused if it is already present. The search box visibility and icon level are saved across
 * recreation and restored in onCreate.
 */
package com.telnetro.getsoundcloud.activites;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evernote.android.state.State;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.adapter.TabsPagerAdapter;
import com.telnetro.getsoundcloud.base.BaseActivity2;
import com.telnetro.getsoundcloud.base.component.ActivityComponent;
import com.telnetro.getsoundcloud.fragments.BaseMainFragment;
import com.telnetro.getsoundcloud.fragments.DetailsFragment;
import com.telnetro.getsoundcloud.fragments.SearchFragment;
import com.telnetro.getsoundcloud.fragments.TrackListFragment;
import com.telnetro.getsoundcloud.retrofits.models.Track;
import com.telnetro.getsoundcloud.utils.AppUtils;
import com.telnetro.getsoundcloud.utils.LocaleManager;

public class MainActivity extends BaseActivity2 {


    @BindView(R.id.search_box)
    LinearLayout linSearch;
    @BindView(R.id.search)

    ImageView imgSearch;
    @BindView(R.id.search_edt)
    EditText edtSearch;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.details_holder)
    FrameLayout frmDetails;
    @BindView(R.id.banner_holder)
    FrameLayout frmBannerAd;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Kept together with searchIconLevel as saved state, because the view's visibility and
     * drawable level are set by code here and are reapplied only from these fields after a
     * recreation.
     */
    @State
    int searchBoxVisibility = View.GONE;
    @State
    int searchIconLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewCompat.setElevation(linSearch, 16);
        ViewCompat.setElevation(frmDetails, 20);
        // Only the keyboard's search action is consumed; for any other action false is returned,
        // so the default handling applies.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean isDone = false;

            if (!isFinishing() && actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                isDone = true;
            }
            return isDone;
        });


        setupPager();

        // Saved values are reapplied after setContentView, because the views they act on exist
        // only from then on.
        if (savedInstanceState != null) {
            linSearch.setVisibility(searchBoxVisibility);
            imgSearch.getDrawable().setLevel(searchIconLevel);

        }


        // Runs on every creation, including after a rotation; if a DetailsFragment was restored,
        // the same link is passed again to its loadFromLink.
        handleIntent(getIntent());
        try {
            loadBannerAd();
        } catch (RuntimeException e) {
        }


    }

    private void loadBannerAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_MAIN_BANNER_AD_UNIT_ID");
        adView.loadAd(AppUtils.buildAdRequest());
        frmBannerAd.addView(adView);
    }

    /**
     * The fragment order fixes index 0 as SearchFragment, which showSearchBox and search switch
     * to, and index 1 as history; the titles array follows the same order.
     */
    private void setupPager() {
        SearchFragment searchFragment = SearchFragment.newInstance();
        TrackListFragment trackListFragment = TrackListFragment.newInstance();
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), new BaseMainFragment[]{searchFragment, trackListFragment},
                new String[]{getString(R.string.result), getString(R.string.history)});
        pager.setAdapter(tabsPagerAdapter);
        tabLayout.setupWithViewPager(pager);

    }

    private void showSearchBox() {

        // On API 16 and above the box grows horizontally from 0 to full width over 250 ms; below
        // that it is just set to full width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(linSearch, "scaleX", 0, 1).setDuration(250);
            objectAnimator.start();

        } else {
            linSearch.setScaleX(1);
        }
        searchBoxVisibility = View.VISIBLE;
        linSearch.setVisibility(View.VISIBLE);
        if (pager.getCurrentItem() != 0)
            pager.setCurrentItem(0);
    }

    /**
     * Bound to the search icon's click. At level 0 it runs a search with the typed text, or shows
     * a toast when the text is empty; at any other level it asks SearchFragment to end the current
     * search.
     */
    @OnClick
    public void search() {
        if (imgSearch.getDrawable().getLevel() == 0) {
            String s = edtSearch.getText().toString();
            if (s.isEmpty()) {
                Toast.makeText(this, R.string.search_txt_empty, Toast.LENGTH_SHORT).show();
            } else {
                SearchFragment searchFragment = getSearchFragment();
                assert searchFragment != null;

                searchFragment.search(s);
                AppUtils.hideKeyboard(linSearch);
                if (pager.getCurrentItem() != 0)
                    pager.setCurrentItem(0);

            }
        } else {
            SearchFragment searchFragment = getSearchFragment();
            assert searchFragment != null;
            searchFragment.onSearchFinished();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Handles a SEND intent only when it carries EXTRA_TEXT, and a VIEW intent only when it has
     * data; any other intent leaves the screen unchanged.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) &&
                intent.hasExtra(Intent.EXTRA_TEXT)) {
            String url = intent.getStringExtra(Intent.EXTRA_TEXT);
            handleSharedUrl(url);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (intent.getData() != null && intent.getData().toString() != null)
                handleSharedUrl(intent.getData().toString());
        }
    }

    /**
     * Reuses a DetailsFragment that is already shown by loading the new link into it; otherwise it
     * adds one. An IllegalStateException from the transaction is dropped, so that link is not
     * shown.
     */
    private void handleSharedUrl(String url) {
        DetailsFragment fragment = (DetailsFragment) getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG);

        if (fragment != null) {
            fragment.loadFromLink(url);
        } else {
            try {
                showUrlDetails(url);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Returns the first SearchFragment among the fragments the manager holds, or null when there
     * is none.
     */
    public SearchFragment getSearchFragment() {
        SearchFragment s = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                s = (SearchFragment) fragment;
                break;
            }
        }
        return s;
    }

    /**
     * Reverse of showSearchBox: hides the keyboard when the animation starts, and sets GONE (saved
     * in searchBoxVisibility) only when it ends, so the box stays visible while it shrinks.
     */
    @OnClick
    public void handleBackPress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(this.linSearch, "scaleX", 1, 0).setDuration(250);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    AppUtils.hideKeyboard(linSearch);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    searchBoxVisibility = View.GONE;
                    linSearch.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        } else {
            linSearch.setScaleX(0);
            searchBoxVisibility = View.GONE;
            linSearch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupComponent(ActivityComponent component) {
        component.inject(this);
    }


    @Override
    public void onBackPressed() {
        // The search box is closed only when no details are on the back stack and the box is
        // visible. Otherwise default back handling applies.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1 && linSearch.getVisibility() == View.VISIBLE) {
            handleBackPress();

        } else super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Returns true for every item, including ids that no case here handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_lang:
                changeLanguage();
                break;
            case R.id.item_search:
                showSearchBox();
        }
        return true;
    }

    /**
     * recreate() rebuilds the activity after the toggle, so every view is inflated again; saved
     * state restores the search box.
     */
    private void changeLanguage() {

        LocaleManager.toggleLanguage(this, localePreferences);
        recreate();

    }

    /**
     * Adds details only when a track is given and no DetailsFragment is present.
     * executePendingTransactions makes the new fragment visible to findFragmentByTag at once, so a
     * quick second call does not add a duplicate.
     */
    public void showDetails(Track track) throws IllegalStateException {
        if (track != null && getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.details_holder, DetailsFragment.newInstance(track), DetailsFragment.TAG)
                    .addToBackStack(null).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Same guard and immediate execution as showDetails, but the fragment is built from a link
     * instead of a track.
     */
    private void showUrlDetails(String url) throws IllegalStateException {
        if (getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.details_holder, DetailsFragment.newInstanceFromLink(url), DetailsFragment.TAG)
                    .addToBackStack(null).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Level 0 makes the next search() click run a search; the field keeps the level across
     * recreation.
     */
    public void resetSearchIcon() {
        searchIconLevel = 0;
        imgSearch.getDrawable().setLevel(0);

    }

    /**
     * Level 1 makes the next search() click call onSearchFinished instead of searching.
     */
    public void setSearchIconToClose() {
        searchIconLevel = 1;
        imgSearch.getDrawable().setLevel(1);
    }

}
