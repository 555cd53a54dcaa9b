package com.telnetro.api.request;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A call together with the callback that receives its answer, as handed to
 * {@link RetrofitManager#enqueue(PendingRequest)}.
 */
public class PendingRequest {

    private final Call<? extends ApiModel> call;
    private final RequestCallback<? extends ApiModel> callback;

    public <T extends ApiModel> PendingRequest(Call<T> call, RequestCallback<T> callback) {
        this.call = call;
        this.callback = callback;
    }

    Call<? extends ApiModel> getCall() {
        return call;
    }

    String getTag() {
        return callback.getTag();
    }

    /**
     * The constructor ties the call and the callback to one answer type, so the casts hold.
     */
    @SuppressWarnings("unchecked")
    void enqueue() {
        ((Call<ApiModel>) call).enqueue((Callback<ApiModel>) callback);
    }
}
