package com.oppo.im.sp;

import com.melvenix.android.util.PrefsStore;

/**
 * 本配置文件主要用来存放接口返回以及全局配置文件
 */
public class SystemConfigSp {
	
	/**
	 * Every SysCfgDimension value is stored in this one preferences file.
	 */
	private static final String AD_PREFS_NAME = "prd_systemconfig.ini";

	/**项目级全局配置key值定义*/
	public enum SysCfgDimension{
		
		KEYBOARDHEIGHT,		//记录键盘高度
		DEFAULTINPUTMETHOD,	//记录默认输入法id
            DISCOVERYURI, // 发现信息URI，for PC端
            LOGINSERVER,   // 存服务器
            DISCOVERYDATA, // 发现信息URI，for PC端
            MSFSSERVER, // msfs服务器
            CHECKURI, // 省份列表的url
            APIAVATAR, // Android头像中间服务器
            APIMO, // 云中间
            APIPICTURE, // 图片服务器
            ALREADYOPENVERSIONNAME, // 版本名
            TEXT_SIZE_SCALE_VALUE, // textSize字体放大倍数
            ACCESSTOKEN,
            DEVICEID,
            APIOPEN, // 开放平台中间
            NEVER_TIP, // 是否不再提示
            CLOUD, // 工作圈关闭标志
            LANGUAGE, // 应用内语言切换
            WORKBENCH_VERSION, // 应用中心版本号
            WORKBENCH_UPDATE_TIME, // 第三方应用更新时间
            WORKBENCH_OPEN_VERSION_NOTIFY, // 应用中心版本开启push通知
            EVER_CLEAR_CACHE, // 是否清除过缓存
            NETEASEAPPKEY, // IM AppKey
            ITPROXYACCOUNTID, // 客服云ITProxyAccountID
            AUTOREPLAY, // 自动回复
            AUTOREPLAYCONTENT, // 自动回复content
            TOKEN_V2,  // v2服务器token
            TOKEN_V2_TIME, // v2服务器过期时间
            SESSION_TOKEN, // session
            FIRSTLOGINDATE_V2,// 初次登录 v2
            EMPLOYEEDATE_V2, // 初次加入公司时间 v2
            ANNIVERSARY_V2, // 司龄纪念日  v2
            CURRENTYEARLOCAL_V3,
            ANNIVERSARY_0_YEAR_DATE, // 司龄纪念日数据
            HTTPDNS_CACHE, // httpdns 缓存
            WORKBENCHPERMISSION, // 工作台权限
            LOGINTIME,   // 登陆时间
            LOGINDEVICEID,  // 登陆设备ID
            LOGINDEVICENAME,  //登陆设备名称
            CONFIGVERSION,//整体配置版本
            CONFIGVERSION_DATA,//应用中心红点版本
            CONFIGDATA,
            IMAVATAR, // IM头像中间服务器
            CLOUDDISK, // 云盘
            MO, // 云中间
            IMOPEN, // IM开放平台中间
            IMPICTURE, // 图片服务器
            IMSTATIS, // IM统计路由
            NETEASEKEY, // IMAppKey
            ITPROXYUID, // 客服云ITProxyAccountID
            VIDEOEXPIREDAY,
            DFSFILEEXPIREDAY,
            NEVER_NOTIFY_VIDEO_TIP, // 是否不再提示
            IMAVATAR_VERSION, // 头像版本号
            APP_VERSION_NEXT_CODE, // app版本号
            CONTACT_VERSION, // 联系人版本号
            PRIVACY_FILE_URL_CN, // privacy policy
            PRIVACY_FILE_URL_EN, // privacy policy
            SERVER_TIME,
            SEARCH_MSG_OPTION, // 是否搜索信息， 0： 默认 关闭 ， 1： 打开
            SEARCH_MSG_CONTACTS_OPTION, // 是否搜索 联系人，0：关闭 ， 1：打开
            USER_PBC_URL,
            IM_INIT_DATA, // IM 默认数据
            PATCH_PACKAGE_MD5, // patch包的md5值
            ADD_PATCH_PACKAGE_CNT, // 尝试加patch包checkpatchfile失败时累计加1
            IROBOT_WELCOME_SPEECH_EN, // 英文机器人常用助手入口欢迎版本
            IROBOT_WELCOME_SPEECH_CN,  // 中文机器人常用助手入口欢迎版本
            NEW_IROBOT_WELCOME_SPEECH_EN,// 英文机器人新版热词入口欢迎版本
            NEW_IROBOT_WELCOME_SPEECH_CN,  // 中文机器人新版热词入口欢迎版本
            SCHEDULE_H5,
            APP_VERSION_NEXT_CODE_CUR_CODE,
            NIGHT_MODE,// 记录是否护眼了
            UDESK_USER_ID, //原生帮助中心userId
            H5_ONJSPROMPT_LENGTH, // h5 onJsPrompt 长度
            IT_HOT_LINE_NUMBER,//IT服务台热线电话
            ZOOM_MEETING_TYPE,// 视频会议渠道type如zoom..
            STAMS_URL_MOBILE,// 签到接口
		    MEDAL_APP_ID,  //勋章平台appId
		    LAST_NET_WORK_WARNING, // 上次移动流量提醒时间
            ZOOM_HOST_OPTION, // zoom视频会议主持人手机登入开关
            ACTIVE_GROUP_OPTION, // 记录下载各个群背景图
            EMOJI_OPTION, // 表情文件控制
            MOBILE_SCHEDULE_URL, // 移动日程
            MOBILE_SCHEDULE_TAB_H5, // 移动日程h5with Tab
        MOBILE_SCHEDULE_TAB_H5_VERSION, // 移动日程h5with Tab
       FOLDER_LIST   //记录收藏文件夹列表

	}
	/**配置存储操作类**/
	private static PrefsStore mADPrefs;

    private static volatile SystemConfigSp systemConfigSp;

	/**
	 * Lazy and unsynchronized: two threads racing here can each build a PrefsStore, and the last
	 * write wins.
	 */
	public static PrefsStore getInstance(){
		if(mADPrefs == null){
			mADPrefs = new PrefsStore(AD_PREFS_NAME);
		}
		return mADPrefs;
	}

	/**清空配置数据**/
	public static void clear(){
		// Wipes every key in this file at once.
		PrefsStore prefs = getInstance();
		prefs.getEditor().clear().commit();
	}

	/**
	 * Constructing the singleton guarantees mADPrefs exists before the instance methods
	 * dereference it.
	 */
	private SystemConfigSp(){
		getInstance();
	}

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static SystemConfigSp instance() {
        if (systemConfigSp == null) {
            synchronized (SystemConfigSp.class) {
                if (systemConfigSp == null) {
                    systemConfigSp = new SystemConfigSp();
                }
            }
        }
        return systemConfigSp;
    }

	public String getStrConfig(SysCfgDimension key){
		return mADPrefs.getStringValue(key.name());
	}

    public void setStrConfig(SysCfgDimension key, String val) {
        mADPrefs.putString2(key.name(), val);
    }

    /**
     * The value returned for a missing key is decided by PrefsStore.getLongValue.
     */
    public long getLongConfig(SysCfgDimension key) {
        return mADPrefs.getLongValue(key.name());
    }

}
