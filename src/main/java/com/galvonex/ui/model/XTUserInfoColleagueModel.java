/*
 * Builds the display rows of a colleague's profile page and runs its profile network calls,
 * reporting everything to one ColleagueModelCallback. That callback must be set through
 * setCallback before any builder runs or any request returns, because it is used without null
 * checks. buildContactItems makes contact or remark rows, buildOrgItems makes department and
 * job-title rows, and loadAssignLeaders passes on assigned leaders; the list fields behind them
 * are cleared and refilled on each call. Friendship changes show a loading dialog while their
 * request runs, and blacklist settings and medals are fetched in the background and passed on when
 * they arrive.
 */
package com.galvonex.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.request.GetBlackListSetInfoRequest;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;
import com.galvonex.model.MedalInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.request.GetMedalRequest;
import com.galvonex.utils.LoginContactUtils;
import com.galvonex.utils.UserContactUtils;

import java.util.ArrayList;
import java.util.List;

public class XTUserInfoColleagueModel {

    /**
     * Receiver of every result; must be set before any builder or request result arrives.
     */
    private ColleagueModelCallback callback;
    /**
     * Used for strings, the loading dialog, toasts, and for the finished-page check when medals
     * return.
     */
    private Context context;
    /**
     * Replaced with a new list whenever buildContactItems has source contacts; this same list is
     * handed to the callback.
     */
    private List<XTUserInfoCommonItem> contactItems;
    /**
     * Cleared and refilled only by type 1 calls to buildContactItems.
     */
    private List<LoginContact> mLoginContacts = new ArrayList<LoginContact>();    // 联系方式列表
    /**
     * Holds at most the single remark row built when type is not 1.
     */
    private List<LoginContact> remarkContacts = new ArrayList<>();   //备注
    /**
     * Cleared at the start of each buildOrgItems call; with at most three rows, or with showAll,
     * this list itself is passed to the callback.
     */
    private List<UserInfoOrgData> orgItems = new ArrayList<>();
    /**
     * Rebuilt by buildOrgItems from the person's org list, plus a role-info entry when the person
     * has role text.
     */
    public List<PersonOrgInfo> mPersonOrgInfo = new ArrayList<>();

    public XTUserInfoColleagueModel(Context context) {
        this.context = context;
    }

    public void setCallback(ColleagueModelCallback callback) {
        this.callback = callback;
    }

    public void refreshPersonInfo(PersonInfo person, boolean isChange) {
    }


    /**
     * 解除好友关系
     */
    public void destroyFriendship(PersonDetail detail) {
        // A null, external or inactive person, or a blank wbUserId, returns silently, with no
        // dialog and no callback.
        if (detail == null || detail.isExtPerson() || !detail.isAcitived()) {
            return;
        }
        if (StringUtils2.isBlank(detail.wbUserId)) {
            return;
        }
        // The dialog is shown before the request is queued, and both result branches dismiss it.
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.userinfo_destory_friendship));

        DestoryFriendShipRequest request = new DestoryFriendShipRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // Action code 1 reports a removed friendship; createFriendship reports 2.
                callback.onFriendshipChanged(1);
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException e) {
                // Failure only closes the dialog and shows a toast; the callback is not called.
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(context, context.getString(R.string.userinfo_error_destory_friendship));
            }
        });

        request.setUser_id(detail.wbUserId);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * 创建好友关系
     */
    public void createFriendship(PersonDetail detail) {
        // Same guards as destroyFriendship: nothing happens for an ineligible person or a blank
        // wbUserId.
        if (detail == null || detail.isExtPerson() || !detail.isAcitived()) {
            return;
        }
        if (StringUtils2.isBlank(detail.wbUserId)) {
            return;
        }
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.userinfo_create_friend));

        CreateFriendShipRequest request = new CreateFriendShipRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                callback.onFriendshipChanged(2);
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(context, context.getString(R.string.userinfo_error_create_friend));
            }
        });

        request.setUser_id(detail.wbUserId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * With type 1, rows come from the person's station, phones, short phone and other contacts;
     * any other type gives only a remark row, and type 2 labels rows as other contacts. Without
     * showAll, at most the first three source contacts become rows, and when there are more than
     * three the third carries the expand switch; with showAll the last one carries it.
     */
    public void buildContactItems(PersonInfo person, int type, boolean showAll) {
        int size;
        List<LoginContact> contacts = new ArrayList<>();

        // A null person returns without calling back.
        if (null == person) {
            return;
        }

        List<LoginContact> personalPhoneList = new ArrayList<>();
        List<LoginContact> otherContactList = new ArrayList<>();

        if (type == 1) {
            mLoginContacts.clear();
            // The station row, when present, is always first.
            if (!StringUtils2.isBlank(person.station)) {
                LoginContact station = new LoginContact();
                station.name = ResourceUtils.getStringById(R.string.user_info_station);
                station.value = person.station;
                station.type = "";
                mLoginContacts.add(station);
            }
            // When person.mLoginContacts is null the station row is built but never copied into
            // contacts, so no rows are reported.
            if (person.mLoginContacts != null) {
                for (int i = 0; i < person.mLoginContacts.size(); i++) {
                    LoginContact contact = person.mLoginContacts.get(i);//手机号为空的项目不显示
                    if (contact == null) {
                        continue;
                    }
                    // Contacts with a non-P type go to the other list, and a value equal to the
                    // person's email is moved to its front; contacts with an empty value are
                    // dropped.
                    if (StringUtils2.isBlank(contact.type) || !contact.type.equals("P")) {
                        //其它
                        if (!TextUtils.isEmpty(contact.value)) {
                            if (!TextUtils.isEmpty(person.email)) {
                                if (contact.value.equals(person.email)) {
                                    otherContactList.add(0, contact);
                                } else {
                                    otherContactList.add(contact);
                                }
                            } else {
                                otherContactList.add(contact);
                            }
                        }
                    } else {
                        // Phone (P) contacts are kept only for internal persons, and the one equal
                        // to defaultPhone goes first. Example: phones A and B with defaultPhone B
                        // give [B, A].
                        if (!TextUtils.isEmpty(contact.value)) {
                            if (!TextUtils.isEmpty(person.defaultPhone)) {
                                if (LoginContactUtils.isInternalPerson(person)) {
                                    if (contact.value.equals(person.defaultPhone)) {
                                        personalPhoneList.add(0, contact);
                                    } else {
                                        personalPhoneList.add(contact);
                                    }
                                }
                            } else {
                                if (LoginContactUtils.isInternalPerson(person)) {
                                    personalPhoneList.add(contact);
                                }
                            }
                        }
                    }
                }

                // Final order of login rows: station, phones, short phone, then other contacts.
                if (!personalPhoneList.isEmpty()) {
                    if (LoginContactUtils.isInternalPerson(person)) {
                        mLoginContacts.addAll(personalPhoneList);
                    }
                }
                // 显示短号
                if (LoginContactUtils.isInternalPerson(person)) {
                    // Internal persons always get a short-phone row; when shortPhone is null it
                    // shows a placeholder string.
                    LoginContact shortPhone = new LoginContact();
                    shortPhone.name = ResourceUtils.getStringById(R.string.user_info_short_phone);
                    shortPhone.value = person.shortPhone == null ? ResourceUtils.getStringById(R.string.navorg_list_undefing_1) : person.shortPhone;
                    shortPhone.type = "";

                    mLoginContacts.add(shortPhone);
                }
                if (!otherContactList.isEmpty()) {
                    mLoginContacts.addAll(otherContactList);
                }

                contacts.addAll(mLoginContacts);
            }
        } else {
            remarkContacts.clear();
            //非自己才显示备注
            if (!TextUtils.equals(person.id, Me.get().id)) {
                LoginContact remark = new LoginContact();
                remark.name = context.getString(R.string.user_info_remarks);
                remark.value = (person.remark == null || person.remark.equals("")) ? ResourceUtils.getStringById(R.string.ext_210) : person.remark;
                remark.type = "";
                remarkContacts.add(remark);
                contacts.addAll(remarkContacts);
            }
        }


        if (!contacts.isEmpty()) {

            size = contacts.size();

            contactItems = new ArrayList<>();

            for (int i = 0; i < contacts.size(); i++) {
                // i counts source contacts, so a contact dropped as blank below still uses one of
                // the three slots. Example: five contacts without showAll give at most the rows at
                // index 0, 1 and 2.
                if (!showAll && size > 3 && i >= 3) {
                    break;
                }

                LoginContact contact = contacts.get(i);
                // Blank values are dropped, except a row whose name is the remark title.
                if (contact == null || (StringUtils2.isBlank(contact.value) && !TextUtils.equals(contact.name, ResourceUtils.getStringById(R.string.user_info_remarks)))) {
                    continue;
                }

                XTUserInfoCommonItem contactItem = new XTUserInfoCommonItem();
                contactItem.setPersonId(person.id);
                contactItem.setContact(contact);
                contactItem.setTitle(contact.name);
                contactItem.setSubtitle(contact.value);

                // Blank-type rows are the station, short-phone and remark rows; only those titled
                // remark or station are clickable.
                if (StringUtils2.isBlank(contact.type)) {//无特殊意义， 用来显示备注
                    contactItem.setLeftIcon(null);
                    contactItem.setRightIcon(null);
                    contactItem.setClickable(false);

                    if (TextUtils.equals(ResourceUtils.getStringById(R.string.user_info_remarks), contact.name)
                            || TextUtils.equals(ResourceUtils.getStringById(R.string.user_info_station), contact.name)) {
                        contactItem.setClickable(true);
                    }

                } else if (contact.type.equals("P")) {//手机号
                    contactItem.setLeftIcon(null);
                    contactItem.setMaxLines(R.color.fc1);
                    contactItem.setRightIcon(null);

                    if (TextUtils.equals("partHide", person.hideType) && contact.value.contains("****")) { //做了隐藏
                        contactItem.setMultiLine(true);
                    }
                } else if (contact.type.equals("E")) {//邮箱
                    contactItem.setMaxLines(R.color.theme_fc18);

                    contactItem.setLeftIcon(null);
                    contactItem.setRightIcon(null);
                } else if (contact.type.equals("O") && TextUtils.equals(contact.inputType, "schema")) {//schema
                    contactItem.setClickable(true);
                }

                if (type == 2) {//其它联系方式
                    contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                } else if (type == 1) {//登录方式
                    contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                } else {
                    contactItem.setItemType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                }

                // size is the source count, not the row count. Example: with five contacts,
                // showAll puts the selectable switch on index 4, and without it the non-selectable
                // switch goes on index 2. If that contact was dropped as blank, no row carries the
                // switch.
                if (showAll) {
                    if (size > 3 && i == size - 1) {
                        contactItem.setSwitchOn(true);
                        contactItem.setVisible(true);
                        contactItem.setSelectable(true);
                    } else {
                        contactItem.setSwitchOn(false);
                    }
                } else {
                    if (size > 3 && i == 2) {
                        contactItem.setSwitchOn(true);
                        contactItem.setVisible(true);
                        contactItem.setSelectable(false);
                    } else {
                        contactItem.setSwitchOn(false);
                    }
                }

                contactItem.setArrowVisible(true);

                contactItems.add(contactItem);
            }


            // The first row gets a divider and the last hides its arrow. If the first row is the
            // station row showing the undefined placeholder, the second row gets a divider too.
            if (contactItems != null && !contactItems.isEmpty()) {
                contactItems.get(0).setShowDivider(true);
                contactItems.get(contactItems.size() - 1).setArrowVisible(false);

                XTUserInfoCommonItem station = contactItems.get(0);
                if (contactItems.size() > 1 && TextUtils.equals(station.getTitle(), ResourceUtils.getStringById(R.string.user_info_station))
                        && TextUtils.equals(station.getSubtitle(), ResourceUtils.getStringById(R.string.navorg_list_undefing))) {
                    contactItems.get(1).setShowDivider(true);
                }
            }
            // Called even when every contact was dropped, in which case the list is empty.
            callback.onContactItems(type, contactItems);
        }

    }

    /**
     * True when any non-null entry carries the role-info org id that buildOrgItems gives to role
     * text.
     */
    private boolean hasRoleInfo(List<PersonOrgInfo> list) {
        for (PersonOrgInfo info : list) {
            if (info != null) {
                if (TextUtils.equals(info.orgId, "personRoleInfoId20160825")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void buildOrgItems(PersonInfo person, boolean showAll, boolean isExtPerson) {
        //组织机构
        if (person == null) {
            return;
        }
        mPersonOrgInfo.clear();
        orgItems.clear();

        if (person.mPersonOrgInfo != null) {
            mPersonOrgInfo.addAll(person.mPersonOrgInfo);
        }
        // Role text becomes an org entry with the fixed role id, added after the person's real
        // orgs.
        if (!StringUtils2.isBlank(person.roleInfoStr)) {
            //把roleInfo转为orgInfo
            PersonOrgInfo personOrgInfo = new PersonOrgInfo();
            personOrgInfo.orgId = "personRoleInfoId20160825";
            personOrgInfo.orgName = person.roleInfoStr;
            mPersonOrgInfo.add(personOrgInfo);
        }

        if (mPersonOrgInfo != null && !mPersonOrgInfo.isEmpty()) {
            boolean isSimpleLayout;
            // Simple layout means one org, or two where one is the role entry. Example: one
            // department plus role text gives size 2 with role info, so simple. Simple layout
            // drops the part-time label variants.
            if (mPersonOrgInfo.size() == 1 || (mPersonOrgInfo.size() == 2 && hasRoleInfo(mPersonOrgInfo))) {
                isSimpleLayout = true;
            } else {
                isSimpleLayout = false;
            }
            for (int i = 0; i < mPersonOrgInfo.size(); i++) {
                PersonOrgInfo detail = mPersonOrgInfo.get(i);

                if (detail == null) {
                    continue;
                }
                UserInfoOrgData orgDataDepartment = new UserInfoOrgData();
                UserInfoOrgData orgDataJobTitle = new UserInfoOrgData();
                orgDataDepartment.setPersonInfo(person);

                if (detail.orgId.equals("personRoleInfoId20160825")) {
                    orgDataDepartment.setOrgName(context.getString(R.string.colleague_roleInfo));
                    orgDataDepartment.setOrgId("personRoleInfoId20160825");
                    orgDataDepartment.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.RoleInfo);
                } else {
                    if (isSimpleLayout) {
                        orgDataDepartment.setOrgName(context.getString(R.string.contact_department));
                    } else {
                        // 标记兼职
                        orgDataDepartment.setOrgName(detail.isPartJob == 1 ?
                                context.getString(R.string.contact_pt_department) : context.getString(R.string.contact_department));
                    }
                    orgDataDepartment.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.Department);
                    orgDataDepartment.setOrgId(detail.orgId);
                }
                orgDataDepartment.setOrgCode(detail.orgName);

                // A department is pinned only when its name equals the person's main department
                // and it is not a part-time job (isPartJob 1).
                if (TextUtils.isEmpty(detail.orgName) || TextUtils.isEmpty(person.department) || !TextUtils.equals(detail.orgName, person.department) ||
                        detail.isPartJob == 1) { //兼任为1
                    orgDataDepartment.setPinned(false);
                } else { // 与主组织一致
                    orgDataDepartment.setPinned(true);
                }
                // Only the first entry's department row asks for a divider.
                if (i == 0) {
                    orgDataDepartment.setShowDivider(true);
                } else {
                    orgDataDepartment.setShowDivider(false);
                }
                orgDataDepartment.setArrowVisible(true);
                orgDataDepartment.setHighlighted(false);
                orgDataDepartment.setDetailVisible(detail.isPartJob == 1);
                orgDataDepartment.setLineVisible(false);
                orgDataDepartment.setBold(false);


                // Only rows labelled with the plain department string and having a non-blank org
                // name are kept, and only for internal persons. Rows with the role-info or
                // part-time department label are not added.
                if (!StringUtils2.isBlank(detail.orgName) && TextUtils.equals(context.getString(R.string.contact_department), orgDataDepartment.getOrgName())) {
                    if (LoginContactUtils.isInternalPerson(person)) {
                        orgItems.add(orgDataDepartment);
                    }
                }

                if (!StringUtils2.isBlank(detail.jobTitle)) {
                    orgDataJobTitle.setPersonInfo(person);

                    if (isSimpleLayout) {
                        orgDataJobTitle.setOrgName(context.getString(R.string.contact_jobtitle));
                    } else {
                        orgDataJobTitle.setOrgName(detail.isPartJob == 1 ?
                                context.getString(R.string.contact_pt_jobtitle) : context.getString(R.string.contact_jobtitle));
                    }
                    orgDataJobTitle.setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType.JobTitle);
                    orgDataJobTitle.setOrgCode(detail.jobTitle);

                    orgDataJobTitle.setShowDivider(false);
                    orgDataJobTitle.setArrowVisible(true);
                    orgDataJobTitle.setHighlighted(false);
                    orgDataJobTitle.setDetailVisible(false);
                    orgDataJobTitle.setLineVisible(false);
                    orgDataJobTitle.setBold(false);
                    // Job-title rows are likewise kept only under the plain job-title label, so
                    // part-time titles in the full layout are left out; no internal-person check
                    // applies here.
                    if (TextUtils.equals(context.getString(R.string.contact_jobtitle), orgDataJobTitle.getOrgName())) {
                        orgItems.add(orgDataJobTitle);
                    }
                }

            }
        }

        if (orgItems != null && !orgItems.isEmpty()) {
            // At most three rows go out as they are, with the last arrow hidden. The first row's
            // divider is set after the callback, on the same row objects.
            if (orgItems.size() <= 3) {
                orgItems.get(orgItems.size() - 1).setArrowVisible(false);
                callback.onOrgItems(orgItems);
                if (orgItems.size() > 0)
                    orgItems.get(0).setShowDivider(true);
            } else {
                // With more than three rows and showAll, all rows go out and the last one is
                // marked line-visible, selectable, not visible and arrowless.
                if (showAll) {
                    orgItems.get(orgItems.size() - 1).setLineVisible(true);
                    orgItems.get(orgItems.size() - 1).setSelectable(true);
                    orgItems.get(orgItems.size() - 1).setVisible(false);
                    orgItems.get(orgItems.size() - 1).setArrowVisible(false);
                    callback.onOrgItems(orgItems);
                } else {
                    // Otherwise only rows 0 to 2 go out in a new list, the third marked
                    // line-visible, visible, not selectable and arrowless. Example: five rows give
                    // rows 0, 1 and 2.
                    List<UserInfoOrgData> contacts = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        contacts.add(orgItems.get(i));
                        if (i == 2) {
                            contacts.get(i).setLineVisible(true);
                            contacts.get(i).setSelectable(false);
                            contacts.get(i).setVisible(true);
                        }
                    }
                    contacts.get(contacts.size() - 1).setArrowVisible(false);
                    callback.onOrgItems(contacts);
                }
            }
        }
    }


    /**
     * person must be non-null. Leaders are reported only for internal persons with a non-empty
     * leader list. With showAll the full list goes out, and the third flag is true when it holds
     * more than three. Without showAll, more than three leaders are cut to the first three and
     * isTruncate is true.
     */
    public void loadAssignLeaders(PersonInfo person, boolean showAll) {
        List<AssignLeaderInfo> assignLeaders;
        if (person.assignLeaderList != null && !person.assignLeaderList.isEmpty() && LoginContactUtils.isInternalPerson(person)) {
            assignLeaders = UserContactUtils.toContactItems(person.assignLeaderList);

            if (showAll) {
                if (assignLeaders.size() > 3) {
                    callback.onAssignLeaders(assignLeaders, false, true);
                } else {
                    callback.onAssignLeaders(assignLeaders, false, false);
                }
            } else {
                // A null conversion result reports nothing.
                if (assignLeaders == null) {
                    return;
                } else if (assignLeaders.size() > 3) {
                    List<AssignLeaderInfo> contacts = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        contacts.add(assignLeaders.get(i));
                    }
                    callback.onAssignLeaders(contacts, true, false);
                } else {
                    callback.onAssignLeaders(assignLeaders, false, false);
                }
            }
        }
    }

    /**
     * On success the result is cast to BlackListSetInfo and passed to the callback; failures are
     * ignored without notice.
     */
    public void loadBlackListSetInfo(String detailId) {
        GetBlackListSetInfoRequest request = new GetBlackListSetInfoRequest(detailId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                handleBlackListInfo((BlackListSetInfo) result);
            }

            protected void handleBlackListInfo(BlackListSetInfo result) {
                callback.onBlackListLoaded(result);
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(request);
    }

    // 获取用户勋章
    public void loadMedals(String userId) {
        GetMedalRequest getMedalRequest = new GetMedalRequest(new Response.ResponseCallback<List<MedalInfo>>() {
            @Override
            protected void onSuccess(List<MedalInfo> result) {
                callback.onMedals(result);
            }

            // This request alone ties its handling to whether the page context has finished, as
            // decided by ActivityUtils.isContextFinished.
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isContextFinished(context);
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
        getMedalRequest.setUserId(userId);
        NetManager.getInstance().enqueue(getMedalRequest);
    }

    /**
     * onFriendshipChanged gets 1 after removal and 2 after creation. onAssignLeaders flags say
     * whether the list was cut to three, and whether a full list of more than three was sent.
     */
    public interface ColleagueModelCallback {

        void onContactItems(int contactType, List<XTUserInfoCommonItem> contactItems);

        void onOrgItems(List<UserInfoOrgData> orgItems);

        void onAssignLeaders(List<AssignLeaderInfo> contactItems, boolean isTruncate, boolean isOpenAssignLeader);

        void onMedals(List<MedalInfo> result);

        void onBlackListLoaded(BlackListSetInfo result);

        void onFriendshipChanged(int action);
    }


}
