package com.telnetro.api.request;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnetro.api.request.client.HttpClientFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs every server call of the app. Calls in flight are kept under their owner's tag, so that
 * {@link #cancelRequests(String)} drops exactly that owner's calls.
 */
public class RetrofitManager {

    private final Map<String, List<PendingRequest>> pendingRequests = new HashMap<>();
    private Retrofit retrofit;

    /**
     * Builds the Retrofit instance on baseUrl with the given Gson. The preferences are not read
     * by this layer.
     */
    public void init(String baseUrl, Gson gson, SharedPreferences sharedPreferences) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.createPlainClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void enqueue(PendingRequest request) {
        synchronized (pendingRequests) {
            List<PendingRequest> requests = pendingRequests.get(request.getTag());
            if (requests == null) {
                requests = new ArrayList<>();
                pendingRequests.put(request.getTag(), requests);
            }
            requests.add(request);
        }
        request.enqueue();
    }

    /**
     * Cancels the calls in flight under tag; their callbacks report to nobody.
     */
    public void cancelRequests(String tag) {
        List<PendingRequest> requests;
        synchronized (pendingRequests) {
            requests = pendingRequests.remove(tag);
        }
        if (requests != null) {
            for (PendingRequest request : requests) {
                request.getCall().cancel();
            }
        }
    }

    /**
     * Forgets a call once its answer or failure has arrived.
     */
    void onRequestFinished(String tag, Call<?> call) {
        synchronized (pendingRequests) {
            List<PendingRequest> requests = pendingRequests.get(tag);
            if (requests == null) {
                return;
            }
            for (int i = 0; i < requests.size(); i++) {
                if (requests.get(i).getCall() == call) {
                    requests.remove(i);
                    break;
                }
            }
            if (requests.isEmpty()) {
                pendingRequests.remove(tag);
            }
        }
    }
}
