/*
 * Maps media to one of three source labels: camera, screen or media. When sending, the label comes
 * from a local video source type; when receiving, it comes from a remote producer's appData JSON.
 * Every failure path logs and returns null instead of throwing.
 */
package com.oplus.ortc.engine.def;

import android.text.TextUtils;

import com.oplus.ortc.Logging;
import com.oplus.ortc.engine.video.OrtcVideoSource;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSource {
    public static final String TAG = "MediaSource";

    public static final String MEDIA_SOURCE_CAMERA = "camera";
    public static final String MEDIA_SOURCE_SCREEN = "screen";
    public static final String MEDIA_SOURCE_MEDIA = "media";

    public static final String SOURCE_SEPARATOR = "_";
    public static final int SOURCE_INFOS_COUNT = 3;

    public static final String APP_DATA_SOURCE = "source";

    public static final int MEDIA_SOURCE_INDEX = 1;

    /**
     * FILE sources map to the media label. A null type makes the switch throw
     * NullPointerException.
     */
    public static String getMediaSourceByVideoSourceType(OrtcVideoSource.Type type) {
        switch (type) {
            case CAMERA:
                return MEDIA_SOURCE_CAMERA;
            case SCREEN:
                return MEDIA_SOURCE_SCREEN;
            case FILE:
                return MEDIA_SOURCE_MEDIA;
            default:
                Logging.e(TAG, "getMediaSourceByVideoSourceType failed, unknown type:" + type);
                return null;
        }
    }

    /**
     * 收媒体时，需要确定是camera，screen还是media；
     * appData数据格式 appData={"source":"id_camera_stream"}
     * appData数据格式 appData={"source":"id_screen_stream"}
     * appData数据格式 appData={"source":"id_media_stream"}
     */
    public static String getMediaSourceFromAppData(String appData) {
        if (TextUtils.isEmpty(appData)) {
            Logging.w(TAG, "getMediaSourceFromAppData failed, appData is empty");
            return null;
        }

        JSONObject appDataJson;
        try {
            appDataJson = new JSONObject(appData);
        } catch (JSONException ex) {
            Logging.e(TAG, "getMediaSourceFromAppData encounter exception:", ex);

            // 返回null
            return null;
        }

        // source
        String source = appDataJson.optString(APP_DATA_SOURCE);
        if (TextUtils.isEmpty(source)) {
            Logging.w(TAG, "getMediaSourceFromAppData failed, cannot get source info");
            return null;
        }

        // For "id_camera_stream", split gives ["id", "camera", "stream"], three parts, and index 1
        // returns "camera". Any other part count returns null: for instance when a part holds
        // another underscore, or when split drops a trailing empty part, as in "id_camera_".
        String[] sourceInfos = source.split(SOURCE_SEPARATOR);
        if (null == sourceInfos || SOURCE_INFOS_COUNT != sourceInfos.length) {
            Logging.w(TAG, "getMediaSourceFromAppData failed, get sourceInfos failed");
            return null;
        }

        return sourceInfos[MEDIA_SOURCE_INDEX];
    }
}
