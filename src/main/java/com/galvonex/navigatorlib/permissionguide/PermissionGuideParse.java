/*
 * Loads the permission-guide rules from a JSON file and keeps the result as a PermissionGuideBean.
 * A caller sets the Context, calls parseLocalJsonFile, then reads getBean. openRuleFile tries
 * three sources in order: config/ under the public Downloads directory, config/ under the external
 * storage root, then the app's assets. handleJsonFileInputStream reads the chosen stream to text
 * and maps it with Gson, while parseLocalJsonFile owns and closes the stream.
 */
package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.navigatorlib.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * json 解析
 */
public class PermissionGuideParse {

    private static final String LOCAL_PERMISSION_FILE = "permission_setting_guide.json";
    private static final String LOCAL_PERMISSION_FOLDER = "config";

    private Context mContext = null;
    private PermissionGuideBean mBean = null;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /***
     * get bean
     */
    public PermissionGuideBean getBean() {
        return mBean;
    }


    /**
     * 解析本地的权限引导配置规则
     */
    public boolean parseLocalJsonFile() {
        boolean result = false;
        InputStream jsonFileInputStream = null;
        try {
            jsonFileInputStream = openRuleFile();
            if (jsonFileInputStream != null) {
                handleJsonFileInputStream(jsonFileInputStream);
            }
            // Reached even when openRuleFile returned null, so true only means nothing threw;
            // mBean then keeps whatever value it had before.
            result = true;
        } catch (Exception exc) {
            exc.printStackTrace();
            result = false;
        } finally {
            if (jsonFileInputStream != null) {
                try {
                    jsonFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 打开规则文件
     *
     * @return 成功返回InputStream, 失败返回null, 注意不要忘记调用 result.close();
     */
    private InputStream openRuleFile() {
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), LOCAL_PERMISSION_FOLDER), LOCAL_PERMISSION_FILE);
        InputStream result = null;
        if (file.exists()) {
            try {
                result = new FileInputStream(file);
            } catch (Exception e) {
            }
            // A failed open leaves result null, so control falls through to the next source
            // instead of returning.
            if (result != null) {
                return result;
            }
        }

        File fileSD = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + LOCAL_PERMISSION_FOLDER
                + File.separator + LOCAL_PERMISSION_FILE);
        if (fileSD.exists()) {
            try {
                result = new FileInputStream(fileSD);
            } catch (Exception e) {

            }
            if (result != null) {
                return result;
            }
        }
        try {
            // Last fallback, with no folder prefix on the asset name; a missing asset is logged
            // and null is returned.
            result = this.mContext.getAssets().open(LOCAL_PERMISSION_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void handleJsonFileInputStream(InputStream inputStream) throws IOException, JSONException {
        String contentStr = StreamUtils.readToString(inputStream);
        // An empty file leaves the previously parsed bean in place rather than clearing it.
        if (TextUtils.isEmpty(contentStr)) {
            return;
        }
        mBean = new Gson().fromJson(contentStr, PermissionGuideBean.class);
    }
}
