package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiModel;

import java.util.List;

/**
 * One page of search results; the collection is null when the server found nothing.
 */
public class TrackResponse extends ApiModel {

    @Expose
    @SerializedName("collection")
    private List<Track> collection;

    public List<Track> getCollection() {
        return collection;
    }
}
