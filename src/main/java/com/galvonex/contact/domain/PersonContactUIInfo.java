/*
 * Holds display and selection options for a person or contact picker: which sections and header
 * items to show, title and button text, allow and deny lists of IDs, and selection limits. It is
 * built either empty or from a preset number and then adjusted through setters. The class only
 * stores these values; it reads none of them itself. It is Serializable so it can be handed
 * between screens.
 */
package com.galvonex.contact.domain;

import android.content.Context;

import com.alnedex.im.R;

import java.io.Serializable;
import java.util.List;

public class PersonContactUIInfo implements Serializable {

    /**
     * Matches case 1 in the (Context, int) constructor.
     */
    public static final int DEFAULT_UI =1;

    /**
     * Both texts are null unless set, or unless the preset constructor loads them from resources.
     */
    private String title;
    private String bottomBtnText;

    /**
     * These section switches start false, so a picker built with the no-argument constructor shows
     * none of them until a setter turns them on.
     */
    private boolean showMobileContactView=false;
    private boolean showOrganizationView=false;
    private boolean showGroupView=false;
    private boolean showFileHelperView=false;
    private boolean showExtraFriendView=false;
    private boolean showMobileContactSelector=false;

    //header
    private boolean showHeaderWechatInvite=false;
    private boolean showHeaderInputMobile=false;
    private boolean showHeaderMobileContact=false;
    /**
     * Unlike most flags here, this one starts true, as do showSelectAll and
     * showGroupSelectAllBigger100.
     */
    private boolean showHeaderCompanyRoleTags=true;
    private boolean showNavOrgActivityRoleTags=false;//自己某个组织内部 常用标签tag

    //组织内通讯录
    private boolean showSelectAll=true;

    /**
     * When true, the bottom button stays usable even with nothing selected.
     */
    private boolean showBottomBtnEmptySelected=false;//是否显示，底部按钮不管是否空选择都点击选中


    private boolean showLinkSpace=false;

    /**
     * Starts true; turning it off hides select-all for groups with more than 100 members.
     */
    private boolean showGroupSelectAllBigger100=true;//当群人数大于100的时候是否显示 全选

    //配置成员
    private List<String> whitePersonIds=null;
    /**
     * All four ID lists are null unless set, and the setters keep the caller's list object itself,
     * so later changes to that list show through here.
     */
    private List<String> blackPersonIds=null;

    private List<String> whiteWbUserId=null;
    private List<String> blackWbUserId=null;

    //是否显示自己
    private boolean isShowMe=false;


    //common_Dialog
    private boolean showCommonDialog =false;
    /**
     * Text for the common dialog; null unless set, whatever showCommonDialog says.
     */
    private  String commonDialogContent;


    private boolean filterEmptyHeaderView=false;


    /**
     * Both limits are -1 unless set. The setters do no range check, so a minimum above the maximum
     * is stored as given.
     */
    private int maxSelect=-1;
    private int minSelect=-1;

    public PersonContactUIInfo(){

    }

    /**
     * context is used only for the preset's resource strings and is not kept, so it does not take
     * part in serialization. UIType 1 turns on the organization and group views and loads the
     * default title and button text. Any other value leaves every field at its default, with null
     * title and button text.
     */
    public PersonContactUIInfo(Context context, int UIType){

        switch (UIType){
            case 1:
                setShowOrganizationView(true);
                setShowGroupView(true);

                setTitle( context.getResources().getString(R.string.personcontactselect_default_title));
                setBottomBtnText(context.getResources().getString(R.string.personcontactselect_default_btnText));
                break;
        }
    }

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public boolean isShowMe() {
        return isShowMe;
    }

    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    /**
     * Keeps the given list reference as is; passing null clears the list.
     */
    public void setWhitePersonIds(List<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }


    public void setBlackPersonIds(List<String> blackPersonIds) {
        this.blackPersonIds = blackPersonIds;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public List<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    public List<String> getBlackPersonIds() {
        return blackPersonIds;
    }

    public List<String> getWhiteWbUserId() {
        return whiteWbUserId;
    }

    public void setWhiteWbUserId(List<String> whiteWbUserId) {
        this.whiteWbUserId = whiteWbUserId;
    }

    public List<String> getBlackWbUserId() {
        return blackWbUserId;
    }

    public void setBlackWbUserId(List<String> blackWbUserId) {
        this.blackWbUserId = blackWbUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public boolean isShowMobileContactView() {
        return showMobileContactView;
    }

    public void setShowMobileContactView(boolean showMobileContactView) {
        this.showMobileContactView = showMobileContactView;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    public void setShowFileHelperView(boolean showFileHelperView) {
        this.showFileHelperView = showFileHelperView;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public boolean isShowMobileContactSelector() {
        return showMobileContactSelector;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }

    public boolean isShowHeaderWechatInvite() {
        return showHeaderWechatInvite;
    }

    public void setShowHeaderWechatInvite(boolean showHeaderWechatInvite) {
        this.showHeaderWechatInvite = showHeaderWechatInvite;
    }

    public boolean isShowHeaderInputMobile() {
        return showHeaderInputMobile;
    }

    public void setShowHeaderInputMobile(boolean showHeaderInputMobile) {
        this.showHeaderInputMobile = showHeaderInputMobile;
    }

    public boolean isShowHeaderMobileContact() {
        return showHeaderMobileContact;
    }

    public void setShowHeaderMobileContact(boolean showHeaderMobileContact) {
        this.showHeaderMobileContact = showHeaderMobileContact;
    }

    public boolean isShowHeaderCompanyRoleTags() {
        return showHeaderCompanyRoleTags;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public boolean isShowNavOrgActivityRoleTags() {
        return showNavOrgActivityRoleTags;
    }

    public void setShowNavOrgActivityRoleTags(boolean showNavOrgActivityRoleTags) {
        this.showNavOrgActivityRoleTags = showNavOrgActivityRoleTags;
    }

    public boolean isShowCommonDialog() {
        return showCommonDialog;
    }

    public void setShowCommonDialog(boolean showCommonDialog) {
        this.showCommonDialog = showCommonDialog;
    }

    public String getCommonDialogContent() {
        return commonDialogContent;
    }

    public void setCommonDialogContent(String commonDialogContent) {
        this.commonDialogContent = commonDialogContent;
    }

    public boolean isShowBottomBtnEmptySelected() {
        return showBottomBtnEmptySelected;
    }

    public void setShowBottomBtnEmptySelected(boolean showBottomBtnEmptySelected) {
        this.showBottomBtnEmptySelected = showBottomBtnEmptySelected;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /**
     * Stored as given, with no check against minSelect.
     */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public int getMinSelect() {
        return minSelect;
    }

    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public boolean isShowLinkSpace() {
        return showLinkSpace;
    }

    public void setShowLinkSpace(boolean showLinkSpace) {
        this.showLinkSpace = showLinkSpace;
    }

    public boolean isShowGroupSelectAllBigger100() {
        return showGroupSelectAllBigger100;
    }

    public void setShowGroupSelectAllBigger100(boolean showGroupSelectAllBigger100) {
        this.showGroupSelectAllBigger100 = showGroupSelectAllBigger100;
    }
}
