/*
 * Base for presenters that hold a ResponseListener view and a tag string; its constructor has each
 * subclass inject its dependencies from a new PresenterComponent.
 */
package com.telnetro.getsoundcloud.presenters;

import com.telnetro.api.request.ResponseListener;
import com.telnetro.getsoundcloud.base.BaseActivity;
import com.telnetro.getsoundcloud.base.component.PresenterComponent;
import com.telnetro.getsoundcloud.injection.UnusedHolder;

abstract class BasePresenter<T extends ResponseListener> {
    protected final T view;
    protected final String tag;

    public BasePresenter(T view, String tag) {
        this.view = view;
        this.tag = tag;
        // Runs before the subclass constructor body, so injected fields are usable there;
        // BaseActivity.appComponent must already be set or this throws NullPointerException.
        inject(BaseActivity.appComponent.createModelComponent(new UnusedHolder()));
    }

    protected abstract void inject(PresenterComponent component);
}
