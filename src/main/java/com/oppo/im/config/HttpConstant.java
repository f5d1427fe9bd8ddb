/*
 * Holds relative request paths for server calls as public static final String constants, grouped
 * by feature. Each value starts with a slash and has no scheme or host, so a base address must be
 * put in front before any request. Being compile-time constants, they are copied into calling
 * classes at compile time, so changing a value takes effect only after those classes are rebuilt.
 * Similar names are no guide: POST_PUBLIC_CHANGE_PASSWORD_PATH and POST_CHANGE_PASSWORD_PATH
 * differ only in the public versus api segment, and GET_LOGIN_NET_BOX_PATH and
 * POST_LOGIN_CLOUDFILE differ only in the leading /c.
 */
package com.oppo.im.config;

/**
 * 网络接口地址
 * */
public class HttpConstant {
	public static final String TEST_URL_PATH = "";

	/** 获取区号列表 */
	public static final String GET_AREA_CODE_LIST_PATH = "/c/public/area_code/query_list";

	/** 获取客服端相关信息 */
	public static final String GET_CLIENT_CONFIG_PATH = "/c/public/imconfig/client_config";

	/** 是否使用新的配置请求*/
	public static final String GET_NEW_TT_PATH = "/c/public/imconfig/new_client";

	/** 获取单个用户信息 */
	public static final String GET_USER_INFO = "/c/api/user/info";

	/** 验证用户身份 */
	public static final String POST_USER_AUTHENTICATE = "/c/public/user/authenticate";

	/** 发送验证码 */
	public static final String POST_SEND_CODE_PATH = "/c/public/auth_code/send_code";

	/** 验证验证码 */
	public static final String POST_PASSWORD_INIT_CONYTEXT = "/c/public/password/init_context";

	/** 重置密码 */
	public static final String POST_RESET_PASSWORD_PATH = "/c/public/user/reset_password";

	/** 密码登录 */
	public static final String POST_PASSWORD_LOGIN = "/c/public/password/login";

	/** 批量修改密码安全信息 */
	public static final String POST_CHANGE_SECRET_BY_CODE_PATH = "/c/public/user/change_secret_bind_by_code";

	/** 批量修改密码安全信息 */
	public static final String POST_CHANGE_SECRET_BY_PSW_PATH = "/c/public/user/change_secret_bind_by_pwd";

	/** 修改密码 */
	public static final String POST_PUBLIC_CHANGE_PASSWORD_PATH = "/c/public/user/change_password";

	/** 绑定、校验 设备接口 */
	public static final String POST_USER_BIND_DEVICE = "/c/public/device/bind";

	/** 获取符合密码规则接口 */
	public static final String GET_PASSWORD_RULE_PATH = "/c/public/user/get_pwd_rule";

	/** 获取登陆方式 */
	public static final String GET_VERIFY_CODE_METHOD_PATH = "/c/public/auth_code/get_method";

	/** 更新最新版本 */
	public static final String GET_LAST_PACKAGE_PATH = "/c/public/client_update/last_package";

	/** 获取历史版本 */
	public static final String GET_HISTORY_VERSIONS = "/c/public/client_update/history_versions";

	/** 版本更新日志 */
	public static final String GET_VERSION_LOG_PATH = "/c/public/client_update/version_log";

	/**灰度发布更新 2.0*/
	public static final String GET_GRAY_RELEASE_PATH = "/c/api/client_update/gray_release_v2";

	/** 获取服务器地址 */
	public static final String GET_SERVER_RUNNING_PATH = "/c/public/test";

	/** 获取服务器时间 */
	public static final String GET_SERVER_TIME_PATH = "/c/public/server_time";

	/** 获取服务器地址 */
	public static final String GET_SERVER_URL_PATH = "/msg_server";

	/** 日志上传 */
	public static final String POST_LOG_COLLECTION_PATH = "/c/public/log_collection/report";

	/** 修改密码 */
	public static final String POST_CHANGE_PASSWORD_PATH = "/c/api/user/change_password";

	/** 获取访问token */
	public static final String GET_EXCHANGE_TOKEN = "/c/api/user/exchange_token";

	/** 二维码登录相关 */
	public static final String POST_AUTH_KEY_PATH = "/c/api/qrcode/auth_key";
	/**
	 * Belongs to the QR-code login group commented above; it shares the qrcode segment with
	 * POST_AUTH_KEY_PATH and differs only in its last segment.
	 */
	public static final String POST_BIND_QRCODE_PATH = "/c/api/qrcode/bind_key";
	/**
	 * Despite the JUMP_WORKBENCH name, this path lives under the qrcode segment and ends in
	 * app_base_url, not under workbench.
	 */
	public static final String POST_JUMP_WORKBENCH_PATH = "/c/api/qrcode/app_base_url";

	/** 工作台相关 */
	public static final String POST_WORKBENCH_MENU_BADGE_PATH = "/s/api/workbench/menu_badge";
	/**
	 * Unlike the badge path above, which starts with /s, this and the following workbench paths
	 * start with /c, so one shared prefix cannot build the whole group.
	 */
	public static final String POST_WORKBENCH_MENU_PV_PATH = "/c/api/workbench/menu_pv";
	public static final String POST_BATCH_EDIT_FAVOURITE_PATH = "/c/api/workbench/batch_edit";
	public static final String POST_EDIT_FAVOURITE_PATH = "/c/api/workbench/edit_favourite";
	public static final String POST_EDIT_SORT_ORDER_PATH = "/c/api/workbench/edit_sort_order";
	/**
	 * Unread counts come from workbench/query_unread, a different path from the /s badge path, so
	 * the two cannot stand in for each other.
	 */
	public static final String GET_UNREAD_QUERY_PATH = "/c/api/workbench/query_unread";
	public static final String GET_WORKBENCH_HOME_MENU_PATH = "/c/api/workbench/home_menu";

	/**
	 * 日程相关
	 */
	// 查询出来的日程
	public static final String GET_TB_SCHEDULE_LIST_PATH = "/c/api/tb/schedule/list";

	// 已经排定的日程
	public static final String GET_TB_SCHEDULE_QUERY_PATH = "/c/api/tb/schedule/query";
	//存在日程冲突的排期
	public static final String GET_TB_SCHEDULE_USER_QUERY_PATH = "/c/api/tb/user/query";
	//推荐日程人员
	public static final String GET_TB_SCHEDULE_USER_RECOMMEND_PATH = "/c/api/tb/user/recommend";
	//排定日程
	public static final String POST_TB_SCHEDULE_ACTION_PATH = "/c/api/tb/schedule/action";
	//删除日程
	public static final String POST_TB_SCHEDULE_DELETE_PATH = "/c/api/tb/schedule/delete";

	/**
	 * 任务相关
	 */
	// 任务列表
	public static final String GET_TB_TASK_PATH = "/c/api/tb/task/list";
	//历史任务
	public static final String GET_PAST_SCHEDULE_PATH = "/c/api/tb/schedule/past";
	//未来任务
	public static final String GET_FUTURE_SCHEDULE_PATH = "/c/api/tb/schedule/future";
	//专家任务
	public static final String SEARCH_SCHEDULE_TASK_PATH = "/c/api/tb/organizations/search";

	//查询专家任务
	public static final String GET_SCHEDULE_TASK_LIST_PATH = "/c/api/tb/task/calendar";


	/** 获取隐私协议 */
	public static final String GET_PRIVACY_PROTOCOL_PATH = "/c/api/privacy_protocol/query";

	/** 记录协议动作 */
	public static final String POST_PRIVACY_RECODE_ACTION_PATH = "/c/api/privacy/record_action";

	/** 请求ZM token */
	public static final String GET_ZOOM_TOKEN_PATH = "/c/api/meeting/get_token";

	/** 查询userid相应信息 */
	public static final String GET_TB_USER_INFO_PATH = "/c/api/tb/user/info";

	/** 修改日程 */
	public static final String UPDATE_TASK_PATH = "/c/api/tb/task/operate";

	/** 查找日程 */
	public static final String GET_TB_SCHEDULE_INFO_PATH = "/c/api/tb/schedule/info";

	/** 获取最近任务列表 */
	public static final String GET_TB_RECENT_PATH = "/c/api/tb/task/recent";

	/** 请求ZM 创建会议 */
	public static final String POST_ZOOM_CREATE_MEETING = "/c/api/meeting/create";

	/** 请求WebEx tocket */
	public static final String GET_WEBEX_TICKET_PATH = "/api/webex/sessionTicket";

	/** 请求WebEx 创建会议 */
	public static final String POST_CREATE_WEBEX_PATH = "/api/webex/createMeeting";

	/** 工作流审批 */
	public static final String GET_TASK_FLOWSTATUS_PATH = "/c/api/tb/taskflow/taskflowstatus";

	/** 签到初始化 */
	public static final String GET_SIGN_IN_STATUS_PATH = "/mott/mott/signIn!getUserStatus.do";

	/** 自动签到 */
	public static final String POST_AUTO_SIGN_IN_PATH = "/mott/signIn!signIn.do";

	/** 获取网络路径 */
	public static final String GET_LOGIN_NET_BOX_PATH = "/api/cloudfile/login";

	/** 获取用户随意门 */
	public static final String GET_OPEN_SINGLE_PATH = "/api/account/single";

	/** 获取群随意门 */
	public static final String GET_OPEN_LIST_PATH = "/api/account/list";

	/** 获取消息公众号 */
	public static final String GET_OPEN_MESSAGE_PATH = "/api/pub/personal/list";

	/** 获取在线展示的URL */
	public static final String GET_ONLINE_FILE_PREVIEW_PATH = "/api/online_file_preview";

	/** 获取个人信息 */
	public static final String GET_LINK_INFO_PATH = "/c/api/web/link/info";

	/** 获取云文件登录信息 */
	public static final String POST_LOGIN_CLOUDFILE = "/c/api/cloudfile/login";

	/** 用户使用手机号获取昵称 */
	public static final String GET_QUERY_MOBILE_PHONE = "/c/api/user/query_mobile";

	/** 用户使用昵称获取用户信息 */
	public static final String GET_QUERY_USERINFO_BY_NAME = "/c/api/user/query_userinfo_by_name";

	/** 获取评论文件类型信息 */
	public static final String GET_FILE_TYPE_INFO = "/api/package/info";
	/** 上传分片命令 */
	public static final String POST_FILE_UPLOAD_CHUNK_UPLOAD = "/api/chunk_upload";
	/** 上传分片重复检测 */
	public static final String POST_FILE_UPLOAD_CHUNK_DUP_CHECK = "/api/chunk_dup_check";
	/** 完成上传命令 */
	public static final String POST_FILE_UPLOAD_CHUNK_COMMIT = "/api/chunk_commit";
	/** 初始化分片上传命令 */
	public static final String POST_FILE_UPLOAD_CHUNK_INIT = "/api/chunk_init";
	/** 向指定文件追加分片 */
	public static final String POST_FILE_UPLOAD_FILE_APPEND_CHUNK = "/api/file_append_chunk";
	/** 快速查询上传文件信息 */
	public static final String GET_FILE_UPLOAD_FILE_INFO = "/api/get_file_info";
	/** 网盘文件下载 */
	public static final String POST_FILE_UPLOAD_DOWNLOAD = "/api/download";

	/** 拷贝云文件 */
	public static final String POST_FILE_COPY = "/api/copy_file";

	/** 上传头像 */
	public static final String POST_UPLOAD_AVATAR_PATH = "/c/api/avatar/upload";
	/** 下载头像 */
	public static final String GET_DOWMLOAD_AVATAR_PATH = "/c/public/avatar/download";

	/** 通过二维码进入群聊 */
	public static final String POST_JOIN_BY_QRCODE_PATH = "/c/api/group/join_by_qrcode";
	// 群二维码
	public static final String POST_GET_GROUP_QRCODE_PATH = "/c/api/group/get_qrcode";

	/** 机器人问问 */
	public static final String POST_ROBOT_ASK_PATH = "/c/api/robot/ask";
	/** 机器人热门问题*/
	public static final String POST_ROBOT_HOT_QUESTION_PATH = "/c/api/robot/hot_question";
	/** 机器人建议问题*/
	public static final String POST_ROBOT_SUGGEST_QUESTION_PATH = "/c/api/robot/suggest_question";
	/** 机器人反馈点击结果*/
	public static final String POST_ROBOT_FEEDBACK_INFO = "/c/api/robot/faq_vote";

	/** 上传聊天图片 */
	public static final String POST_UPLOAD_CHATPIC_PATH = "/c/api/chatpic/upload";
	/** 下载聊天图片 */
	public static final String GET_DOWNLOAD_CHATPIC_PATH = "/c/public/chatpic/download";

	/** 投票相关接口 */
	/** 创建投票*/
	public static final String POST_TB_VOTE_CREATE_PATH = "/c/api/vote/create";
	/**
	 * Although named GET_TB_VOTE_*, these vote paths have no tb segment, unlike the schedule and
	 * task paths above. Details use scene/all and scene/item, while list and info sit directly
	 * under vote.
	 */
	public static final String GET_TB_VOTE_INFO_DETAIL= "/c/api/vote/scene/all";
	public static final String GET_TB_VOTE_INFO_ITEM= "/c/api/vote/scene/item";
	public static final String GET_TB_VOTE_GET_VOTES_LIST= "/c/api/vote/list";
	public static final String GET_TB_VOTE_GET_VOTE_INFO= "/c/api/vote/info";
	/**
	 * Casting a vote goes to the do segment, and deleting one (below) goes to disable rather than
	 * to a delete segment.
	 */
	public static final String POST_TB_VOTE_CAST_VOTE= "/c/api/vote/do";

	/** 删除投票 */
	public static final String POST_TB_DELETE_VOTE= "/c/api/vote/disable";


	public static final String POST_ONLINE_TRANSLATE= "/c/api/translate/trans";

	//好链ID查询
	public static final String GET_LINK_ID_QUERY= "/c/api/link_id/query";

	/** 集团检索接口 */
	public static final String GET_OSRCH_ALL = "/c/api/osrch/all";
	/**
	 * The v2 variant is a separate path (all_v2), not a parameter on GET_OSRCH_ALL, so both stay
	 * selectable.
	 */
	public static final String GET_OSRCH_ALL_V2 = "/c/api/osrch/all_v2";
	public static final String GET_OSRCH_GROUP = "/c/api/osrch/group";
	public static final String GET_OSRCH_CONTACT = "/c/api/osrch/contact";
	public static final String GET_OSRCH_CHAT_MSG = "/c/api/osrch/chat/msg";
	/**
	 * Advanced message search uses msg_advance beside msg; overview and overview_advance below
	 * follow the same pairing.
	 */
	public static final String GET_ADVANCED_OSRCH_CHAT_MSG = "/c/api/osrch/chat/msg_advance";
	public static final String GET_OSRCH_CHAT_OVERVIEW = "/c/api/osrch/chat/overview";
	public static final String GET_ADVANCED_OSRCH_CHAT_OVERVIEW = "/c/api/osrch/chat/overview_advance";
	/**
	 * Unlike its neighbours, this name has no GET_ or POST_ prefix, so it gives no hint of the
	 * request method.
	 */
	public static final String SEARCH_PARAM_UPLOAD = "/c/api/osrch/paramupload";
	

	/** udesk的接口*/
	public static final String GET_UDESK_WELCOME = "/c/api/udesk/welcome";
	public static final String GET_UDESK_HOTQUESTION = "/c/api/udesk/hotquestion";
	public static final String GET_UDESK_SMART_TIPS = "/c/api/udesk/smart_tips";

	/**
	 * Despite the FAQVOTE name this path ends in click, whereas the robot feedback path above ends
	 * in faq_vote.
	 */
	public static final String POST_UDESK_FAQVOTE = "/c/api/udesk/click";

	//上传截图日志到服务器
	public static final String GET_UPLOAD_SCREEN_SHOT = "/c/api/snapshot/log";

	/**
	 * Sits under /c/tt/api rather than /c/api, so it cannot be built from the common /c/api
	 * prefix; its name also lacks a GET_ or POST_ prefix.
	 */
	public static final String UPLOAD_TCAGENT= "/c/tt/api/report";
	/**
	 * The push to-do query lives under mo/push, separate from the workbench query_unread path.
	 */
	public static final String GET_PUSH_TODO_PATH = "/c/api/mo/push/query_todo";


	//获取服务台信息.
	public static final String GET_SERVICE_DESK_INFO = "/c/public/service_desk/info";
	/**
	 * The service desk has two paths: the info path above sits under /c/public, while this
	 * query_info one sits under /c/api.
	 */
	public static final String GET_SERVICE_DESK_QUERY_INFO = "/c/api/service_desk/query_info";

	/***
	 * 年度任务显示总的
	 */
	public static final String  GET_ANN_RESOURCE_COMPANY = "/c/api/annual_resource/company";

	/**
	 * Paired with GET_ANN_RESOURCE_COMPANY above; both sit under annual_resource, though the two
	 * names spell the group differently.
	 */
	public static final String POST_QUERY_ANNIVERSARY_RESOURCE = "/c/api/annual_resource/query";

	/**
	 * Not to be confused with GET_LINK_INFO_PATH: this one is under card/link, while that one is
	 * under web/link.
	 */
	public static final String GET_LINK_INFO = "/c/api/card/link/info";

	/**
	 * Shares the card segment with GET_LINK_INFO; its name has no GET_ or POST_ prefix.
	 */
	public static final String CARD_MSG_CLICK_CALLBACK = "/c/api/card/click_event_callback";
	public static final String GET_CHECK_PERMISSION = "/c/api/permission_flag/query";
}
