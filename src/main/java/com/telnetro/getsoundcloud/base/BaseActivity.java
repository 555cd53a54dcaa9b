/*
 * Application subclass that builds the app-wide dependency component once in onCreate and keeps it
 * in a static field, so all screens reach one shared graph.
 */
package com.telnetro.getsoundcloud.base;

import android.app.Application;

import com.telnetro.getsoundcloud.base.component.AppComponent;
import com.telnetro.getsoundcloud.base.component.DaggerAppComponentImpl;
import com.telnetro.getsoundcloud.injection.AppModule;

public abstract class BaseActivity extends Application {
    public static AppComponent appComponent;
    @Override
    public void onCreate() {
        super.onCreate();
    /* Initializing Component only once
       in creation of Application */
        initComponent();
    }
    private void initComponent() {
        appComponent = DaggerAppComponentImpl.builder()
                .appModule(new AppModule(this)) // AppModule constructor should pass "this" to constructor.
                .build();
    }
    /**
     * Returns the static component, which stays null until onCreate has run.
     */
    public AppComponent getComponent() {
        return appComponent;
    }
}
