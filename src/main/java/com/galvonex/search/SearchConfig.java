/*
 * Holds the options for one search screen as getter and setter pairs: which result kinds to look
 * for, which tab is active, where the search was opened from, filters, paging and display
 * switches. It can also cross Android component boundaries as a Parcelable. A caller fills a
 * SearchConfig through its setters and puts it in an Intent or Bundle. The receiver gets a copy
 * built by CREATOR, which calls the private Parcel constructor. writeToParcel and that constructor
 * must stay in exact step, with each value written and read in the same position by the matching
 * Parcel method and booleans carried as ints 1 or 0. No setter here touches any field other than
 * its own.
 */
package com.galvonex.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances are mutable and have no synchronization, so one shared between threads needs outside
 * locking.
 */
public class SearchConfig implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name when unparcelling, and the object
     * cannot be rebuilt from a Parcel or Intent extra if it is removed or renamed.
     */
    public static final Creator<SearchConfig> CREATOR = new Creator<SearchConfig>() {
        @Override
        public SearchConfig createFromParcel(Parcel in) {
            // Delegates to the private constructor, which reads from the Parcel's current
            // position, so in must be positioned at the start of data that writeToParcel produced.
            return new SearchConfig(in);
        }

        @Override
        public SearchConfig[] newArray(int size) {
            // Returns an array of the requested size holding only nulls; the Parcel machinery
            // fills it when reading typed arrays.
            return new SearchConfig[size];
        }
    };

    /**
     * Defaults to 0, but setLimitCount stores any int unchecked, including negatives; it is the
     * first int in the parcel layout.
     */
    private int limitCount = 0;
    private boolean isSearchToForwarding; //是否用于消息转发
    private boolean isSearchToSendOutIntentData; //从外部过来的纯转发
    private boolean isShowQuickChat; //是否显示群，（非添加群成员页面）
    private boolean isChooseMode; //是否选择单个选项的UI
    /**
     * Plain int, default 0, written right after isChooseMode and before keyWord.
     */
    private int messageNumFound; //聊天记录搜索时，这个值用来第一次查找的聊天记录的条数（解决同时搜索多个聊天，显示后的展开问题）
    private String keyWord; //搜索关键字
    private boolean isSearchAll; //全部
    private boolean isTabOtherSearch; //其他
    private boolean isTabAllSearch; //全部
    private boolean isTabContactSearch; //联系人
    private boolean isTabGroupsSearch; //群组
    private boolean isTabChatRecordsSearch; //聊天记录
    /**
     * 文件搜索
     */
    private boolean isSearchTabFileSearch;
    /**
     * 外部组织
     */
    private boolean isTabExtOrgSearch;
    private boolean isSearchGroupExfriendContact;   //群外的常用联系人
    private boolean isSearchContact; //网络通讯录
    private boolean isContactMultiSearch; //通讯录选人页面
    private boolean isSuspendedPersonSearch; //是否显示停用人员
    private boolean isRecentContactSearch; //常用联系人
    private boolean isSearchExtFriend; //外部联系人
    private boolean isSearchCooperation; //协作
    private boolean isSearchGroup; //群组
    private boolean isSearchGroupMsg; //所有群组下的聊天记录
    private boolean isSearchGroupMsgHit; //在群下面的聊天记录
    private boolean isSearchFile; //文件
    private boolean isSearchYunFile; //云文件
    private boolean isSearchKnowledgeCenterFile; //知识中心文件
    private boolean isSearchApp; //应用
    private boolean isSearchPublic; //公共号
    private boolean isSearchPublicOnline; //组织公共号
    private boolean isSearchKnowledgeCenterDoc; //企业知识库
    private boolean isSearchRobot; //在线机器人
    private boolean isSearchDesk; //应用工作台
    private boolean isSearchExtOrg; //组织
    /**
     * Starts true, unlike most flags, so a config built with the no-arg constructor keeps this on
     * until setFilterExitGroup(false) is called.
     */
    private boolean isFilterExitGroup = true; //是否包含已经离开的的群
    /**
     * Also starts true, but after a parcel round trip it takes whatever value was written, so the
     * true default only covers freshly constructed objects.
     */
    private boolean isShowExtGroup = true; //是否包含外部群
    private boolean isFilterSingleGroup; //是否包含单群
    private boolean isShowMe; //是否包含我本人
    private String groupId; //群ID
    /**
     * Starts as an empty string, but setGroupName(null) stores null and parceling keeps that null,
     * so readers cannot count on a non-null value.
     */
    private String groupName = ""; //群名称
    private String personId; //只看人
    /**
     * Follows the same rule as groupName: empty by default, null if set to null, and a null
     * survives parceling.
     */
    private String personName = ""; //人员名称
    /**
     * Parceled with writeParcelable, so the Intent's extras travel inside this config; a null
     * Intent round-trips as null.
     */
    private Intent forwardIntent; //转发外部数据
    private String appId; //应用楼内容

    private boolean isFromMessage; //来自消息页面
    private boolean isFromColleague; //来自同事页面
    private boolean isFromPersonSelect; //来自选人页面

    private String orgId;  //根据组织搜索群


    /**
     * This getter, named isSearchTabFileSearch, pairs with setTabFileSearch below, and toString
     * prints the same value under the label isTabFileSearch.
     */
    public boolean isSearchTabFileSearch() {
        return isSearchTabFileSearch;
    }

    public void setTabFileSearch(boolean searchTabFileSearch) {
        isSearchTabFileSearch = searchTabFileSearch;
    }

    public boolean isSearchPublic() {
        return isSearchPublic;
    }

    private String groupIdFromChat; //来自聊天页面的群ID
    private boolean isForward; //新转发
    private boolean isFromForwad; //来自转发页面（旧页面）
    private String forwardGroupId; //转发到此群ID

    /**
     * Defaults to 10 for new instances. The parcel carries it as a plain int after the tab flags,
     * so a value set by the sender replaces this default on the receiving side.
     */
    private int searchCount = 10;
    private boolean isFromSelectConcernPersons; //来自设置更多关注人页面

    /**
     * Explicitly false, which matches the Java default; it is parceled right after searchCount.
     */
    private boolean isForwardMultiChoose = false; //新转发多选
    private boolean isUnlimitedSelect; //多选时不限人数

    public boolean isUnlimitedSelect() {
        return isUnlimitedSelect;
    }

    public int getSearchCount() {
        return searchCount;
    }

    /**
     * No bounds check: zero or negative counts are stored and parceled exactly as given.
     */
    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public boolean isForwardMultiChoose() {
        return isForwardMultiChoose;
    }

    public void setForwardMultiChoose(boolean forwardMultiChoose) {
        isForwardMultiChoose = forwardMultiChoose;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public boolean isSearchToForwarding() {
        return isSearchToForwarding;
    }

    public void setSearchToForwarding(boolean searchToForwarding) {
        isSearchToForwarding = searchToForwarding;
    }

    public boolean isShowQuickChat() {
        return isShowQuickChat;
    }

    public void setShowQuickChat(boolean showQuickChat) {
        isShowQuickChat = showQuickChat;
    }

    public boolean isChooseMode() {
        return isChooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
    }

    public int getMessageNumFound() {
        return messageNumFound;
    }

    public void setMessageNumFound(int messageNumFound) {
        this.messageNumFound = messageNumFound;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Stored as given, including null or an empty string; nothing here trims it, and a null
     * keyword is written and read back as null.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public boolean isSearchAll() {
        return isSearchAll;
    }

    public void setSearchAll(boolean searchAll) {
        isSearchAll = searchAll;
    }

    public boolean isTabOtherSearch() {
        return isTabOtherSearch;
    }

    public boolean isTabAllSearch() {
        return isTabAllSearch;
    }

    public void setTabAllSearch(boolean tabAllSearch) {
        isTabAllSearch = tabAllSearch;
    }

    public void setTabOtherSearch(boolean tabOtherSearch) {
        isTabOtherSearch = tabOtherSearch;
    }

    public boolean isTabContactSearch() {
        return isTabContactSearch;
    }

    public void setTabContactSearch(boolean tabContactSearch) {
        isTabContactSearch = tabContactSearch;
    }

    public boolean isTabGroupsSearch() {
        return isTabGroupsSearch;
    }

    public void setTabGroupsSearch(boolean tabGroupsSearch) {
        isTabGroupsSearch = tabGroupsSearch;
    }

    public boolean isTabChatRecordsSearch() {
        return isTabChatRecordsSearch;
    }

    public void setTabChatRecordsSearch(boolean tabChatRecordsSearch) {
        isTabChatRecordsSearch = tabChatRecordsSearch;
    }

    public boolean isTabExtOrgSearch() {
        return isTabExtOrgSearch;
    }

    public void setTabExtOrgSearch(boolean tabExtOrgSearch) {
        isTabExtOrgSearch = tabExtOrgSearch;
    }

    public void setSearchGroupExfriendContact(boolean searchGroupExfriendContact) {
        isSearchGroupExfriendContact = searchGroupExfriendContact;
    }

    public boolean isSearchGroupExfriendContact() {
        return isSearchGroupExfriendContact;
    }

    public boolean isSearchContact() {
        return isSearchContact;
    }

    public void setSearchContact(boolean searchContact) {
        isSearchContact = searchContact;
    }

    public boolean isContactMultiSearch() {
        return isContactMultiSearch;
    }

    public void setContactMultiSearch(boolean contactMultiSearch) {
        isContactMultiSearch = contactMultiSearch;
    }

    public boolean isSuspendedPersonSearch() {
        return isSuspendedPersonSearch;
    }

    public void setSuspendedPersonSearch(boolean suspendedPersonSearch) {
        isSuspendedPersonSearch = suspendedPersonSearch;
    }

    public boolean isRecentContactSearch() {
        return isRecentContactSearch;
    }

    public void setRecentContactSearch(boolean recentContactSearch) {
        isRecentContactSearch = recentContactSearch;
    }

    public boolean isSearchExtFriend() {
        return isSearchExtFriend;
    }

    public void setSearchExtFriend(boolean searchExtFriend) {
        isSearchExtFriend = searchExtFriend;
    }

    public void setSearchCooperation(boolean searchCooperation) {
        isSearchCooperation = searchCooperation;
    }

    public boolean isSearchCooperation() {
        return isSearchCooperation;
    }

    public boolean isSearchGroup() {
        return isSearchGroup;
    }

    public void setSearchGroup(boolean searchGroup) {
        isSearchGroup = searchGroup;
    }

    public boolean isSearchGroupMsg() {
        return isSearchGroupMsg;
    }

    public void setSearchGroupMsg(boolean searchGroupMsg) {
        isSearchGroupMsg = searchGroupMsg;
    }

    public boolean isSearchGroupMsgHit() {
        return isSearchGroupMsgHit;
    }

    public void setSearchGroupMsgHit(boolean searchGroupMsgHit) {
        isSearchGroupMsgHit = searchGroupMsgHit;
    }

    public boolean isSearchFile() {
        return isSearchFile;
    }

    public void setSearchFile(boolean searchFile) {
        isSearchFile = searchFile;
    }

    public boolean isSearchYunFile() {
        return isSearchYunFile;
    }

    public void setSearchYunFile(boolean searchYunFile) {
        isSearchYunFile = searchYunFile;
    }

    public boolean isSearchKnowledgeCenterFile() {
        return isSearchKnowledgeCenterFile;
    }

    public void setSearchKnowledgeCenterFile(boolean searchKnowledgeCenterFile) {
        isSearchKnowledgeCenterFile = searchKnowledgeCenterFile;
    }

    public boolean isSearchApp() {
        return isSearchApp;
    }

    public void setSearchApp(boolean searchApp) {
        isSearchApp = searchApp;
    }

    public void setSearchPublic(boolean searchPublic) {
        isSearchPublic = searchPublic;
    }

    public boolean isSearchPublicOnline() {
        return isSearchPublicOnline;
    }

    public void setSearchPublicOnline(boolean searchPublicOnline) {
        isSearchPublicOnline = searchPublicOnline;
    }

    public boolean isSearchKnowledgeCenterDoc() {
        return isSearchKnowledgeCenterDoc;
    }

    public void setSearchKnowledgeCenterDoc(boolean searchKnowledgeCenterDoc) {
        isSearchKnowledgeCenterDoc = searchKnowledgeCenterDoc;
    }

    public boolean isSearchRobot() {
        return isSearchRobot;
    }

    public void setSearchRobot(boolean searchRobot) {
        isSearchRobot = searchRobot;
    }

    public boolean isSearchDesk() {
        return isSearchDesk;
    }

    public void setSearchDesk(boolean searchDesk) {
        isSearchDesk = searchDesk;
    }

    public boolean isSearchExtOrg() {
        return isSearchExtOrg;
    }

    public void setSearchExtOrg(boolean searchExtOrg) {
        isSearchExtOrg = searchExtOrg;
    }

    /**
     * The three group-filter setters have no matching getters in this class, so their values leave
     * the object only through toString and writeToParcel.
     */
    public void setFilterExitGroup(boolean filterExitGroup) {
        isFilterExitGroup = filterExitGroup;
    }

    public void setShowExtGroup(boolean showExtGroup) {
        isShowExtGroup = showExtGroup;
    }

    public void setFilterSingleGroup(boolean filterSingleGroup) {
        isFilterSingleGroup = filterSingleGroup;
    }

    public boolean isShowMe() {
        return isShowMe;
    }

    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public Intent getForwardIntent() {
        return forwardIntent;
    }

    /**
     * Keeps a reference to the caller's Intent rather than a copy, so later changes to that Intent
     * show in getForwardIntent and in any later writeToParcel.
     */
    public void setForwardIntent(Intent forwardIntent) {
        this.forwardIntent = forwardIntent;
    }

    public boolean isSearchToSendOutIntentData() {
        return isSearchToSendOutIntentData;
    }

    public void setSearchToSendOutIntentData(boolean searchToSendOutIntentData) {
        isSearchToSendOutIntentData = searchToSendOutIntentData;
    }

    /**
     * The from-message, from-colleague and from-person-select flags are independent; setting one
     * does not clear the others, so several can be true at once.
     */
    public boolean isFromMessage() {
        return isFromMessage;
    }

    public void setFromMessage(boolean fromMessage) {
        isFromMessage = fromMessage;
    }

    public boolean isFromColleague() {
        return isFromColleague;
    }

    public void setFromColleague(boolean fromColleague) {
        isFromColleague = fromColleague;
    }

    public boolean isFromPersonSelect() {
        return isFromPersonSelect;
    }

    public void setFromPersonSelect(boolean fromPersonSelect) {
        isFromPersonSelect = fromPersonSelect;
    }

    public String getGroupIdFromChat() {
        return groupIdFromChat;
    }

    public void setGroupIdFromChat(String groupIdFromChat) {
        this.groupIdFromChat = groupIdFromChat;
    }

    /**
     * isForward and isFromForwad are separate fields with separate setters, written next to each
     * other in the parcel.
     */
    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean forward) {
        isForward = forward;
    }

    public boolean isFromForwad() {
        return isFromForwad;
    }

    public void setFromForwad(boolean fromForwad) {
        isFromForwad = fromForwad;
    }

    public String getForwardGroupId() {
        return forwardGroupId;
    }

    public void setForwardGroupId(String forwardGroupId) {
        this.forwardGroupId = forwardGroupId;
    }

    public boolean isFromSelectConcernPersons() {
        return isFromSelectConcernPersons;
    }

    public void setFromSelectConcernPersons(boolean fromSelectConcernPersons) {
        isFromSelectConcernPersons = fromSelectConcernPersons;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isValid() {
        return true;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Declared here but written and read as the very last value of the parcel, after orgId.
     */
    private boolean isRecordSearchesClick;

    public boolean isRecordSearchesClick() {
        return isRecordSearchesClick;
    }

    public void setRecordSearchesClick(boolean recordSearchesClick) {
        isRecordSearchesClick = recordSearchesClick;
    }

    /**
     * Parceled between isForwardMultiChoose and senderId, not next to isTabChatRecordsSearch.
     */
    private boolean isTabChatRecordsInGroup;

    public boolean isTabChatRecordsInGroup() {
        return isTabChatRecordsInGroup;
    }

    public void setTabChatRecordsInGroup(boolean tabChatRecordsInGroup) {
        isTabChatRecordsInGroup = tabChatRecordsInGroup;
    }

    /**
     * Plain string ID; no format is checked and null is allowed.
     */
    private String senderId;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Both dates are kept as raw strings and passed through the parcel unchanged; nothing here
     * parses them or checks that startDate comes before endDate.
     */
    private String startDate;
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Any int is accepted; nothing in this class maps its values to particular scopes.
     */
    private int searchScope; //搜索范围
    /**
     * Page number is taken as given; this class neither advances it nor rejects negative values.
     */
    private int pageIndex; //分页页码
    private boolean isShowMore; //展示单个会话的全部记录
    private boolean isCallbackMode; //点击结果交给监听者
    private String shareMergeMsgGroupId; //合并转发消息所在的群ID
    private boolean isSearchLocal; //只搜本地

    public boolean isSearchLocal() {
        return isSearchLocal;
    }

    public void setSearchLocal(boolean searchLocal) {
        isSearchLocal = searchLocal;
    }

    public int getSearchScope() {
        return searchScope;
    }

    public void setSearchScope(int searchScope) {
        this.searchScope = searchScope;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public boolean isCallbackMode() {
        return isCallbackMode;
    }

    public void setCallbackMode(boolean callbackMode) {
        isCallbackMode = callbackMode;
    }

    public String getShareMergeMsgGroupId() {
        return shareMergeMsgGroupId;
    }

    public void setShareMergeMsgGroupId(String shareMergeMsgGroupId) {
        this.shareMergeMsgGroupId = shareMergeMsgGroupId;
    }

    /**
     * These seven display flags form the tail of the parcel layout, written in declaration order
     * just before orgId.
     */
    private boolean isIncludeOrg; //搜索结果带组织
    private boolean isShowFileHelper; //显示文件助手
    private boolean isShowMultiSelect; //显示多选入口
    private boolean isShowRecentChat; //显示最近会话
    private boolean isShowSearchHeader; //显示搜索头部
    private boolean isSingleSelect; //单选
    private boolean isVoiceInputEnabled; //语音输入

    public boolean isIncludeOrg() {
        return isIncludeOrg;
    }

    public void setIncludeOrg(boolean includeOrg) {
        isIncludeOrg = includeOrg;
    }

    public boolean isShowFileHelper() {
        return isShowFileHelper;
    }

    public void setShowFileHelper(boolean showFileHelper) {
        isShowFileHelper = showFileHelper;
    }

    public boolean isShowMultiSelect() {
        return isShowMultiSelect;
    }

    public void setShowMultiSelect(boolean showMultiSelect) {
        isShowMultiSelect = showMultiSelect;
    }

    public boolean isShowRecentChat() {
        return isShowRecentChat;
    }

    public void setShowRecentChat(boolean showRecentChat) {
        isShowRecentChat = showRecentChat;
    }

    public boolean isShowSearchHeader() {
        return isShowSearchHeader;
    }

    public void setShowSearchHeader(boolean showSearchHeader) {
        isShowSearchHeader = showSearchHeader;
    }

    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    public boolean isVoiceInputEnabled() {
        return isVoiceInputEnabled;
    }

    public void setVoiceInputEnabled(boolean voiceInputEnabled) {
        isVoiceInputEnabled = voiceInputEnabled;
    }

    /**
     * Builds a one-line dump for logging under the label SearchParam. Strings are single-quoted
     * and a null string prints as null, while forwardIntent is rendered with Intent's own
     * toString.
     */
    @Override
    public String toString() {
        return "SearchParam{" +
                "limitCount=" + limitCount +
                ", isSearchToForwarding=" + isSearchToForwarding +
                ", isSearchToSendOutIntentData=" + isSearchToSendOutIntentData +
                ", isShowQuickChat=" + isShowQuickChat +
                ", isChooseMode=" + isChooseMode +
                ", messageNumFound=" + messageNumFound +
                ", keyWord='" + keyWord + '\'' +
                ", orgId='" + orgId + '\'' +
                ", isSearchAll=" + isSearchAll +
                ", isSearchGroupExfriendContact=" + isSearchGroupExfriendContact +
                ", isSearchContact=" + isSearchContact +
                ", isContactMultiSearch=" + isContactMultiSearch +
                ", isSuspendedPersonSearch=" + isSuspendedPersonSearch +
                ", isRecentContactSearch=" + isRecentContactSearch +
                ", isSearchExtFriend=" + isSearchExtFriend +
                ", isSearchCooperation=" + isSearchCooperation +
                ", isSearchGroup=" + isSearchGroup +
                ", isSearchGroupMsg=" + isSearchGroupMsg +
                ", isSearchGroupMsgHit=" + isSearchGroupMsgHit +
                ", isSearchFile=" + isSearchFile +
                ", isSearchYunFile=" + isSearchYunFile +
                ", isSearchKnowledgeCenterFile=" + isSearchKnowledgeCenterFile +
                ", isSearchApp=" + isSearchApp +
                ", isSearchPublic=" + isSearchPublic +
                ", isSearchPublicOnline=" + isSearchPublicOnline +
                ", isSearchKnowledgeCenterDoc=" + isSearchKnowledgeCenterDoc +
                ", isSearchRobot=" + isSearchRobot +
                ", isSearchDesk=" + isSearchDesk +
                ", isSearchExtOrg=" + isSearchExtOrg +
                ", isFilterExitGroup=" + isFilterExitGroup +
                ", isShowExtGroup=" + isShowExtGroup +
                ", isFilterSingleGroup=" + isFilterSingleGroup +
                ", isShowMe=" + isShowMe +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", personId='" + personId + '\'' +
                ", personName='" + personName + '\'' +
                ", forwardIntent=" + forwardIntent +
                ", appId='" + appId + '\'' +
                ", isFromMessage=" + isFromMessage +
                ", isFromColleague=" + isFromColleague +
                ", isFromPersonSelect=" + isFromPersonSelect +
                ", groupIdFromChat='" + groupIdFromChat + '\'' +
                ", isForward=" + isForward +
                ", isFromForwad=" + isFromForwad +
                ", forwardGroupId='" + forwardGroupId + '\'' +
                ", isFromSelectConcernPersons=" + isFromSelectConcernPersons +
                ", isTabAllSearch=" + isTabAllSearch +
                ", isTabOtherSearch=" + isTabOtherSearch +
                ", isTabContactSearch=" + isTabContactSearch +
                ", isTabGroupsSearch=" + isTabGroupsSearch +
                ", isTabChatRecordsSearch=" + isTabChatRecordsSearch +
                ", isTabFileSearch=" + isSearchTabFileSearch +
                ", isTabExtOrgSearch=" + isTabExtOrgSearch +
                ", searchCount=" + searchCount +
                ", isForwardMultiChoose=" + isForwardMultiChoose +
                ", recordSearchesClick=" + isRecordSearchesClick +
                ", isTabChatRecordsInGroup=" + isTabChatRecordsInGroup +
                ", senderId='" + senderId + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }

    /**
     * Leaves every field at its declared default: limitCount 0, searchCount 10, isFilterExitGroup
     * and isShowExtGroup true, groupName and personName empty, and every other field false, zero
     * or null.
     */
    public SearchConfig() {
    }


    /**
     * Each read takes the next slot in the order writeToParcel produced. Reading one value out of
     * place shifts every later value, for example an int slot landing in a string field and
     * scrambling the rest.
     */
    private SearchConfig(Parcel in) {
        limitCount = in.readInt();
        // A boolean comes back true only when the int is exactly 1; writeToParcel only ever writes
        // 1 or 0.
        isSearchToForwarding = in.readInt() == 1;
        isSearchToSendOutIntentData = in.readInt() == 1;
        isShowQuickChat = in.readInt() == 1;
        isChooseMode = in.readInt() == 1;
        messageNumFound = in.readInt();
        // readString returns null when null was written, so keyWord can be null after a round
        // trip.
        keyWord = in.readString();
        isSearchAll = in.readInt() == 1;
        isSearchContact = in.readInt() == 1;
        isContactMultiSearch = in.readInt() == 1;
        isSuspendedPersonSearch = in.readInt() == 1;
        isRecentContactSearch = in.readInt() == 1;
        isSearchExtFriend = in.readInt() == 1;
        isSearchCooperation = in.readInt() == 1;
        isSearchGroup = in.readInt() == 1;
        isSearchGroupMsg = in.readInt() == 1;
        isSearchGroupMsgHit = in.readInt() == 1;
        isSearchFile = in.readInt() == 1;
        isSearchYunFile = in.readInt() == 1;
        isSearchKnowledgeCenterFile = in.readInt() == 1;
        isSearchApp = in.readInt() == 1;
        isSearchPublic = in.readInt() == 1;
        isSearchPublicOnline = in.readInt() == 1;
        isSearchKnowledgeCenterDoc = in.readInt() == 1;
        isSearchRobot = in.readInt() == 1;
        isSearchDesk = in.readInt() == 1;
        isSearchExtOrg = in.readInt() == 1;
        isFilterExitGroup = in.readInt() == 1;
        isShowExtGroup = in.readInt() == 1;
        isFilterSingleGroup = in.readInt() == 1;
        isShowMe = in.readInt() == 1;
        // groupId and personId sit between the boolean block and the Intent, mirroring the write
        // order.
        groupId = in.readString();
        personId = in.readString();
        // Uses Intent's class loader to rebuild the nested Parcelable; this must mirror
        // writeParcelable in writeToParcel, and a written null comes back as null.
        forwardIntent = in.readParcelable(Intent.class.getClassLoader());
        appId = in.readString();

        isFromMessage = in.readInt() == 1;
        isFromColleague = in.readInt() == 1;
        isFromPersonSelect = in.readInt() == 1;
        groupIdFromChat = in.readString();
        isForward = in.readInt() == 1;
        isFromForwad = in.readInt() == 1;
        forwardGroupId = in.readString();

        isFromSelectConcernPersons = in.readInt() == 1;
        isSearchGroupExfriendContact = in.readInt() == 1;
        // These reads overwrite the empty-string defaults with whatever was written, including
        // null.
        groupName = in.readString();
        personName = in.readString();

        // The tab flags are read in the order All, Other, Contact, Groups, ChatRecords, File,
        // ExtOrg, which differs from their declaration order; writeToParcel uses this same order.
        isTabAllSearch = in.readInt() == 1;
        isTabOtherSearch = in.readInt() == 1;
        isTabContactSearch = in.readInt() == 1;
        isTabGroupsSearch = in.readInt() == 1;
        isTabChatRecordsSearch = in.readInt() == 1;
        isSearchTabFileSearch = in.readInt() == 1;
        isTabExtOrgSearch = in.readInt() == 1;
        // Replaces the default 10 with the written count; a sender that called setSearchCount(3)
        // yields 3 here.
        searchCount = in.readInt();
        isForwardMultiChoose = in.readInt() == 1;
        isTabChatRecordsInGroup = in.readInt() == 1;
        senderId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // From here on the reads follow the later-declared fields: scope, page, show-more,
        // callback, merge group, local search, then the display flags.
        searchScope = in.readInt();
        pageIndex = in.readInt();
        isShowMore = in.readInt() == 1;
        isCallbackMode = in.readInt() == 1;
        shareMergeMsgGroupId = in.readString();
        isSearchLocal = in.readInt() == 1;
        isIncludeOrg = in.readInt() == 1;
        isShowFileHelper = in.readInt() == 1;
        isShowMultiSelect = in.readInt() == 1;
        isShowRecentChat = in.readInt() == 1;
        isShowSearchHeader = in.readInt() == 1;
        isSingleSelect = in.readInt() == 1;
        isVoiceInputEnabled = in.readInt() == 1;
        // orgId comes near the end of the layout even though it is declared early in the class.
        orgId = in.readString();
        // Last value read; it pairs with the final writeInt in writeToParcel.
        isRecordSearchesClick = in.readInt() == 1;
    }

    /**
     * flags is only passed on to the nested Intent write; every other value is written the same
     * way whatever flags holds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(limitCount);
        // Booleans go out as int 1 or 0, matching the readInt() == 1 checks in the constructor.
        dest.writeInt(isSearchToForwarding ? 1 : 0);
        dest.writeInt(isSearchToSendOutIntentData ? 1 : 0);
        dest.writeInt(isShowQuickChat ? 1 : 0);
        dest.writeInt(isChooseMode ? 1 : 0);
        dest.writeInt(messageNumFound);
        // Null strings are allowed; Parcel records the null so that readString returns null.
        dest.writeString(keyWord);
        dest.writeInt(isSearchAll ? 1 : 0);
        dest.writeInt(isSearchContact ? 1 : 0);
        dest.writeInt(isContactMultiSearch ? 1 : 0);
        dest.writeInt(isSuspendedPersonSearch ? 1 : 0);
        dest.writeInt(isRecentContactSearch ? 1 : 0);
        dest.writeInt(isSearchExtFriend ? 1 : 0);
        dest.writeInt(isSearchCooperation ? 1 : 0);
        dest.writeInt(isSearchGroup ? 1 : 0);
        dest.writeInt(isSearchGroupMsg ? 1 : 0);
        dest.writeInt(isSearchGroupMsgHit ? 1 : 0);
        dest.writeInt(isSearchFile ? 1 : 0);
        dest.writeInt(isSearchYunFile ? 1 : 0);
        dest.writeInt(isSearchKnowledgeCenterFile ? 1 : 0);
        dest.writeInt(isSearchApp ? 1 : 0);
        dest.writeInt(isSearchPublic ? 1 : 0);
        dest.writeInt(isSearchPublicOnline ? 1 : 0);
        dest.writeInt(isSearchKnowledgeCenterDoc ? 1 : 0);
        dest.writeInt(isSearchRobot ? 1 : 0);
        dest.writeInt(isSearchDesk ? 1 : 0);
        dest.writeInt(isSearchExtOrg ? 1 : 0);
        dest.writeInt(isFilterExitGroup ? 1 : 0);
        dest.writeInt(isShowExtGroup ? 1 : 0);
        dest.writeInt(isFilterSingleGroup ? 1 : 0);
        dest.writeInt(isShowMe ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(personId);
        // Writes the Intent together with its class name so readParcelable can rebuild it; a null
        // Intent is written as a null marker.
        dest.writeParcelable(forwardIntent, flags);
        dest.writeString(appId);

        dest.writeInt(isFromMessage ? 1 : 0);
        dest.writeInt(isFromColleague ? 1 : 0);
        dest.writeInt(isFromPersonSelect ? 1 : 0);
        // groupIdFromChat and forwardGroupId are separate strings; either may be null and
        // round-trips as null.
        dest.writeString(groupIdFromChat);
        dest.writeInt(isForward ? 1 : 0);
        dest.writeInt(isFromForwad ? 1 : 0);
        dest.writeString(forwardGroupId);

        dest.writeInt(isFromSelectConcernPersons ? 1 : 0);
        dest.writeInt(isSearchGroupExfriendContact ? 1 : 0);
        dest.writeString(groupName);
        dest.writeString(personName);

        dest.writeInt(isTabAllSearch ? 1 : 0);
        dest.writeInt(isTabOtherSearch ? 1 : 0);
        dest.writeInt(isTabContactSearch ? 1 : 0);
        dest.writeInt(isTabGroupsSearch ? 1 : 0);
        dest.writeInt(isTabChatRecordsSearch ? 1 : 0);
        dest.writeInt(isSearchTabFileSearch ? 1 : 0);
        dest.writeInt(isTabExtOrgSearch ? 1 : 0);
        // Written after the tab flags, the same slot from which the constructor reads searchCount.
        dest.writeInt(searchCount);
        dest.writeInt(isForwardMultiChoose ? 1 : 0);
        dest.writeInt(isTabChatRecordsInGroup ? 1 : 0);
        dest.writeString(senderId);
        dest.writeString(startDate);
        // New fields belong at the end here and at the end of the constructor's reads.
        dest.writeString(endDate);
        // searchScope and pageIndex go out as plain ints with no range check.
        dest.writeInt(searchScope);
        dest.writeInt(pageIndex);
        dest.writeInt(isShowMore ? 1 : 0);
        dest.writeInt(isCallbackMode ? 1 : 0);
        dest.writeString(shareMergeMsgGroupId);
        dest.writeInt(isSearchLocal ? 1 : 0);
        dest.writeInt(isIncludeOrg ? 1 : 0);
        dest.writeInt(isShowFileHelper ? 1 : 0);
        dest.writeInt(isShowMultiSelect ? 1 : 0);
        dest.writeInt(isShowRecentChat ? 1 : 0);
        dest.writeInt(isShowSearchHeader ? 1 : 0);
        dest.writeInt(isSingleSelect ? 1 : 0);
        dest.writeInt(isVoiceInputEnabled ? 1 : 0);
        // orgId is written second to last, matching its late read in the constructor.
        dest.writeString(orgId);
        dest.writeInt(isRecordSearchesClick ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents, such as file descriptors, for this object itself.
        return 0;
    }
}
