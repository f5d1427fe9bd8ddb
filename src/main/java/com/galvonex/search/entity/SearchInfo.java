/*
 * Holds one search result whose searchType selects which payload field (person, group, message,
 * file, app, document, robot and others) carries the data. getSearchInfoId turns the type and that
 * payload's id into a key of the form type;sId=id. getHighLightToShowForHtml rewrites server
 * highlight markup into font tags for display, and compareTo orders results by type value alone.
 * Because the class is serializable, any non-null payload stored here must itself be serializable
 * for the object to serialize.
 */
package com.galvonex.search.entity;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

//搜索数据源 Model
public class SearchInfo implements Serializable, Comparable {

	public static final int SEARCHTYPE_RECENT_CONTACT = 110;//最近
	public static final int SEARCHTYPE_CONTACT = 120;//组织人员
	public static final int SEARCHTYPE_COOPERATION_PERSON = 130;//协作人员类型
	public static final int SEARCHTYPE_EXT_PERSON = 140;//外部联系人
	public static final int SEARCHTYPE_EXT_ORG = 510;//外部组织
	public static final int SEARCHTYPE_PUBLICACCOUNT = 410;//公共号
	public static final int SEARCHTYPE_TT_DESK = 450;//工作网站
	public static final int SEARCHTYPE_CHAT = 210;//组织人员会话
	public static final int SEARCHTYPE_WEB_GROUP_MSG = 220;//群会话数量及结果列表
	public static final int SEARCHTYPE_WEB_GROUP_MSG_HIT = 230;//返回所有满足关键词的并展示出来
	public static final int SEARCHTYPE_WEB_FILE = 310;//聊天值文件
	public static final int SEARCHTYPE_WEB_YUN_FILE = 320;//云盘文件
	public static final int SEARCHTYPE_WEB_KNOWLEDGE_FILE = 330;//知识文件
	public static final int SEARCHTYPE_WEB_KNOWLEDGE_DOC = 430;//知识文章
	public static final int SEARCHTYPE_WEB_MSG = 35;//聊天之消息
	public static final int SEARCH_TYPE_WEB_APP = 420;//应用
	public static final int SEARCHTYPE_XT_ROBOT = 440;//小天

	public static final int SEARCH_REQUEST_CODE = 1001;
	public static final String BUNDLE_SEARCH_TO_FORWARDING = "bundle_search_to_forwarding";

	/**
	 * Marker that wraps matched words in server text; getHighLightToShowForHtml replaces it and
	 * the closing tag with font tags. Both go through replaceAll as regular expressions, and
	 * neither contains regex metacharacters, so they match literally.
	 */
	public static final String HIGHLIGHT_PATTERN_LEFT = "<em class=\"highlight\">";
	public static final String HIGHLIGHT_PATTERN_RIGHT = "</em>";

	/**
	 * Defaults to organization contact, so getSearchInfoId reads person unless the type is set
	 * otherwise.
	 */
	public int searchType = SEARCHTYPE_CONTACT;//分类业务分类：群组(云之家：本地；web端)、云之家聊天、web端聊天
	//联系人搜索
	public PersonDetail person;//联系人

	//群组搜索
	public Group group;//群组

	//聊天文件搜索
	public RecMessageItem message;//消息

	//聊天之消息搜索
	public List<SearchMsgInfo> messageList;//聊天之消息列表
	/**
	 * Total count of chat history hits, kept apart from the size of messageList.
	 */
	public int messageNumFound;//聊天历史记录的总数

	//云盘文件搜索
	public YunFileBean yunFile;//云盘

	//知识文件搜索
	public KdFileInfo kdFile;

	//外部联系人
	public TtDestUser ttDestInfo;//TtDestUserInfo


	//搜索句将结果对应高亮：国家标准商品.docx 电子<em class="highlight">商务</em>发展 2013 第 中华人民共和国海关总署2012年 年第 66 号公告
	public List<String> highlight;//搜索对应高亮

	//群组结果对应的所有人员id
	public List<String> personIds;


	/**
	 * Starts true, so more pages are assumed until a caller clears it.
	 */
	public boolean hasMore = true;//是否还有更多
	public boolean ifNextUpToLimit = false;//下一页是否已达分页上限
	public boolean showMore = false;//是否需要展示查看更多

	private PortalModel mAppPortalModel;
	public PortalModel getAppPortalModel() {
		return mAppPortalModel;
	}

	public void setAppPortalModel(PortalModel mAppPortalModel) {
		this.mAppPortalModel = mAppPortalModel;
	}

	private KnowledgeDocBean knowledgeDocBean;

	public KnowledgeDocBean getKnowledgeDocBean() {
		return knowledgeDocBean;
	}

	public void setKnowledgeDocBean(KnowledgeDocBean knowledgeDocBean) {
		this.knowledgeDocBean = knowledgeDocBean;
	}

	private RobotSearchBean robotSearchBean;

	public RobotSearchBean getRobotSearchBean() {
		return robotSearchBean;
	}

	public void setRobotSearchBean(RobotSearchBean robotSearchBean) {
		this.robotSearchBean = robotSearchBean;
	}

	/**
	 * Returns the first chat message hit, or null when the list is missing or empty, so callers
	 * need a null check.
	 */
	public SearchMsgInfo getSearchMsgInfoFound0() {
		if (messageList == null || messageList.isEmpty()) {
			return null;
		}
		return messageList.get(0);
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	private ExtOrgInfo extOrgInfo;

	public ExtOrgInfo getExtOrgInfo() {
		return extOrgInfo;
	}

	public void setExtOrgInfo(ExtOrgInfo extOrgInfo) {
		this.extOrgInfo = extOrgInfo;
	}

	/**
	 * * 搜索句将结果对应高亮：国家标准商品.docx 电子<em class="highlight">商务</em>发展 2013 第 中华人民共和国海关总署2012年 年第 66 号公告
	 * 取出第一条，处理多余的...和color字段
	 * @param list
	 * @param highLightColor
	 */
	public static String getHighLightToShowForHtml(List<String> list, int highLightColor) {
		// Null or empty input yields null, while a list holding only null entries yields an empty
		// string.
		if (list == null || list.isEmpty()) {
			return null;
		}
		String show = "";
		// Only the first non-null entry is used; the loop breaks right after it.
		for (String s : list) {
			if (s == null) {
				continue;
			}
			int f = s.indexOf(HIGHLIGHT_PATTERN_LEFT);
			// When the tag starts after index 10, the text is cut to keep only three characters
			// before it, e.g. a tag at index 20 gives "..." plus characters 17 to 19 and the rest;
			// at index 10 or less the entry is kept whole.
			if (f > 10) {
				//截取高亮词前的内容，以...开头表示非全部内容
				s = "..." + s.substring(f - 3);
			}
			show = s;
			break;
		}
		if (!TextUtils.isEmpty(show)) {
			// The int color is concatenated as a decimal number into the font tag.
			show = show.replaceAll(HIGHLIGHT_PATTERN_LEFT, "<font color='" + highLightColor + "'>");
			show = show.replaceAll(HIGHLIGHT_PATTERN_RIGHT, "</font>");
		}
		return show;
	}

	/**
	 * Orders by searchType only. For equal types it returns 0, so items of one type are never
	 * ranked against each other.
	 */
	@Override
	public int compareTo(Object o) {
		SearchInfo otherInfo = (SearchInfo) o;
		if (this.searchType == otherInfo.searchType) {
			return 0;
		}
		return this.searchType > otherInfo.searchType ? 1 : -1;
	}

	/**
	 * The parameter s matters only for the group message types; every other case overwrites it.
	 */
	public String getSearchInfoId(String s) {
		int type = this.getSearchType();
		// type  +  id
		switch (type) {
			case SearchInfo.SEARCHTYPE_RECENT_CONTACT:
			case SearchInfo.SEARCHTYPE_CONTACT:
			case SearchInfo.SEARCHTYPE_PUBLICACCOUNT:
			case SearchInfo.SEARCHTYPE_COOPERATION_PERSON:
			case SearchInfo.SEARCHTYPE_EXT_PERSON:
				// Contact-like types, public accounts included, all take their id from person; a
				// missing person gives an empty id.
				s = this.person != null ? this.person.id : "";
				break;
			case SearchInfo.SEARCHTYPE_CHAT:
				s = this.group != null ? this.group.groupId : "";
				break;
			// Hit results are folded into the group message type so both share one key prefix, and
			// the key reuses the caller's s as its id.
			case SearchInfo.SEARCHTYPE_WEB_GROUP_MSG:
			case SearchInfo.SEARCHTYPE_WEB_GROUP_MSG_HIT:
				type = SearchInfo.SEARCHTYPE_WEB_GROUP_MSG;
				break;
			case SearchInfo.SEARCHTYPE_WEB_FILE:
				s = this.message != null ? this.message.msgId : "";
				break;
			case SearchInfo.SEARCHTYPE_WEB_YUN_FILE:
				s = this.yunFile != null ? this.yunFile.getFile_id() : "";
				break;
			case SearchInfo.SEARCHTYPE_WEB_KNOWLEDGE_FILE:
				s = this.kdFile != null ? this.kdFile.getTpFileId() : "";
				break;
			case SearchInfo.SEARCH_TYPE_WEB_APP:
				s = this.mAppPortalModel != null ? this.mAppPortalModel.getAppId() : "";
				break;
			case SearchInfo.SEARCHTYPE_WEB_KNOWLEDGE_DOC:
				s = this.knowledgeDocBean != null ? this.knowledgeDocBean.id : "";
				break;
			case SearchInfo.SEARCHTYPE_XT_ROBOT:
				s = this.robotSearchBean != null ? this.robotSearchBean.robotId : "";
				break;
			// Types without a case here, such as external organization, work site and chat
			// message, get an empty id.
			default:
				s = "";
				break;
		}
		// An empty or null id returns s unchanged, so the result is "" or null, never a bare
		// prefix; otherwise type 120 with id "abc" gives "120;sId=abc".
		return !TextUtils.isEmpty(s) ? (type + ";sId=" + s) : s;
	}
}
