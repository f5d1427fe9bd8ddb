/*
 * Carries a collected POI back to the light app as public fields, with the coordinates as doubles,
 * and a toString that lists all seven fields in declaration order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

import com.galvonex.request.IProguardKeeper;

/**
 * The collected POI handed back to the light app.
 */
public class SWCollectRespData implements IProguardKeeper {
    public String positionId;
    public String cpCode;
    public String poiName;
    public String address;
    /**
     * Latitude and longitude are printed by toString with Java's default double formatting.
     */
    public double lat;
    public double lng;
    public String collectorId;

    @Override
    public String toString() {
        return "SWCollectRespData{positionId=" + positionId + ", cpCode=" + cpCode + ", poiName=" + poiName
                + ", address=" + address + ", lat=" + lat + ", lng=" + lng + ", collectorId=" + collectorId + "}";
    }
}
