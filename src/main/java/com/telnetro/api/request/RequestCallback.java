package com.telnetro.api.request;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Delivers one request's answer to its listener: a successful answer to {@link #onSuccess}, an
 * HTTP failure or an unreadable answer to {@link #onError}, a transport failure to
 * {@link ResponseListener#onNetworkError()}. A cancelled call reports to nobody. Subclasses may
 * override onSuccess and onError, e.g. to turn an answer with status false into an error.
 */
public abstract class RequestCallback<T extends ApiModel> implements Callback<T> {

    private final RetrofitManager manager;
    private final ResponseListener listener;
    private final String tag;
    private final String requestTag;

    /**
     * @param tag        the owner's tag, under which {@link RetrofitManager#cancelRequests} finds
     *                   the call
     * @param requestTag names this request to the listener
     */
    public RequestCallback(RetrofitManager manager, ResponseListener listener, String tag,
                           String requestTag) {
        this.manager = manager;
        this.listener = listener;
        this.tag = tag;
        this.requestTag = requestTag;
    }

    public void onSuccess(T response) {
        listener.onSuccess(response, requestTag);
    }

    public void onError(String error) {
        listener.onError(error, requestTag);
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        manager.onRequestFinished(tag, call);
        if (call.isCanceled()) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError("HTTP " + response.code() + " " + response.message());
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        manager.onRequestFinished(tag, call);
        if (call.isCanceled()) {
            return;
        }
        // Gson reports a malformed body as an IOException too; that is the server's fault, not
        // the connection's.
        if (t instanceof IOException && !(t instanceof MalformedJsonException)) {
            listener.onNetworkError();
        } else {
            onError(t.getMessage());
        }
    }

    String getTag() {
        return tag;
    }
}
