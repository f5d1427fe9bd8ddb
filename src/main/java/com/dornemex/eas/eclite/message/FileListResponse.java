package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a file list: the files, and the folder and file offsets at which the next page
 * starts. The list starts empty, so callers never see null.
 */
public class FileListResponse extends InviteResult {
    public List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
    public int folderOffset;
    public int fileOffset;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject data = body.optJSONObject("data");
        if (data == null) {
            return;
        }
        folderOffset = data.optInt("folderOffset");
        fileOffset = data.optInt("fileOffset");
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.optJSONObject(i);
                if (obj != null) {
                    fileList.add(new KdFileInfo(obj));
                }
            }
        }
    }
}
