/*
 * Serializable description of a target activity class plus the left/right, add/replace and
 * new-page flags for a foldable jump. The setters return this so that calls can be chained.
 */
package com.oppo.im.autosize.fold.bean;

import java.io.Serializable;

/**
 * 用于组装需要跳转的startActivity(Intent)  参数携带
 *
 */
public class FoldJumpBean implements Serializable {
    public boolean isLeft = false;//是否是左边页，默认是右边页。注意Activity指定了launchMode ，是否需要重新设置左页
    public boolean isAdd;//是否是新加的一条轻应用，默认替换之前的轻应用
    public String foldTag;//折叠屏右侧所要打开的小程序tag标识
    public boolean newFoldPage;//是否新开折叠屏的一个页面
    public boolean newPage;//是否在右侧打开轻应用时，新开app页
    public Class cls;
    public String tag;

    /**
     * classTag may be null, as createFoldJumpBean passes null for it.
     */
    public FoldJumpBean(Class cls, String classTag) {
        this.cls = cls;
        this.tag = classTag;
    }

    /**
     * 设置跳转的页面是左页还是右页
     */
    public FoldJumpBean setLeft(boolean left) {
        isLeft = left;
        return this;
    }

    public FoldJumpBean setAdd(boolean add) {
        isAdd = add;

        return this;
    }

    public FoldJumpBean setFoldTag(String foldTag) {
        this.foldTag = foldTag;
        return this;
    }

    /**
     * 创建新的跳转实体
     */
    public static FoldJumpBean createFoldJumpBean(Class tClass, FoldGotoLightAppBean gotoLightAppBean) {
        if (gotoLightAppBean == null){
            return null;
        }
        FoldJumpBean foldJumpBean = new FoldJumpBean(tClass, null);
        foldJumpBean.isLeft = gotoLightAppBean.getLeft();
        foldJumpBean.isAdd = gotoLightAppBean.isAdd();
        foldJumpBean.foldTag = gotoLightAppBean.foldTag;
        foldJumpBean.newFoldPage = gotoLightAppBean.newFoldPage;
        foldJumpBean.newPage = gotoLightAppBean.newPage;

        return foldJumpBean;
    }
}
