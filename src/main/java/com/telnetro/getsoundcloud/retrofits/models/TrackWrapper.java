package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiModel;

/**
 * The details of the track behind a link. It has the JSON names of {@link Track}'s server fields,
 * so its JSON reads as a Track (the app sets _id, fileSize and fileName itself).
 */
public class TrackWrapper extends ApiModel {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("genre")
    private String genre;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("likes")
    private String likes;

    @Expose
    @SerializedName("sndcwdURL")
    private String sndcwdURL;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("thumbnailURL")
    private String thumbnailURL;

    @Expose
    @SerializedName("streamURL")
    private String streamURL;

    @Expose
    @SerializedName("fileLikes")
    private String fileLikes;

    public String getId() {
        return id;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }
}
