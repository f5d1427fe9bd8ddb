/*
 * Holds one chat group's state in public fields set from outside and answers questions about it,
 * such as type, permissions, pinning and avatar address. Most permission checks read single bits
 * of the status and notifyType integers, and setTop flips bit 2 of status while keeping stickFlag
 * in step for invented groups. Manager checks and the external user map parse JSON strings on
 * demand and cache the result in managerList and userEidMap. managerList is not rebuilt when
 * managerIds changes unless it is reset to null, and userEidMap is rebuilt only by parseUserEids.
 * The class also acts as a forward target that exposes groupId and headerUrl.
 */
package com.dornemex.eas.eclite.model;

import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ImageSizeUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.AppContext;
import com.galvonex.common.FileExtConfig;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.log.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天组 实体类
 */
public class Group implements ForwardTarget, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Of these IDs, only the public-account, chat-box and external ones count as invented groups
     * in isInventGroup.
     */
    public static final String INVENTED_GROUP_ID = "Android_PublicAccount";
    public static final String INVENTED_CHAT_BOX_GROUP_ID = "Android_ChatBox";
    public static final String INVENTED_DO_NOT_DISTURB_GROUP_ID = "Android_DoNotDisturb";
    public static final boolean DO_NOT_DISTURB_SWITCH = false;
    public static final String INVENTED_EXTERNAL_GROUP_ID = "Android_ExternalGroups";
    /**
     * isSaleGroup compares groupClass ignoring case, while isDepartGroup, isNetworkGroup and
     * isLinkSpaceGroup need an exact match.
     */
    public static final String GROUP_CLASS_BUSINESS = "business";//业务群,
    public static final String GROUP_CLASS_DEPT = "dept";//部门讨论组
    public static final String GROUP_CLASS_ENTIRE = "entire";//全网讨论组,
    public static final String GROUP_CLASS_LINKSPACE = "space";//空间群
    public static final String GROUP_CLASS_CONSUMER = "customer";//客户群
    public static final String GROUP_CLASS_SALE_KEY = "sale";//销售方群

    public String photoId;
    public String photoUrl;
    /**
     * 聊天组的gid
     */
    public String groupId;
    /**
     * 公众号id
     */
    public String publicId;
    /**
     * 聊天组的名称
     */
    public String groupName;
    /**
     * 聊天组的类型，用户开发使用，最终表现为chatBox、singleChat。
     * 1 : single
     * 2：multi
     * 3: group of public
     * 4：multi of public
     */
    public int groupType;
    /**
     * 用户未读聊天组的数目
     */
    public int unreadCount;
    /**
     * 最后一条消息的id
     */
    public String lastMsgId;
    /**
     * 最后一条消息的描述
     */
    public String lastMsgContent;
    /**
     * group of public使用时为公众号头像，其他情况为聊天组的头像
     */
    public String headerUrl;

    public String notifyDesc = null;

    public String oppoNotifyStatus;

    public int notifyType;



    /**
     * Within this class it is written only by setStickFlag, which stores STICK_LEVEL_SECOND (5) or
     * 0, and only for invented groups.
     */
    public int stickFlag = 0;
    /**
     * 最后一条消息的发送时间
     */
    public String lastMsgSendTime;
    public String tag;
    public String subTag;
    /**
     * 聊天组的展开情况
     */
    public int fold = 0;
    /**
     * 管理员的标识
     */
    public int manager = 0;
    /**
     * 聊天组的命令菜单
     */
    public String menuStr;
    /**
     * 状态标识
     */
    public int status = 3;

    /**
     * 聊天组的命令菜单
     */
    public List<XtMenu> menu = new ArrayList<XtMenu>();
    /**
     * 聊天组的参与者
     */
    public List<PersonDetail> paticipant = new LinkedList<PersonDetail>();

    /**
     * 聊天组的参与者，只有人员id
     */
    public List<String> paticipantIds = new LinkedList<String>();

    /**
     * 最后一条消息的创建者
     */
    public String lastMsgUserName;

    public int inputType = 0;

    public int delFlag = 0;
    /**
     * 群的类别
     */
    public String groupClass;
    public String appUpdateTime;
    public String extendUpdateTime;

    public int lastMsgType;
    public String lastMsgParamJson;
    public HashMap<String, String> nicknames;//昵称

    public boolean isFake = false;
    public String updateFlag = null;

    public int mCallStatus = 0;
    public long mCallStartTime;
    public String mCallOrganizer;
    public String channelId;
    public String managerIds;
    /**
     * Cache filled by isManager when managerIds looks like a JSON array. It stays as built until
     * set back to null.
     */
    public ArrayList<String> managerList;

    public int lastUnReadCount = 0;//未读消息数
    /**
     * Transient, so a deserialized group has no last message until one is assigned again.
     */
    public transient RecMessageItem lastMsg;//聊天消息


    public String classifyId;//分组置顶的分组ID
    public int preFetchStatus;//预获取状态状态

    public String orgFlagName;//机构标识名称

    public String personName;// 聊天组中所有联系人名字的拼音

    public String participantsMD5;

    public String params;

    public String userEids; //eid_ext_openId 组成的json数组

    /**
     * Set by parseUserEids for single chats only.
     */
    public String firstUserEid;

    public String bigInputDraft;

    public String smallDraftDescriptor;

    public String bigDraftDescriptor;

    //消息更新的时间
    public long msgChgUpdateTime;

    public String lastReadMsgId; //当前登录账号的 最后一条已读消息

    /**
     * True only when all three hold: the internal-organ flag on Me.get() is set, isExtOrg is 1,
     * and the group is a single (1) or multi (2) chat.
     */
    public boolean isExtOrgGroup(){
        boolean ret =  Me.get().isOPPOInternalOrgan && isExtOrg == 1 && (groupType == 1 || groupType == 2);
        return ret;
    }

    /**
     * With the internal-organ flag on Me.get() set, the name is hidden when it equals
     * Me.get().orgFlagName. Without that flag, it is hidden when isExtOrg is 1. A null name is
     * always returned as null.
     */
    public String getOrgFlagName(){
        if(Me.get().isOPPOInternalOrgan){ //intlOrg 内部组织
            if(this.orgFlagName==null){
                return null;
            }
            if(this.orgFlagName.equals(Me.get().orgFlagName)){
                return null;
            }
            return this.orgFlagName;
        }else{ //非内部组织
            if(this.orgFlagName==null){
                return null;
            }
            if(isExtOrg == 1){
                return null;
            }
            return this.orgFlagName;
        }
    }

    public String lastDraftTime; //草稿时间
    public String draftMsg; //草稿消息


    public int needRecalculateExtOrgFlag = 0;//是否需要重新计算对外组织标识
    public int isExtOrg = 0;//是否是对外组织标识

    /**
     * Parses on first use. It returns null when userEids is empty, and also when a parse has not
     * yet run because userEids was empty at the time.
     */
    public Map<String, String> getUserEidMap(){
        if(userEidMap==null && !TextUtils.isEmpty(userEids)){
            parseUserEids();
        }
        return userEidMap;
    }
    /**
     * Not transient, so a parsed map is serialized along with the group.
     */
    private HashMap<String, String> userEidMap;
    /**
     * Rebuilds userEidMap from userEids, a JSON array of strings split on "_ext_". For example,
     * "u1_ext_e9" becomes the key "u1_ext" with the value "e9". Entries that do not split into
     * exactly two parts are skipped.
     */
    public void parseUserEids() {
        try {
            if (!TextUtils.isEmpty(userEids)) {
                userEidMap = new HashMap<>();
                JSONArray array = new JSONArray(userEids);
                for (int i=0; i<array.length(); i++) {
                    // A non-string element makes this cast throw, and the catch keeps whatever
                    // entries were added before it.
                    String openIdEid = (String)array.get(i);
                    String[] strArray = openIdEid.split("_ext_") ;  //字符串分割
                    if (strArray != null && strArray.length == 2) {
                        Logger2.debug("im-cooperation", "0 = " + strArray[0] + ", 1 = " + strArray[1]);
                        // contains is a substring test against Me.get().openId, not an equality
                        // check.
                        if (!Me.get().openId.contains(strArray[0])){    //不把自己的id添加到对外的联系人中
                            userEidMap.put(strArray[0] + "_ext", strArray[1]);
                            // Each kept entry overwrites firstUserEid, so in a single chat the
                            // last accepted entry wins.
                            if (isSingleChat()) {
                                firstUserEid = strArray[1] ;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * External groups are checked with Me.get().getExtId(), all others with Me.get().id. False
     * whenever managerIds is empty.
     */
    public boolean isGroupManagerIsMe() { //true 群主是自己
        if (StringUtils2.isEmpty(managerIds))
            return false;
        if (isExtGroup()) {
            if (isManager(Me.get().getExtId())) {
                return true;
            }
        }else {
            if (isManager(Me.get().id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSaleGroup() {
        if (GROUP_CLASS_SALE_KEY.equalsIgnoreCase(groupClass)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Needs a public group (type 3) whose groupId contains "BOT-" anywhere.
     */
    public boolean isRobotPublicGroup() {
        return this.groupId != null && this.groupType == 3 && this.groupId.contains("BOT-");
    }

    /**
     * Only the to-do message type (8) is pinned first. A null groupId rules it out before the type
     * is checked.
     */
    public boolean isStickFirst() {
        if(groupId == null)
            return false;
        if (groupType == TODO_MSG_GROUP_TYPE) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for every group.
     */
    public boolean isStickFinally() {
        return false;
    }

    /**
     * The invented groups listed in isInventGroup are pinned second.
     */
    public boolean isStickSecond() {
        if (isInventGroup()) {
            return true;
        }
        return false;
    }

    public static final String RELATION_GROUP_ID = "Relation_Group";
    public static final int RELATION_COMPANY_TYPE = 100;

    public static final int RELATION_GROUP_TYPE = 101;
    public static final int TODO_MSG_GROUP_TYPE = 8;

    /**
     * Equality checks, so a null groupId gives false.
     */
    public boolean isInventGroup() {
        return INVENTED_GROUP_ID.equals(groupId) || INVENTED_CHAT_BOX_GROUP_ID.equals(groupId) || INVENTED_EXTERNAL_GROUP_ID.equals(groupId);
    }

    public boolean isChatBoxInventGroup(){
        return INVENTED_CHAT_BOX_GROUP_ID.equals(groupId);
    }

    public boolean isRelationGroup() {
        return groupType == RELATION_COMPANY_TYPE;
    }

    public boolean isPublicAccount() {
        return isPublicAccount(this.groupType);
    }

    /**
     * Types 3 through 8 inclusive count as public accounts, including file (5), notice (6) and
     * no-interaction (7). FORCE_PUB (9) and the relation types 100 and 101 do not.
     */
    public static boolean isPublicAccount(int groupType) {
        if (groupType >= PUBLIC_GROUP && groupType <= TODO_MSG_GROUP_TYPE) {
            return true;
        }
        return false;
    }

    public boolean isBusinessGroup() {
        return false;
    }

    public boolean isSafeMode() {
        return true;
    }

    public boolean isChatNormal() {
        if (this.groupType == 1 || this.groupType == 2) {
            return true;
        }
        return false;
    }

    public boolean isSingleChat() {
        if (this.groupType == 1) {
            return true;
        }
        return false;
    }

    /**
     * The bottom bar is usable only when the group is enabled and its type is not 8, 5 or 7. For
     * example, an enabled multi chat (2) returns false.
     */
    public boolean isUnableChatBottom() {
        if (isEnable() && groupType != 8 && groupType != 5 && groupType != 7) {
            return false;
        }
        return true;
    }

    //群是否可用
    public boolean isEnable() {
        // The default status of 3 has bits 0 and 1 set, so a fresh group is enabled and receives
        // pushes but is not pinned, external or banned.
        return (status & 0x01) == 1;
    }

    //消息是否可接收
    public boolean isEnablePush() {
        return (status >> 1 & 0x01) == 1;
    }

    //聊天窗是否开启
    public boolean isEnableChatBox() {
        return (status >> 14 & 0x01) == 1;
    }

    //是否已收藏过
    public boolean isCollected() {
        return (status >> 3 & 0x01) == 1;
    }

    /**
     * 群主设置,仅管理员可加人
     */
    public boolean isOnylManagerCanAddMember() {
        return (status >> 6 & 0x01) == 1;
    } //（第6位）（0不勾选、1勾选）

    /**
     * 群主设置：所有人可加人
     */
    public boolean isCanAddExt() {
        // Reversed sense: true when bit 8 is clear. With the default status of 3 this returns
        // true.
        return ((status >> 8) & (0x01)) != 1;
    }

    /**
     * 群主设置,仅管理员可修改群名称
     */
    public boolean isOnlyManagerCanEditGroupName() {
        return (status >> 9 & 0x01) == 1;
    }

    /**
     * 成员退群是否通知群成员
     */
    public boolean isExitGroupNotice() {
        return (status >> 10 & 0x01) == 1;
    }

    /**
     * 是否只有管理员可@所有人
     */
    public boolean isOnlyManagerCanAtAll() {
        // Reversed sense: true when bit 11 is clear, so the default status of 3 reports that only
        // managers may @ all.
        return (status >> 11 & 0x01) == 0;
    }

    /**
     * 是否只有管理员可以设置置顶公告
     */
    public boolean isOnlyManagerCanSetPin() {
        return (status >> 16 & 0x01) == 1;
    }

    /**
     * 群主设置,邀请新成员到群需要群主审核
     */
    public boolean isAddMemberNeedsManagerApprove() {
        return (status >> 12 & 0x01) == 1;
    }

    /*群主设置：是否允许新成员查看历史聊天记录*/
    public boolean isNewMemberCanViewHistory() {
        return (status >> 13 & 0x01) == 1;
    }

    /**
     * 是否可修改群名称
     */
    public boolean isCanEditGroupName() {
        // Only multi chats (2) qualify. Editing is then allowed when the manager-only bit 9 is
        // clear, or when isGroupManagerIsMe is true.
        return this.groupType == 2 && (!isOnlyManagerCanEditGroupName() || isGroupManagerIsMe());
    }

    /**
     * 同组织成员退群，通知
     */
    public boolean isWhenSameOneLeavesGroupChat() {
        // True when bit 15 is clear.
        return (status >> 15 & 0x01) == 0;
    }

    public boolean isHasMention() {
        // For example, a notifyType of 3 sets bits 0 and 1, so both the mention check and the
        // announcement check return true.
        return (notifyType & 0x01) == 1; //(bit0    是否有@消息（0 没有   1有)）
    }

    public boolean isHasAnnouncement() {
        //notifyType是0时，应该返回false
        return isHasAnnouncement(notifyType);
    }

    public boolean hasQuickExprReply(){
        return (notifyType >> 3 & 0x01) == 1; //(bit3 内置表情快捷返回)
    }

    /**
     * Static, so callers can test a raw notifyType without a Group.
     */
    public static boolean isHasAnnouncement(int notifyType) {
        return (notifyType >> 1 & 0x01) == 1; //(bit1 群是否有公告（0没有，1有）)
    }

    public boolean isGroupBanned() {
        return (status >> 7 & 0x01) == 1; //（bit7 群是否被禁言 0没有，1禁言）
    }

    /**
     * @return 是否仅管理可以加人  0-否  1-是
     */
    public boolean isOnlyManagerCanAddMember() {
        // Reads the same bit 6 as isOnylManagerCanAddMember, so the two always agree.
        return (status >> 6 & 0x01) == 1; //(bit6 是否仅管理可以加人 0 否，1 是 )
    }

    public long robotUpdateTime;
    public long syncedRobotUpdateTime;

    public GroupParam param;

    public static class GroupParam implements Serializable {
        public String groupClass;
        public String spaceId;
    }

    /**
     * Toggles bit 2 of status. Adding or subtracting 4 is done only after testing that bit, so no
     * carry reaches other bits. For example, 3 becomes 7 and then 3 again.
     */
    public void setTop() {
        if (((status >> 2) & (0x01)) == 1) {
            status = status - 4;
            setStickFlag(false);
        } else {
            status = status + 4;
            setStickFlag(true);
        }
    }

    /**
     * Sets the pin bit to match the argument and changes nothing if it already matches, so
     * repeated calls are harmless.
     */
    public void setTop(boolean old) {
        if (old == true) {
            if (((status >> 2) & (0x01)) == 0) {
                status = status + 4;
                setStickFlag(true);
            }
        }
        if (old == false) {
            if (((status >> 2) & (0x01)) == 1) {
                status = status - 4;
                setStickFlag(false);
            }
        }
    }

    /**
     * Leaves stickFlag unchanged for ordinary groups.
     */
    private void setStickFlag(boolean old) {
        if (isInventGroup()) {
            if (old) {
                stickFlag = STICK_LEVEL_SECOND;
            } else {
                stickFlag = 0;
            }

        }
    }

    public boolean isTop() {
        return (((status >> 2) & (0x01)) == 1);
    }


    public boolean isFold() {
        return fold == 1;
    }

    public int customFold;

    public static final String PERSON_ID_MSG_TODO = "XT-10001";

    public boolean isExtGroup() {
        // External when status bit 4 is set, or when groupId ends with FileExtConfig.extSuffix.
        return ((status >> 4) & (0x01)) == 1 || (!TextUtils.isEmpty(groupId) && groupId.endsWith(FileExtConfig.extSuffix));
    }

    /**
     * For example, "XT-10000" qualifies, as does any ID that starts with "XT-" and ends with
     * "XT-10000". An empty ID does not.
     */
    public static boolean isFromCLoundGroup(String createId) {
        if (StringUtils2.isEmpty(createId))
            return false;
        if (createId.startsWith("XT-")) {
            if (createId.endsWith("XT-10000")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A managerIds value without "[" is searched as plain text. One containing "[" is parsed once
     * as a JSON array into managerList and then checked by exact element match.
     */
    public boolean isManager(String personId) {
        if (StringUtils2.isEmpty(personId))
            return false;
        if (StringUtils2.isEmpty(managerIds))
            return false;

        if (managerIds.indexOf("[") < 0) {    //不包含[   就按普通来处理
            // Substring match, so the personId "a1" is also found in "a12,b3".
            if (managerIds.contains(personId)) {
                return true;
            }
        } else { //包含[ 可能就是json格式
            // If the JSON cannot be parsed, managerList stays null and parsing is tried again on
            // the next call.
            if (managerList == null) {
                try {
                    JSONArray array = new JSONArray(managerIds);
                    managerList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        managerList.add(array.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (managerList != null && managerList.contains(personId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取群主的ID列表
     */
    public ArrayList<String> getGroupManagerIds(String ids) {
        // Unlike isManager, this neither reads nor fills managerList. A string without "[" becomes
        // a one-element list holding the whole string, and malformed JSON gives an empty list.
        if (StringUtils2.isEmpty(ids)) {
            return null;
        }
        ArrayList<String> ManagerLists = new ArrayList<>();
        if (ids.indexOf("[") < 0) {    //不包含[ 就按普通来处理
            ManagerLists.add(ids);
        } else { //包含[ 可能就是json格式
            try {
                JSONArray array = new JSONArray(ids);
                for (int i = 0; i < array.length(); i++) {
                    ManagerLists.add(array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ManagerLists;

    }


    /**
     * Type 9 lies outside the public-account range that isPublicAccount tests (3 to 8).
     */
    public static final int FORCE_PUB = 9;
    public static final int SINGLE_GROUP = 1;
    public static final int MULTI_GROUP = 2;
    public static final int PUBLIC_GROUP = 3;
    public static final int PUBLIC_MULTI_GROUP = 4;
    public static final int FILE_GROUP = 5;
    public static final int MESSAGE_NOTICE_GROUP = 6;
    public static final int NO_INTERACTION_GROUP = 7;
    public static int MAX_MANAGER_COUNT = 5;

    /**
     * Of these levels, only STICK_LEVEL_SECOND is written here, by setStickFlag.
     */
    public static final int STICK_LEVEL_FINALLY = 1;
    public static final int STICK_LEVEL_SECOND = 5;
    public static final int STICK_LEVEL_FIRST = 10;

    public boolean isDepartGroup() {
        return TextUtils.equals(GROUP_CLASS_DEPT, groupClass) ? true : false;
    }

    public boolean isNetworkGroup() {
        return TextUtils.equals(GROUP_CLASS_ENTIRE, groupClass) ? true : false;
    }

    public boolean isLinkSpaceGroup() {
        // A groupClass of exactly "space" qualifies, and so does any groupId ending in "_ext",
        // whatever its class.
        return TextUtils.equals(GROUP_CLASS_LINKSPACE, groupClass) || (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext")) ? true : false;
    }

    public boolean isGroupClassEmpty() {
        return TextUtils.isEmpty(groupClass);
    }

    public String toString2() {
        // Multi-line debug dump. It leaves out participant objects, nicknames, the last message
        // and the user eid fields.
        return "Group{" +
                "\nphotoId='" + photoId + '\'' +
                ", \nphotoUrl='" + photoUrl + '\'' +
                ", \ngroupId='" + groupId + '\'' +
                ", \npublicId='" + publicId + '\'' +
                ", \ngroupName='" + groupName + '\'' +
                ", \ngroupType=" + groupType +
                ", \nunreadCount=" + unreadCount +
                ", \nlastMsgId='" + lastMsgId + '\'' +
                ", \nlastMsgContent='" + lastMsgContent + '\'' +
                ", \nheaderUrl='" + headerUrl + '\'' +
                ", \nnotifyDesc='" + notifyDesc + '\'' +
                ", \noppoNotifyStatus='" + oppoNotifyStatus + '\'' +
                ", \nnotifyType=" + notifyType +
                ", \nstickFlag=" + stickFlag +
                ", \nlastMsgSendTime='" + lastMsgSendTime + '\'' +
                ", \ntag='" + tag + '\'' +
                ", \nsubTag='" + subTag + '\'' +
                ", \nfold=" + fold +
                ", \nmanager=" + manager +
                ", \nmenuStr='" + menuStr + '\'' +
                ", \nstatus=" + status +
                ", \nmenu=" + menu +
                ", \npaticipantIds=" + paticipantIds +
                ", \nlastMsgUserName='" + lastMsgUserName + '\'' +
                ", \ninputType=" + inputType +
                ", \ndelFlag=" + delFlag +
                ", \ngroupClass='" + groupClass + '\'' +
                ", \nappUpdateTime='" + appUpdateTime + '\'' +
                ", \nextendUpdateTime='" + extendUpdateTime + '\'' +
                ", \nlastMsgType=" + lastMsgType +
                ", \nisFake=" + isFake +
                ", \nupdateFlag='" + updateFlag + '\'' +
                ", \nmCallStatus=" + mCallStatus +
                ", \nmCallStartTime=" + mCallStartTime +
                ", \nmCallOrganizer='" + mCallOrganizer + '\'' +
                ", \nchannelId='" + channelId + '\'' +
                ", \nmanagerIds='" + managerIds + '\'' +
                ", \nmanagerList=" + managerList +
                ", \nlastUnReadCount=" + lastUnReadCount +
                ", \nclassifyId='" + classifyId + '\'' +
                ", \npreFetchStatus=" + preFetchStatus +
                ", \npersonName='" + personName + '\'' +
                ", \nparticipantsMD5='" + participantsMD5 + '\'' +
                ", \nparams='" + params + '\'' +
                ", \nrobotUpdateTime=" + robotUpdateTime +
                ", \nsyncedRobotUpdateTime=" + syncedRobotUpdateTime +
                ", \nlastMsgFromUserId='" + lastMsgFromUserId + '\'' +
                ", \nbigInputDraft='" + bigInputDraft + '\'' +
                ", \nsmallDraftDescriptor='" + smallDraftDescriptor + '\'' +
                ", \nbigDraftDescriptor='" + bigDraftDescriptor + '\'' +
                ", \nlastReadMsgId='" + lastReadMsgId + '\'' +
                ", \nlastDraftTime='" + lastDraftTime + '\'' +
                ", \ndraftMsg='" + draftMsg + '\'' +
                ", \nmsgChgUpdateTime='" + msgChgUpdateTime + '\'' +
                ", \ncustomFold='" + customFold + '\'' +
                ", \nneedRecalculateExtOrgFlag='" + needRecalculateExtOrgFlag + '\'' +
                ", \nisExtOrg='" + isExtOrg + '\'' +
                ", \norgFlagName='" + orgFlagName + '\'' +
                '\n' +
                '}';
    }

    /**
     * Shallow copy: the clone shares menu, paticipant, managerList, nicknames and the other
     * reference fields with the original. The catch leaves null only if Object.clone refuses,
     * which Cloneable prevents.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();//Object 中的clone()识别出你要复制的是哪一个对象。
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public String getTargetId() {
        return groupId;
    }

    /**
     * The forward target uses headerUrl, not photoUrl.
     */
    @Override
    public String getPhotoUrl() {
        return headerUrl;
    }

    /**
     * Always false for forwarding, regardless of the isFake field.
     */
    @Override
    public boolean isFake() {
        return false;
    }

    public String lastMsgFromUserId; //最后一条消息发送者id

    /**
     * True only when the URL's is_custom_avatar query parameter is exactly "1".
     * Uri.getQueryParameter throws on non-hierarchical URIs, and the catch turns that into false.
     */
    public static boolean isCustomAvatar(String url){
        boolean isCustomAvatar = false;
        if (url != null) {
            Uri lastHeaderUri = Uri.parse(url);
            String isCustomAvatarStr = null;
            try {
                isCustomAvatarStr = lastHeaderUri.getQueryParameter("is_custom_avatar");
            } catch (Exception e) {
                e.printStackTrace();
            }
            isCustomAvatar = "1".equals(isCustomAvatarStr);
        }
        return isCustomAvatar;
    }

    /**
     * A headerUrl not starting with "http" is treated as relative and prefixed with
     * AppContext.getHost() before the size adjustment.
     */
    public String getAdjustedAvatarUrl() {
        String url = headerUrl;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = AppContext.getHost() + url;
        }
        return getAdjustedAvatarUrl(url, groupType, tag);
    }

    /**
     * Single chats (1) and relation groups with tag "1" get an ImageSizeUtils size. Multi chats
     * (2) and relation groups with tag "2" get "/2" appended unless the avatar is custom, so a
     * header URL ending in /avatar becomes /avatar/2. Any other type is returned unchanged.
     */
    public static String getAdjustedAvatarUrl(String url, int groupType, String tag) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String rUrl = url;
        if (groupType == 1) {
            rUrl = ImageSizeUtils.adjustImageSize(rUrl);
        } else if (groupType == MULTI_GROUP){
            if (!isCustomAvatar(rUrl)) {
                rUrl = rUrl + "/2";
            }
        }else if (groupType == RELATION_GROUP_TYPE) {
            if ("1".equals(tag)) {
                rUrl = ImageSizeUtils.adjustImageSize(rUrl);
            } else if ("2".equals(tag)) {
                if (!isCustomAvatar(rUrl)) {
                    rUrl = rUrl + "/2";
                }
            }
        }

        return rUrl;
    }

    /**
     * Always returns a two-element array. Both slots are null when params is null or is not valid
     * JSON. Otherwise slot 0 holds the quick-reply message id (empty if missing), and slot 1 holds
     * DateUtils.formatTime of its send time, which is 0 when missing.
     */
    public String[] getParamFields() {
        JSONObject json = null;
        if (params != null) {
            try {
                json = new JSONObject(this.params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String[] jsonArray = new String[2];
        if(json != null){
            jsonArray[0] = json.optString("lastQuickReplyMsgId");
            jsonArray[1] = DateUtils.formatTime(json.optLong("lastQuickReplyMsgSendTime"));
        }
        return jsonArray;
    }
}
