/*
 * Parses a group's file listing from the response's data object into two lists, one of unread
 * files and one of read files. Each file's read flag is set by the array it came from. Both lists
 * start empty and are replaced only when their array is present, so callers get empty lists, not
 * null, when the server omits an array or the whole data object.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFileReadListResponse extends InviteResult {

    /**
     * Both lists are replaced with new objects during decoding, so keep a reference to either list
     * only after decodeBody has run.
     */
    public List<KdFileInfo> noReadFiles = new ArrayList<KdFileInfo>();
    public List<KdFileInfo> readFiles = new ArrayList<KdFileInfo>();

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject data = body.optJSONObject("data");
        if (data != null) {
            JSONArray noReadArray = data.optJSONArray("noReadFile");
            if (noReadArray != null) {
                noReadFiles = new ArrayList<KdFileInfo>(noReadArray.length());
                for (int i = 0; i < noReadArray.length(); i++) {
                    JSONObject obj = noReadArray.optJSONObject(i);
                    // Entries that are not JSON objects are dropped: a three-entry array with one
                    // string in it yields two files in a list presized for three.
                    if (obj == null) continue;
                    KdFileInfo fileInfo = new KdFileInfo(obj);
                    fileInfo.setIsRead(false);
                    noReadFiles.add(fileInfo);
                }
            }

            JSONArray readArray = data.optJSONArray("readFile");
            if (readArray != null) {
                readFiles = new ArrayList<KdFileInfo>(readArray.length());
                for (int i = 0; i < readArray.length(); i++) {
                    JSONObject obj = readArray.optJSONObject(i);
                    if (obj == null) continue;
                    KdFileInfo fileInfo = new KdFileInfo(obj);
                    fileInfo.setIsRead(true);
                    readFiles.add(fileInfo);
                }
            }
        }
    }
}
