/*
 * Plain NetRequest that posts two switch values to the setScreen.json endpoint; both default to
 * "0". The same two values go out twice, as name-value params from getParams and in the JSON body,
 * each under the key openSwith plus hasPop. equals, hashCode and canEqual compare only these two
 * strings, so two requests holding the same values are equal and hash alike.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class SetAutoUploadScreenShotRequest extends NetRequest {

    /**
     * Sent as "0" unless setOpenSwitch is called; setting null drops the key from the JSON body.
     */
    private String openSwitch = "0";

    private String hasPop = "0";

    @Override
    public NameValuePair[] getParams() {
        // The key is spelled openSwith in both places, so the param and the body stay consistent.
        NameValuePair[] nvp = NameValuePair.of("openSwith", this.openSwitch).add("hasPop", this.hasPop).toArray();
        return nvp;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openapi/client/v1/securitycenter/user/setScreen.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("openSwith", this.openSwitch);
        jsonBody.put("hasPop", this.hasPop);
        return jsonBody;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    public String getOpenSwitch() {
        return this.openSwitch;
    }

    public String getHasPop() {
        return this.hasPop;
    }

    public void setOpenSwitch(String openSwitch) {
        this.openSwitch = openSwitch;
    }

    public void setHasPop(String hasPop) {
        this.hasPop = hasPop;
    }

    @Override
    public String toString() {
        return "SetAutoUploadScreenShotReq(mOpenSwitch=" + getOpenSwitch() + ", mHasPop=" + getHasPop() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SetAutoUploadScreenShotRequest)) {
            return false;
        }
        SetAutoUploadScreenShotRequest other = (SetAutoUploadScreenShotRequest) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality,
        // which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$openSwitch = getOpenSwitch();
        String other$openSwitch = other.getOpenSwitch();
        if (this$openSwitch == null ? other$openSwitch != null : !this$openSwitch.equals(other$openSwitch)) {
            return false;
        }
        String this$hasPop = getHasPop();
        String other$hasPop = other.getHasPop();
        return this$hasPop == null ? other$hasPop == null : this$hasPop.equals(other$hasPop);
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 + hash, with 43 for null; with both fields null the
        // result is (1*59+43)*59+43 = 6061.
        int result = 1;
        String $openSwitch = getOpenSwitch();
        result = result * 59 + ($openSwitch == null ? 43 : $openSwitch.hashCode());
        String $hasPop = getHasPop();
        result = result * 59 + ($hasPop == null ? 43 : $hasPop.hashCode());
        return result;
    }

    protected boolean canEqual(Object other) {
        return other instanceof SetAutoUploadScreenShotRequest;
    }
}
