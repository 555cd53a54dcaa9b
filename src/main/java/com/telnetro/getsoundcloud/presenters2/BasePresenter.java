/*
 * Base for the presenters below. It keeps a request tag fixed at construction and a view reference
 * that attachView sets and detachView clears, so it may be null. The three response callbacks do
 * nothing unless a subclass overrides them.
 */
package com.telnetro.getsoundcloud.presenters2;

import com.telnetro.api.request.ApiModel;
import com.telnetro.api.request.ResponseListener;

public abstract class BasePresenter<T extends LoadingView> implements ResponseListener {

    protected final String tag;
    protected T view;

    public BasePresenter(String tag) {
        this.tag = tag;
    }


    public void attachView(T v) {
        view = v;
    }


    public void detachView() {
        view = null;
    }


    @Override
    public void onSuccess(ApiModel response, String requestTag) {

    }


    @Override
    public void onError(String error, String requestTag) {

    }


    @Override
    public void onNetworkError() {

    }


}
