package com.melvenix.android.domain;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.StringUtils3;
import com.alnedex.im.R;
import com.galvonex.web.ui.WebLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkInfo implements Serializable {

    public static final String BUNDLE_KEY_MARKINFO = "bundle_key_markinfo";
    
    public static final int PAGESIZE = 10;
    
    public static final int MARK_TYPE_MSG = 1,
            MARK_TYPE_TODO = 2;
    public static final int SHOW_TYPE_TEXT = 1,
            SHOW_TYPE_IMAGE = 2,
            SHOW_TYPE_MEDIA = 3;
    
    public String tagId;
    public String title;
    public String titleDesc;
    public String headUrl;
    /**
     * Defaults to "" so hasRing is false until a calendar id is assigned.
     */
    public String calendarId = "";
    
    /**解析json存入数据库*/
    public String mediaJson;
    public MarkMedia media;
    public long createTime;
    public long updateTime;
    
    public MarkInfo() {
    }
    
    /**
     * "id" maps to tagId; a null json leaves every field at its default.
     */
    public MarkInfo(JSONObject json) {
        if (null != json) {
            this.tagId = json.optString("id");
            this.title = json.optString("title");
            this.titleDesc = json.optString("titleDesc");
            this.headUrl = json.optString("headUrl");
            JSONObject mediaJs = json.optJSONObject("media");
            if (null != mediaJs) {
                mediaJson = mediaJs.toString();
                this.media = new MarkMedia(mediaJs);
            }
            this.createTime = json.optLong("createTime");
            updateTime = json.optLong("updateTime");
            // When the top-level updateTime is missing or not positive, it is read from the "time"
            // key of a nested updateTime object instead.
            if (updateTime <= 0l) {
                JSONObject updateJs = json.optJSONObject("updateTime");
                if (null != updateJs) {
                    updateTime = updateJs.optLong("time");
                }
            }
        }
    }
    
    public boolean hasRing(){
        return !StringUtils3.isEmpty(calendarId);
    }
    
    /**
     * Without media the returned event keeps its defaults. Image items get the localized image
     * label plus "-" plus the title; text and unknown types copy text and description.
     */
    public CalendarEvent changeToCalendarModel(){
        CalendarEvent model = new CalendarEvent();
        if(null != media){
            switch(media.type){
            case MarkInfo.SHOW_TYPE_IMAGE:
                model.title = MelvenixApplication.getContext().getString(R.string.image)+"-"+title;
                break;
            case MarkInfo.SHOW_TYPE_TEXT:
            default:
                model.title = media.text;
                model.description = media.description;
                break;
            case MarkInfo.SHOW_TYPE_MEDIA:
                // A non-empty icon that does not start with "http" selects the header as title;
                // otherwise text is used, falling back to the header when text is empty.
                if(!TextUtils.isEmpty(media.icon)&&!media.icon.startsWith("http")){
                    model.title = media.header;
                }else{
                    model.title = media.text;
                    if(TextUtils.isEmpty(model.title)){
                        model.title = media.header;
                    }
                }
                break;
            }
        }
        return model;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; an element that is not an object
     * still yields a MarkInfo with default fields.
     */
    public static List<MarkInfo> getTagList(JSONArray array) {
        List<MarkInfo> infoList = null; 
        if (null != array && array.length() > 0) {
            infoList = new ArrayList<MarkInfo>();
            for (int k = 0; k < array.length(); k++) {
                infoList.add(new MarkInfo(array.optJSONObject(k)));
            }
        }
        return infoList;
    }
    
    /**
     * Always creates a MarkMedia and reads the columns in order; any exception, such as one from a
     * missing column, is swallowed and the partly filled object is returned.
     */
    public static MarkInfo fromCursor(Cursor c) {
        MarkInfo mark = new MarkInfo();
        try {
            mark.tagId = c.getString(c.getColumnIndex("tagId"));
            mark.title = c.getString(c.getColumnIndex("title"));
            mark.titleDesc = c.getString(c.getColumnIndex("titleDesc"));
            mark.headUrl = c.getString(c.getColumnIndex("headUrl"));
            mark.media = new MarkMedia();
            mark.media.type = c.getInt(c.getColumnIndex("type"));
            mark.media.text = c.getString(c.getColumnIndex("text"));
            mark.media.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
            mark.media.icon = c.getString(c.getColumnIndex("icon"));
            mark.media.header = c.getString(c.getColumnIndex("header"));
            mark.media.uri = c.getString(c.getColumnIndex("uri"));
            mark.media.sendTime = c.getString(c.getColumnIndex("sendTime"));
            mark.createTime = c.getLong(c.getColumnIndex("createTime"));
            mark.updateTime = c.getLong(c.getColumnIndex("updateTime"));
            mark.calendarId = c.getString(c.getColumnIndex("calendarId"));
        } catch(Exception e) {
            
        }
        return mark;
    }
    
    /**
     * Does nothing for empty strings or those AppSchemeHandler.isUrl rejects; http and https links
     * go to WebLauncher, every other scheme to the scheme handler.
     */
    public static void checkJumpUri(Activity context, String uri, String time) {
        if (TextUtils.isEmpty(uri))
            return;
        if (AppSchemeHandler.isUrl(uri)) {
            if(uri.startsWith("http://")||uri.startsWith("https://")){
                WebLauncher.openUrl(context,uri);
            }else{
                if (!TextUtils.isEmpty(time)) {
                    if (uri.contains("?")) {
                        uri = uri + "&scheme_todomsg_sendtime=" + time;
                    } else {
                        uri = uri + "?scheme_todomsg_sendtime=" + time;
                    }
                }
                AppSchemeHandler.handleSchemeWithCallback(context, uri,null);                
            }
        }
    }
}
