package com.telnetro.api.request;

/**
 * Receives the outcome of a request; requestTag names the request that answered.
 */
public interface ResponseListener {

    void onSuccess(ApiModel response, String requestTag);

    void onError(String error, String requestTag);

    /**
     * The server could not be reached or the connection broke.
     */
    void onNetworkError();
}
