/*
 * Turns a group file entry into a file search result that carries three things: the file, its
 * uploader as the result's person, and a message built from the same fields. Callers get null
 * instead of a result when the entry has no fileId.
 */
package com.galvonex.search.ingroup.model.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file of a group's file list, as the group file list endpoint returns it, and its form as a
 * file search result (type 310).
 */
public class SearchFileInfo {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long length;
    public String uploadDate;
    public String ownerId;
    public String ownerName;
    public String msgId;

    /**
     * Null when the entry names no file.
     */
    public SearchInfo transformToSearchInfo() {
        // TextUtils.isEmpty treats null and "" alike, so both give null.
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.searchType = SearchInfo.SEARCHTYPE_WEB_FILE;
        searchInfo.kdFile = new KdFileInfo(fileId, fileName, fileExt, length, uploadDate, false);
        searchInfo.kdFile.setOwnerId(ownerId);
        searchInfo.kdFile.setOwnerName(ownerName);

        // The uploader's id and name go on the file and also on a separate PersonDetail, so both
        // parts of the result name the same owner.
        PersonDetail person = new PersonDetail();
        person.id = ownerId;
        person.name = ownerName;
        searchInfo.person = person;

        RecMessageItem message = new RecMessageItem();
        message.msgId = msgId;
        // The message takes its text from the file name and its time from the upload date.
        message.content = fileName;
        message.sendTime = uploadDate;
        message.msgType = 8;
        JSONObject param = new JSONObject();
        try {
            param.put("ext", fileExt);
            param.put("name", fileName);
            // The size goes into the param as text. For example, a length of 2048 is stored as
            // "2048".
            param.put("size", String.valueOf(length));
            param.put("file_id", fileId);
            param.put("uploadDate", uploadDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.paramJson = param.toString();
        message.parseParam();
        searchInfo.message = message;
        return searchInfo;
    }
}
