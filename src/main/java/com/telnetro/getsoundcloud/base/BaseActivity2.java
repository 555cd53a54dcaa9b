/*
 * Base for activities. In onCreate it gets a per-activity component from the application's
 * component, hands it to the subclass for injection, applies the saved locale and restores
 * annotated state. setContentView also binds views and installs the toolbar.
 */
package com.telnetro.getsoundcloud.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.evernote.android.state.StateSaver;
import com.telnetro.getsoundcloud.R;
import com.telnetro.getsoundcloud.base.component.ActivityComponent;
import com.telnetro.getsoundcloud.injection.ContextHolder;
import com.telnetro.getsoundcloud.preferences.SharedLocalePreferences;
import com.telnetro.getsoundcloud.utils.LocaleManager;

public abstract class BaseActivity2 extends AppCompatActivity {
    /**
     * Package-visible so BaseFragment can create fragment components from it; null until onCreate.
     */
    ActivityComponent component;
    public SharedLocalePreferences localePreferences;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after inflation, because the views exist only once the layout is set.
        ButterKnife.bind(this);
        setupToolbar(findViewById(R.id.toolbar));
    }

    /**
     * Uses the toolbar as the action bar when the layout has one.
     */
    private void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button acts like Back, but the item still passes to super, whose result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setupComponent(ActivityComponent component);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // The cast requires the application to be a BaseActivity; any other Application class
        // throws ClassCastException here.
        component = ((BaseActivity) getApplication())
                .getComponent()
                .createActivityComponent(
                        new ContextHolder(this));
        // Subclasses inject here, before initLocale reads localePreferences, which stays null
        // unless this injection fills it.
        setupComponent(component);
        // The saved locale reaches every new or recreated screen, not only the application.
        LocaleManager.initLocale(this, localePreferences);
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }
}
