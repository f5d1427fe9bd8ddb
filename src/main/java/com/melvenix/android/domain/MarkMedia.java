/*
 * Holds the content of a marked item: a show type, text, image, icon, header, link and size data,
 * plus an optional list of MarkBlock entries. Fields are filled from JSON by the constructor or
 * set directly, as MarkInfo.fromCursor does.
 */
package com.melvenix.android.domain;

import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarkMedia implements Serializable {

    public int type;
    public String text;
    public String imgUrl;
    public String icon;
    public String header;
    public String uri;
    public String sendTime;
    public String msgId;
    public int length;
    public String size;
    public String description;
    public List<MarkBlock> markBlocks;
    
    public MarkMedia() {
    }

    public MarkMedia(JSONObject json) {
        if (null != json) {
            type = json.optInt("type");
            text = json.optString("text");
            imgUrl = json.optString("imgUrl");
            icon = json.optString("icon");
            header = json.optString("header");
            uri = json.optString("uri");
            sendTime = json.optString("sendTime");
            msgId = json.optString("msgId");
            this.length = json.optInt("length");
            size = json.optString("size");
            description = json.optString("description");
            // The "desc" value is itself JSON text; its inner "desc" array is parsed into blocks,
            // a null parse result becomes an empty list, and a parse failure leaves markBlocks
            // null.
            if(json.has("desc")){
                if(markBlocks == null){
                    try {
                        String desc = json.optString("desc");
                        JSONObject js = new JSONObject(desc);
                        markBlocks = MarkBlockHelper.parseJsonArray(js.optJSONArray("desc"));
                        if(markBlocks == null){
                            markBlocks = new ArrayList<>(0);
                        }
                    } catch (Exception e) {
                    }
                }
            }else{
                // Without a "desc" key markBlocks is null, unlike the empty list a present but
                // blockless "desc" produces.
                markBlocks = null;
            }
            
        }
    }
    
}
