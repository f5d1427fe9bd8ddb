/*
 * Immutable description of one lab feature entry. It holds an id matched against the constants
 * below, title and content text, two resource ids, switch tip text and info text. All values are
 * fixed at construction and only read afterwards.
 */
package com.galvonex.domain;

import java.io.Serializable;

/**
 * Description：实验室数据
 */

public class LabEntry implements Serializable {
    /**
     * Id values for the known entries; 3 is not used among them.
     */
    public static final int GROUP_FILTER = 0;
    public static final int VOICE_TRANSFER = 1;
    public static final int VOICE_ASSISTANT = 2;
    public static final int AUTO_UPLOAD_SCREENSHOT = 4;

    private int id;
    private String labTitle;
    private String labContent;
    private int resId;
    private int bigResId;

    private String switchTips;
    private String info;

    public LabEntry(int id, String labTitle, String labContent, int resId, int bigResId, String switchTips, String info) {
        this.id = id;
        this.labTitle = labTitle;
        this.labContent = labContent;
        this.resId = resId;
        this.bigResId = bigResId;
        this.switchTips = switchTips;
        this.info = info;
    }

    /**
     * Shorter form that leaves labContent null and resId 0. Here bigResId comes last, after the
     * two text arguments, while the long form places it before them.
     */
    public LabEntry(int id, String labTitle, String switchTips, String info, int bigResId) {
        this.id = id;
        this.labTitle = labTitle;
        this.switchTips = switchTips;
        this.info = info;
        this.bigResId = bigResId;
    }

    public String getSwitchTips() {
        return switchTips;
    }

    public String getInfo() {
        return info;
    }

    public int getBigResId() {
        return bigResId;
    }

    public int getId() {
        return id;
    }

    public String getLabTitle() {
        return labTitle;
    }

    public String getLabContent() {
        return labContent;
    }

    public int getResId() {
        return resId;
    }


}
