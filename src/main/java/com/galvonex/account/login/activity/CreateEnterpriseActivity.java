/*
 * Runs the screen where a signed-up user names and creates a new team. It collects a name, a type
 * and industry, a scale, an optional province and city with a free-service switch, and a member
 * list that starts with the user. Pickers are started with startActivityForResult, and their
 * answers arrive in onActivityResult, which fills the labels and the industry, companyType,
 * province, city and members fields that submitCreate later reads. After the server accepts the
 * request, finishCreateFlow stores the new eid and credentials and logs in, either with a stored
 * token or with a saved user name and password. A successful login sends a login_succeed broadcast
 * that closes this screen; a link shown only when arriving from an empty company creates a default
 * team and switches to it instead.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.message.openserver.IndustryRequest;
import com.dornemex.eas.eclite.message.openserver.IndustryResponse;
import com.dornemex.eas.eclite.message.openserver.CreateEnterpriseRequest;
import com.dornemex.eas.eclite.message.openserver.CreateEnterpriseResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.login.EmpRequestClient;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.model.EnterpriseInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateDefaultTeamRequestNew;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.adapter.CreateCompanyAddMembersAdapter;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.City;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.County;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Province;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.AreaPicker;
import com.galvonex.utils.DbMigrationHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.common.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Preference store that saveAccountInfo writes the new team's eid into. It is fetched in
     * onCreate, so it is null before that.
     */
    private com.dornemex.emp.storage.prefs.EmpConfig empManager;
    /**
     * Static handle to the live instance. onCreate sets it and onDestroy sets it back to null, so
     * getCurrentActivity returns null once this screen is gone.
     */
    private static Activity currentActivity;
    /**
     * mPassword and isFirstCreate come from the launch extras, and mID later holds the eid
     * returned by the server. If the extras gave no phone, submitCreate fills phoneNumber from
     * AccountHelper.getAccount.
     */
    private String mPassword, mID, isFirstCreate, phoneNumber;
    /**
     * Caller tag taken from the extras. The value IS_FROM_EMPTY_COMPANY shows the experience link
     * and is not sent to the server; any other non-blank value is sent as request.fromWhere.
     */
    private String fromWhere;
    private TextView alreadyHaveText;
    private EditText companyInput;
    private Button completeButton;
    private TextView typeText;
    private RelativeLayout typeLayout, scaleLayout;
    private TextView typeValue, scaleValue;
    private TextView experienceText;
    private Bundle intentExtras;
    /**
     * Starts as the name prefilled from the extras, and submit replaces it with the trimmed input.
     * The duplicate-name dialog also puts this value into its message.
     */
    private String companyName = null;
    //所处行业，由类型选择界面返回
    private String industry = "";
    //空间类型，由类型选择界面返回
    private String companyType = "";
    /**
     * Filled by loadIndustries with the server's industry dictionary; it starts empty in initData.
     */
    List<IndustryBean> industryList;
    RelativeLayout freeServiceLayout;
    SwitchCompat freeServiceSwitch;
    /**
     * The area picker callback sets the province and the city together, and submitCreate sends an
     * area only when both are non-null.
     */
    public Province selectedProvince;
    public City selectedCity;
    private ArrayList<Province> pickerItems = new ArrayList<Province>();
    TextView freeServiceTips;
    TextView areaValue;
    ImageView addPeopleIcon;
    RecyclerView membersRecycler;
    CreateCompanyAddMembersAdapter membersAdapter;

    /**
     * Member list handed to membersAdapter. Index 0 is always the user, and the adapter's delete
     * listener refuses that position. submitCreate requires at least three entries.
     */
    private List<PersonDetail> members;

    /**
     * Both outcomes call saveLoginState, so the login_succeed broadcast and the stored login mode
     * go out even when login fails. Failure is handled by AccountManager after that.
     */
    private AccountManager.LoginCallback loginListener = new AccountManager.LoginCallback() {
        @Override
        public void onLoginSuccess(User user) {
            saveLoginState();
        }

        @Override
        public void onLoginFailed(int errorCode, String errorMsg) {
            saveLoginState();
            AccountManager.getInstance().handleLoginFailure(CreateEnterpriseActivity.this, false);
        }
    };

    /**
     * Closes this screen when a login_succeed broadcast arrives, including the ones this class
     * sends itself from saveLoginState and the login jump callback. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.login_succeed")) {
                if (!isFinishing()) finish();
            }

        }
    };

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.enterprise_organize_create);

        initActionBar(this);

        // Must be fetched before any create request can succeed, because saveAccountInfo writes
        // the new eid through it.
        empManager = com.dornemex.emp.storage.prefs.EmpConfig.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        registerReceiver(loginReceiver, filter);
        // initData runs before initView because initView reads companyName and fromWhere, which
        // come from the extras.
        initData();
        initView();
        // Experience mode is cleared on every entry. Only a click on the experience link sets it
        // to true again, just before the default team is requested.
        AccountHelper.setExperienceMode(false);

        //获取信息
        loadIndustries();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getResources().getString(R.string.enterprise_name_title_txt));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate before the activity goes away, so the
        // broadcast cannot reach a destroyed screen.
        unregisterReceiver(loginReceiver);
        currentActivity = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        LoadingDialogHelper.getInstance().dismissLoading();
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    private void initData() {
        // All extras are optional. With no bundle, the fields stay null, and the empty-company
        // link stays hidden because fromWhere is empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            this.intentExtras = b;
            phoneNumber = AppPrefs.stripEnvPrefix(b.getString("mPhone"));
            this.mPassword = b.getString("password");
            this.isFirstCreate = b.getString("is_first_create");
            fromWhere = b.getString("INTENT_FROMWHERE");
            this.companyName = b.getString("BUNDLE_CREATE_COMPANY_NAME");
        }

        industryList = new ArrayList<>();
    }

    private void initView() {
        companyInput = (EditText) findViewById(R.id.input_company);
        // A blank prefilled name leaves the field empty so its hint shows. validateInput also
        // treats text equal to the hint as empty.
        if (!StringUtils2.isBlank(companyName)) {
            companyInput.setText(companyName);
        }
        completeButton = (Button) findViewById(R.id.input_complete);
        alreadyHaveText = (TextView) findViewById(R.id.tv_already_have_commany);
        experienceText = (TextView) findViewById(R.id.btn_experence_company);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_leixing);
        typeValue = (TextView) findViewById(R.id.tv_leixing);
        typeValue.setHint(R.string.account_8);
        scaleLayout = (RelativeLayout) findViewById(R.id.rl_guimo);
        scaleValue = (TextView) findViewById(R.id.tv_guimo);
        typeText = (TextView) findViewById(R.id.tv_type);

        membersRecycler = findViewById(R.id.lv_add_members);
        addPeopleIcon = findViewById(R.id.iv_to_addpeoples);
        areaValue = findViewById(R.id.tv_area_value);
        areaLayout = findViewById(R.id.rl_area);
        freeServiceLayout = findViewById(R.id.rl_free_service);
        freeServiceSwitch = findViewById(R.id.switch_free_service);
        freeServiceTips = findViewById(R.id.tv_free_service_tips);
        // initMembers needs membersRecycler, so it can only run after the views are looked up.
        initMembers();

        // Only these six views send clicks to onClick. The experience text gets its own link
        // listener in initExperienceLink.
        completeButton.setOnClickListener(this);
        alreadyHaveText.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);

        addPeopleIcon.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        initExperienceLink();

        // The experience link shows only when the caller passed IS_FROM_EMPTY_COMPANY; every other
        // value, including null, hides it.
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("IS_FROM_EMPTY_COMPANY")) {
            experienceText.setVisibility(View.VISIBLE);
        } else {
            experienceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_complete:
                TrackUtils.reportEvent("invite_company_create_click");

                // checkInput also requires a type and a scale. Because of that, the member count
                // is checked only after the name, type and scale all pass.
                if (!checkInput(companyInput, ResourceUtils.getString(R.string.menu_left_team))) {
                    return;
                }
                companyName = companyInput.getText().toString().trim();
                // At least three people are needed, the user included. For example, the user plus
                // two picked contacts gives a size of 3 and passes; fewer shows the blocking
                // dialog, and nothing is sent.
                if (members == null || members.isEmpty() || members.size() < 3) {
                    DialogUtils.createSimpleActivityDialog(this, "", ResourceUtils.getString(R.string.account_9), ResourceUtils.getString(R.string.account_10), null);
                    return;
                }

                // firstCount decides which tracking event is sent. A value of 1 or 2 sends the
                // register variant, 3 or 4 sends the forgot-password variant, and any other value
                // sends nothing; success and the experience link use the same split.
                if (AnalyticsUtils.InviteState.firstCount == 1 || AnalyticsUtils.InviteState.firstCount == 2) {
                    UsageTracker.traceLoginButton("[G_register]create_team_button_click");
                } else if (AnalyticsUtils.InviteState.firstCount == 3 || AnalyticsUtils.InviteState.firstCount == 4) {
                    UsageTracker.traceRegisterUser("[G_forgot_password]create_team_button_click");
                }

                submitCreate();

                break;
            case R.id.iv_to_addpeoples:
                Intent intent = new Intent();
                intent.setClass(this, MobileContactSelectorActivity.class);
                intent.putExtra("intent_isfrom_create_company", true);
                intent.putExtra("intent_isfrom_personcontactselect", true);

                // The user is taken out of the list before it goes to the selector, and
                // onActivityResult puts the user back at index 0. If the Me person is not in the
                // list, the first entry whose phone equals the bound phone is removed instead.
                // That covers the entry initMembers built from the bound phone.
                if (members != null && Me.get().getMe() != null && members.contains(Me.get().getMe())) {
                    members.remove(Me.get().getMe());
                } else {
                    if (members != null && members.size() > 0) {
                        for (int i = 0; i < members.size(); i++) {
                            if (members.get(i).defaultPhone.equals(AccountHelper.getBindPhone())) {
                                members.remove(i);
                                break;
                            }
                        }
                    }
                }
                // The selector reads the current picks from the shared ContactManager. Its answer
                // is read back from there under request code 14, not from the result intent.
                ContactManager.getInstance().setSelectedPersons(members);
                startActivityForResult(intent, 14);

                break;
            case R.id.rl_leixing:
                // Request code 15 returns a single Industry string, which onActivityResult splits
                // into the type label, industry and companyType.
                startTeamTypeChooser(15);
                break;
            case R.id.rl_guimo:
                // Request code 11 opens the chooser with only the scale flag set. The chosen
                // IndustryBean's name fills scaleValue.
                startIndustryChooser(CreateEnterpriseActivity.this, "", 11, true, false, false);
                break;
            case R.id.rl_area:
                // The callback stores the chosen province and city, then shows the free-service
                // row and its tips. The switch's state is sent as request.freeService whether or
                // not that row was shown.
                AreaPicker mAreaPicker = new AreaPicker(this, true, new AreaPicker.AreaPickerCallback() {
                    @Override
                    public void onAreaSelected(Province province, City city, County county) {
                        // The \b separator is used only in this label. submitCreate joins the
                        // province and city with ! in the request instead.
                        areaValue.setText(province.getAreaName() + "\b" + city.getAreaName());//省市地址之间的分割采用 \b

                        selectedProvince = province;
                        selectedCity = city;

                        freeServiceLayout.setVisibility(View.VISIBLE);
                        freeServiceTips.setVisibility(View.VISIBLE);
                    }
                });
                mAreaPicker.execute(ResourceUtils.getString(R.string.beijing), ResourceUtils.getString(R.string.beijing_province));
                break;
            case R.id.tv_already_have_commany:
                ActivityIntentTools.openFindCompany(this, "SETCOMPANY");
                break;
            default:
                break;
        }
    }

    /**
     * Sets up a horizontal member strip with a delete listener, then seeds it with one entry for
     * the user. onActivityResult repeats the same seeding rules for request code 14.
     */
    private void initMembers() {
        members = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersRecycler.setLayoutManager(layoutManager);
        membersAdapter = new CreateCompanyAddMembersAdapter(this, members);
        membersAdapter.setDeleteListener(new CreateCompanyAddMembersAdapter.OnMemberDeleteListener() {
            @Override
            public void onDelete(int position) {
                //自己不允许被删除
                if (position <= 0 || members == null || members.size() <= 0)
                    return;

                members.remove(position);
                membersAdapter.notifyDataSetChanged();
            }
        });
        membersRecycler.setAdapter(membersAdapter);

        // The user entry is built in one of three ways. If there is no Me person, or the Me person
        // has a phone and Me.get().defaultPhone differs from the bound phone, a new PersonDetail
        // is made with both name and phone set to the bound phone p. Otherwise the Me person is
        // reused. Its name becomes userName when that is set, stays as it is when non-blank, and
        // falls back to p; a blank phone also becomes p.
        PersonDetail member = Me.get().getMe();
        if (member == null) {
            member = new PersonDetail();
            member.name = AccountHelper.getBindPhone();
            ;
            member.defaultPhone = AccountHelper.getBindPhone();
            ;
        } else if (!StringUtils2.isBlank(member.defaultPhone) && !AccountHelper.getBindPhone().equals(Me.get().defaultPhone)) {
            member = new PersonDetail();
            member.name = AccountHelper.getBindPhone();
            ;
            member.defaultPhone = AccountHelper.getBindPhone();
            ;
        } else {
            if (!StringUtils2.isBlank(member.userName)) {
                member.name = member.userName;
            } else if (StringUtils2.isBlank(member.name)) {
                member.name = AccountHelper.getBindPhone();
            }
            if (StringUtils2.isBlank(member.defaultPhone)) {
                member.defaultPhone = AccountHelper.getBindPhone();
            }
        }

        members.add(member);
        membersAdapter.notifyDataSetChanged();
    }

    //程序执行到这里只有两种情况 1：创建新的企业  2：创建首个企业
    private void finishCreateFlow() {
        AppConfig2.isCreateLogin = true;

        saveAccountInfo();
        loginAfterCreate();
    }

    /**
     * Thin wrapper; it passes the field and the label used as the start of the empty-name toast.
     */
    private boolean checkInput(EditText input, String errorMsg) {
        return validateInput(input, errorMsg);
    }

    /**
     * Checks in this order and stops at the first failure. First the name must be non-empty and
     * not equal to the hint; then it must weigh at most 120 by getByteLength; then a type and a
     * scale must be chosen. Each failure gives its own feedback: a toast, a dialog, a blink of the
     * type row, or a toast.
     */
    private boolean validateInput(EditText input, String errorMsg) {
        final String companyName = input.getText().toString().trim();
        if (StringUtils2.isEmpty(companyName) || companyName.equals(input.getHint())) {
            showToast(errorMsg + getString(R.string.account_toast_4));
            return false;
        }
        //最大长度为120
        if (getByteLength(companyName) > 120) {
            // Example: 61 Chinese characters weigh 122 and fail, while 120 ASCII letters weigh 120
            // and pass.
            DialogUtils.createSimpleActivityDialog(this,
                    null, getString(R.string.create_enterprise_error_length),
                    getString(R.string.contact_makesure), null);
            return false;
        }
        //处理所处行业
        if (StringUtils2.isBlank(typeValue.getText().toString().trim())) {
            shakeTypeLayout();
            return false;
        }

        //处理规模
        if (StringUtils2.isBlank(scaleValue.getText().toString().trim())) {
            showToast(getString(R.string.account_toast_5));
            return false;
        }
        return true;
    }

    /**
     * Weighs each UTF-16 char. Chars from 0x0391 to 0xFFE5 add 2, chars from 0x0000 to 0x00FF add
     * 1, and any other char, such as one from 0x0100 to 0x0390, adds 0. Example: four ASCII
     * letters followed by two Chinese characters give 4 + 2 + 2 = 8. Each half of a surrogate pair
     * falls in the first range, so an emoji adds 4.
     */
    public int getByteLength(String value) {
        char[] arr = value.toCharArray();
        int length = 0;
        for (int i = 0; i < arr.length; i++) {
            //1、如果是汉字，则长度为2
            if (arr[i] >= 0x0391 && arr[i] <= 0xFFE5) {
                length += 2;
                //2、如果是字母，数字，空格等，则长度为1
            } else if (arr[i] >= 0x0000 && arr[i] <= 0x00ff) {
                length += 1;
            }
        }
        return length;
    }

    private void showToast(String msg) {
        SafeToast.showToast(this, msg, 0);
    }

    /**
     * Shows loading, disables the button, builds the request from the input and picker fields, and
     * sends it on a background thread. Every failure path hides loading and re-enables the button.
     * On success the button stays disabled while the login flow runs.
     */
    private void submitCreate() {
        LoadingDialogHelper.getInstance().showLoading(this, "");

        setSubmitEnabled(false);

        final CreateEnterpriseRequest request = new CreateEnterpriseRequest();
        // The launch extras may carry no phone; the stored account is then used, and it is kept in
        // phoneNumber for saveAccountInfo and saveLoginState.
        if (TextUtils.isEmpty(phoneNumber))
            phoneNumber = AccountHelper.getAccount();
        request.account = phoneNumber;
        request.companyName = companyName;
        request.industry = industry;
        // The scale is sent as the text shown in scaleValue. industry and companyType come from
        // the Industry result of request code 15 and stay empty strings if it never arrived.
        request.scale = scaleValue.getText().toString().trim();
        request.type = companyType;
        request.freeService = freeServiceSwitch.isChecked();

        if (!StringUtils2.isBlank(fromWhere)) {
            if (!fromWhere.equals("IS_FROM_EMPTY_COMPANY"))
                request.fromWhere = fromWhere;
        }

        // Ids and names are each joined with !. For example, province id a and city id b give the
        // code "a!b". If building the JSON throws, area stays unset and the request still goes
        // out.
        if (selectedProvince != null && selectedCity != null) {
            try {
                JSONObject areaObj = new JSONObject();
                areaObj.put("code", selectedProvince.getAreaId() + "!" + selectedCity.getAreaId());
                areaObj.put("name", selectedProvince.getAreaName() + "!" + selectedCity.getAreaName());
                request.area = areaObj.toString();
            } catch (Exception e) {
            }
        }

        // Each member becomes an object with phone and name, in list order, so the user comes
        // first. If the JSON throws part way through, persons stays unset.
        if (members != null && !members.isEmpty()) {
            JSONArray membersArr = new JSONArray();
            try {
                for (int i = 0; i < members.size(); i++) {
                    JSONObject memberJO = new JSONObject();
                    memberJO.put("phone", members.get(i).defaultPhone);
                    memberJO.put("name", members.get(i).name);
                    membersArr.put(memberJO);
                }
                request.persons = membersArr;
            } catch (Exception e) {
            }
        }

        // One response object is shared: NetClient.send fills it in run on the worker thread, and
        // success reads it afterwards.
        final CreateEnterpriseResponse response = new CreateEnterpriseResponse();
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void run(Object inParam) throws AbsException {
                NetClient.send(request, response);
            }

            @Override
            public void success(Object result) {
                // A result that arrives after the screen has closed is dropped, so no dialog or
                // login starts on a finished activity.
                if (ActivityUtils.isActivityFinished(CreateEnterpriseActivity.this)) return;

                if (response.isOk()) {
                    // The returned eid becomes mID. AccountHelper.setNetwork, saveAccountInfo and
                    // loginAfterCreate all use it.
                    mID = response.eid;

                    AccountHelper.setNetwork(mID);

                    // A null isFirstCreate reports the "other team" label; any extra value at all,
                    // even an empty one, reports the "first team" label.
                    if (isFirstCreate == null) {
                        TrackUtils.traceEvent("band_create_open", "创建其他工作圈");
                    } else {
                        TrackUtils.traceEvent("band_create_open", "创建首个工作圈");
                    }

                    if (AnalyticsUtils.InviteState.firstCount == 1 || AnalyticsUtils.InviteState.firstCount == 2) {
                        UsageTracker.traceLoginButton("[G_register]create_team+_successfully");
                    } else if (AnalyticsUtils.InviteState.firstCount == 3 || AnalyticsUtils.InviteState.firstCount == 4) {
                        UsageTracker.traceRegisterUser("[G_forgot_password]create_team_successfully");
                    }
                    // The loading dialog is left up here. loginAfterCreate dismisses it on its
                    // token path before logging in, and on its failure branches.
                    finishCreateFlow();
                    TrackUtils.reportEvent("band_create_ok");   //创建企业成功
                } else {
                    LoadingDialogHelper.getInstance().dismissLoading();

                    setSubmitEnabled(true);
                    // Both "already exists" codes open a dialog naming the entered company. Its
                    // first button clears and focuses the name field for a new try; its second
                    // opens the customer-service dialog.
                    if (response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED
                            || response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
                        String message = getString(R.string.create_company_error_tips_same, companyName);
                        DialogUtils.createDefaultDialog(CreateEnterpriseActivity.this, null, message, ResourceUtils.getString(R.string.account_11),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onBtnClick(View id) {
                                        companyInput.setText("");
                                        companyInput.requestFocus();
                                    }
                                }, ResourceUtils.getString(R.string.act_app_details_layout_tv_customer_service_text),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onBtnClick(View id) {
                                        showCustomerService();
                                    }
                                });
                    } else {
                        showToast(response.getError());
                    }
                }
            }

            @Override
            public void onError(Object inParam, AbsException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                setSubmitEnabled(true);
            }
        });

    }

    /**
     * Must run before loginAfterCreate: its no-token branch reads the password back through
     * LoginCache.getPassword, and the eid and account are stored for the login that follows.
     */
    private void saveAccountInfo() {
        empManager.setCurrentEid(mID);
        AccountHelper.setLoginAccount(phoneNumber);
        LoginCache.setPassword(mPassword);
    }

    /**
     * Disconnects the IM client, then takes one of three paths. With a stored token it logs in to
     * the new eid through AppSchemeHandler. Without a token but with a saved user name and
     * password it logs in through EmpRequestClient. With neither it just ends the flow and
     * restores the button.
     */
    private void loginAfterCreate() {
        IMClient.getInstance().disconnect();

        String token = AccountHelper.getToken();
        String secret = AccountHelper.getTokenSecret();
        if (!TextUtils.isEmpty(token)) {
            // The person cache is reset only when a database migration is pending, before the
            // token login starts.
            if (DbMigrationHelper.checkDbMigrationNeeded()) {
                DbMigrationHelper.resetPersonCache();
            }


            LoadingDialogHelper.getInstance().dismissLoading();
            AppSchemeHandler.loginWithCallback(this, token, secret, mID, null, new AppSchemeHandler.LoginCallback() {
                @Override
                public void onSuccess2() {
                    // On success the jump callback ends the whole flow. It resets loginType, calls
                    // FoldUtils.finishSelf, marks the team as created, lets AccountManager finish
                    // the login flow, and sends login_succeed, which this screen's receiver also
                    // gets, before finishing.
                    ActivityIntentTools.invokeJumpCallback(CreateEnterpriseActivity.this, null, new AppSchemeHandler.JumpCallback() {
                        @Override
                        public void onJump() {
                            AppConfig2.loginType = 0;
                            FoldUtils.finishSelf();
                            AnalyticsUtils.Login.teamCreated = true;
                            AccountManager.getInstance().finishLoginFlow(CreateEnterpriseActivity.this);
                            CreateEnterpriseActivity.this.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                            CreateEnterpriseActivity.this.finish();
                        }
                    }, false, true);
                    // Runs right after the jump request is made, not inside onJump.
                    WebDebugConfig.getInstance().clear();
                }

                @Override
                public void onError(String error) {
                    SafeToast.showShortToast(CreateEnterpriseActivity.this, error);
                    Bundle extras = new Bundle();
                    extras.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    ActivityIntentTools.gotoActivity(CreateEnterpriseActivity.this, LoginActivity.class, extras);
                    String phone = AccountHelper.getBindPhone();
                    boolean isOnline = AppPrefs.isOnlineServer(phone);
                    if (!isOnline) {
                        UiHelper.handleNonOnlineServer(CreateEnterpriseActivity.this);
                    }
                }

                @Override
                public void onFailure() {

                }
            }, false);
        } else {
            final String userName = AccountHelper.getUserName();
            String password = LoginCache.getPassword();
            // When neither a token nor saved credentials exist, the loading dialog is dismissed
            // and the submit button is turned back on.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                AppConfig2.isCreateLogin = false;
                LoadingDialogHelper.getInstance().dismissLoading();
                setSubmitEnabled(true);
            } else {
                //login
                EmpRequestClient.login(this, new EmpRequestClient.EmpRequestCallback() {
                    @Override
                    public boolean onResult(Response response) {
                        super.onResult(response);
                        if (!response.isSuccess()) {
                            //撤销掉进来的登录处理
                            AppConfig2.isCreateLogin = false;
                            showToast(response.getError().getErrorMessage());
                            LoadingDialogHelper.getInstance().dismissLoading();

                            setSubmitEnabled(true);
                        }
                        return true;
                    }

                    @Override
                    public boolean onNeedRelogin() {
                        reloginWithPassword();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Shows the first hotline number. The cancel button clears the name field just as the
     * duplicate-name dialog does, and the dial button tracks the tap and calls that same number.
     */
    private void showCustomerService() {
        DialogUtils.createDefaultDialog(this, null, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0], ResourceUtils.getString(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View id) {
                        companyInput.setText("");
                        companyInput.requestFocus();
                    }
                }, ResourceUtils.getString(R.string.contact_login_checkconde_dail),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View id) {
                        AnalyticsTracker.trackEvent("login", "contact _Service");
                        CommonUtils.callPhone(CreateEnterpriseActivity.this, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
                    }
                });
    }

    /**
     * Sets isRelogin. It then auto-logs in if a token is stored, otherwise logs in with
     * phoneNumber and mPassword; both routes report to loginListener, which calls saveLoginState
     * either way.
     */
    private void reloginWithPassword() {
        FoldUtils.finishSelf();
        String token = AccountHelper.getToken();
        AppConfig2.isRelogin = true;
        if (!StringUtils2.isEmpty(token)) {
            AccountManager.getInstance().autoLogin(this, loginListener, true);
        } else {
            AccountManager.getInstance().login(this, phoneNumber, mPassword, loginListener, true);
        }
    }

    /**
     * Sends login_succeed, which also closes this screen through loginReceiver. It then records
     * login mode 0 and stores phoneNumber as the login user name.
     */
    private void saveLoginState() {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        EmpAccountManager.getInstance().putInt("login_mode", 0);
        EmpAccountManager.getInstance().putString("login_user_name", phoneNumber);
    }

    ;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns with no data and leaves the current values alone, except the
        // member selector, which always puts self back at index 0.
        if (data == null && requestCode != 14) return;
        if (resultCode != RESULT_OK && requestCode != 14) return;
        switch (requestCode) {
            // Request code 11: a missing bean or a blank name leaves the scale label unchanged.
            case 11:
                IndustryBean bean = null;
                if ((bean = (IndustryBean) (data.getSerializableExtra("intent_get_industry_bean"))) != null) {
                    setTextIfNotEmpty(scaleValue, bean.name);
                }
                break;
            case 15:
                // The result is one string of the form industry##type. For example, "A##B" sets
                // the type label and industry to A and companyType to B.
                String chooseIndustry = data.getStringExtra("Industry");
                String[] strings = chooseIndustry.split("##");
                if (strings != null) {
                    setTextIfNotEmpty(typeValue, strings[0]);
                    industry = strings[0];
                    companyType = strings[1];
                }
                break;
            case 14:
                // The picks are copied out of ContactManager before its selection is cleared, then
                // they replace the member list. Self is then rebuilt by the same rules as
                // initMembers and put back at index 0, so the list always starts with the user.
                List<PersonDetail> personDetails = new ArrayList<>();
                List<PersonDetail> memberChoose = (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
                if (memberChoose != null)
                    personDetails.addAll(memberChoose);
                ContactManager.getInstance().setSelectedPersons(null);

                members.clear();
                members.addAll(personDetails);

                PersonDetail member = Me.get().getMe();
                if (member == null) {
                    member = new PersonDetail();
                    member.name = AccountHelper.getBindPhone();
                    ;
                    member.defaultPhone = AccountHelper.getBindPhone();
                    ;
                } else if (!StringUtils2.isBlank(member.defaultPhone) && !AccountHelper.getBindPhone().equals(Me.get().defaultPhone)) {
                    member = new PersonDetail();
                    member.name = AccountHelper.getBindPhone();
                    ;
                    member.defaultPhone = AccountHelper.getBindPhone();
                    ;
                } else {
                    if (!StringUtils2.isBlank(member.userName)) {
                        member.name = member.userName;
                    } else if (StringUtils2.isBlank(member.name)) {
                        member.name = AccountHelper.getBindPhone();
                    }
                    if (StringUtils2.isBlank(member.defaultPhone)) {
                        member.defaultPhone = AccountHelper.getBindPhone();
                    }
                }
                members.add(0, member);
                membersAdapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    /**
     * 当点击邀请工作圈类型,经营范围,企业规模时进入选择界面
     *
     * @param context
     */

    private void startIndustryChooser(Context context, String id, int requestCode, boolean isScale,
                                      boolean isIndustry, boolean isType) {
        // The three booleans tell ShowIndustryAndTypesActivity which list to show, and the id goes
        // in as intent_get_industry_id. The scale row passes an empty id with only isScale set.
        Intent intent = new Intent();
        /** 邀请/创建工作圈的规模选择*/
        intent.setClass(CreateEnterpriseActivity.this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", isIndustry);
        intent.putExtra("intent_get_scale", isScale);
        intent.putExtra("intent_get_type", isType);
        intent.putExtra("intent_get_industry_id", id);

        startActivityForResult(intent, requestCode);

    }

    /**
     * 进入企业类型及所处行业界面
     *
     * @param requestCode
     */
    private void startTeamTypeChooser(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(CreateEnterpriseActivity.this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 空数据不设置的提示内容
     *
     * @param tv
     * @param value
     */
    private void setTextIfNotEmpty(TextView tv, String value) {
        // A blank value returns early, so the view keeps its earlier text or, before any pick, its
        // hint. This is why validateInput can treat blank labels as "not chosen".
        if (StringUtils2.isBlank(value)) return;
        tv.setText(value);
    }

    /**
     * Fetches the industry dictionary asynchronously. On success the entries are appended to
     * industryList, and an empty list changes nothing. On failure a toast shows the server's
     * error, or a default message when the error is blank.
     */
    private void loadIndustries() {
        final IndustryRequest dicrequest = new IndustryRequest();
        dicrequest.code = "industry";

        final IndustryResponse response = new IndustryResponse();
        EcliteRequestSender.sendAsync(this,
                dicrequest, response, new com.dornemex.eas.eclite.ui.async.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleIndustryResult((InviteResult) result);
                    }

                    public void handleIndustryResult(InviteResult result) {
                        if (result.isSuccess()) {
                            IndustryResponse res = (IndustryResponse) result;
                            if (res == null || CollectionUtils2.isEmpty(res.industryList))
                                return;

                            industryList.addAll(res.industryList);
                        } else {
                            String tips = ResourceUtils.getString(R.string.get_industry_type);
                            if (!StringUtils2.isBlank(result.getError()))
                                tips = result.getError();

                            SafeToast.showShortToast(CreateEnterpriseActivity.this, tips);
                        }

                    }
                });
    }

    private void shakeTypeLayout() {
        // Toasts a tip and gives the type row its empty-state background. It then blinks the row
        // between full and 30% alpha, 300 ms per pass with 5 reversed repeats: six passes, about
        // 1.8 s. After that the normal list background comes back.
        if (typeLayout == null) return;
        SafeToast.showShortToast(this, getResources().getString(R.string.enterprise_input_leixing_tips));

        typeLayout.setBackgroundResource(R.drawable.selector_create_enterprise_leixing_empty);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                typeLayout.setBackgroundResource(R.drawable.selector_listview_item);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setRepeatCount(5);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        typeLayout.startAnimation(alphaAnimation);
    }

    private void setSubmitEnabled(boolean enabled) {
        // Clickable, enabled and focusable are switched together, so the button cannot send a
        // second create request while one is running.
        completeButton.setClickable(enabled);
        completeButton.setEnabled(enabled);
        completeButton.setFocusable(enabled);
    }

    private void initExperienceLink() {
        // Makes the link text inside the "create later" tips clickable in color fc5. A click sends
        // the same firstCount-based tracking as the create button, turns on experience mode and
        // requests a default team.
        final String link = ResourceUtils.getString(R.string.experience_immediately);

        String tips = ResourceUtils.getString(R.string.create_team_later);
        final SpannableString span = new SpannableString(tips);

        ActivityUtils.setLinkText(this, experienceText, span, link, new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onClick(String id) {
                TrackUtils.traceEvent("reg_guide", link);//新手引导体验直接点击

                if (AnalyticsUtils.InviteState.firstCount == 1 || AnalyticsUtils.InviteState.firstCount == 2) {
                    UsageTracker.traceLoginButton("[G_register]experience_button_click");
                } else if (AnalyticsUtils.InviteState.firstCount == 3 || AnalyticsUtils.InviteState.firstCount == 4) {
                    UsageTracker.traceRegisterUser("[G_forgot_password]experience_button_click");
                }

                AccountHelper.setExperienceMode(true);
                createDefaultTeam();
            }
        }, R.color.fc5);
    }

    private void createDefaultTeam() {
        // Without a userId nothing is sent and no loading dialog appears. On failure it hides
        // loading, sets the link's color and clickability back on, and toasts the server message
        // or a default one. On success handleEnterprise takes the result.
        if (StringUtils2.isBlank(Me.get().userId)) {
            return;
        }
        LoadingDialogHelper.getInstance().showLoading(this, "");

        CreateDefaultTeamRequestNew teamRequest = new CreateDefaultTeamRequestNew(new Response.ResponseCallback<EnterpriseInfo>() {
            @Override
            protected void onSuccess(EnterpriseInfo data) {
                handleEnterprise(data);
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                experienceText.setTextColor(getResources().getColor(R.color.fc5));
                experienceText.setClickable(true);
                experienceText.setEnabled(true);

                String error = e.getErrorMessage();
                if (StringUtils2.isBlank(error)) {
                    error = ResourceUtils.getString(R.string.request_server_error);
                }

                ToastHelper.showToast(CreateEnterpriseActivity.this, error);
            }
        });
        // The request carries the Me userId and the stored user name; NetManager queues it and
        // delivers the result to the callbacks above.
        teamRequest.setUserId(Me.get().userId);
        teamRequest.setUserName(AccountHelper.getUserName());

        NetManager.getInstance().enqueue(teamRequest);
    }

    protected void handleEnterprise(EnterpriseInfo data) {
        // Null data is ignored, and a non-null result switches to the team with the returned eid.
        if (data != null) {
            String eid = data.getEid();
            // Switching logs in to the new team's network.
            ActivityIntentTools.switchCompany(this, eid);
        }
    }

    /**
     * Area row, bound in initView; its clicks open the area picker in onClick.
     */
    RelativeLayout areaLayout;
}
