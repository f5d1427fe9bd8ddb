/*
 * Shows the account's bound phone number in masked form and lets the user start replacing or
 * unbinding it. onCreate inflates the layout, runs initLayout and then initListener, and finally
 * showBoundPhone, so every view is bound before any listener or label update uses it. The replace
 * button sends CanChangePhoneRequest; on success it opens either identity verification or the
 * replace screen with request code 108, and onActivityResult writes the returned number back into
 * phoneNumber. The back arrow hands phoneNumber to the caller, and the title-bar popup's only item
 * calls queryBindStatus.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PhoneMaskUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.R;
import com.galvonex.account.portal.PhoneValidator;
import com.galvonex.config.EnvConfig;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.oppobiz.secret.SecretPhoneManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已绑定手机账号界面
 */
public class MobileBindReplacePhoneActivity extends MobileBindFrameActivity {

    /**
     * Hidden in initLayout when the phone permission check fails, so its click listener can then
     * never fire.
     */
    private Button replaceButton;
    /**
     * Set on popup click and on dismiss; the click handler clears it again after showing the
     * popup.
     */
    private boolean popUpOpened = false;
    private TextView phoneNumberText;

    /**
     * setContentView must come before initLayout, because initLayout finds views in this layout;
     * initLayout must come before initListener, which attaches a listener to replaceButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_mobile_unbind);
        initActionBar(this);
        initLayout();
        initListener();
        showBoundPhone();
    }

    /**
     * 如果是来自身份验证的返回，要显示原手机号
     */
    private void showBoundPhone() {
        // Only an empty package name gets past this check; for any other name the method returns
        // and the label is left unchanged.
        String form = this.getPackageName();
        if (form.equals("")) {
        } else {
            return;
        }
        Intent data = getIntent();
        boolean fromIdentityVerify = data.getBooleanExtra("identityVerify", false);
        if (fromIdentityVerify) {
            String phoneText = data.getStringExtra("MobileBindPhoneNumber");

            // The label falls back to the previous phoneNumber, while phoneNumber itself takes the
            // extra, even when the extra is null. An 11-digit valid number fails the length check
            // (11 is not above 20), so the label shows the old value rather than the masked new
            // one.
            String unhashed_phone = phoneNumber;
            phoneNumber = phoneText;
            if (phoneNumber != null && phoneNumber.length() > 20
                    && PhoneValidator.isValidPhone(phoneNumber)) {
                unhashed_phone = PhoneMaskUtils.maskPhone(phoneNumber);
            }
            // An empty or missing extra leaves the label alone, but phoneNumber has already been
            // overwritten.
            if (!StringUtils2.isEmpty(phoneText)) {
                phoneNumberText.setText(getString(R.string.account_mobile_bind_and_replace, unhashed_phone));
            }
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        phoneNumberText = (TextView) findViewById(R.id.mobile_unbind_phoneNumber);
        replaceButton = (Button) findViewById(R.id.replace_mobile_phone_btn);
        final TextView replaceTipTextView = (TextView) findViewById(R.id.rebind_tip_tv);
        // Uses phoneNumber as it stands before showBoundPhone or onActivityResult change it. The
        // label changes only when the decrypted value is non-null, exactly 11 characters long and
        // accepted by PhoneValidator; otherwise it keeps whatever text it had.
        SecretPhoneManager.getInstance().decrypt(phoneNumber, new SecretPhoneManager.PhoneDecryptCallback() {
            @Override
            public void onResult(String phoneNum) {
                if (phoneNum == null || phoneNum.length() != 11 || !PhoneValidator.isValidPhone(phoneNum)) {
                    return;
                }
                String phone = PhoneMaskUtils.maskPhone(phoneNum);
                phoneNumberText.setText(ResourceUtils.getStringFormatted(R.string.mobile_bind_has_bind, phone));
            }
        });
        // Both conditions must hold to hide the button: the permission check fails and the package
        // name is non-empty.
        if (!com.galvonex.upm.UpmPermissions.isPhoneAllowed() &&
                !this.getPackageName().equals("")) {
            // When the permission check fails the button is hidden and the tip shows the
            // no-permission message; otherwise both are shown.
            replaceTipTextView.setVisibility(View.VISIBLE);
            replaceButton.setVisibility(View.GONE);
            replaceTipTextView.setText(R.string.replace_phone_no_permission);
        } else {
            // The tip is visible in both branches, but only the branch above replaces its text.
            replaceTipTextView.setVisibility(View.VISIBLE);
            replaceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only successful results that carry data are handled. Request code 108 matches the code
        // checkCanChangePhone passes when it opens the replace screen.
        if (data != null && resultCode == RESULT_OK){
            if(requestCode == 108) {
                String phoneText = data.getStringExtra("MobileBindPhoneNumber");
                String unhashed_bound_phone = phoneNumber;
                // Keep the old number as the label text unless the new one is a valid phone,
                // then show it masked.
                phoneNumber = phoneText;
                // Unlike showBoundPhone, there is no length check here, so any number
                // PhoneValidator accepts is shown masked.
                if (phoneNumber != null
                    && PhoneValidator.isValidPhone(phoneNumber)) {

                    unhashed_bound_phone = PhoneMaskUtils.maskPhone(phoneNumber);
                }
                if (!StringUtils2.isEmpty(phoneText)) {
                    phoneNumberText.setText(getString(R.string.account_mobile_bind_and_replace, unhashed_bound_phone));
                }
            }
            // Logged for every successful result with data, whatever its request code.
            Logger2.debug("MobileBindReplacePhoneActivity", "onActivityResult excute");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A click goes through the server check in checkCanChangePhone instead of opening the
        // replace screen directly.
        replaceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkCanChangePhone();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_bind_phone_number);
        // The right button is made invisible and the popup button gone, but the popup is still
        // fully configured below.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setOffsets(
                getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns the current phoneNumber with RESULT_OK, so the caller receives the
                // replaced number, or null if a result set it to null.
                data.putExtra("MobileBindPhoneNumber", phoneNumber);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popUpOpened = true;

                if (popUpOpened) {
                    // Switches to the pressed icon while the popup is shown; the dismiss listener
                    // restores the normal icon.
                    mTitleBar.setPopUpBtnIcon(R.drawable.nav_btn_more_press);
                    mTitleBar.getPopUpWindow().showBelow(mTitleBar.getPopUpBtn());
                    popUpOpened = false;
                }
            }
        });

        mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popUpOpened = true;
                mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            }
        });

        // A LinkedHashMap keeps menu order. The single entry is the unbind title with a null
        // value.
        LinkedHashMap<Integer, Integer> menus = new LinkedHashMap<Integer, Integer>();
        menus.put(R.string.titlebar_popupwinodw_item_unbind, null);
        mTitleBar.getPopUpWindow().setMenuItems(this, menus, new TipPopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(ActionItem item, int index) {
                // The popup is dismissed before the click is handled, and the item is matched by
                // its title resource id.
                mTitleBar.getPopUpWindow().dismiss();
                if (item.titleResId == R.string.titlebar_popupwinodw_item_unbind) {
                    queryBindStatus();
                }

            }
        });
    }

    /**
     * Adds nothing to the parent's handling.
     */
    @Override
    protected void onBindStatusOk() {
        super.onBindStatusOk();
    }

    @Override
    protected void onQueryError(String errMsg) {
        super.onQueryError(errMsg);
    }

    /*
        check account for replace bind phone
        return success, go replace bind phone activity
        failed, show error message and cancel the action
     */
    public void checkCanChangePhone(){
        // On success, the package-name check chooses identity verification or the replace screen;
        // the replace screen is tagged MobileBindFromWhere = 2 and reported as a tracking event.
        // On failure, the network error message is shown as a short toast.
        CanChangePhoneRequest request = new CanChangePhoneRequest(
            new Response.ResponseCallback<Void>() {
                @Override
                protected void onSuccess(Void result) {
                    String form = MobileBindReplacePhoneActivity.this.getPackageName();
                    if(form.equals("")) {
                        // Started without a request code, so onActivityResult never receives a
                        // result from this screen.
                        startIdentityVerify();
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("MobileBindFromWhere", 2);
                        ActivityIntentTools.startActivityForResult(MobileBindReplacePhoneActivity.this.activity,
                                OppoReplacePhoneActivity.class, data, 108);
                        TrackUtils.reportEvent("settings_personals_mobile_open");
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    Toast.makeText(MobileBindReplacePhoneActivity.this.activity,
                            e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        // The check runs through NetManager's queue, and the callback above handles the outcome.
        NetManager.getInstance().enqueue(request);
    }

    private void startIdentityVerify(){
        ActivityIntentTools.startActivity(activity, IdentityVerifyActivity.class);
    }

    /**
     * Posts an empty JSON object to the canChangeBindPhone path and ignores the response body, so
     * onSuccess always receives null.
     */
    public class CanChangePhoneRequest extends PureJSONRequest<Void> {

        CanChangePhoneRequest(Response.ResponseCallback<Void> callback) {
            super(UrlUtils.buildUrl("openaccess/newrest/canChangeBindPhone"), callback);
        }

        @Override
        public Map<String, String> getHeaders() {
            // Starts from the parent's headers and adds a fixed appkey plus the signature supplied
            // by EnvConfig.
            Map<String, String> headers = super.getHeaders();
            headers.put("appkey", "eHVudG9uZw");
            headers.put("signature", EnvConfig.headerSignature());
            return headers;
        }

        @Override
        public String getPureJSON() throws JSONException {
            // The body is always "{}", because no fields are set.
            JSONObject jsonEntry = new JSONObject();
            return jsonEntry.toString();
        }

        @Override
        protected Void parse(String json) throws ParseException {
            return null;
        }

    }
}
