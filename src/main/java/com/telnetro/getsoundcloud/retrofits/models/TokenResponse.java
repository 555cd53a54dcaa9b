/*
 * Response model with a token read from the "token" JSON field, plus a streamUrl slot that has no
 * serialization annotations.
 */
package com.telnetro.getsoundcloud.retrofits.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnetro.api.request.ApiModel;

public class TokenResponse extends ApiModel {

    @Expose
    @SerializedName("token")
    private String token;

    private String streamUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public TokenResponse(String token) {
        this.token = token;
    }

    //streamUrl
    public String getStreamUrl() {
        return streamUrl;
    }

    //set streamUrl
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public TokenResponse() {}
}
