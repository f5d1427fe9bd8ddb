/*
 * Holds two independent flags for showing group chat at the ecosystem entry, one for the H5 page
 * and one for the native function list; both start false.
 */
package com.galvonex.ecosystem.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Description: 生态圈入口的相关控制
 */
public class EcoEntryController implements IProguardKeeper {

    private boolean isShowGroupChatByH5; // h5 是否展示群聊
    private boolean isShowGroupChatByNative; // 是否将群聊展示在功能列表内

    public boolean isShowGroupChatByH5() {
        return isShowGroupChatByH5;
    }

    public void setShowGroupChatByH5(boolean showGroupChatByH5) {
        isShowGroupChatByH5 = showGroupChatByH5;
    }

    public boolean isShowGroupChatByNative() {
        return isShowGroupChatByNative;
    }

    public void setShowGroupChatByNative(boolean showGroupChatByNative) {
        isShowGroupChatByNative = showGroupChatByNative;
    }

}
