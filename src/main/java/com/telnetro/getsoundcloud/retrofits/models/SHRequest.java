/*
 * Request body holding one URL string, written to JSON under its serialized name; it can be filled
 * by constructor, setter or withSndCwdURL.
 */
package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SHRequest {

    @Expose
    @SerializedName("sndCwdURL")
    private String sndCwdURL;

    public SHRequest() {}

    public SHRequest(String sndCwdURL) {
        this.sndCwdURL = sndCwdURL;
    }

    public String getSndCwdURL() {
        return sndCwdURL;
    }

    public void setSndCwdURL(String sndCwdURL) {
        this.sndCwdURL = sndCwdURL;
    }

    /**
     * Sets the field and returns this, so calls can be chained.
     */
    public SHRequest withSndCwdURL(String sndCwdURL) {
        this.sndCwdURL = sndCwdURL;
        return this;
    }

}
