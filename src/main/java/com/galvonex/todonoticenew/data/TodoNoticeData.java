package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import com.melvenix.android.util.DateUtils2;

import java.util.Date;

import org.json.JSONObject;

/**
 * 待处理待阅项
 */
public class TodoNoticeData{

    public String todosourceid;
    public int todoType;
    public String content;
    public boolean isApproval;//是否是审批
    public String url;//审批链接
    public String passUrl;// 审批免验证链接
    public String headImg;
    public String title;
    public String itemTitle = "";
    public String createDate; // 时间
    public int delete;       // 是否已被删除
    public int read;       // 是否阅读
    public int deal;
    public boolean checked; // 是否被选中
    public String appid;
    public String sourceItem;
    public Boolean isExtGroup = false;//是否是外部群
    public String fromGroupClass;
    public JSONObject extInfo;
    public TodoNoticeDataBtnParams btnParams = null;


    public TodoNoticeData(JSONObject obj) {

        if (obj == null) {
            return;
        }
        todoType = obj.optInt("todoType");
        content = obj.optString("content");
        todosourceid = obj.optString("todosourceid");
        read = obj.optInt("read");
        deal = obj.optInt("deal");
        delete = obj.optInt("delete");
        title = obj.optString("title");
        headImg = obj.optString("headimg");
        appid = obj.optString("appid");
        createDate = obj.optString("createdate");
        url = obj.optString("url");
        passUrl = obj.optString("passUrl");
        isApproval = obj.optBoolean("isApproval", false);
        sourceItem = obj.optString("sourceitem");
        extInfo = obj.optJSONObject("extInfo");
        if(extInfo != null){
            isExtGroup = extInfo.optBoolean("fromGroupIsExt");
            fromGroupClass = extInfo.optString("fromGroupClass");
        }
        btnParams = new TodoNoticeDataBtnParams();
        btnParams.btnParamList = TodoNoticeDataBtnParams.getBtnParams(todoType);

        String itemtitleTemp = obj.optString("itemtitle");
        // When itemtitle is absent or empty, the item title falls back to title.
        if (TextUtils.isEmpty(itemtitleTemp)) {
            itemTitle = title;
        } else {
            itemTitle = itemtitleTemp;
        }

        // Example: itemTitle "Leave" and content "Leave\nPlease approve" give "Please approve";
        // every occurrence of the title plus newline is removed.
        if(!TextUtils.isEmpty(appid) && "-1".equalsIgnoreCase(appid)){
            String str = itemTitle + "\n";
            content = content.replace(str,"");
        }
    }

    public boolean hasPassUrl() {
        if (TextUtils.isEmpty(passUrl))
            return false;
        return true;
    }

    public String getFormattedCreateDate(){
        if(TextUtils.isEmpty(createDate)){
            return null;
        }
        try {
            // createDate is read as epoch milliseconds; a non-numeric value is returned unchanged
            // and an empty one gives null.
            long utcTime = Long.parseLong(createDate);
            return DateUtils2.formatDateTime(new Date(utcTime));
        } catch (Exception e) {
            return createDate;
        }
    }
}
