package com.telnetro.getsoundcloud.retrofits.models;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class SHRequest {

    /**
     * The JSON key matches the field name, so serialization is unaffected by renaming the Java
     * field alone.
     */
    @a_2
    @c_2(a = "sndCwdURL")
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
     * Mutates this instance and returns it, allowing chained setup.
     */
    public SHRequest withSndCwdURL(String sndCwdURL) {
        this.sndCwdURL = sndCwdURL;
        return this;
    }

}
