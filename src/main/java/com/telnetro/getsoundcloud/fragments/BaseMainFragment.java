package com.telnetro.getsoundcloud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.evernote.android.state.State;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.MainActivity;
import com.telnetro.getsoundcloud.base.BaseFragment;
import com.telnetro.getsoundcloud.presenters2.MessageView;

/**
 * Base Fragment for the track lists shown in MainActivity
 */
public abstract class BaseMainFragment extends BaseFragment implements MessageView {

    @BindView(R.id.list)
    RecyclerView mList;

    @BindView(R.id.state_holder)
    FrameLayout frmState;

    @BindView(R.id.progress_bar)
    FrameLayout frmProgress;

    // Both start GONE, as in the layout, so a restore before any state or loading hides them.
    @State
    int stateVisibility = View.GONE;
    @State
    int progressVisibility = View.GONE;

    //Layout resource for state UI
    int stateLayoutRes;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Use linear layout manager
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size lets RecyclerView skip relayout when items change.
        mList.setHasFixedSize(true);

        //populte the state & progress layouts
        if (savedInstanceState != null) {
            //restore the state & progress visibility
            frmState.setVisibility(stateVisibility);
            // Only the visibility ints are restored, and a zero layout res means no state was
            // shown, so nothing is inflated.
            if (stateVisibility == View.VISIBLE && stateLayoutRes != 0) {
                LayoutInflater.from(getActivity()).inflate(stateLayoutRes, frmState, true);
                // The state replaces the list, as in showMessage.
                mList.setVisibility(View.GONE);
            }
            frmProgress.setVisibility(progressVisibility);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_main, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with true in onCreate, before any view exists.
        setRetainInstance(true);
    }

    @Override
    protected void showLoading() {
        //hide the state if showing
        stateVisibility = View.GONE;
        frmState.setVisibility(View.GONE);
        // Old state views are removed so they don't stack with the next state's inflate.
        frmState.removeAllViews();

        //progress visible
        progressVisibility = View.VISIBLE;
        frmProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(int layoutRes) {
        // Skipped once the activity is unavailable, because the bound views are stale then.
        if (!isActivityUnavailable()) {
            // Kept so the same state layout can be inflated again in onActivityCreated.
            stateLayoutRes = layoutRes;

            //clean the frmState
            frmState.removeAllViews();

            //hide progressBar
            hideLoading();

            // Attaches the layout to frmState; it was cleared above, so only one state layout is
            // present.
            LayoutInflater.from(getActivity()).inflate(layoutRes, frmState, true);

            //Hid the list of tracks
            mList.setVisibility(View.GONE);

            //show the state
            stateVisibility = View.VISIBLE;
            frmState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        //this fragment must only be attached to the main activity
        if (!(context instanceof MainActivity)) {
            // Fails at attach time, so an attach to the wrong activity shows up at once.
            throw new IllegalStateException(this.getClass().getSimpleName() +
                    " must be attached to MainActivity");
        }
        super.onAttach(context);
    }

    @Override
    public void hideLoading() {
        if (!isActivityUnavailable()) {
            progressVisibility = View.GONE;
            frmProgress.setVisibility(View.GONE);
        }
    }
}
