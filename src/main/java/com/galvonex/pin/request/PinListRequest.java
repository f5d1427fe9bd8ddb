/*
 * Fetches one page of pinned messages for a group. The body carries a page size, the group id and,
 * when set, a message id, and the openToken header is added on top of the base headers. The
 * response's "count" and "list" are turned into a PinListResult, with one RecMessageItem per list
 * entry built by MessageConverter. Fields must be set before the body is built, because
 * getPureJSON reads them at that moment.
 */
package com.galvonex.pin.request;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.im.client.MessageConverter;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.pin.model.PinListResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinListRequest extends PureJSONRequest<PinListResult> {

    private int count;
    private String groupId;
    private String msgId;
    private String senderId;
    private String word;
    private int page;

    public PinListRequest() {
        super(UrlUtils.buildDefaultUrl("xuntong/ecLite/convers/chg/v2/pinList.action"), null);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map returned by super.getHeaders is modified in place, so it must be mutable. The
        // token overwrites any "openToken" entry already there.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject request = new JSONObject();
        // count is a primitive int, so it is always written, as 0 when never set. groupId is
        // dropped when null, because putOpt skips null values.
        request.putOpt("count", count);
        request.putOpt("groupId", groupId);
        // A null or empty msgId omits the key entirely rather than sending "".
        if (!TextUtils.isEmpty(msgId)) {
            request.putOpt("msgId", msgId);
        }
        Logger2.debug("asos", "PinListRequest getPureJSON: " + request.toString());
        return request.toString();
    }

    @Override
    protected PinListResult parse(String content) throws ParseException {
        PinListResult result = new PinListResult();
        try {
            JSONObject json = new JSONObject(content);
            // optInt gives 0 when "count" is missing or not numeric.
            result.count = json.optInt("count");
            JSONArray array = json.optJSONArray("list");
            // A missing or non-array "list" leaves infoList untouched instead of failing the
            // parse.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on a non-object entry. Any exception here or in
                    // MessageConverter aborts the whole page as ParseException, so no partial list
                    // is returned.
                    JSONObject jsonRec = array.getJSONObject(i);
                    RecMessageItem item = MessageConverter.parseRecMessage(jsonRec);
                    result.infoList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
        return result;
    }

    private Gson getSkipGson() {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return "managerIds".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                //设置要过滤的类的
                return false;
            }
        }).create();
        return gson;
    }
}
