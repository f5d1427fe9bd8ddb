package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One button of a to-do card (image-text message, model 4): a button with an event sends that
 * event back as a message, one without opens its URL.
 */
public class ModelButton implements Serializable {

    private String title;
    private String url;
    private String appid;
    private String event;

    public static ModelButton parse(JSONObject json) {
        ModelButton button = new ModelButton();
        if (json != null) {
            button.title = json.optString("title");
            button.url = json.optString("url");
            button.appid = json.optString("appid");
            button.event = json.optString("event");
        }
        return button;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getEvent() {
        return event;
    }
}
