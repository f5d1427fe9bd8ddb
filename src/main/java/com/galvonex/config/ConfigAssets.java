/*
 * Checks for and reads files in the assets "config" folder of the running application, so a caller
 * can test that a file exists before loading it as UTF-8 text.
 */
package com.galvonex.config;

import android.content.res.AssetManager;

import com.galvonex.common.AppContext;
import com.galvonex.common.util.FileUtils2;

import java.io.IOException;

public class ConfigAssets {

    public static boolean hasConfigAsset(String configAsset) {

        AssetManager assets = AppContext.getApplication().getAssets();
        try {
            // The listing holds bare file names inside "config", so configAsset must be given
            // without the folder prefix. An I/O failure is logged and the file is reported as
            // absent.
            String[] asserts = assets.list("config");
            if (asserts != null && asserts.length > 0) {
                for (String a : asserts) {
                    if (a.equals(configAsset)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readConfigFile(String configAsset) {
        String liveMsgData = null;
        try {
            liveMsgData = FileUtils2.readToString(AppContext.getApplication()
                    .getAssets()
                    .open("config/" + configAsset),
                    "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when the asset cannot be opened or read, so callers must handle a null
        // result.
        return liveMsgData;
    }
}
