/*
 * Marker type that narrows ResponseListener for track presenters; it adds no methods.
 */
package com.telnetro.getsoundcloud.presenters;

import com.telnetro.api.request.ResponseListener;

public interface TrackView extends ResponseListener {
}
