/*
 * Builds the request that lists a group folder's subfolders and files together under the fixed
 * type "allfolder", and turns the JSON reply into a FolderResult. Callers set the target folder
 * and paging with setParams and the reset flag with setResetAll before the request is sent.
 * getParams reads those fields. parse copies the folder id, name and reset flag back into the
 * result, so the receiver knows which folder and page mode the reply belongs to.
 */
package com.galvonex.chatfile.request;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GAllFolderListRequest extends Request<FolderResult> {
    private String groupId;
    private String sort;
    private String folderId;
    private String folderName;
    private int fileOffset = 0;
    private int folderOffset = 0;
    /**
     * Page size used when setParams is never called. A limit of 0 passed through setParams drops
     * the limit key entirely.
     */
    private int limit = 20;
    private boolean needResetAll;

    public GAllFolderListRequest() {
        super(0, UrlUtils.buildUrl("/docrest/v1/group/groupfile/list/type"), null);
    }

    /**
     * Only stores values; sort is sent only when it is not blank.
     */
    public void setParams(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort) {
        this.folderName = folderName;
        this.groupId = groupId;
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
        // Empty strings and zero numbers are left out rather than sent, so a first page with both
        // offsets at 0 carries no offset keys. For example, fileOffset 0, folderOffset 12 and
        // limit 20 yield type, folderOffset=12 and limit=20 only.
        Map<String, String> params = new HashMap<>();
        params.put("type", "allfolder");
        if (!StringUtils2.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils2.isEmpty(folderId)) {
            params.put("folderId", folderId);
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
    protected FolderResult parse(@NonNull String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);


            FolderResult result = new FolderResult();
            // folderId and folderName come from the request, not the reply, so the result names
            // the folder that was asked for.
            result.setFolderId(folderId);
            result.setFolderName(folderName);
            List<KdFileInfo> list = new ArrayList<>();
            // A missing groupFolderAndFilesVO object yields an empty list rather than an error;
            // only malformed JSON throws.
            JSONObject groupFolderAndFilesVO = json.optJSONObject("groupFolderAndFilesVO");
            if (null != groupFolderAndFilesVO) {
                JSONArray folderList = groupFolderAndFilesVO.optJSONArray("myGroupFolderVOList");
                if (null != folderList && folderList.length() > 0) {
                    for (int i = 0, size = folderList.length(); i < size; i++) {
                        // Null entries are skipped, so the list can be shorter than the array.
                        JSONObject folderJson = folderList.optJSONObject(i);
                        if (null != folderJson) {
                            KdFileInfo item = new KdFileInfo(folderJson);
                            list.add(item);
                        }
                    }
                }
                // Files are appended after all folders, which keeps folders first in the combined
                // list.
                JSONArray filearray = groupFolderAndFilesVO.optJSONArray("myGroupFileVOList");
                if (null != filearray && filearray.length() > 0) {
                    for (int i = 0, size = filearray.length(); i < size; i++) {
                        JSONObject fileJson = filearray.optJSONObject(i);
                        if (null != fileJson) {
                            KdFileInfo item = new KdFileInfo(fileJson);
                            list.add(item);
                        }
                    }
                }
            }
            // Next-page offsets come from the reply and default to 0 when absent. These locals
            // shadow the request fields of the same name.
            int folderOffset = json.optInt("folderOffset");
            int fileOffset = json.optInt("fileOffset");
            result.setFileList(list);
            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);
            // Passes the caller's reset flag through to whoever receives the result.
            result.setNeedResetAll(needResetAll);
            return result;

        } catch (JSONException e) {
            // Wraps JSON syntax errors so the network layer reports them as parse failures.
            throw new ParseException(e);
        }
    }
}
