/*
 * Builds URL strings by plain concatenation onto a host, by default AppConfig.host. Document
 * downloads take a fileId plus a DownloadType suffix, file downloads take a fileId plus an
 * optional query string, and buildUrl joins path segments with slashes. In both download forms a
 * null fileId yields null. Most public methods are aliases that forward to getFileDownloadUrl with
 * the default host.
 */
package com.galvonex.utils.helper;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.model.Group;

/**
 * 用来快速的拼接云之家的远程url，而不是URL.<p>
 * 因为都是http://host/{apie}/{参数}这种样式的，所以只需要给它apie和param序列就可以通过这个简易builder生成结果.
 *
 */
public final class YzjRemoteUrlAssembler {


    public static String getDownloadUrl(String fileId, DownloadType oriType) {
        return getDownloadUrl(AppConfig.host, fileId, oriType);
    }

    private static String getDownloadUrl(String host, String fileId, DownloadType oriType) {
        if (fileId == null) {
            return null;
        }
        // Example: host h, fileId 42 and BIG give h/docrest/doc/user/downloadfile?fileId=42&big=,
        // while NONE adds nothing. fileId is not encoded, and oriType must be non-null.
        String baseUrl = host + "/docrest/doc/user/downloadfile?fileId=";
        return baseUrl + fileId + oriType.getAppendStr();
    }

    /**
     * 这里直接将处理过的param用来concat
     */
    @Deprecated
    public static String getFileDownloadUrl(String fileId, String param) {
        return getFileDownloadUrl(AppConfig.host, fileId, param);
    }

    public static String getFileDownloadUrl(String host, String fileId, String param) {

        String baseUrl = host + "/docrest/file/downloadfile/";
        if (fileId == null) {
            return fileId;
        }

        // Example: fileId 42 with param w=100 gives host/docrest/file/downloadfile/42?w=100; an
        // empty param drops the question mark.
        return StringUtils3.isEmpty(param) ? baseUrl + fileId : (baseUrl + fileId + "?" + param);
    }

    /**
     * host/api/param1/param2...; an empty api and no params give the host alone.
     */
    public static String buildUrl(String host, String api, String... params) {
        // A null host becomes empty, so (null, "a", "b") gives /a/b. Each param gets its own slash
        // even if empty, so ("h", "a", "") gives h/a/, and a null param is appended as the text
        // null.
        StringBuilder sb = new StringBuilder(host == null ? "" : host);
        if (!StringUtils3.isEmpty(api)) {
            sb.append('/').append(api);
        }
        if (params != null) {
            for (String param : params) {
                sb.append('/').append(param);
            }
        }
        return sb.toString();
    }

    public static String assemble(String fileId, DownloadType oriType) {
        return getDownloadUrl(fileId, oriType);
    }

    /**
     * This and each alias below forward unchanged to getFileDownloadUrl with the default host, so
     * all of them return the same URL for the same arguments.
     */
    public static String assembleUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String assembleImageUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String assembleThumbnailUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String assembleSizedUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String buildImageUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String buildThumbnailUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String getFileUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String getImageUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String getPhotoUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    public static String getDocPicUrl(String fileId, String param) {
        return getFileDownloadUrl(fileId, param);
    }

    /**
     * 获取群头像的地址
     * */
    public static String getGroupAvatarUrl(Group group) {
        // A null group falls back to a fixed logo URL. Otherwise a non-empty photoUrl wins, and
        // headerUrl is returned as is, even if null or empty.
        if (group == null) {
            return "https://static.example/home/logo.png";
        }
        String headUrl;
        if (!StringUtils3.isEmpty(group.photoUrl))
            headUrl = group.photoUrl;
        else
            headUrl = group.headerUrl;
        return headUrl;
    }

    public static String getGroupHeaderUrl(Group group) {
        return getGroupAvatarUrl(group);
    }

    /**
     * {@link AppConfig#host}+/docrest/doc/user/downloadfile?fileId=XXX+{@link #mAppendStr}
     */
    public enum DownloadType {
        /**
         * Each constant supplies the fragment appended after fileId; all except NONE end in '='
         * with no value.
         */
        ORIGINAL("&original="), BIG("&big="), THUMBNAIL("&thumbnail="),
        W186("&w186="), W260("&w260="), W280("&w280="), W282("&w282="), W314("&w314="), W360("&w360="),
        NONE("");

        String mAppendStr = "";

        DownloadType(String appendStr) {
            mAppendStr = appendStr;
        }

        public String getAppendStr() {
            return mAppendStr;
        }
    }
}
