/*
 * Holds one process-wide Retrofit wrapper that exposes the TrackApi endpoints. Callers get it with
 * getInstance, call init once with the base URL, Gson and preferences, and only then use
 * getTrackApi.
 */
package com.telnetro.getsoundcloud.retrofits;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnetro.api.request.RetrofitManager;
import com.telnetro.getsoundcloud.retrofits.api.TrackApi;

public class ApiManager  extends RetrofitManager {
    private TrackApi trackApi;

    /**
     * Only the holder's static initializer should get here; a second construction, for example
     * through reflection, finds INSTANCE already set and throws.
     */
    private ApiManager() {
        if(InstanceHolder.INSTANCE != null)
            throw new IllegalStateException("Already instantiated");
    }


    public static ApiManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    @Override
    public void init(String baseUrl, Gson gson, SharedPreferences sharedPreferences) {
        super.init(baseUrl, gson, sharedPreferences);

        // Built after super.init has run; until init is called, getTrackApi returns null.
        trackApi = getRetrofit().create(TrackApi.class);
    }

    public TrackApi getTrackApi() {
        return trackApi;
    }
}
