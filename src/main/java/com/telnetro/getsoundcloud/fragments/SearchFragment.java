package com.telnetro.getsoundcloud.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.adapter.TrackListAdapter;
import com.telnetro.getsoundcloud.base.component.FragmentComponent;
import com.telnetro.getsoundcloud.presenters2.TrackListPresenter;
import com.telnetro.getsoundcloud.presenters2.TrackListView;
import com.telnetro.getsoundcloud.retrofits.ApiManager;

public class SearchFragment extends BaseMainFragment implements View.OnClickListener, TrackListView {

    ApiManager api;
    TrackListPresenter presenter;
    TrackListAdapter adapter;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is rebuilt when it is gone even after a restore, because it is not saved
        // with the state.
        if (savedInstanceState == null || presenter == null) {
            showMessage(R.layout.search_empty_state_layout);
            presenter = new TrackListPresenter(getFragmentTag(), api);
            adapter = new TrackListAdapter(presenter, this);
            ((MainActivity) getActivity()).resetSearchIcon();
        }
        // A new presenter, or a retained one that lost its view in onDestroyView, attaches this view.
        presenter.attachView(this);
        // A fresh scroll listener is added each time the view is created.
        mList.addOnScrollListener(new ScrollPaginationListener());
        mList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached when the view is destroyed, so later results do not reach dead views.
        presenter.detachView();
    }

    public void onSearchFinished() {
        hideLoading();
        // Pending requests are dropped once a search ends, so late pages do not change the list.
        presenter.cancelRequests();
        // With no results the empty state shows instead of a blank list.
        if (adapter.getItemCount() == 0) {
            showMessage(R.layout.search_empty_state_layout);
        }
    }

    // Passes the clicked track on to the main activity
    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        try {
            ((MainActivity) getActivity()).showDetails(presenter.getTrack(pos));
        } catch (IllegalStateException ignored) {

        }
    }

    @Override
    protected void inject(FragmentComponent component) {
        component.inject(this);
    }
    private void loadNextPage() {
        showLoading();
        presenter.loadNextPage();
    }

    public void search(String query) {
        showLoading();
        // The list is cleared before the new query, so old results never mix with new ones.
        adapter.setCount(0);
        presenter.search(query);
    }

    @Override
    public void showTrackCount(int count) {
        if (!isActivityUnavailable()) {
            hideLoading();
            mList.setVisibility(View.VISIBLE);
            adapter.setCount(count);
        }
    }

    @Override
    public void showFooterMessage(int sRes) {
        if (!isActivityUnavailable()) {
            hideLoading();
            Toast.makeText(getActivity(), sRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        ((MainActivity) getActivity()).setSearchIconToClose();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (!isActivityUnavailable()) {
            ((MainActivity) getActivity()).resetSearchIcon();
        }
    }

    private class ScrollPaginationListener extends RecyclerView.OnScrollListener {
        /**
         * Read when the listener is created, so the list must already have a LinearLayoutManager.
         */
        LinearLayoutManager layoutManager = (LinearLayoutManager) mList.getLayoutManager();
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only scrolling down can ask for the next page.
            if (dy > 0) {
                int visibleItems = layoutManager.getChildCount();
                int totalItems = layoutManager.getItemCount();
                // Loads when the last item is in view, e.g. 10 visible from position 40 of 50,
                // and no page is loading, so each page is asked for once.
                if (progressVisibility != View.VISIBLE
                        && visibleItems + layoutManager.findFirstVisibleItemPosition() >= totalItems) {
                    loadNextPage();
                }
            }
        }

    }
}
