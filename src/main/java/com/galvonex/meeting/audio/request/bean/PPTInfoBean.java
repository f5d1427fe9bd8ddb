/*
 * Carries a shared document's state in a voice meeting: the page image addresses, the current
 * page, the sharer and file, and the page image size. Being Serializable, it can be put into
 * intents and bundles.
 */
package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * 语音会议中共享文档的信息: 页面图片、当前页和共享人
 */
public class PPTInfoBean implements IProguardKeeper, Serializable {

    public String shareFileId;
    public String shareUserId;
    /**
     * 每页图片的地址
     */
    public List<String> pageList;
    public int currentPageIndex;
    public long updateTime;
    /**
     * 页面图片的尺寸，宽不小于高时按横屏显示
     */
    public ImgInfo imgInfo;

    public static class ImgInfo implements IProguardKeeper, Serializable {
        public int width;
        public int height;
    }
}
