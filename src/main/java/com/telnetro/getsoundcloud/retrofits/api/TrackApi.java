package com.telnetro.getsoundcloud.retrofits.api;

import com.telnetro.getsoundcloud.retrofits.models.SHRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackInfoRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackLinkResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackSizeResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackWrapper;

import e.b.a_2;
import e.b.o;
import e.b.x;
import e.b_2;

public interface TrackApi {

    /**
     * Only this call uses a fixed relative path, resolved against the base URL given to init.
     */
    @o(a = "beta/LMX")
    b_2<TrackResponse> postTrack(@a_2 TrackRequest trackRequest);

    /**
     * The full endpoint URL is passed per call, so these requests ignore the base URL path.
     */
    @o
    b_2<TrackSizeResponse> postTrackSize(@x String url, @a_2 TrackInfoRequest trackInfoRequest);

    @o
    b_2<TrackLinkResponse> postTrackLink(@x String url, @a_2 TrackInfoRequest trackInfoRequest);

    @o
    b_2<TrackWrapper> postSndCwdUrl(@x String url, @a_2 SHRequest shRequest);

}
