package com.telnetro.getsoundcloud.presenters;

import com.telnetro.api.request.ResponseListener;
import com.telnetro.getsoundcloud.injection.Injector;
import com.telnetro.getsoundcloud.injection.components.PresenterComponent;
import com.telnetro.getsoundcloud.injection.modules.PresenterModule;

abstract class BasePresenter<T extends ResponseListener> {
    protected final T view;
    protected final String tag;

    public BasePresenter(T view, String tag) {
        this.view = view;
        this.tag = tag;
        inject(Injector.component.presenterComponent(new PresenterModule()));
    }

    protected abstract void inject(PresenterComponent component);
}
