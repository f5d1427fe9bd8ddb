package com.galvonex.todonoticenew.item;

/**
 * 待办 不同条目 点击 回调
 */
public interface TodoNoticeItemClickListener {
    /**
     * @param position 位置
     * @param btnIndex 按钮序号
     *                 -3: 稍后处理列表中的按钮
     *                 -2 / -1: 底部按钮
     *                 0~3: 操作按钮
     * @param applyId  appid
     */
    void onBtnClick2(int position, int btnIndex, String applyId);
}
