package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiEntity;

/**
 * Asks for the size or the download link of the track at url (its stream URL).
 */
public class TrackInfoRequest extends ApiEntity {

    @Expose
    @SerializedName("url")
    private String url;

    public TrackInfoRequest(String url) {
        this.url = url;
    }
}
