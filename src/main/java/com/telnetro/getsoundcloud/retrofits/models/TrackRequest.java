package com.telnetro.getsoundcloud.retrofits.models;

import com.google.b.a.a_2;
import com.google.b.a.c_2;
import com.telnetro.api.request.ApiEntity;

public class TrackRequest extends ApiEntity {

    @a_2
    @c_2(a = "segmen")
    private String segmen;

    @a_2
    @c_2(a = "awl")
    private String awl;

    /**
     * The url argument is sent as "segmen" and limit as "awl".
     */
    public TrackRequest(String url, String limit) {
        this.segmen = url;
        this.awl = limit;
    }
}
