/*
 * Shows the signed-in user's own profile and lets them edit parts of it: team name, job title,
 * department, birthday, hire and positive dates, ID number, phones and contacts. onCreate binds
 * the rows, registers the view-model observers and starts several loads that run in parallel. The
 * person-info observer fills the shared state fields and the contact map, replays any scheme
 * action, and then asks for visible contacts, which a second observer merges into the same map.
 * Each edit either starts a child activity and is finished in onActivityResult, or opens a dialog
 * or date picker that sends a change request and updates the row only in the success callback.
 * Editable rows are gated by isAdmin or by a per-field flag read from permissionMap, and that map
 * is filled asynchronously.
 */
package com.galvonex.userdetail;

import com.galvonex.common.util.ActivityHelper;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PhoneMaskUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.DeptChangeStatusRequest;
import com.dornemex.eas.eclite.message.openserver.DeptChangeStatusResponse;
import com.dornemex.eas.eclite.message.openserver.GetPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.oppo.im.utils.UrlUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.LoginContact;
import com.galvonex.account.portal.PhoneValidator;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.ThreadPoolUtils;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.galvonex.contact.request.ChangePositiveDateRequest;
import com.galvonex.contact.sync.TextWidthUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretPhoneManager;
import com.galvonex.request.ChangeBirthdayRequest;
import com.galvonex.request.ChangeHireDateRequest;
import com.galvonex.request.ChangeIdentityIdRequest;
import com.galvonex.request.ChangeUserTeamNameRequest;
import com.galvonex.request.GetAdmitChangeDataRequest;
import com.galvonex.request.GetMedalAndStationUrlRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder2;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.galvonex.userdetail.view.ContactSectionView;
import com.galvonex.utils.GuideTipUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.ProfileFieldFlags;
import com.galvonex.web.ui.WebLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

/**
 * 编辑同事信息页面
 */
public class SetProfileActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Extra用于设置，启动后直接跳转到哪个功能界面
     */
    public static String SCHEME_FUNCTION_EXTRA = "intent_scheme_function";

    public static String FEEDBACK_CONTACT_EXTRA = "intent_feedback_contact";

    /**
     * Request codes for child activities. onActivityResult also sends the literal codes 4 and 8 to
     * the contact section and hands any other code to profileEditHelper, so a new code must not
     * reuse 4 or 8.
     */
    private final int REQUEST_DEPARTMENT = 3;
    private final int REQUEST_JOB = 5;
    public final int REQUEST_BIRTHDAY = 7;
    public final int REQUEST_PHONE = 9;
    public final int REQUEST_CORNET = 10;

    private CommonListItem jobItem;
    private ContactSectionView contactSectionView;

    private CommonListItem departmentItem;

    /**
     * The three department texts below are set only by a department-status response that reports a
     * pending move (status 1). openDepartmentPicker joins them with string resources to build its
     * explanation dialog. An empty prefix or name in a later response leaves the earlier value in
     * place.
     */
    private String deptPrefix;

    private String deptSuffix;

    private String deptName;

    /**
     * Id of the person who started the pending department move. openDepartmentPicker compares it
     * with the current user's id to pick the dialog wording. The empty-string default lets equals
     * run before any response arrives.
     */
    private String createPersonId = "";

    /**
     * Contacts keyed by type code. groupContactsByType fills it with the keys "E", "P" and "O", or
     * with whatever the stored JSON holds. The visible-contacts observer then edits these lists in
     * place and can add keys for other types.
     */
    ArrayMap<String, List<LoginContact>> contactsByType = new ArrayMap<>();

    /**
     * Null until initCompanyInfo loads it from AccountHelper during onCreate. After that, the
     * job-title result and a successful team-name change update it.
     */
    private User currentUser;

    private PersonalInfoEditor profileEditHelper;

    /**
     * The org id, role text and role list below come from the latest PersonInfo. The org id is
     * passed to the department picker, and the role list goes to SetMyJobActivity when the role
     * row is tapped.
     */
    private String orgId;
    private String roleInfoStr;
    private List<String> roleInfo;

    /**
     * Passed to contactSectionView.setEditMode each time person info is applied.
     */
    boolean contactsExpanded = false;
    private CommonListItem qrcodeItem;
    private CommonListItem birthdayItem;
    private CommonListItem companyItem;
    private CommonListItem teamNameItem;
    private View teamNameDivider;
    private CommonListItem roleInfoItem;
    private View roleInfoDivider;
    private CommonListItem jobNumItem;
    private CommonListItem positionItem;
    private CommonListItem superiorItem;
    private CommonListItem deptItem;
    private CommonListItem phoneItem;
    private CommonListItem cornetItem;
    private CommonListItem emailItem;
    private CommonListItem hireDateItem;
    private CommonListItem positiveDateItem;
    private CommonListItem stationItem;
    private CommonListItem idCardItem;

    /**
     * Holds one inflated row for each extra phone number that addPhoneViews finds.
     */
    private LinearLayout phoneContainer;
    /**
     * Short office number. It is first set from PersonInfo, then replaced by the background
     * GetPersons lookup or by a SetCornetActivity result. It is sent back to SetCornetActivity as
     * that screen's starting value.
     */
    private String officePhone;
    /**
     * Starts as the raw default phone from Me. It is replaced by the masked number once decryption
     * returns a valid 11-character phone, and it is passed to the phone-replace screen.
     */
    private String bindPhone;
    /**
     * Whether the birthday below is in the lunar calendar. refreshBirthdayText uses both fields to
     * choose between the lunar and solar labels and text.
     */
    private boolean isLunar;
    /**
     * Expected as three parts joined by "-" (year, month, day). updateBirthday sets it only after
     * the server accepts the change.
     */
    private String birthday;
    private TextView personNameView;

    /**
     * 1 while the server reports a pending department move, 0 otherwise. When it is 1, a non-admin
     * gets only an explanation dialog from openDepartmentPicker.
     */
    private int status = 0;
    /**
     * False until applyPersonInfo reads it from Me, so permission checks made before person info
     * arrives depend only on permissionMap.
     */
    private boolean isAdmin;
    /**
     * Created on first use by showProgress and reused after that.
     */
    private ProgressDialog mProgressDialog;
    private UserInfoViewModel viewModel;
    /**
     * Id of the department-status task, saved so onDestroy can cancel it. It is -1 before the
     * first run.
     */
    private int pendingRequestId = -1;

    private Handler handler = new Handler();
    /**
     * This is the same map instance given to profileEditHelper, so the entries that
     * loadAdmitPermissions adds later are also visible to the helper.
     */
    private Map<String, Boolean> permissionMap = new ArrayMap<>();

    /**
     * The setup order matters. Views must be bound before anything touches a row. observeViewModel
     * must run before loadProfileData because it assigns viewModel, which loadUserInfo uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_setting);
        contactSectionView = new ContactSectionView(this);
        //新建编辑同事信息辅助类
        profileEditHelper = new PersonalInfoEditor(this, currentUser, permissionMap, isAdmin);
        bindViews();
        fullMyStatusBar();
        initActionBar(this);
        observeViewModel();
        loadProfileData();
        setClickListeners();
        // The department row stays disabled until this request succeeds.
        loadDepartmentStatusRequest();
    }

    /**
     * Splits contacts into the "E", "P" and "O" lists. A null or empty input falls back to the
     * contacts JSON that an earlier call saved. It also rebuilds the static contactNames list with
     * each distinct non-empty name in the order first seen. Example: [E "Ann", P "Ann", X "Bo"]
     * gives E:[Ann], P:[Ann], O:[] and names [Ann, Bo]. The X contact is left out of the map but
     * is still written to the saved JSON.
     */
    private ArrayMap<String, List<LoginContact>> groupContactsByType(List<LoginContact> contacts) {
        ArrayMap<String, List<LoginContact>> _contactsByType;
        if (contacts == null || contacts.isEmpty()) {
            _contactsByType = LoginContact.getMyContactsFromJson();
        } else {
            _contactsByType = new ArrayMap<>();
            List<LoginContact> staffContacts = new ArrayList<>();
            List<LoginContact> privateContacts = new ArrayList<>();
            List<LoginContact> openContacts = new ArrayList<>();
            // The static list is cleared and reused rather than replaced, so any code holding a
            // reference to it sees the new names.
            if (contactNames == null) {
                contactNames = new ArrayList<>();
            } else {
                contactNames.clear();
            }
            for (int i = 0; i < contacts.size(); i++) {
                LoginContact contact = contacts.get(i);
                // Null entries are skipped and do not affect either the name list or the type
                // lists.
                if (contact == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(contact.name) && !contactNames.contains(contact.name)) {
                    contactNames.add(contact.name);
                }
                switch (contact.type) {
                    case "P":
                        privateContacts.add(contact);
                        break;
                    case "E":
                        staffContacts.add(contact);
                        break;
                    case "O":
                        openContacts.add(contact);
                        break;
                    // Contacts of any other type code are dropped from the map.
                    default:
                        break;
                }
            }
            // All three keys are always added, even when their lists are empty. This keeps the map
            // non-empty, so applyContactsAndInfo always takes its binding branch for a non-empty
            // input.
            _contactsByType.put("E", staffContacts);
            _contactsByType.put("P", privateContacts);
            _contactsByType.put("O", openContacts);
            // The whole input list is saved, including contacts of unknown types. It is what the
            // empty-input path reads back next time. A failure while serialising or saving is
            // ignored, so the lists are still returned.
            try {
                String json = new Gson().toJson(contacts);
                AccountHelper.saveMyContactsJson(json);
            } catch (Exception e) {
            }
        }
        return _contactsByType;
    }

    /**
     * Shared by every instance of this activity and rewritten by each non-empty call to
     * groupContactsByType.
     */
    public static List<String> contactNames;

    /**
     * The view model is scoped to this activity. Both observers are tied to its lifecycle, so
     * under LiveData rules they get updates only while the activity is started.
     */
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        viewModel.getPersonInfoData().observe(this, personInfoObserver);
        viewModel.getContactsData().observe(this, mVisibleContactObserver);

        // The station lookup starts here, in parallel with the person-info load.
        loadStationInfo();
    }

    /**
     * Any result other than RESULT_OK is ignored completely, including results that
     * profileEditHelper would otherwise handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            // Sends the chosen department to the server with a random 16-character nonce. On
            // success the row is not set directly. Instead the department status is reloaded, so
            // the row shows the server's state, including a pending move.
            if (REQUEST_DEPARTMENT == requestCode) {
                final String department = data.getStringExtra("department_names");
                data.getStringExtra("department_name");
                final String departmentId = data.getStringExtra("department_id");
                String requestNonce = CommonUtils.randomString(16);

                SettingDepartmentRequest request = new SettingDepartmentRequest();
                request.setOpenId(Me.get().oId);
                request.eid = Me.get().open_eid;
                request.nonce = requestNonce;
                request.longName = department;
                request.orgId = departmentId;
                EcliteRequestSender.send(this, request, new SettingDepartmentResponse()
                        , new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                onDepartmentResult((InviteResult) o);
                            }

                            public void onDepartmentResult(InviteResult result) {
                                // The callback can arrive after the user has left. Returning here
                                // keeps it from touching the rows or starting a new request.
                                if (SetProfileActivity.this.isFinishing()) {
                                    return;
                                }
                                // A result that is not OK is ignored without telling the user.
                                if (result.isOk()) {
                                    trackOperation(getResources().getString(R.string.userinfo_operate_dept));
                                    loadDepartmentStatusRequest();
                                }

                            }

                        });
            } else if (4 == requestCode || 8 == requestCode) {
                contactSectionView.handleActivityResult(requestCode, data);
                return;
            } else if (REQUEST_JOB == requestCode) {
                trackOperation(getResources().getString(R.string.userinfo_operate_jobtitle));
                String jobtitle = data.getStringExtra("jobname");
                currentUser.job_title = jobtitle;
                AccountHelper.setJobTitle(jobtitle);
                Me.get().jobTitle = jobtitle;
                EmpAccountManager.getInstance().putString("xt_me_jobTitle", jobtitle);

                final String currentOpenId = Me.get().id;
                PersonDetail per = Cache.getPersonByNumber(currentOpenId);
                if (per != null) {
                    per.jobTitle = jobtitle;
                    Cache.updatePersonCache(per);
                }
                jobItem.getSingleHolder().setValue(jobtitle);
            } else if (REQUEST_BIRTHDAY == requestCode) {
                String newBirthday = data.getStringExtra("extra_birthday");
                boolean isLunar = data.getBooleanExtra("extra_islunar", false);
                if (!StringUtils2.isEmpty(newBirthday)) {
                    updateBirthday(newBirthday, isLunar);
                }
            } else if (REQUEST_PHONE == requestCode) {
                String phoneNumber = data.getStringExtra("MobileBindPhoneNumber");
                setItemValue(phoneItem.getSingleHolder(), phoneNumber);
            } else if (REQUEST_CORNET == requestCode) {
                officePhone = data.getStringExtra("OFFICE_TEL_INFO");
                setItemValue(cornetItem.getSingleHolder(), officePhone);
            } else {
                // 其他未判断处理的结果，传递到Helper中进行处理，比如：头像选取，图像处理
                profileEditHelper.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            Log.e("weibo", "ACT_StatusNew onActivityResult Exception", e);
        }
    }

    /**
     * Cancels the department-status task so its success callback does not run on a destroyed
     * activity. The isFinishing check in that callback covers a task that has already finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(pendingRequestId, true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.set_profile_10);
    }

    /**
     * Looks up every row. The department row starts disabled and is enabled only by a successful
     * department-status response.
     */
    private void bindViews() {
        phoneContainer = (LinearLayout) findViewById(R.id.ll_setting_phone);
        qrcodeItem = (CommonListItem) findViewById(R.id.layout_user_qrcode);
        birthdayItem = findViewById(R.id.layout_user_birthday);
        companyItem = findViewById(R.id.layout_set_company);
        teamNameItem = findViewById(R.id.layout_set_team_name);
        departmentItem = findViewById(R.id.layout_set_department);
        hireDateItem = findViewById(R.id.layout_user_hiredate);
        idCardItem = findViewById(R.id.layout_user_idcard_number);
        positiveDateItem = findViewById(R.id.layout_user_positivedate);
        teamNameDivider = findViewById(R.id.divider_team_name);
        departmentItem.setEnabled(false);
        jobItem = findViewById(R.id.layout_set_job);
        roleInfoItem = findViewById(R.id.layout_person_roleinfo);
        roleInfoDivider = findViewById(R.id.line_person_roleinfo);
        jobNumItem = findViewById(R.id.layout_user_job_num);
        positionItem = findViewById(R.id.layout_user_position);
        superiorItem = findViewById(R.id.layout_user_superior);
        deptItem = findViewById(R.id.layout_user_department);
        phoneItem = findViewById(R.id.layout_set_phone);
        cornetItem = findViewById(R.id.layout_set_cornet);
        emailItem = findViewById(R.id.layout_set_email);
        stationItem = findViewById(R.id.layout_set_station);
        // These rows name themselves through the holder: the birthday row carries a label and the
        // department and station rows a value of several lines, which a child label would overlap.
        birthdayItem.getSingleHolder().setLeftTextRes(R.string.contact_tag_set_birthday);
        deptItem.getSingleHolder().setLeftTextRes(R.string.contact_department);
        stationItem.getSingleHolder().setLeftTextRes(R.string.user_info_station);
        personNameView = (TextView) findViewById(R.id.tv_setting_person_name);

        // Tapping the empty content area hides the soft keyboard.
        findViewById(R.id.ll_content).setOnClickListener(view -> ActivityHelper.hideSoftInput(this));
        // The role row gets its listener here rather than in setClickListeners.
        roleInfoItem.setOnClickListener(this);

        // The QR-code row is hidden even though setClickListeners still attaches a listener to it.
        qrcodeItem.setVisibility(View.GONE);

    }

    /**
     * refreshJobTitle and initCompanyInfo read local caches right away, while the permission and
     * person-info loads finish later. Rows that the person-info observer may make visible check
     * restricted mode again at that point.
     */
    private void loadProfileData() {
        refreshJobTitle();
        initCompanyInfo();
        loadAdmitPermissions();
        loadUserInfo();
        //部门， 公司是这种状态的时候，gone掉它们。
        applyRestrictedView();
    }

    /**
     * Requests the per-field edit permissions. On failure nothing changes, so permission checks
     * keep using whatever the map already holds, which may be nothing.
     */
    private void loadAdmitPermissions() {
        GetAdmitChangeDataRequest request = new GetAdmitChangeDataRequest(
                new Response.ResponseCallback<Map<String, Boolean>>() {
                    @Override
                    protected void onSuccess(Map<String, Boolean> data) {
                        applyAdmitPermissions(data);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }

                    protected void applyAdmitPermissions(Map<String, Boolean> data) {
                        // putAll merges the new entries, so keys from an earlier load that are
                        // absent now stay in the map.
                        permissionMap.putAll(data);
                    }
                }
        );
        NetManager.getInstance().enqueue(request);
    }

    /**
     * In restricted mode, hides the organisation rows: role, department, company, team name, job
     * and the team-name divider.
     */
    private void applyRestrictedView() {
        if (AccountHelper.isRestrictedMode()) {
            roleInfoItem.setVisibility(View.GONE);
            departmentItem.setVisibility(View.GONE);
            companyItem.setVisibility(View.GONE);
            teamNameItem.setVisibility(View.GONE);
            jobItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }
    }

    private Observer<PersonInfo> personInfoObserver = new Observer<PersonInfo>() {
        @Override
        public void onChanged(PersonInfo info) {
            handlePersonInfo(info);
        }

        // The order matters here. The state fields must be set before the rows and the scheme
        // action use them, and contactsByType must be filled before visible contacts are
        // requested, because their observer merges into that map. A null info only hides the
        // team-name rows in restricted mode.
        public void handlePersonInfo(PersonInfo info) {

            if (info != null) {
                applyPersonInfo(info);
                List<LoginContact> cts = info.getAllContacts();
                ArrayMap<String, List<LoginContact>> _contactsByType = groupContactsByType(cts);
                applyContactsAndInfo(_contactsByType, info);
                // Runs only after the fields are filled, so the department picker gets orgId and
                // the birthday editor gets the loaded birthday.
                handleSchemeAction(getIntent());
                // The result arrives through mVisibleContactObserver.
                viewModel.loadVisibleContacts(Me.get().id);
            } else {
                if (AccountHelper.isRestrictedMode()) {
                    teamNameItem.setVisibility(View.GONE);
                    teamNameDivider.setVisibility(View.GONE);
                }
            }
        }
    };


    private void applyPersonInfo(PersonInfo info) {
        orgId = info.orgId;
        roleInfoStr = info.roleInfoStr;
        roleInfo = info.roleInfo;
        // isAdmin is read from Me before syncMeFromPerson overwrites the other Me fields. It is
        // then passed to the helper.
        isAdmin = Me.get().isAdmin();
        syncMeFromPerson(info);
        profileEditHelper.setAdmin(isAdmin);
        birthday = info.birthday;
        isLunar = info.isLunar;
        // This is the raw stored phone. applyJobInfo replaces it with a masked value once
        // decryption succeeds.
        bindPhone = Me.get().defaultPhone;
        officePhone = info.shortPhone;

        applyJobInfo(info);
        // Starts a separate background lookup that can replace the short phone set just above.
        loadOfficePhone(info);
    }

    private void applyContactsAndInfo(ArrayMap<String, List<LoginContact>> _contactsByType, PersonInfo info) {
        // Called again here because syncMeFromPerson has just changed Me's job title, which this
        // method reads.
        refreshJobTitle();
        refreshBirthdayText();
        // With no contacts, the three contact areas are hidden, and the contactsByType field keeps
        // its previous value.
        if (_contactsByType == null || _contactsByType.isEmpty()) {
            contactSectionView.emailArea.setVisibility(View.GONE);
            contactSectionView.phoneArea.setVisibility(View.GONE);
            contactSectionView.otherArea.setVisibility(View.GONE);
        } else {
            this.contactsByType = _contactsByType;
            contactSectionView.bindContacts(_contactsByType);
        }
        // The role row is shown only when there is role text. Restricted mode hides it again just
        // below.
        if (!StringUtils2.isEmpty(roleInfoStr)) {
            roleInfoDivider.setVisibility(View.VISIBLE);
            roleInfoItem.setVisibility(View.VISIBLE);
            roleInfoItem.getSingleHolder().setValue(roleInfoStr);
        } else {
            roleInfoDivider.setVisibility(View.GONE);
            roleInfoItem.setVisibility(View.GONE);
        }
        if (AccountHelper.isRestrictedMode()) {
            roleInfoItem.setVisibility(View.GONE);
        }
        contactSectionView.setEditMode(contactsExpanded);
        // An empty hire date leaves the row's current text unchanged.
        if (!StringUtils2.isEmpty(info.hireDate)) {
            hireDateItem.getSingleHolder().getValueView().setText(info.hireDate);
        }
        // An empty positive date shows a fixed placeholder string from the resources.
        if (!TextUtils.isEmpty(info.positiveDate)) {
            positiveDateItem.getSingleHolder().getValueView().setText(info.positiveDate);
        } else {
            String positiveDate = ResourceUtils.getString(R.string.navorg_unsetting);
            positiveDateItem.getSingleHolder().getValueView().setText(positiveDate);
        }
        // The team-name row needs both a non-empty name and non-restricted mode. Otherwise the row
        // and its divider are hidden.
        if (!StringUtils2.isEmpty(info.name) && !AccountHelper.isRestrictedMode()) {
            teamNameItem.setVisibility(View.VISIBLE);
            teamNameItem.getSingleHolder().getValueView().setText(info.name);
        } else {
            teamNameItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }
        // The ID number is shown as received when it is non-empty; an empty one leaves the row's
        // text unchanged.
        if (!StringUtils2.isEmpty(info.identityId)) {
            idCardItem.getSingleHolder().getValueView().setText(info.identityId);
        }
    }

    /**
     * The result arrives through personInfoObserver.
     */
    private void loadUserInfo() {
        viewModel.loadPersonInfo(Me.get().id);
    }

    private void setClickListeners() {
        departmentItem.setOnClickListener(this);
        teamNameItem.setOnClickListener(this);
        qrcodeItem.setOnClickListener(this);
        jobItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        hireDateItem.setOnClickListener(this);
        idCardItem.setOnClickListener(this);
        positiveDateItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        cornetItem.setOnClickListener(this);
        stationItem.setOnClickListener(this);
    }

    /**
     * Adds the extra phone rows first. It loads currentUser only if it is still null, gives it to
     * the helper, and shows the current company name from Me.
     */
    private void initCompanyInfo() {
        loadPhoneNumbers();

        if (currentUser == null) {
            currentUser = AccountHelper.getUser();
        }
        //设置头像
        profileEditHelper.setUser(currentUser);

        companyItem.getSingleHolder().setValue(Me.get().getCurrentCompanyName());
    }

    private void applyJobInfo(PersonInfo info) {
        personNameView.setVisibility(View.VISIBLE);
        personNameView.setText(info.name);
        setItemValue(jobNumItem.getSingleHolder(), info.jobNo);
        setItemValue(positionItem.getSingleHolder(), info.jobTitle);
        // Only the first assigned leader is shown. With no leaders, setItemValue shows its "not
        // set" text.
        if (info.assignLeaderList != null && info.assignLeaderList.size() > 0) {
            setItemValue(superiorItem.getSingleHolder(), info.assignLeaderList.get(0).personName);
        } else {
            setItemValue(superiorItem.getSingleHolder(), "");
        }
        // The full department path can span several lines, so single-line mode is turned off
        // before the value is set.
        deptItem.getSingleHolder().getValueView().setSingleLine(false);
        setItemValue(deptItem.getSingleHolder(), info.fulldepartment);
        String currentPhoneEcx = Me.get().defaultPhone;
        // The stored default phone is decrypted. Only a valid 11-character result is masked, shown
        // and saved into bindPhone. Any other result leaves the row and the raw bindPhone value
        // unchanged.
        SecretPhoneManager.getInstance().decrypt(currentPhoneEcx, new SecretPhoneManager.PhoneDecryptCallback() {
            @Override
            public void onResult(String value) {
                if (value.length() == 11 && PhoneValidator.isValidPhone(value)) {
                    value = PhoneMaskUtils.maskPhone(value);
                    setItemValue(phoneItem.getSingleHolder(), value);
                    bindPhone = value;
                }
            }
        });
        setItemValue(cornetItem.getSingleHolder(), info.shortPhone);
        setItemValue(emailItem.getSingleHolder(), info.email);
    }

    /**
     * Blank values show "Not set". Non-blank values get the fc1 text colour.
     * The colour is not reset on the blank path.
     */
    private void setItemValue(CommonListItemHolder2 holder, String value) {
        // isBlank also treats whitespace-only values as not set.
        if (!StringUtils2.isBlank(value)) {
            holder.getValueView().setTextColor(getResources().getColor(R.color.fc1));
            holder.setValue(value);
        } else {
            holder.setValueRes(R.string.colleague_jobtitle_undefine);
        }
    }

    /**
     * Stays null until the station request succeeds. The station row opens it as a web page.
     */
    private String stationUrl;

    /**
     * Fetches the user's work-station text and link. The request is enqueued from a pool thread,
     * and the success handler moves its UI work back with runOnUiThread.
     */
    private void loadStationInfo() {
        stationItem.getSingleHolder().getValueView().setSingleLine(false);
        // Each call builds a new 10-thread pool just to submit one task, then shuts it down. The
        // UI field is then updated back on the main thread.
        ExecutorService stationPool = ThreadPoolUtils.newFixedThreadPool(10, "SetProfileActivity-%d");
        stationPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Me.get().jobNo is read when the pool task runs. That can be before
                        // syncMeFromPerson refreshes it, so the lookup uses the job number cached
                        // from an earlier session.
                        NetManager.getInstance().enqueue(new GetMedalAndStationUrlRequest(Me.get().jobNo, new Response.ResponseCallback<GetMedalAndStationUrlRequest.MedalAndStationUrlResult>() {
                            @Override
                            protected void onSuccess(GetMedalAndStationUrlRequest.MedalAndStationUrlResult data) {
                                handleStationResult(data);
                            }

                            protected void handleStationResult(GetMedalAndStationUrlRequest.MedalAndStationUrlResult result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String stationDesc = result.getWorkStationDesc();
                                        setItemValue(stationItem.getSingleHolder(), stationDesc);
                                        // The link is saved only after the row text is set, on the
                                        // UI thread where the station click reads it.
                                        stationUrl = result.getStationMoUrl();
                                    }
                                });
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                // A failure is only logged, and the row keeps the text it had.
                                Logger2.error("SetProfileActivity#updateStationInfo error:" + exception.getErrorMessage());
                            }
                        }));
                    }
                });
        // Under ExecutorService rules, shutdown still lets the submitted task run but rejects new
        // tasks, so the pool ends once the task finishes.
        stationPool.shutdown();
    }

    /**
     * Looks up this person again with a blocking NetClient call on a pool thread. The id list is
     * sent as a JSON array string with one entry, such as ["id1"]. It stops if the response has no
     * person or a null first entry.
     */
    private void loadOfficePhone(PersonInfo info) {
        ExecutorService phonePool = ThreadPoolUtils.newFixedThreadPool(10, "SetProfileActivity-%d");
        phonePool.submit(new Runnable() {
                    @Override
                    public void run() {
                        List<String> idList = new ArrayList<>();
                        idList.add(info.id);
                        JSONArray jsonArray = new JSONArray(idList);
                        GetPersonsRequest v = new GetPersonsRequest();
                        GetPersonsResponse cce = new GetPersonsResponse();

                        v.ids = jsonArray.toString();
                        NetClient.execute(v, cce);
                        if (cce.personInfos == null || cce.personInfos.isEmpty()) {
                            return;
                        }
                        PersonInfo _info = cce.personInfos.get(0);
                        if (_info == null) {
                            return;
                        }
                        // Written on the pool thread, then read on the UI thread by the posted
                        // runnable.
                        officePhone = _info.shortPhone;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setItemValue(cornetItem.getSingleHolder(), officePhone);
                            }
                        });
                    }
                });
        phonePool.shutdown();
    }

    /**
     * The bound phone is excluded from the extra-phone rows.
     */
    private void loadPhoneNumbers() {
        addPhoneViews(AccountHelper.getBindPhone());
    }

    /**
     * Splits the stored comma list and drops empty items, repeats and exceptMobile. Example:
     * "A,,B,A" with exceptMobile "B" leaves [A], which adds one row.
     */
    private void addPhoneViews(String exceptMobile) {
        ArrayList<String> list = new ArrayList<>();
        String[] items = AccountHelper.getPhones().split(",");
        for (String item : items) {
            if (!list.contains(item) && !StringUtils2.isEmpty(item) && !item.equals(exceptMobile)) {
                list.add(item);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.setting_phones_item, null);
            TextView tvSettingsPhones = (TextView) v.findViewById(R.id.tv_settings_phones);
            tvSettingsPhones.setText(list.get(i));
            phoneContainer.addView(v);
            // Each loop pass overwrites the phone row's value, so it ends up showing the last
            // extra phone, until applyJobInfo's decrypt callback may replace it.
            phoneItem.getSingleHolder().setValue(list.get(i));
        }

    }

    /**
     * 处理Scheme跳转到设置界面，直接打开某些功能界面
     */
    private void handleSchemeAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String function = intent.getStringExtra(SCHEME_FUNCTION_EXTRA);
        if (StringUtils2.isEmpty(function)) {
            return;
        }
        // The extra is removed before acting, so a later person-info emission does not open the
        // same screen again.
        intent.removeExtra(SCHEME_FUNCTION_EXTRA);
        if ("avatar".equals(function)) {
            profileEditHelper.onHeadPictureClick();
        } else if ("dept".equals(function)) {
            //启动部门设置页面
            openDepartmentPicker();
        } else if ("phone".equals(function)) {
            //切换到账号与安全
            AccountAndSafeActivity.start(this);
        } else if ("username".equals(function)) {
            //启动名字设置页面
            profileEditHelper.editNickname();
        } else if ("birthday".equals(function)) {
            openBirthdayEditor();
        }
    }

    /**
     * With a pending move (status 1) and a non-admin user, only an explanation dialog is shown.
     * Its wording depends on whether this user started the move. Otherwise
     * DepartmentSelectActivity opens with the current row text and orgId. Both the row click,
     * which checks permission first, and the scheme action, which does not, call this method.
     */
    private void openDepartmentPicker() {
        if (status == 1 && !Me.get().isAdmin()) {
            if (Me.get().id.equals(createPersonId)) {
                String message = deptPrefix + ResourceUtils.getString(R.string.set_profile_1)
                        + deptSuffix + ResourceUtils.getString(R.string.set_profile_2) + deptName
                        + ResourceUtils.getString(R.string.set_profile_3);
                DialogUtils.createSimpleActivityDialog(this, null, message, ResourceUtils.getString(R.string.set_profile_4), null);
            } else {
                String message = deptPrefix
                        + ResourceUtils.getString(R.string.set_profile_5)
                        + Me.get().name
                        + ResourceUtils.getString(R.string.set_profile_6)
                        + deptSuffix
                        + ResourceUtils.getString(R.string.set_profile_2) + deptName
                        + ResourceUtils.getString(R.string.set_profile_3);
                DialogUtils.createSimpleActivityDialog(this, null, message, ResourceUtils.getString(R.string.set_profile_4), null);
            }

        } else {
            Intent intent = new Intent(this, DepartmentSelectActivity.class);
            intent.putExtra("extra_from", 25);
            intent.putExtra("extra_department",
                    departmentItem.getSingleHolder().getValue());
            intent.putExtra("intent_edit_person_orgid", orgId);
            startActivityForResult(intent, REQUEST_DEPARTMENT);
            TrackUtils.reportEvent("settings_personal_department_open");
        }
    }

    /**
     * Passes the current row text as the starting value. The result comes back under REQUEST_JOB.
     */
    private void openJobEditor() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        intent.putExtra("extra_setjob", jobItem.getSingleHolder().getValue());
        startActivityForResult(intent, REQUEST_JOB);
    }

    /**
     * Opens the editor only for an admin or when the birthday flag passes the permission check. It
     * passes the stored birthday and lunar flag, not the row text.
     */
    private void openBirthdayEditor() {
        if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getBirthdayFlag(permissionMap))) {
            Intent intent = new Intent(this, SetBirthdayActivity.class);
            intent.putExtra("extra_birthday", birthday);
            intent.putExtra("extra_islunar", isLunar);
            startActivityForResult(intent, REQUEST_BIRTHDAY);
        }
    }

    /**
     * The intent created at the top is used only by the QR-code and role cases. The phone and
     * cornet cases replace it with their own.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_user_qrcode:
                TrackUtils.reportKeyValue(
                        getResources().getString(R.string.editcolleagueinfo_operate_key),
                        getResources().getString(R.string.userinfo_operate_qrcode),
                        "settings_me_open_set");
                intent.putExtra("intent_is_from_person_qrcode", true);
                intent.setClass(this, GroupQRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user_birthday:
                openBirthdayEditor();
                break;
            case R.id.layout_set_department:
                // Each editable field below follows the same rule: an admin passes, and anyone
                // else must pass checkPermission with that field's flag from permissionMap.
                if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getDepartmentFlag(permissionMap))) {
                    openDepartmentPicker();
                }
                break;
            case R.id.layout_set_job:
                if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getJobTitleFlag(permissionMap))) {
                    openJobEditor();
                }
                break;
            case R.id.layout_set_team_name:
                if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getNameFlag(permissionMap))) {
                    editTeamName();
                }
                break;
            case R.id.layout_user_idcard_number:
                if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getIdentityIdFlag(permissionMap))) {
                    showIdCardDialog();
                }
                break;
            case R.id.layout_user_hiredate:
                if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getHireDateFlag(permissionMap))) {
                    showHireDatePicker(hireDateItem.getSingleHolder().getValueView());
                }
                break;
            case R.id.layout_user_positivedate:
                if (isAdmin || ActivityIntentTools.checkPermission(this, ProfileFieldFlags.getPositiveDateFlag(permissionMap))) {
                    showPositiveDatePicker(hireDateItem.getSingleHolder().getValueView());
                }
                break;
            // The phone and cornet rows open their editors without a permission check.
            case R.id.layout_set_phone:
                intent = new Intent(this, MobileBindReplacePhoneActivity.class);
                intent.putExtra("MobileBindPhoneNumber", bindPhone);
                startActivityForResult(intent, REQUEST_PHONE);
                AnalyticsTracker.onEvent("Me", "phone number_click");
                break;
            case R.id.layout_set_cornet:
                intent = new Intent(this, SetCornetActivity.class);
                intent.putExtra("OFFICE_TEL_INFO", officePhone);
                startActivityForResult(intent, REQUEST_CORNET);
                break;
            case R.id.layout_set_station:
                WebLauncher.openUrl(this, UrlUtils.getHtmlUrl(this, stationUrl, "oppo-it-linklap"));
                break;
            case R.id.layout_person_roleinfo:
                intent.setClass(this, SetMyJobActivity.class);
                // The role list is passed as a Serializable extra, so the cast needs the list's
                // runtime class to implement Serializable.
                intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                intent.putExtra("intent_is_from_roleinfo", true);
                startActivity(intent);
                break;
        }
    }


    private void editTeamName() {
        showTeamNameDialog();
    }

    //原弹出框编辑姓名
    private void showTeamNameDialog() {
        DialogUtils.createCancelableEditDialog(this, ResourceUtils.getString(R.string.input_team_name), //
                "",
                teamNameItem.getSingleHolder().getValue(),//
                ResourceUtils.getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityHelper.hideSoftInput(SetProfileActivity.this);
                    }
                }, //
                ResourceUtils.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        ActivityHelper.hideSoftInput(SetProfileActivity.this);
                        String newName = (String) view.getTag();
                        // The width limit of 100 is measured by TextWidthUtils, not by the number
                        // of characters.
                        if (TextWidthUtils.getStringWidth(newName) > 100) {
                            SafeToast.showShortToast(SetProfileActivity.this, getResources().getString(R.string.contact_name_length_100));
                            return;
                        }
                        if (CommonUtils.isEmptyOrNull(newName)) {
                            showTeamNameInvalid();
                        } else if (!teamNameItem.getSingleHolder().getValue().equals(newName)) {
                            updateTeamName(newName);
                        }
                    }
                }, false);
    }

    /**
     * Reuses one dialog for every call and turns off dismissal by touching outside it.
     */
    private void showProgress(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Skipped while finishing, so a late callback does not dismiss a dialog on a closing activity.
     */
    private void hideProgress() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The progress dialog stays up until either callback runs. On success, the new name is written
     * to currentUser and saved, then to Me, the "xt_me_name" preference and the cached
     * PersonDetail, and last to the row. On failure, the server's message is shown in a toast.
     */
    private void updateTeamName(final String newName) {
        showProgress(ResourceUtils.getString(R.string.edit_colleague_info_3));
        ChangeUserTeamNameRequest request = new ChangeUserTeamNameRequest(
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        hideProgress();
                        if (currentUser != null) {
                            currentUser.name = newName;
                            AccountHelper.saveUser(currentUser);
                        }
                        Me.get().name = newName;
                        //保存我的姓名
                        EmpAccountManager.getInstance().putString("xt_me_name", newName);
                        PersonDetail per = Cache
                                .getPersonByNumber(Me.get().id);
                        if (per != null) {
                            per.name = newName;
                            Cache.updatePersonCache(per);
                        }
                        teamNameItem.getSingleHolder().setValue(newName);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        hideProgress();
                        ToastHelper.show(SetProfileActivity.this, exception.getErrorMessage());
                    }
                }
        );
        request.setName(newName);
        NetManager.getInstance().enqueue(request);
    }

    private void showTeamNameInvalid() {
        DialogUtils.createSimpleActivityDialog(this, null, ResourceUtils.getString(R.string.input_right_team_name), ResourceUtils.getString(R.string.confirm), null);
    }

    // 从PersonInfo中同步本地Me相关属性
    private void syncMeFromPerson(PersonInfo info) {
        if (info == null) {
            return;
        }
        Me.get().department = info.department;
        Me.get().jobNo = info.jobNo;
        Me.get().jobTitle = info.jobTitle;
        Me.get().name = info.name;
        Me.get().userName = info.userName;
        Me.get().photoUrl = info.photoUrl;
        Me.get().gender = info.gender;
        Me.put(Me.get());
    }

    /**
     * Also asks the helper to refresh its profile view. An empty job title shows a placeholder
     * string from the resources.
     */
    private void refreshJobTitle() {
        profileEditHelper.updateProfileView();
        if (!CommonUtils.isEmptyOrNull(Me.get().jobTitle)) {
            jobItem.getSingleHolder().setValue(Me.get().jobTitle);
        } else {
            jobItem.getSingleHolder().setValueRes(R.string.set_profile_9);
        }
    }

    /**
     * Runs the department-status request through AsyncTaskHelper and keeps its task id for
     * cancellation. A failure is ignored, so the department row stays disabled. Besides onCreate,
     * a successful department change calls this again.
     */
    private void loadDepartmentStatusRequest() {
        pendingRequestId = AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Assigned inside run, so success can read the response that run filled.
            DeptChangeStatusResponse result;

            @Override
            public void run(Object context) throws AbsException {
                NetClient.execute(new DeptChangeStatusRequest(), result = new DeptChangeStatusResponse());
            }

            @Override
            public void fail(Object context, AbsException e) {

            }

            @Override
            public void success(Object context) {
                if (SetProfileActivity.this.isFinishing()) {
                    return;
                }
                // Status 1 means a move is pending. The row shows the target name plus a "moving"
                // string in the fc5 colour, and the dialog texts are saved. An empty suffix falls
                // back to a string resource, while an empty prefix or creator keeps the earlier
                // value.
                if (result.status == 1) {
                    status = 1;
                    if (!StringUtils2.isEmpty(result.deptName)) {
                        departmentItem.getSingleHolder().setValue(result.deptName + ResourceUtils.getString(R.string.moving));
                        deptName = result.deptName;
                    } else {
                        departmentItem.getSingleHolder().setValue(ResourceUtils.getString(R.string.edit_colleague_info_10));
                    }
                    departmentItem.getSingleHolder().setValueColor(getResources().getColor(R.color.fc5));
                    if (!StringUtils2.isEmpty(result.deptPrefix)) {
                        deptPrefix = result.deptPrefix;
                    }
                    if (!StringUtils2.isEmpty(result.deptSuffix)) {
                        deptSuffix = result.deptSuffix;
                    } else {
                        deptSuffix = ResourceUtils.getString(R.string.edit_colleague_info_9);
                    }
                    if (!StringUtils2.isEmpty(result.createPersonId)) {
                        createPersonId = result.createPersonId;
                    }
                } else {
                    // Without a pending move, the row shows Me's department or a fallback string
                    // when it is empty.
                    String deptName = Me.get().department;
                    departmentItem.getSingleHolder().setValue(StringUtils2.isEmpty(deptName) ? ResourceUtils.getString(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text) : deptName);
                    status = 0;
                }
                // The department row is enabled only after the status is known, which keeps taps
                // from using an unknown status.
                departmentItem.setEnabled(true);
            }
        });
    }


    /**
     * An empty birthday is ignored. On success, the new value and lunar flag are saved and the row
     * is redrawn; on failure, only a toast is shown. Callers are the birthday editor result and
     * the ID-number update.
     */
    private void updateBirthday(final String birthday, final boolean isLunar) {
        if (StringUtils2.isEmpty(birthday)) {
            return;
        }
        ChangeBirthdayRequest request = new ChangeBirthdayRequest(birthday, isLunar,
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        trackOperation(getResources().getString(R.string.userinfo_operate_birthday));
                        SetProfileActivity.this.birthday = birthday;
                        SetProfileActivity.this.isLunar = isLunar;
                        refreshBirthdayText();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        SafeToast.showShortToast(SetProfileActivity.this, exception.getErrorMessage());
                    }
                }
        );
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Parses the stored birthday into year, month and day. A value that does not split into
     * exactly three parts falls back to 1970, 1, 1.
     */
    private void refreshBirthdayText() {
        if (StringUtils2.isEmpty(birthday)) {
            birthdayItem.getSingleHolder().setValue(ResourceUtils.getString(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            int year = 1970;
            int month = 1;
            int date = 1;
            String[] tmpStrs = birthday.split("-");
            if (tmpStrs.length == 3) {
                // parseInt drops leading zeros, so the parts "05" and "09" give month 5 and day 9.
                year = Integer.parseInt(tmpStrs[0]);
                month = Integer.parseInt(tmpStrs[1]);
                date = Integer.parseInt(tmpStrs[2]);
            }
            if (isLunar) {
                birthdayItem.getSingleHolder().setLabel(ResourceUtils.getString(R.string.contact_tag_nlsr));
                // ChineseCalendar is given a zero-based month, which is why 1 is subtracted: month
                // 5 is passed as 4.
                String text = new ChineseCalendar(year, month - 1, date).getLunarDetailString();
                birthdayItem.getSingleHolder().setValue(text);
            } else {
                birthdayItem.getSingleHolder().setLabel(ResourceUtils.getString(R.string.contact_tag_glsr));
                // The solar form joins the numbers with the year, month and day characters,
                // without zero padding.
                String text = year + "年" + month + "月" + date + "日";
                birthdayItem.getSingleHolder().setValue(text);
            }
        }
    }

    /**
     * The picker starts on today's date, not on the stored hire date. Only a chosen date triggers
     * a request.
     */
    private void showHireDatePicker(TextView tv) {
        final TextView dateTv = tv;
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(SetProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (dateTv != null) {
                    // DatePicker months are zero-based, so 1 is added. Values are not zero-padded:
                    // month index 2 and day 5 in year Y give "Y-3-5".
                    String hireDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    updateHireDate(hireDate);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * An empty date is ignored. The row shows the sent string only after the server accepts it.
     */
    private void updateHireDate(final String hireDate) {
        if (StringUtils2.isEmpty(hireDate)) {
            return;
        }
        ChangeHireDateRequest request = new ChangeHireDateRequest(
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        hireDateItem.getSingleHolder().getValueView().setText(hireDate);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        SafeToast.showShortToast(SetProfileActivity.this, exception.getErrorMessage());
                    }
                }
        );
        request.setHireDate(hireDate);
        NetManager.getInstance().enqueue(request);
    }


    /**
     * Reports the "settings_me_open_set" event with a single key-value pair, where op is the
     * operation name.
     */
    private void trackOperation(String op) {
        HashMap<String, String> map = new HashMap<>();
        map.put(getResources().getString(R.string.userinfo_operate_key), op);
        TrackUtils.reportEvent("settings_me_open_set", map);
    }

    /**
     * The dialog starts empty rather than showing the current ID number.
     */
    private void showIdCardDialog() {
        DialogUtils.createCancelableEditDialog(SetProfileActivity.this, //
                ResourceUtils.getString(R.string.set_profile_7),//
                "", "",
                ResourceUtils.getString(R.string.set_profile_8),//
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        ActivityHelper.hideSoftInput(SetProfileActivity.this);
                    }
                },//
                ResourceUtils.getString(R.string.set_profile_4),//
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        final String newIdCard = (String) view.getTag();

                        ActivityHelper.hideSoftInput(SetProfileActivity.this);
                        // An empty entry is sent as "", which clears the ID number. Any other
                        // length besides 18 shows a toast and sends nothing. Only the length is
                        // checked here.
                        if (StringUtils2.isEmpty(newIdCard)) {
                            //允许清空身份号
                            updateIdentityId("");
                        } else if (newIdCard.length() != 18) {
                            SafeToast.showShortToast(SetProfileActivity.this,
                                    getString(R.string.toast_37));
                            return;
                        } else {
                            updateIdentityId(newIdCard);
                        }
                    }
                }, false);
    }

    /**
     * On success, the row shows the masked number, which is empty when the ID was cleared. An
     * 18-character ID can also fill in a missing birthday. On failure, only a toast is shown.
     */
    private void updateIdentityId(final String identityId) {
        ChangeIdentityIdRequest request = new ChangeIdentityIdRequest(
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        idCardItem.getSingleHolder().getValueView().setText(maskIdentityId(identityId));
                        if (!StringUtils2.isEmpty(identityId) && identityId.length() == 18) {
                            //增加出生日期的判断，如果已经设置了出生日期，不为空则不再重新设置了。
                            String birthdayStr = SetProfileActivity.this.birthday;
                            // Birthday is filled from the ID number only when no birthday is
                            // stored for the user.
                            if (StringUtils2.isEmpty(birthdayStr)) {
                                // 身份证号第7到14位为出生日期 yyyyMMdd
                                String birthday = identityId.substring(6, 14);
                                // Characters 7 to 14 must all be digits. The eighth digit of the
                                // ID lies outside this range. The derived value keeps zero
                                // padding: "yyyyMMdd" becomes "yyyy-MM-dd". It then goes out as a
                                // second, solar birthday request.
                                if (StringUtils2.isNumber(birthday)) {
                                    birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, birthday.length());
                                    updateBirthday(birthday, false);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        SafeToast.showShortToast(SetProfileActivity.this, exception.getErrorMessage());
                    }
                }
        );
        request.setIdentityId(identityId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Keeps the first four and last four characters with ten stars in between, so the masked text
     * is also 18 characters long. Any value that is not exactly 18 characters becomes "".
     */
    private String maskIdentityId(String identityId) {
        if (!StringUtils2.isEmpty(identityId) && identityId.length() == 18) {
            String formatted = identityId.substring(0, 4) + "**********" + identityId.substring(identityId.length() - 4, identityId.length());
            return formatted;
        }
        return "";
    }

    /**
     * Uses the same start date and the same unpadded year-month-day format as the hire-date
     * picker.
     */
    private void showPositiveDatePicker(TextView tv) {
        final TextView dateTv = tv;
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(SetProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (dateTv != null) {
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    updatePositiveDate(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * There is no empty check here, because the picker always produces a non-empty string. The row
     * shows the date only after the server accepts it.
     */
    private void updatePositiveDate(final String positiveDate) {
        ChangePositiveDateRequest request = new ChangePositiveDateRequest(
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        positiveDateItem.getSingleHolder().getValueView().setText(positiveDate);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        SafeToast.showShortToast(SetProfileActivity.this, exception.getErrorMessage());
                    }
                }
        );
        request.setPositiveDate(positiveDate);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Shows the guide tip anchored to the birthday row's value view, except in restricted mode.
     */
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AccountHelper.isRestrictedMode()) {
                GuideTipUtils.showTip(R.layout.edit_colleague_change_dept_tip,
                        R.id.layout_add_deptmanager_dialog, birthdayItem.getSingleHolder().getValueView());
            }
        }
    };

    private Observer<List<LoginContact>> mVisibleContactObserver = new Observer<List<LoginContact>>() {

        @Override
        public void onChanged(List<LoginContact> contacts) {
            handleVisibleContacts(contacts);
        }

        // A null list changes nothing. Otherwise, every contact with a non-empty publicid other
        // than "VIRTUAL" is removed from each type list in place. The visible contacts are then
        // appended by type, and a list is created for any new type. Example: E [a(no publicid),
        // b("p1"), c("VIRTUAL")] plus a visible E contact d becomes [a, c, d].
        public void handleVisibleContacts(List<LoginContact> contacts) {
            // An empty map is only logged. The method still continues.
            if (contactsByType == null || contactsByType.isEmpty()) {
                Logger2.warn("mVisibleContactObserver onChanged contactdatas is empty!");
            }
            if (contacts == null) {
                return;
            }
            // 去掉带公共号的联系人（虚拟联系人除外），随后用可见联系人补上
            for (int i = 0; i < contactsByType.size(); i++) {
                List<LoginContact> list = contactsByType.valueAt(i);

                if (CollectionUtils2.isEmpty(list)) {
                    continue;
                }
                Iterator<LoginContact> itor = list.iterator();
                while (itor.hasNext()) {
                    LoginContact c = itor.next();
                    if (!StringUtils2.isEmpty(c.publicid) && !"VIRTUAL".equals(c.publicid)) {
                        itor.remove();
                    }
                }
            }
            // With no visible contacts, the removals stay in the shared lists but nothing is
            // rebound here, so the view changes only at the next bind.
            if (contacts.isEmpty()) {
                return;
            }
            for (LoginContact contact : contacts) {
                List<LoginContact> datas = contactsByType.get(contact.type);
                if (datas != null) {
                    datas.add(contact);
                } else {
                    datas = new ArrayList<>();
                    datas.add(contact);
                    contactsByType.put(contact.type, datas);
                }
            }
            // Rebinds the whole map so the contact section shows the merged lists.
            contactSectionView.bindContacts(contactsByType);
        }
    };

}
