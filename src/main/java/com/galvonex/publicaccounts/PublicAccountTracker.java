/*
 * Reports public-account tracking events. Each event is tagged with dataly=pubacc and with any
 * non-empty account, message and article ids. trackMessage takes the account id from the url's p
 * parameter and the article id from its f parameter.
 */
package com.galvonex.publicaccounts;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.HashMap;

public final class PublicAccountTracker {

    public static void track(String event, String appId, String msgId, String artId) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("dataly", "pubacc");
        if (!TextUtils.isEmpty(appId)) {
            map.put("pubAccId", appId);
        }
        if (!TextUtils.isEmpty(msgId)) {
            map.put("messageId", msgId);
        }
        if (!TextUtils.isEmpty(artId)) {
            map.put("articleId", artId);
        }
        if (map.size() > 0) {
            TrackUtils.reportEvent(event, map);
        } else {
            TrackUtils.reportEvent(event);
        }
    }

    /**
     * 包含-XT-的ID，处理之后为XT-开头
     */
    public static String trimXtPrefix(String messageId) {
        // Example: "abc-XT-123" becomes "XT-123". Only the piece after the first marker is kept,
        // so "a-XT-b-XT-c" gives "XT-b". "abc-XT-" splits into a single piece and is returned
        // unchanged.
        if (!TextUtils.isEmpty(messageId) && messageId.contains("-XT-")) {
            String[] split = messageId.split("-XT-");
            if (split.length > 1) {
                messageId = "XT-" + split[1];
            }
        }
        return messageId;
    }

    public static void trackMessage(String event, RecMessageItem msg, String url) {
        // Nothing is reported for an empty url. A null msg sends an empty message id, which track
        // then leaves out.
        if (!TextUtils.isEmpty(url)) {
            track(event, parsePubAccId(url), msg == null ? "" : msg.msgId, parseFromParam(url));
        }
    }

    public static String parsePubAccId(String url) {
        String pubAccId = "";
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns null when p is absent, so the result can be null. It stays
            // empty only when parsing throws.
            pubAccId = uri.getQueryParameter("p");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pubAccId;
    }

    /**
     * 读取url中表示来源的f参数
     */
    public static String parseFromParam(String url) {
        String from = "";
        try {
            Uri uri = Uri.parse(url);
            from = uri.getQueryParameter("f");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return from;
    }
}
