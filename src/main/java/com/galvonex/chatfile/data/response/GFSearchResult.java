/*
 * Search response whose entries carry message items. getFileInfoList turns them into KdFileInfo
 * objects from each message's paramJson, send time, sender name and highlight list. The static
 * helpers turn highlighted rows, where hits are wrapped in the em markers below, into HTML with
 * colored font tags. They cut off the start of a row with an ellipsis when the shown text would be
 * truncated in its text view.
 */
package com.galvonex.chatfile.data.response;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.convert.FileTimeFormatter;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GFSearchResult implements IProguardKeeper, Serializable {

    public static final String HIGHLIGHT_PATTERN_LEFT = "<em class=\"highlight\">";
    public static final String HIGHLIGHT_PATTERN_RIGHT = "</em>";
    public int count;
    public int curPage;
    public boolean hasMore;

    public String keyword;
    /**
     * Filled from the JSON key "list" through Gson's SerializedName.
     */
    @SerializedName("list")
    public List<GFSearchInfo> infoList = new ArrayList<>();

    public boolean needResetAll;

    /**
     * Skips entries with no message or an empty paramJson. optString returns an empty string for a
     * missing key, so a missing or non-numeric size makes Long.parseLong throw. The catch then
     * drops only that entry, and the rest still convert.
     */
    public List<KdFileInfo> getFileInfoList() {
        List<KdFileInfo> result = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(infoList)) {
            for (GFSearchInfo searchInfo : infoList) {
                RecMessageItem messageItem = searchInfo.message;
                if (messageItem != null && !StringUtils2.isEmpty(messageItem.paramJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject
                                (messageItem.paramJson);
                        String fileName = jsonObject.optString("name");
                        String fileExt = jsonObject.optString("ext");
                        String fileSize = jsonObject.optString("size");
                        String fileId = jsonObject.optString("file_id");
                        KdFileInfo fileInfo = new KdFileInfo();
                        fileInfo.setFileId(fileId);
                        fileInfo.setFileExt(fileExt);
                        fileInfo.setFileLength(Long.parseLong(fileSize));
                        fileInfo.setUploadDate(FileTimeFormatter.parseToMillis(messageItem
                                .sendTime));
                        // Owner name and highlight spans are set only when present; otherwise
                        // KdFileInfo keeps its defaults.
                        if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person
                                .name)) {
                            fileInfo.setOwnerName(searchInfo.person.name);
                        }
                        fileInfo.setFileName(fileName);

                        if (searchInfo.highlight != null && !ResourceUtils
                                .isCollectionEmpty(searchInfo.highlight)) {
                            fileInfo.setHighLightSpan(searchInfo.highlight);
                        }
                        result.add(fileInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * True only when the key and object are non-null, the object is not JSON null, it has the key,
     * and that key's value is not JSON null.
     */
    public static boolean isValueNotNull(JsonObject jsonObject, String key) {
        return key != null
                && jsonObject != null
                && !jsonObject.isJsonNull()
                && jsonObject.has(key)
                && !jsonObject.get(key).isJsonNull();
    }

    /**
     * Uses only the first non-null row: a list of only nulls gives an empty string, and a null or
     * empty list gives null. When the marker starts past index 10 and the text would be cut in the
     * middle, the row is trimmed to start 5 characters before the marker and prefixed with "...".
     * Example: a marker at index 14 gives "..." plus the row from index 9.
     */
    public static String getHighLightToShowForHtml(List<String> highLightList,
                                                   String textShow, TextView textView, int
                                                           textWidth, int highLightColor) {
        if (highLightList != null && !highLightList.isEmpty()) {
            String highLightFishText = "";
            for (String highLightRow : highLightList) {
                if (highLightRow == null) {
                    continue;
                }

                int highLightIndex = highLightRow.indexOf
                        (HIGHLIGHT_PATTERN_LEFT);
                if (highLightIndex > 10 && isTextTruncateAtMiddle
                        (textShow, textView, textWidth)) {
                    highLightIndex -= 5;
                    highLightFishText = "..." + highLightRow.substring
                            (highLightIndex);
                } else {
                    highLightFishText = highLightRow;
                }

                break;
            }
            // Both markers become font tags, and the color int is written in decimal.
            return highLightFishText.replaceAll(HIGHLIGHT_PATTERN_LEFT, "<font color='" +
                    highLightColor + "'>").replaceAll(HIGHLIGHT_PATTERN_RIGHT, "</font>");
        }
        return null;
    }

    /**
     * True when TextUtils.ellipsize, cutting the middle to fit textWidth with the view's paint,
     * changes the text, meaning it does not fit. Empty text counts as fitting.
     */
    private static boolean isTextTruncateAtMiddle(String textShow, TextView textView, int
            textWidth) {
        if (TextUtils.isEmpty(textShow)) {
            return false;
        } else {
            String ellipsizeStr = (String) TextUtils.ellipsize(textShow, textView
                    .getPaint(), textWidth, TextUtils.TruncateAt.MIDDLE);
            return !TextUtils.equals(textShow, ellipsizeStr);
        }

    }
}
