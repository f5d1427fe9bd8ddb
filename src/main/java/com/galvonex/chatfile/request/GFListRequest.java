/*
 * Builds the request that lists one category of a group folder's contents, chosen by type, and
 * parses the reply into a ListFileResult. It uses the same endpoint and reply shape as the
 * all-folder listing. Here type is supplied by the caller and is optional, and every parsed item
 * is flagged as not movable when type is "imageAndVideo". Callers run setParams and setResetAll
 * before sending. parse echoes the folder id, name and reset flag into the result and lists
 * folders before files.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GFListRequest extends Request<ListFileResult> {
    /**
     * Category such as "doc" or "imageAndVideo"; when null or empty, no type key is sent at all.
     */
    private String type;
    private String groupId;
    private String sort;
    private String folderId;
    private String folderName;
    private int fileOffset = 0;
    private int folderOffset = 0;
    private int limit = 20;
    private boolean needResetAll;

    public GFListRequest() {
        super(0, UrlUtils.buildUrl("/docrest/v1/group/groupfile/list/type"), null);
    }

    /**
     * Arguments run type, group, folder, name, the two offsets, limit, then sort; field assignment
     * order does not matter.
     */
    public void setParams(String type, String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort) {
        this.type = type;
        this.groupId = groupId;
        this.folderName = folderName;
        this.folderId = folderId;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        this.limit = limit;
        this.sort = sort;
    }

    public void setResetAll(boolean needResetAll) {
        this.needResetAll = needResetAll;
    }

    @Override
    public Map<String, String> getParams() {
        // Only non-empty strings and non-zero numbers are sent. For example, type "doc",
        // fileOffset 40, folderOffset 0 and limit 20 send type=doc, fileOffset=40 and limit=20,
        // with no folderOffset.
        Map<String, String> params = new HashMap<>();
        if (!StringUtils2.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils2.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        if (!StringUtils2.isEmpty(type)) {
            params.put("type", type);
        }
        if (!StringUtils2.isBlank(sort)) {
            params.put("sort", sort);
        }
        if (0 != fileOffset) {
            params.put("fileOffset", String.valueOf(fileOffset));
        }
        if (0 != folderOffset) {
            params.put("folderOffset", String.valueOf(folderOffset));
        }
        if (0 != limit) {
            params.put("limit", String.valueOf(limit));
        }
        return params;
    }

    @Override
    protected ListFileResult parse(@NonNull String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);
            ListFileResult result = new ListFileResult();
            result.setFolderId(folderId);
            result.setFolderName(folderName);
            List<KdFileInfo> list = new ArrayList<>();
            JSONObject groupFolderAndFilesVO = json.optJSONObject("groupFolderAndFilesVO");
            if (null != groupFolderAndFilesVO) {
                JSONArray folderList = groupFolderAndFilesVO.optJSONArray("myGroupFolderVOList");
                if (null != folderList && folderList.length() > 0) {
                    for (int i = 0, size = folderList.length(); i < size; i++) {
                        JSONObject folderJson = folderList.optJSONObject(i);
                        if (null != folderJson) {
                            KdFileInfo item = new KdFileInfo(folderJson);
                            // TextUtils.equals is null-safe, so with no type the item stays
                            // movable; with "imageAndVideo" every folder and file is flagged.
                            item.setDisallowMove(TextUtils.equals("imageAndVideo", type));
                            list.add(item);
                        }
                    }
                }
                // Files follow all folders in the combined list; null array entries are skipped.
                JSONArray filearray = groupFolderAndFilesVO.optJSONArray("myGroupFileVOList");
                if (null != filearray && filearray.length() > 0) {
                    for (int i = 0, size = filearray.length(); i < size; i++) {
                        JSONObject fileJson = filearray.optJSONObject(i);
                        if (null != fileJson) {
                            KdFileInfo item = new KdFileInfo(fileJson);
                            item.setDisallowMove(TextUtils.equals("imageAndVideo", type));
                            list.add(item);
                        }
                    }
                }
            }
            // Offsets for the next page come from the reply, default to 0 when missing, and shadow
            // the request fields.
            int folderOffset = json.optInt("folderOffset");
            int fileOffset = json.optInt("fileOffset");
            result.setFileList(list);
            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);
            result.setNeedResetAll(needResetAll);
            return result;

        } catch (JSONException e) {
            // JSON syntax errors become a ParseException for the network layer.
            throw new ParseException(e);
        }
    }
}
