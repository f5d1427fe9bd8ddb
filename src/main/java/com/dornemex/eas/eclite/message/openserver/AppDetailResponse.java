/*
 * Decodes an app-detail reply body into public fields: four text details, an authorization flag,
 * and a list of portal entries parsed from a nested array. Each step tolerates missing parts by
 * returning early and leaving the remaining fields at their defaults.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDetailResponse extends InviteResult {
    public String developers;

    public String brief;

    public String func;

    public String devLogo;

    public boolean isAuth;

    /**
     * Starts non-null and is only ever appended to, so decoding twice into one instance would add
     * the portals again.
     */
    public List<PortalModel> portals = new ArrayList<PortalModel>();

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject data = body.optJSONObject("data");
        // Without a data object, every field keeps its default: null strings, a false flag and an
        // empty portal list.
        if (data == null) {
            return;
        }
        developers = data.optString("developers");
        brief = data.optString("brief");
        func = data.optString("func");
        devLogo = data.optString("devLogo");

        // Only the integer 1 counts as authorized; a missing key gives 0 from optInt, so isAuth is
        // false.
        isAuth = (1 == data.optInt("isAuth"));

        JSONArray array = data.optJSONArray("list");
        // The text fields and the flag are already set, so a reply without a list still yields
        // those details.
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            PortalModel model = PortalModel.parse(obj);
            // Entries that parse to null are skipped, so portals can be shorter than the array.
            if (model != null) {
                portals.add(model);
            }
        }
    }
}
