package com.galvonex.location.coordinates;

/**
 * Shared holder for a pair of coordinates.
 */
public class CoordinateHolder {
    /**
     * Static fields, so every caller reads and writes one process-wide pair; no synchronization is
     * applied.
     */
    public static double latitude;
    public static double longitude;
}
