package com.zenrato;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/**
 * Test shadow: the host has no geocoding service, so a lookup by name fails at once, as on a device
 * without one, instead of waiting a minute for an answer that Robolectric never gives.
 */
@Implements(Geocoder.class)
public class NoGeocoderService {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        throw new IOException("Service not Available");
    }
}
