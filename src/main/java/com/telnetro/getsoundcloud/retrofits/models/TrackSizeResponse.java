package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiModel;

/**
 * The size in bytes of a track's audio file; with status false, error says why there is none.
 */
public class TrackSizeResponse extends ApiModel {

    @Expose
    @SerializedName("status")
    private boolean status;

    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("size")
    private long size;

    public boolean isStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public long getSize() {
        return size;
    }
}
