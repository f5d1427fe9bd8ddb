/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves: the answer to
 * a geocoding request; no forward geocoding is made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
