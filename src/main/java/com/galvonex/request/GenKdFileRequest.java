/*
 * Collects KdFileInfo entries through addFileInfo, then sends them as the files array together
 * with the needDetail flag. The reply array is parsed back into new KdFileInfo objects. Each reply
 * element is read twice: once by the KdFileInfo JSON constructor, and once by Gson into a
 * FileDetail that updateFileDetail attaches. All addFileInfo calls must come before the body is
 * built, because getPureJSON reads the list at that time.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the file server for the stored records of the given files (with their details when
 * needDetail); each record of the reply becomes a KdFileInfo carrying its FileDetail.
 */
public class GenKdFileRequest extends PureJSONRequest<List<KdFileInfo>> {

    private final boolean needDetail;
    /**
     * The order of addition is the order of the files array. Duplicates are sent as given, and an
     * empty list sends "files": [].
     */
    private final List<KdFileInfo> files = new ArrayList<>();

    public GenKdFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback, boolean needDetail) {
        super(UrlUtils.buildApiUrl("docrest/file/genKdFile"), callback);
        this.needDetail = needDetail;
    }

    public void addFileInfo(KdFileInfo info) {
        files.add(info);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for (KdFileInfo info : files) {
            // The toJson text is parsed again into a JSONObject so the entry nests as an object,
            // not as a quoted string. A malformed toJson result throws JSONException out of
            // getPureJSON.
            array.put(new JSONObject(info.toJson()));
        }
        JSONObject json = new JSONObject();
        json.put("files", array);
        json.put("needDetail", needDetail);
        return json.toString();
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects, such as null or numbers, give null here and are
                // skipped, so the result can be shorter than the reply array.
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                KdFileInfo info = new KdFileInfo(json);
                info.updateFileDetail(new Gson().fromJson(json.toString(), FileDetail.class));
                result.add(info);
            }
        } catch (JSONException | RuntimeException e) {
            // RuntimeException is caught as well because Gson reports bad field types with
            // unchecked exceptions. One bad element fails the whole parse rather than being
            // skipped.
            throw new ParseException(e);
        }
        return result;
    }
}
