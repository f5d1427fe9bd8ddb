/*
 * Maps a fixed set of Chinese display names to English labels, and returns the English label only
 * when the UI language is not Chinese. Any other name passes through unchanged.
 */
package com.galvonex.utils;

import com.galvonex.language.LanguageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 姓名过滤工具
 *
 */
public final class NameFilterUtils {

    /**
     * Filled once by the static block with ten entries. A capacity of 15 rounds up to 16 slots,
     * enough to hold them without a resize.
     */
    private static Map<String, String> translationMap = new HashMap<>(15);

    static {
        translationMap.put("订阅消息", "Subscriptions");
        translationMap.put("小云机器人", "XiaoYun");
        // 文件传输助手
        translationMap.put("文件传输助手", "File Transfer");
        // 云之家团队
        translationMap.put("云之家团队", "Cloud Hub Team");
        // 系统消息
        translationMap.put("系统消息", "System message");
        // 外部好友动态
        translationMap.put("外部好友动态", "External friend trend");
        // 视频会议助手
        translationMap.put("视频会议助手", "Video conference assistant");
        // 同事圈
        translationMap.put("同事圈", "Feed");
        translationMap.put("群组助手", "Group assistant");
        // 签到助手
        translationMap.put("签到助手", "Punch in Assistant");
    }

    public static String translate(String name) {
        // Example: "同事圈" gives "Feed" under a non-Chinese UI and stays unchanged under Chinese; a
        // null name comes back as null.
        return !LanguageManager.isChinese() && translationMap.containsKey(name) ? translationMap.get(name) : name;
    }

}
