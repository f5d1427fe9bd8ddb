/*
 * Builds the typed chat and system messages shown in the live room. Each static factory picks a
 * MsgType and fills in the title and text. The system factories load their text from string
 * resources through ResourceUtils, and the formatted ones insert a member name into a resource
 * template. Only TEXT, LIKE and SYS_MEMBER messages get a title; the others leave it null. The
 * private constructor fixes the type, but the public setters still let the title and text change
 * afterwards.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.live.LiveResources;

public class LivingMsgBean {
    private MsgType msgType;
    private String title;
    private String msg;

    /**
     * 文本消息
     *
     * @param title title
     * @param msg   msg
     * @return instance
     */
    public static LivingMsgBean ofText(String title, String msg) {
        // Title and text are stored exactly as given, with no null or empty checks.
        LivingMsgBean bean = new LivingMsgBean(MsgType.TEXT);
        bean.setTitle(title);
        bean.setMsg(msg);
        return bean;
    }

    /**
     * 点赞消息
     *
     * @param title title
     * @param msg   msg
     * @return instance
     */
    public static LivingMsgBean ofLike(String title, String msg) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.LIKE);
        bean.setTitle(title);
        bean.setMsg(msg);
        return bean;
    }

    /**
     * 用户进入
     *
     * @param title title
     * @return instance
     */
    public static LivingMsgBean ofMemberIn(String title) {
        // The text is the fixed member-in resource string, so the caller supplies only the title,
        // and the result is typed SYS_MEMBER rather than TEXT.
        final String msg = ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_member_in);
        return ofSysMember(title, msg);
    }

    /**
     * Shared builder for member messages; because it is private, ofMemberIn is its only caller
     * here.
     */
    private static LivingMsgBean ofSysMember(String title, String msg) {
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_MEMBER);
        bean.setTitle(title);
        bean.setMsg(msg);
        return bean;
    }

    /**
     * 系统通知
     *
     * @return instance
     */
    public static LivingMsgBean ofSysNotice() {
        // A notice carries text only, so its title stays null.
        LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_NOTICE);
        final String msg = ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_sys_notice);
        bean.setMsg(msg);
        return bean;
    }

    /**
     * 请求连麦
     *
     * @return instance
     */
    public static LivingMsgBean ofRequestMic() {
        // Each SYS_TIP factory from here on follows the same pattern: a fixed or formatted
        // resource string as the text and no title.
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_request_mic));
        return bean;
    }

    /**
     * 下麦
     *
     * @return instance
     */
    public static LivingMsgBean ofMicOff() {
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_off_mic));
        return bean;
    }

    /**
     * 指定成员下麦
     *
     * @param name 成员名称
     * @return instance
     */
    public static LivingMsgBean ofMicOffFormatted(String name) {
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        // The name is inserted into the off-mic format resource, so this differs from ofMicOff
        // only in naming who left.
        bean.setMsg(ResourceUtils.getStringFormatted(LiveResources.LiveStrings.meeting_msg_format_off_mic, name));
        return bean;
    }

    /**
     * 重新竞选主持人
     *
     * @return instance
     */
    public static LivingMsgBean ofResetMaster() {
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_reset_master));
        return bean;
    }

    /**
     * 设置新主持人
     *
     * @param name 新主持人名称
     * @return instance
     */
    public static LivingMsgBean ofMasterFormatted(String name) {
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        // Like ofMicOffFormatted, the new host's name fills the placeholder of the master format
        // resource.
        bean.setMsg(ResourceUtils.getStringFormatted(LiveResources.LiveStrings.meeting_msg_format_master, name));
        return bean;
    }

    /**
     * 开启屏幕直播
     *
     * @return instance
     */
    public static LivingMsgBean ofOpenScreen() {
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_open_screen));
        return bean;
    }

    /**
     * 关闭屏幕直播
     *
     * @return instance
     */
    public static LivingMsgBean ofCloseScreen() {
        final LivingMsgBean bean = new LivingMsgBean(MsgType.SYS_TIP);
        bean.setMsg(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_msg_close_screen));
        return bean;
    }

    /**
     * The type is set only here and has no setter, so the factory that built a bean decides how it
     * is rendered.
     */
    private LivingMsgBean(MsgType msgType) {
        this.msgType = msgType;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "LivingMsgBean{" +
                "msgType=" + msgType +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Rendering category of a message; SYS_NOTICE and SYS_TIP both carry only text and differ only
     * in which factory produced them.
     */
    public enum MsgType {
        /**
         * 正常文本消息
         */
        TEXT,
        /**
         * 点赞消息
         */
        LIKE,
        /**
         * 成员进入
         */
        SYS_MEMBER,
        /**
         * 系统消息
         */
        SYS_NOTICE,
        /**
         * 系统提示
         */
        SYS_TIP,
    }

}
