/*
 * Fetches a list of in-app notification dialogs by posting an empty JSON object to a fixed gateway
 * path. Gson maps the response array into Resp objects, each carrying plain and En-suffixed text
 * fields, time strings and optional buttons. parse does not touch button URLs; a caller runs
 * setBtnUrl on a Resp afterwards to copy each button's mobileUrl into url.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppNotificationDialogRequest2 extends PureJSONRequest<List<InAppNotificationDialogRequest2.Resp>> {
    private long ts;

    public InAppNotificationDialogRequest2(Response.ResponseCallback<List<Resp>> responseCallback) {
        // The type=phone query is part of the fixed path, so every instance sends the same query
        // string.
        super(UrlUtils.buildUrl("/gateway/oppopopup/api/popup/dialogs?type=phone"), responseCallback);
        this.ts = ts;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is always the empty object "{}"; the request carries nothing beyond the query
        // string.
        JSONObject object = new JSONObject();
        return object.toString();
    }

    @Override
    protected List<Resp> parse(String data) throws ParseException {
        // The raw response body is logged under the im-test tag before it is parsed.
        Logger2.debug("im-test", data);
        // The anonymous TypeToken subclass keeps the generic List<Resp> type at runtime, so Gson
        // builds Resp elements rather than maps. A JSON null body gives a null list, and malformed
        // JSON makes Gson throw its own unchecked exception rather than ParseException.
        return new Gson().fromJson(data, new TypeToken<List<Resp>>() {
        }.getType());
    }

    /**
     * One dialog entry. The public fields are named to match the JSON keys, because Gson binds
     * them by field name.
     */
    public static class Resp implements IProguardKeeper {
        public String appName;
        public String subTitle;
        public String appId;
        public String titleEn;
        public String time;
        public String address;
        public String iconUrl;
        public String updateTime;
        public String id;
        public String expirationTime;
        public String title;
        public String content;
        public Button topButton;
        public String timeEn;
        public String appNameEn;
        public String source;
        public String channel;
        public List<Button> buttons;

        /**
         * Overwrites url with mobileUrl on every button in the list and on topButton, replacing
         * any url Gson read from the JSON. A null list or a null topButton is skipped. It returns
         * this, so it can be chained after parsing.
         */
        public Resp setBtnUrl() {
            if (buttons != null) {
                for (Button button : buttons) {
                    button.url = button.mobileUrl;
                }
            }

            if (topButton != null) {
                topButton.url = topButton.mobileUrl;
            }

            return this;
        }


        @Override
        public String toString() {
            // Only title and content appear in the string, e.g. Resp{title='Hi', content='x'}.
            return "Resp{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * A button inside a dialog. url holds whatever the JSON had until setBtnUrl replaces it
         * with mobileUrl; pcUrl is never copied anywhere.
         */
        public static class Button implements IProguardKeeper{
            public String name;
            public String action;
            public String url;
            public String mobileUrl;
            public String pcUrl;
            public String nameEn;
            public String color;
        }
    }
}
