package com.telnetro.api.request.client;

import okhttp3.OkHttpClient;

/**
 * Makes the OkHttp clients for the API and for file downloads.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /**
     * A client with OkHttp's defaults: no interceptors, no authentication.
     */
    public static OkHttpClient createPlainClient() {
        return new OkHttpClient();
    }
}
