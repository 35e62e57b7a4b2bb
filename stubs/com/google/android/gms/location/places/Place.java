package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Places' Place: a named point.
 */
public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
