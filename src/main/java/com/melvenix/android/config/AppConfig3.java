/*
 * Page-name strings with no behavior of their own. Entries containing %s are format patterns:
 * CHAT_FORMAT takes two arguments, while TAB and FILE_PREVIEW_FORMAT take one.
 */
package com.melvenix.android.config;

public class AppConfig3 {
	
	public static String OTHER = "其他界面";

	public static String TAB = "TAB页/%s";

	public static String PAGE_CHAT = "TAB页/聊天";

	public static String PAGE_PERSONAL_SETTINGS = "个人设置";

	public static String PAGE_PROFILE = "个人信息页面";

	public static String PAGE_ORG_STRUCTURE = "通讯录组织架构";

	/**
	 * This is an alias that holds the same string as PAGE_ORG_STRUCTURE.
	 */
	public static String SCREEN_ORGAN_STRUCTURE = PAGE_ORG_STRUCTURE;

	public static String CHAT_FORMAT = "聊天/%s_%s";

	public static String ANY_FORMAT = "%s";

	public static String FILE_PREVIEW_FORMAT = "文件预览/%s";

	public static String FILE_PREVIEW_TITLE_FORMAT = FILE_PREVIEW_FORMAT;

	public static String PAGE_CONTACTS = "TAB页/通讯录";

	public static String PAGE_WORKBENCH = "TAB页/工作台";

	public static String PAGE_MAIL = "TAB页/邮箱";

	public static String PAGE_CALENDAR = "TAB页/日程";
}
