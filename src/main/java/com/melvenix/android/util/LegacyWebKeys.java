/*
 * Holds shared key strings and one localized label in mutable public static fields. fileMoreText
 * is read from resources once, when the class first loads.
 */
package com.melvenix.android.util;

import com.alnedex.im.R;

@Deprecated
public class LegacyWebKeys {

    public static String groupName = "groupName";
    public static String userName = "userName";
    public static String userID = "userid";
    public static String fileMoreText = ResourceUtils.getString(R.string.webview_bottom_file_file_more_text);
    public static String emptyFieldsPattern = ",,,,,,";

}
