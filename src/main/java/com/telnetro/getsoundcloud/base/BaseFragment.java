/*
 * Base fragment that, on creation, builds its own fragment component from the host activity's
 * component, keyed by a ConfigValue made from getFragmentTag, and lets the subclass inject from
 * it. It also binds views once the view exists, saves and restores annotated state, and shows or
 * hides a progress dialog for the LoadingView contract. onAttach runs before onCreate and rejects
 * hosts that are not BaseActivity2, which the cast in onCreate relies on.
 */
package com.telnetro.getsoundcloud.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.evernote.android.state.StateSaver;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.activites.MyPlayerActivity;
import com.telnetro.getsoundcloud.base.component.FragmentComponent;
import com.telnetro.getsoundcloud.injection.ConfigValue;
import com.telnetro.getsoundcloud.presenters2.LoadingView;

public abstract class BaseFragment extends Fragment implements LoadingView {
    FragmentComponent fragmentComponent;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each fragment instance gets its own ConfigValue and component, so anything cached in
        // that component is not shared between fragments.
        ConfigValue configValue = new ConfigValue(getFragmentTag());
        fragmentComponent = ((BaseActivity2) getActivity())
                .component
                .createFragmentComponent(configValue);
        inject(fragmentComponent);
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    /**
     * Returns a unique tag for the current fragment. Subclasses can override this if they need a different tag.
     */
    protected String getFragmentTag() {
        // For example, a SearchFragment instance with hash code 0x1a2b yields SearchFragment1a2b.
        return getClass().getSimpleName() + Integer.toHexString(hashCode());
    }

    protected abstract void inject(FragmentComponent fragmentComponent);

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override public void onAttach(Context context) {
        if (!(context instanceof BaseActivity2)) {
            throw new IllegalStateException(getActivity().getClass().getCanonicalName()
                    + " must extend BaseActivity");
        }
        super.onAttach(context);
    }

    protected boolean isActivityUnavailable() {
        // True when detached, when the host is finishing, or when the fragment is not added;
        // openPlayer checks it before starting an activity.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    public void openPlayer() {
        if (!isActivityUnavailable())
            startActivity(new Intent(getActivity(), MyPlayerActivity.class));
    }
    protected void showLoading(){
        // Dismisses any dialog still showing before the field is replaced, so the old one is not
        // left on screen.
        hideLoading();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers calls made before showLoading has ever run.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
