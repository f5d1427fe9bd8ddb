/*
 * Builds the JSON body for the sendinvite endpoint from public fields read at call time. The phone
 * map becomes a single Gson-encoded string, the extension IDs become one comma-joined string, and
 * the group ID is added only when non-empty. isJsonBody returns true for this request.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用json作为请求参数
 */
public class InviteRequestBody extends SignedNetRequest {

    public Map<String, String> phones;

    public String regSource;
    public List<String> extIds;
    public String groupId;

    public String inviteType;
    public String inviteFrom;
    public String extra;

    public InviteRequestBody() {
        super();
    }

    @Override
    public void setup() {
        init(3, "openaccess/extcontact/sendinvite");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject jsonBody = new JSONObject();

        if (phones != null && !phones.isEmpty()) {
            try {
                Gson gson = new Gson();
                // The map is embedded as a JSON string, not a nested object; if Gson throws, the
                // empty catch drops the phones key and the rest of the body is still built.
                String result = gson.toJson(phones, new HashMap<String, String>().getClass());
                jsonBody.put("phones", result);
            } catch (Exception e) {

            }
        }

        // org.json removes a key whose value is null, so a null regSource, inviteType, inviteFrom
        // or extra leaves that key out.
        jsonBody.put("regSource", regSource);

        if (extIds != null) {
            // Null or empty IDs are skipped; for example ["a", "", "b"] gives "a,b," and the
            // trailing comma is cut below.
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = extIds.iterator();
            while (iterator.hasNext()) {
                String eid = iterator.next();
                if (!TextUtils.isEmpty(eid)) {
                    sb.append(eid);
                    sb.append(",");
                }
            }
            // A list that is empty or all blank adds no extids key at all.
            if (sb.length() > 0) {
                String substring = sb.substring(0, sb.length() - 1);
                jsonBody.put("extids", substring);
            }
        }

        if (!StringUtils2.isEmpty(this.groupId)) {
            jsonBody.put("groupid", groupId);
        }
        jsonBody.put("invitetype", inviteType);
        jsonBody.put("inviteFrom", inviteFrom);
        jsonBody.put("extra", extra);

        return jsonBody;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

}
