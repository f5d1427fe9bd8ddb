/*
 * Fetches in-app notification dialogs updated since a timestamp and decodes the reply array with
 * Gson into Resp objects. The timestamp is fixed at construction and sent as "updateTime", and no
 * extra headers are added. Each Resp carries paired local and English text, an optional top button
 * and a list of buttons, all mapped by field name.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppNotificationDialogRequest extends PureJSONRequest<List<InAppNotificationDialogRequest.Resp>> {
    private long ts;

    public InAppNotificationDialogRequest(long ts, Response.ResponseCallback<List<Resp>> callback) {
        super(UrlUtils.buildApiUrl("/api/cloudwork/work/dialogs"), callback);
        this.ts = ts;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Sent as a JSON number, so a ts of 1000 gives {"updateTime":1000}.
        object.put("updateTime", ts);
        return object.toString();
    }

    @Override
    protected List<Resp> parse(String result) throws ParseException {
        // A malformed reply makes Gson throw the unchecked JsonSyntaxException, which is not
        // converted to ParseException.
        return new Gson().fromJson(result, new TypeToken<List<Resp>>() {
        }.getType());
    }

    /**
     * Field names must match the reply keys exactly. Many come in pairs such as title and titleEn,
     * and the time values are kept as strings.
     */
    public static class Resp implements IProguardKeeper {
        public String id;
        public String appId;
        public String appName;
        public String appNameEn;
        public String time;
        public String timeEn;
        public String title;
        public String titleEn;
        public String content;
        public String subTitle;
        public Button topButton;
        public List<Button> buttons;
        public String iconUrl;
        public String expirationTime;
        public String channel;
        public String updateTime;
        public String source;
        public String address;

        /**
         * Prints only title and content, for example Resp{title='A', content='B'}.
         */
        @Override
        public String toString() {
            return "Resp{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * Model for topButton and for each entry in buttons.
         */
        public static class Button implements IProguardKeeper {
            public String name;
            public String nameEn;
            public String action;
            public String url;
            public String color;
        }
    }
}
