/*
 * GET request to the version-control endpoint, carrying the package name, channel, current version
 * code, eid and location as query parameters.
 */
package com.galvonex.update;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class UpdateRequest extends NetRequest {

    public String packageName;
    public String channel;
    public String versionCode;
    public String eid;
    public int location;

    public UpdateRequest() {
        // location defaults to 0 unless the caller sets it.
        location = 0;
    }

    @Override
    public NameValuePair[] getParams() {
        // Four fields go as strings and location goes as an int; null string fields are passed on
        // to NameValuePair unchanged.
        return NameValuePair.of("packageName", packageName)
                .add("channel", channel).add("versionCode", versionCode)
                .add("eid", eid)
                .addInt("location", location)
                .toArray();
    }

    @Override
    public void setup() {
        setMethod("GET");
        // Sets the GET method, then passes init the relative endpoint path.
        init(7,
                "version-control/rest/updateV/updateVs.json");
    }

}
