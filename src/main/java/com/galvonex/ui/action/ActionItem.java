package com.galvonex.ui.action;

/**
 * action item 定义，一般用于自定义<code>{@link BottomSheetDialogFragment}</code>
 */
public class ActionItem {
    private int textResId;
    private String textContent;
    private int colorResId;
    private int actionType;
    private Object source;
    private Integer iconResId;

    /**
     * 构造函数
     *
     * @param textResId  显示文本资源ID
     * @param colorResId 文本颜色资源ID
     * @param actionType 动作类型
     * @param source     添加{@link ActionItem}的原始对象（一般是处理事务的环境类）
     */
    public ActionItem(int textResId, int colorResId, int actionType, Object source) {
        // Items built this way have no icon, so the adapter clears the icon slot.
        this(textResId, colorResId, null, actionType, source);
    }

    /**
     * 构造函数
     *
     * @param textResId  显示文本资源ID
     * @param colorResId 文本颜色资源ID
     * @param iconResId  图标资源ID
     * @param actionType 动作类型
     * @param source     添加{@link ActionItem}的原始对象（一般是处理事务的环境类）
     */
    public ActionItem(int textResId, int colorResId, Integer iconResId, int actionType, Object source) {
        this.textResId = textResId;
        this.colorResId = colorResId;
        this.actionType = actionType;
        this.source = source;
        this.iconResId = iconResId;
    }

    /**
     * 构造函数
     *
     * @param textContent 显示文本内容
     * @param colorResId  文本颜色资源ID
     * @param iconResId   图标资源ID
     * @param actionType  动作类型
     * @param source      添加{@link ActionItem}的原始对象（一般是处理事务的环境类）
     */
    public ActionItem(String textContent, int colorResId, Integer iconResId, int actionType, Object source) {
        this.textContent = textContent;
        this.colorResId = colorResId;
        this.actionType = actionType;
        this.source = source;
        this.iconResId = iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getActionType() {
        return actionType;
    }

    public Object getSource() {
        return source;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public String getTextContent() {
        return textContent;
    }
}
