/*
 * Declares the Retrofit POST endpoints for track lookups; each method returns an unexecuted Call,
 * so nothing is sent until the caller runs execute or enqueue on it.
 */
package com.telnetro.getsoundcloud.retrofits.api;

import com.telnetro.getsoundcloud.retrofits.models.SHRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackInfoRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackLinkResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackRequest;
import com.telnetro.getsoundcloud.retrofits.models.TrackResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackSizeResponse;
import com.telnetro.getsoundcloud.retrofits.models.TrackWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TrackApi {

    /**
     * This path is resolved against the client's base URL, and the body is serialized by the
     * configured converter.
     */
    @POST("beta/LMX")
    Call<TrackResponse> getTrack(@Body TrackRequest trackRequest);

    @POST
    Call<TrackSizeResponse> getTrackSize(@Url String url, @Body TrackInfoRequest trackInfoRequest);

    @POST
    Call<TrackLinkResponse> getTrackLink(@Url String url, @Body TrackInfoRequest trackInfoRequest);

    @POST
    Call<TrackWrapper> getTrackWrapper(@Url String url, @Body SHRequest shRequest);

}
