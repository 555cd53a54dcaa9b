package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiEntity;

public class TrackRequest extends ApiEntity {

    @Expose
    @SerializedName("segmen")
    private String query;

    @Expose
    @SerializedName("awl")
    private String offset;

    /**
     * The search query is sent as "segmen" and the paging offset as "awl".
     */
    public TrackRequest(String query, String offset) {
        this.query = query;
        this.offset = offset;
    }
}
