package com.telnetro.getsoundcloud.retrofits.models;

import com.google.b.a.a_2;
import com.google.b.a.c_2;
import com.telnetro.api.request.ApiModel;

public class TokenResponse extends ApiModel {

    @a_2
    @c_2(a = "token")
    private String token;

    /**
     * Carries no serialization annotation, unlike token.
     */
    private String streamUrl;

    /**
     * Returns the token field despite the accessor name.
     */
    public String getWhat() {
        return token;
    }

    public void setWhat(String token) {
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
