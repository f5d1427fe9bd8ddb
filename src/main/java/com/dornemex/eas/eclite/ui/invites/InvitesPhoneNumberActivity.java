/*
 * Collects a phone number and an optional name, then invites that person along one of several
 * paths chosen by intent flags that onCreate reads once. When the invite button is pressed, an
 * empty phone field only shows a toast. Otherwise fromDeptAddPeople leads to submitPhoneInvite,
 * and fromMobileContactSelector hands the typed values straight back. An external-friend or
 * light-app entry runs checkExtFriendPermission, whose success calls sendInviteRequest, and every
 * other case uses inviteByPhoneNumber, whose PortalHelper callbacks post message codes 20 and 18
 * to the handler. Most results reach the caller through setResult followed by finish, while the
 * light-app paths hand a PersonDetail list over through the ContactManager singleton instead.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ViewUtils2;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.emp.net.message.mcloud.UnverifiedUserRequest;
import com.dornemex.emp.net.message.mcloud.ExtIdResponse;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 邀请手机号码的同事Activity
 */
public class InvitesPhoneNumberActivity extends SwipeBackActivity {
    /**
     * Kept as an explicit Activity reference so anonymous callbacks can pass the screen as a
     * Context, where a bare this would mean the callback object.
     */
    private Activity activity = this;
    private EmpConfig appEnvironment = EmpConfig.getInstance();

    private EditText phoneInput, nameInput;
    private Button inviteButton;

    private String departmentName = ""; // 部门名字
    private String departmentId = ""; // 部门ID

    private String fromWhere = "";
    private boolean fromCreate = false;

    /**
     * The "1" default is replaced in onCreate by the intent extra, which is null when the caller
     * did not set it. The value is forwarded as the first argument of inviteUserWithParams.
     */
    private String invitationApproveValue = "1"; // 邀请是否需要审批
    private TextView departmentNameText;
    private String extraFString = null;

    private View departmentSelectView;
    private String inviteType = "1";

    /**
     * 外联里的时时账号进来
     */
    private boolean isFromExtraF = false;

    private String extraFContent = null;
    // 是否是来自时时的@邀请页面
    private boolean fromChatting = false;
    private String groupId;

    private boolean fromDeptAddPeople = false;
    
    //是否来自轻应用
    private boolean fromLightApp = false;
    //是否来自通讯录
    private boolean fromMobileContactSelector = false;
    
    private TextView tipsText;
    /**
     * All intent extras are read before setContentView and initViews, because initViews already
     * depends on isFromExtraF, fromChatting and extraFContent to pick the tips text and prefill
     * the inputs.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invitationApproveValue = getIntent().getStringExtra("key_isinvitation_approve");
        fromCreate = getIntent().getBooleanExtra("BUNDLE_FROMCREATE", false);

        isFromExtraF = getIntent().getBooleanExtra("extra_is_from_extraf", false);
        extraFContent = getIntent().getStringExtra("extra_f_content");

        groupId = getIntent().getStringExtra("intent_extra_groupid");
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        
        fromDeptAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE",false);
        
        fromLightApp =  getIntent().getBooleanExtra("intent_extra_from_lightapp", false);
        
        // Can be null when the extra is missing. sendInviteRequest checks it for emptiness, but
        // reportInviteSendNew receives it unchanged.
        fromWhere = getIntent().getStringExtra("fromwhere");
        
        fromMobileContactSelector = getIntent().getBooleanExtra("intent_is_from_mobilecontactselector", false);
        
        // Read here but declared further down the class, and passed only to
        // PortalHelper.inviteMembers in sendInviteRequest.
        inviteResource = getIntent().getStringExtra("intent_invite_resource");
        
        setContentView(R.layout.invites_phone_number);
        initActionBar(this);
        initViews();
        setupListeners();
    }
    
    /**
     * Binds the views and applies the entry-dependent text before setupListeners runs. A phone
     * number prefilled here therefore does not pass through the formatting TextWatcher until the
     * user next edits the field.
     */
    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.input_phone);
        nameInput = (EditText) findViewById(R.id.input_name);
        inviteButton = (Button) findViewById(R.id.btn_invites);

        departmentSelectView = findViewById(R.id.rl_department_select);
        departmentNameText = (TextView) findViewById(R.id.tv_department_name);
        
        tipsText = (TextView)findViewById(R.id.invite_btn_tips);
        nameInputLayout=(LinearLayout) findViewById(R.id.ll_input_name);
        
        // The external-friend tips text is used only when the screen was not opened from a chat.
        if (isFromExtraF && !fromChatting) {
            tipsText.setText(R.string.invites_extraf_content);
        }
        
		//个人空间则不显示tips
		if (AccountHelper.isPersonalSpace()){
			tipsText.setVisibility(View.GONE);
		}else{
			tipsText.setVisibility(View.VISIBLE);
		}
        
        // A non-empty extraFContent goes into the phone field when CommonUtils.isValidPhone
        // accepts it, and into the name field otherwise.
        if (!TextUtils.isEmpty(extraFContent)) {
            if (CommonUtils.isValidPhone(extraFContent)) {
                phoneInput.setText(extraFContent);
            }
            else {
                nameInput.setText(extraFContent);
            }
        }
    }

    private void setupListeners() {
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is required and is checked after trimming. The name may stay
                // empty on every path.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    SafeToast.showShortToast(InvitesPhoneNumberActivity.this, getString(R.string.contact_error_invitenumber_input_empty));
                    return;
                }
                // The flags are tested in a fixed order. fromDeptAddPeople wins over every other
                // flag, then fromMobileContactSelector, then isFromExtraF or fromLightApp, and any
                // remaining case becomes a colleague invite.
                if(fromDeptAddPeople){
                    // Unlike the contact-selector branch below, the name is passed here without
                    // trimming.
                    submitPhoneInvite(ViewUtils2.getTextWithoutDashes(phoneInput),nameInput.getText().toString());
                }else{
                    //来自通讯录选择器时，返回用户输入的手机号和姓名
                    if(fromMobileContactSelector){
                        Intent intent = new Intent();
                        intent.putExtra("result_name_back", nameInput.getText().toString().trim());
                        // The returned phone has the dashes added by formatPhoneInput removed,
                        // while the name is trimmed.
                        intent.putExtra("result_phone_back", ViewUtils2.getTextWithoutDashes(phoneInput));
                        setResult(RESULT_OK, intent);
                        finish();
                    }else if (isFromExtraF || fromLightApp) {
                        // The permission check is asynchronous, so the three tracking events below
                        // fire as soon as the request is queued, whatever its outcome.
                        checkExtFriendPermission();
						TrackUtils.traceEvent("ptner_add", "phone");
						AnalyticsUtils.logEvent("exfriend_invite_Contacts");
						AnalyticsUtils.logEvent("exfriend_invite_mobile");
                    }else {
                        inviteByPhoneNumber();
        				AnalyticsUtils.logEvent("invite_colleague_phonenum_invite");
                    }
                }
                
            }
        });

        departmentSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 matches the department branch in onActivityResult, which stores
                // the returned name and id.
                ActivityIntentTools.startForResult(activity, DepartmentSelectActivity.class, 0);
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is reformatted on every change. Each request path strips the dashes
                // again through getTextWithoutDashes, except handleInviteResult.
                ViewUtils2.formatPhoneInput(phoneInput);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    

    /**
     * Registers the number as an unverified user with source type "mc_mobile_add". On success the
     * screen closes with RESULT_OK, returning a PersonDetail under "intent_selected_from" and
     * "Finish" set to true. On failure it stays open and shows a toast.
     */
    private void submitPhoneInvite(final String phone, final String name ){
        // Checking first avoids stacking a second loading dialog on one that is already showing.
        if (!LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().showLoading(this, getResources().getString(R.string.invite_phone_number_loading));
        }
        UnverifiedUserRequest request = new UnverifiedUserRequest();
        request.phone = phone;
        request.name = name;
        request.regSourceType = "mc_mobile_add";
        EcliteRequestSender.executeWithDialog(this, request, new ExtIdResponse(), new ResultCallback() {
      
            @Override
            public void onResult(Object obj) {
                // The callback object is cast to InviteResult and later to ExtIdResponse, matching
                // the ExtIdResponse instance passed to executeWithDialog.
                InviteResult result = (InviteResult) obj;
                if(result.isSuccess()){
                    if (LoadingDialogHelper.getInstance().isShowing()) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                    UsageTracker.reportInviteSendNew(Me.get().isAdmin(), EmpSettings.getInstance().getIsInviteApprove(), fromWhere, getResources()
                            .getString(R.string.invite_way_phone));
                    
                    String extId=((ExtIdResponse)result).extId;
                    // wbUserId is extId minus its last four characters. For example, a
                    // 12-character extId keeps its first 8. A null extId or one shorter than four
                    // characters is shown as a generic server error.
                    if (extId == null || extId.length() < 4) {
                        ToastHelper.showToast(InvitesPhoneNumberActivity.this, getString(R.string.contact_error_server));
                        return;
                    }
                    String substrId=extId.substring(0, extId.length()-4);
                    PersonDetail detail=new PersonDetail();
                    detail.wbUserId=substrId;
                    detail.name=name;
                    detail.defaultPhone=phone;
                    detail.status=1;
                    Intent intent=new Intent();
                    // The caller receives the person object and the "Finish" flag, and the
                    // activity closes right after.
                    intent.putExtra("intent_selected_from", detail);
                    intent.putExtra("Finish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (LoadingDialogHelper.getInstance().isShowing()) {
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                    // Falls back to the generic server-error string unless the result carries a
                    // non-empty error text of its own.
                    String phoneErrorMsg = getString(R.string.contact_error_server);
                    String error = result.getError();
                    if (!StringUtils2.isEmpty(error)) {
                        phoneErrorMsg = result.getError();
                    }
                    ToastHelper.showToast(InvitesPhoneNumberActivity.this, phoneErrorMsg);
                }
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is cancelled and cleared only if it was set.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Request code 0 carries the department picked in DepartmentSelectActivity. For request code 5
     * with RESULT_OK both inputs are cleared, and a light-app entry that also gets a PhonePeople
     * extra ends the screen.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        departmentName = data.getStringExtra("department_name");
                        departmentId = data.getStringExtra("department_id");
                        // Only the label is refreshed here. The name and id are kept in fields.
                        departmentNameText.setText(departmentName);
                    }
                }
            }else if (requestCode == 5) {
                if (resultCode == RESULT_OK) {
                    nameInput.setText("");
                    phoneInput.setText("");
                    if(fromLightApp){
                        PhonePeople phonePeople = (PhonePeople) data.getSerializableExtra("EXTFRIEND_REMARK_PHONEPEOPLE");
                        // 返回的外部id
                        String extId = data.getStringExtra("extfriend_extid");
                        String remarkName = data.getStringExtra("EXTFRIEND_REMARK_NAME");
                        String remarkCompany = data.getStringExtra("EXTFRIEND_REMARK_COMPANY");
                        // With no PhonePeople extra nothing is returned, and the screen stays open
                        // with empty inputs.
                        if (phonePeople != null) {
                            if(fromLightApp){
                                PersonDetail person = new PersonDetail();
                                person.id = extId;
                                person.defaultPhone = phonePeople.getNumberFixed();
                                person.name = phonePeople.getName();
                                // pinyin holds AppConfig.EXT_SUFFIX, the same value
                                // handleInviteResult sets for light-app results.
                                person.pinyin = AppConfig.EXT_SUFFIX;
                                // Missing remark values are stored as empty strings rather than
                                // null.
                                person.remark_name = StringUtils2.isEmpty(remarkName) ? "" : remarkName;
                                person.remark_companyname = StringUtils2.isEmpty(remarkCompany) ? "" : remarkCompany;
                                List<PersonDetail> selectedContactsList = new ArrayList<PersonDetail>();
                                selectedContactsList.add(person);
                                
                                Intent intent = new Intent();
                                // The selected person travels through the ContactManager
                                // singleton, so the result intent itself carries no extras.
                                ContactManager.getInstance().setObject(selectedContactsList);
                                setResult(RESULT_OK, intent);
                                super.finish();
                            }
                        }
                    }
                }
            } 
            // Both handled request codes still reach the superclass. Any exception thrown in this
            // method is caught and dropped.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }
    
    @Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The right title button is hidden and the title text set before the back handler is
		// attached.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(getString(R.string.invite_item_mobile));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a department entry, leaving via back still reports RESULT_OK with an empty
				// intent. Every other entry finishes without setting a result.
				if (fromDeptAddPeople) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

	}

	/**
	 * Sends a colleague invite through PortalHelper. User-facing outcomes are routed through the
	 * handler: code 20 shows an error toast, and code 18 carries the server's errorCode in arg1.
	 */
	private void inviteByPhoneNumber() {
        String phoneNumber = ViewUtils2.getTextWithoutDashes(phoneInput);
        Message message = null;
        // The name becomes null when the view or its text is missing, and is trimmed otherwise.
        String name = (nameInput == null || nameInput.getText() == null ? null : nameInput.getText().toString()
                .trim());
        try {
            // The click handler checked the raw text, but this check runs after the dashes are
            // stripped. An input of "--" passes the first check and then fails here as empty.
            if (StringUtils2.isEmpty(phoneNumber)) {
                message = handler.obtainMessage(20, getString(R.string.contact_invite_not_input_inviter_numbers));
                message.sendToTarget();
                return;
            }

            // The loading dialog is dismissed in onError, in onSuccess and in the catch block.
            LoadingDialogHelper.getInstance().showLoadingWithOptions(this, R.string.ext_256, true, false);
            // The approval value from the intent and a fixed "1" are sent with the phone and name.
            // onError and onSuccess both dismiss the loading dialog before posting to the handler.
            PortalHelper.getInstance().inviteUserWithParams(invitationApproveValue, "1", 
                    phoneNumber, name, new PortalHelper.InviteCallback() {
						
						@Override
						public void onError(String msg) {
						    LoadingDialogHelper.getInstance().dismissLoading();
                            Message message = handler.obtainMessage(20, msg);
                            message.sendToTarget();
						}
						
						@Override
						public void onFail(String paramString1, String paramString2) {}
						
						@Override
						public void onSuccess(ShareWebParams m) {
						    LoadingDialogHelper.getInstance().dismissLoading();
	                        Message message = handler.obtainMessage();
	                        // arg1 carries the server errorCode, and the handler compares it with
	                        // 5018 and 5019 to choose a follow-up dialog.
	                        message.arg1 = m.errorCode;
	                        message.what = 18;
	                        handler.sendMessage(message);
	                        // Usage is reported after the message is queued, so the report does
	                        // not wait for the handler.
	                        UsageTracker.reportInviteSendNew(Me.get().isAdmin(), EmpSettings.getInstance().getIsInviteApprove(), fromWhere, getResources()
	                                .getString(R.string.invite_way_phone));
						}
					});
            
        } catch (Exception e) {
			LoadingDialogHelper.getInstance().dismissLoading();
			Logger2.e("InvitesPhone", "InvitesPhone:" + e.getMessage(), e);
		}
		
    }

    /**
     * Runs only after checkExtFriendPermission succeeds. From a chat it registers an unverified
     * user and returns the new id. Otherwise it sends a single-member invite of type "PHONE"
     * through PortalHelper.inviteMembers.
     */
    private void sendInviteRequest() {
        String phone = ViewUtils2.getTextWithoutDashes(phoneInput);
        final String name = nameInput.getText().toString();
        
        // An empty number here only shows a toast through handler code 20.
        if (StringUtils2.isEmpty(phone)) {
            Message message = handler.obtainMessage(20, getString(R.string.contact_invite_is_empty_phone_number_input));
            message.sendToTarget();
        } else {
        	if(fromChatting) {
				UnverifiedUserRequest request = new UnverifiedUserRequest();
				request.phone = phone;
		        request.name = name;
		        EcliteRequestSender.executeWithDialog(this, request, new ExtIdResponse(), new ResultCallback(){

					@Override
					public void onResult(Object object) {
						InviteResult result = (InviteResult) object;
						if (LoadingDialogHelper.getInstance().isShowing()) {
				            LoadingDialogHelper.getInstance().dismissLoading();
				        }
						if (result.isSuccess()) {
                            String extId = ((ExtIdResponse) result).extId;
                            // A successful result without an extId is reported as a generic server
                            // error, and the screen stays open.
                            if (!StringUtils2.isEmpty(extId)) {
                                PersonDetail detail=new PersonDetail();
                                detail.id=extId;
                                detail.defaultPhone=phone;
                                // An empty name falls back to the phone, so an empty name with
                                // phone 5551234 is stored as "5551234".
                                detail.name=TextUtils.isEmpty(name)?phone:name;
                                detail.status=1;
                                List<PersonDetail> list = new ArrayList<PersonDetail>(1);
                                list.add(detail);
                                // The new person is cached locally before the screen closes, and
                                // the caller receives "userid" and "phone".
                                PersonCache.getInstance().bulkInsert(list, true, true);
                                Intent intent=new Intent();
                                intent.putExtra("userid",extId);
                                intent.putExtra("phone",phone);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String phoneErrorMsg = getString(R.string.contact_error_server);
                                ToastHelper.showToast(activity, phoneErrorMsg);
                            }
                        } else {
							String phoneErrorMsg = getString(R.string.contact_error_server);
                            String error = result.getError();
                            if (!StringUtils2.isEmpty(error)) {
                            	phoneErrorMsg = result.getError();
                            }
                            ToastHelper.showToast(activity, phoneErrorMsg);
						}
					}
		        	
		        });
	        } else {
	            // The map holds exactly one entry, from this phone to the name as typed,
	            // untrimmed.
	            Map<String, String> phone2Names = new HashMap<String, String>();
				phone2Names.put(phone, name);
	            PortalHelper.inviteMembers(this, phone2Names, null, inviteResource, "PHONE", new ResultCallback() {
	                @Override
	                public void onResult(Object obj) {
	                    InviteResult result = (InviteResult) obj;
	                    if (LoadingDialogHelper.getInstance().isShowing()) {
	                        LoadingDialogHelper.getInstance().dismissLoading();
	                    }
	                    if (result.isSuccess()) {
	                        InviteResponse response = (InviteResponse) result;
	                        ToastUtils.showCustomToast(activity, getString(R.string.contact_have_invited), getResources().getString(R.string.invite_colleague_invite_havd_send));
	                        // A light-app entry closes the screen with the invited person. Any
	                        // other entry hands the per-friend results to ActivityIntentTools and
	                        // clears the inputs so another number can be entered.
	                        if (fromLightApp) {
	                            //轻应用跳过来的，返回选择人界面
	                            handleInviteResult(response);
	                        } else {
	                           ActivityIntentTools.handleInviteResults(InvitesPhoneNumberActivity.this, response.friendInviteResults);
	                           nameInput.setText("");
	                           phoneInput.setText("");
	                        }
	                        // The extra usage report is sent only when fromWhere equals the
	                        // contact_extfriends string.
	                        if(!StringUtils2.isEmpty(fromWhere) && getString(R.string.contact_extfriends).equals(fromWhere)){
	                                TrackUtils.reportKeyValue(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + getResources().getString(R.string.extrafriend_input_phone_invite), "exfriend_invite");
	                        }
	                    } else {
	                        String phoneErrorMsg = getString(R.string.contact_error_server);
	                        String error = result.getError();
	                        if (!StringUtils2.isEmpty(error)) {
	                        	phoneErrorMsg = result.getError();
	                        }
	                        ToastHelper.showToast(activity, phoneErrorMsg);
	                    }
	                }
	            });
        	}
        }
    }
    
    private String inviteResource; 

    private Timer timer;

    /**
     * Created together with the activity, so messages are handled on the main thread. Messages
     * that arrive after the activity has finished are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(com.melvenix.android.util.ActivityUtils.isActivityFinished(InvitesPhoneNumberActivity.this)){
                return;
            }
            switch (msg.what) {
                case 20:
                    String dialog_msg = (String) msg.obj;
                    ToastHelper.showToast(activity, dialog_msg);
                    break;
                case 18:
                	// Every code-18 message is tracked and clears both inputs, whatever the
                	// errorCode.
                	trackInviteSent(ResourceUtils.getStringById(R.string.invite_way_phone));
					phoneInput.setText("");
					nameInput.setText("");
                    // Only 5018 and 5019 open a dialog with a code-specific text. Any other
                    // errorCode ends silently after the inputs are cleared.
                    if (msg.arg1 == 5018) {
                        DialogUtils.createDialogNoSecondary((Context) InvitesPhoneNumberActivity.this, getResources().getString(R.string.invite_colleague_invite_send), getResources()
                                .getString(R.string.invite_colleague_errorCode5018), getResources().getString(R.string.invite_colleague_invite_iknow), (MyDialogBase.ButtonClickListener) null, true, false);
                    }
                    else if (msg.arg1 == 5019) {
                        DialogUtils.createDialogNoSecondary((Context) InvitesPhoneNumberActivity.this, getResources().getString(R.string.invite_colleague_add_success), getResources()
                                .getString(R.string.invite_colleague_errorCode5019), getResources().getString(R.string.invite_colleague_invite_iknow), (MyDialogBase.ButtonClickListener) null, true, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports one "invite_send" event whose map has a single entry, keyed by the
     * invited-success-type string.
     */
    private void trackInviteSent(String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ResourceUtils.getStringById(R.string.contact_invited_success_type), type);
		TrackUtils.reportEvent("invite_send", map);
	}

	/**
     * 时时账号邀请页面入口方法
     * 
     * @param activity
     * @param contFStr
     * @param groupId
     * @param fromChatting
     * @param isShowName
     * @param fromLightApp
     * @param fromWhere
     *            哪里跳转过来的
     */
    public static void startInvitePage(Activity activity, String contFStr, String groupId,
            boolean fromChatting, boolean isShowName, boolean fromLightApp, String fromWhere) {
        // Always sets extra_is_from_extraf to true and fromcreate to false, and starts the screen
        // with request code 101, so the caller receives the outcome in its own onActivityResult.
        Intent intent = new Intent();
        intent.setClass(activity, InvitesPhoneNumberActivity.class);
        intent.putExtra("extra_is_from_extraf", true);
        intent.putExtra("intent_extra_groupid", groupId);
        intent.putExtra("intent_extra_from_chatting", fromChatting);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        intent.putExtra("extra_f_content", contFStr);
        intent.putExtra("show_et_name", isShowName);
        intent.putExtra("intent_extra_from_lightapp", fromLightApp);
        intent.putExtra("fromwhere", fromWhere);
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }
    
    
    /** 检查对方是否可以加为外部联系人 */
    private void checkExtFriendPermission() {
        LoadingDialogHelper.getInstance().showLoading(this, "");
        // Final so the failure callback can show the same dash-stripped number in the apply
        // dialog.
        final String number = ViewUtils2.getTextWithoutDashes(phoneInput);
        CanAddRequestNew req = new CanAddRequestNew(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void data) {
				sendInviteRequest();
			}
			
			@Override
            protected void onFail(NetworkException error) {
                LoadingDialogHelper.getInstance().dismissLoading();

                String msg = error.getErrorMessage();
                
                if (error.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialog(InvitesPhoneNumberActivity.this,
                      null,
                      number,
                      ResourceUtils.getStringById(R.string.dialog_extfriend_apply_cancel),
                      null,
                      ResourceUtils.getStringById(R.string.dialog_extfriend_apply_send),
                      null,
                      false,
                      false);
                } else if (error.getErrorCode() == 1000) {
                    // A missing server message is replaced by a default text, both here and in the
                    // toast branch below.
                    if (StringUtils2.isEmpty(msg)) {
                        msg = ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogUtils.createSimpleActivityDialog(InvitesPhoneNumberActivity.this,
                            ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error_title),
                            msg, ResourceUtils.getStringById(R.string.contact_iknow), null);
                } else {
                    if (StringUtils2.isEmpty(msg)) {
                        msg = ResourceUtils.getStringById(R.string.request_server_error);
                    }
                    ToastHelper.showToast(InvitesPhoneNumberActivity.this,
                            msg);
                }
            }
        });
        
        // The account must be set before the request is queued, because NetManager sends it as it
        // is then.
        req.setAccount(number);
		NetManager.getInstance().enqueue(req);
    }
    
    LinearLayout nameInputLayout;
    
    
    /**
     * Uses only the first friendInviteResults entry. The phone and name are taken from the fields
     * as they stand, without stripping dashes or trimming. A null or empty result list does
     * nothing and leaves the screen open.
     */
    private void handleInviteResult(InviteResponse response) {
    	if(response != null && response.friendInviteResults != null && response.friendInviteResults.size() > 0) {
    		PersonDetail person = new PersonDetail();
            person.id = response.friendInviteResults.get(0).extId;
            person.defaultPhone = phoneInput.getText().toString();
            person.name = nameInput.getText().toString();
            person.pinyin = AppConfig.EXT_SUFFIX;
           
            List<PersonDetail> selectedContactsList = new ArrayList<PersonDetail>();
            selectedContactsList.add(person);
            
            Intent intent = new Intent();
            // The light-app caller reads the selection from ContactManager, as in the
            // request-code-5 path of onActivityResult, and the result intent carries nothing.
            ContactManager.getInstance().setObject(selectedContactsList);
            setResult(RESULT_OK, intent);
            super.finish();
    	}
    }
}
