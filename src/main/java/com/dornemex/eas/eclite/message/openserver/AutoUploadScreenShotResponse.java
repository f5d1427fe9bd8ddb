/*
 * Decodes a server reply into two flags taken from its "data" object, where only the string "1"
 * means true; a missing object or key leaves a flag false. equals, hashCode and toString are built
 * from those two flags alone.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class AutoUploadScreenShotResponse extends InviteResult {

    private boolean hasPop = false;

    public boolean getHasPop() {
        return this.hasPop;
    }


    private boolean openSwitch = false;

    public boolean getOpenSwitch() {
        return this.openSwitch;
    }

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        Log.d("GetUploadScreenShotResq", body.toString());
        JSONObject json = body.optJSONObject("data");
        if (json != null) {
            this.hasPop = json.optString("hasPop").equals("1");
            // The key read is "openSwith", exactly as written, so a reply that uses any other
            // spelling leaves this flag false.
            this.openSwitch = json.optString("openSwith").equals("1");
        }
    }

    public String toString() {
        return "GetAutoUploadScreenShotResp(bHasPop=" + getHasPop() + ", bOpenSwitch=" + getOpenSwitch() + ")";
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AutoUploadScreenShotResponse))
            return false;
        AutoUploadScreenShotResponse other = (AutoUploadScreenShotResponse) o;
        // Asking the other object through canEqual keeps equality symmetric if a subclass
        // overrides canEqual to refuse this type.
        if (!other.canEqual(this))
            return false;
        if (getHasPop() != other.getHasPop())
            return false;
        if (getOpenSwitch() != other.getOpenSwitch())
            return false;
        return true;
    }

    public int hashCode() {
        boolean popFlag = getHasPop();
        // Each flag adds 79 when true and 97 when false, in a 59-based chain; with both flags
        // false the result is (59+97)*59+97 = 9301.
        int first = 59 + (popFlag ? 79 : 97);
        int result = first * 59;
        boolean switchFlag;
        if (getOpenSwitch()) {
            switchFlag = true;
        } else {
            switchFlag = false;
        }
        return result + (switchFlag ? 79 : 97);
    }

    protected boolean canEqual(Object o) {
        return o instanceof AutoUploadScreenShotResponse;
    }
}
