/*
 * Holds display strings for message previews, each read once from string resources when the class
 * loads, along with two service id strings and two checks on numeric message and service types.
 */
package com.galvonex.im.chat.entity;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

/**
 * 消息显示类
 *
 *
 */
public class MsgContentConstants {

    /**
     * These are resolved at class initialisation, so resources must be readable before any member
     * is first used, and the values then stay fixed for the life of the class.
     */
    public static final String TRACELESS_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_273);
    public static final String VOICE_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_274);
    public static final String IMAGE_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_275);
    public static final String FILE_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_276);
    public static final String FILE_SEC_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_277);
    public static final String CHAT_RECORD_CONTENT=  ResourceUtils.getStringById(R.string.chat_record);

    public static final String GIF_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.gif_content);

    /**
     * Not final, so any code can reassign these ids at run time.
     */
    public static String NOTICE_SERVICE_ID = "100174";

    public static String ASSISTANT_SERVICE_ID = "10611";

    /**
     * 文件助手
     */
    public static final String FILE_HELPER_CONTENT = ResourceUtils.getStringById(R.string.file_helper);

    public static boolean isDefaultMsgType(int msgType) {
        // Only zero counts as the default type; 1 or -1 returns false.
        return (0 == msgType) ? true : false;
    }

    public static boolean isServiceMsgType(int serviceType) {
        // Both ends are inclusive: 1801001 and 1899999 give true, while 1801000 and 1900000 give
        // false.
        return (serviceType >= 1801001 && serviceType <= 1899999); // 服务号
    }

}
