package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A cloud-drive file as the file search returns it, read from the JSON by field name; upload_time
 * is in seconds and file_size in bytes, both as text.
 */
public class YunFileBean implements Serializable {
    private String uid;
    private String username;
    private String file_id;
    private String file_name;
    private String file_ext;
    private String file_size;
    private String file_md5;
    private String upload_time;
    private int only_read;
    private String download_url;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public int getOnly_read() {
        return only_read;
    }

    public String getDownload_url() {
        return download_url;
    }
}
