package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiEntity;

public class TrackRequest extends ApiEntity {

    @Expose
    @SerializedName("segmen")
    private String segmen;

    @Expose
    @SerializedName("awl")
    private String awl;

    /**
     * The url argument is sent as "segmen" and limit as "awl".
     */
    public TrackRequest(String url, String limit) {
        this.segmen = url;
        this.awl = limit;
    }
}
