/*
 * Holds an in-memory list of phone contacts, filters it by substring and sends the results to a
 * PhonePeopleCallback. It also routes the invite button. onCreate creates the list, and
 * filterContacts does nothing while the list is null or empty. Inviting checks permission first,
 * then whether a valid phone number was typed, then whether the account has a bound phone, and it
 * opens the invite page, the colleague search, a no-permission notice or a bind-phone dialog. The
 * context is cast to Activity throughout, so it must be one.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view2.InviteSearchHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.contact.callback.PhonePeopleCallback;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LocalMobileContactPresenter {
    List<PhonePeople> mobileContacts;
    Context context;
    PhonePeopleCallback contactView;
    boolean contactsSelectable;

    /**
     * Must be set before filterContacts runs on a non-empty list, since filtering calls it
     * directly.
     */
    public void setContactView(PhonePeopleCallback contactView) {
        this.contactView = contactView;
    }

    public void setContactsSelectable(boolean contactsSelectable) {
        this.contactsSelectable = contactsSelectable;
    }

    public LocalMobileContactPresenter(Context context) {
        this.context = context;
    }

    public void onCreate() {
        mobileContacts = new ArrayList<>();
    }

    public void filterContacts(String keyWords) {
        // Returns silently before onCreate (list null) or while no contacts are held, so the view
        // gets no update at all.
        if(null==mobileContacts||mobileContacts.size()<=0){
            return;
        }

        // An empty keyword pushes the full list once and skips the filter below.
        if(StringUtils2.isEmpty(keyWords)){
            contactView.setLoadingVisible(true);
            contactView.appendPhonePeople(mobileContacts,true);
            return;
        }

        List<PhonePeople> result=new ArrayList<>();
        for(int i=0;i<mobileContacts.size();i++){
            // A null or empty name or number becomes "", so contains cannot fail on it. Matching
            // is case-sensitive and finds the keyword anywhere in either field.
            String name=StringUtils2.isEmpty(mobileContacts.get(i).getName())?"":mobileContacts.get(i).getName();
            String phone=StringUtils2.isEmpty(mobileContacts.get(i).getNumberFixed())?"":mobileContacts.get(i).getNumberFixed();
            if(name.contains(keyWords)||phone.contains(keyWords)){
                result.add(mobileContacts.get(i));
            }
        }
        // The loading flag is true only when the filter kept every contact. For example, 5 of 5
        // matching gives true, and 2 of 5 gives false.
        contactView.setLoadingVisible(mobileContacts.size() == result.size());

        contactView.appendPhonePeople(result,true);
    }

    public void onInviteClick (EditText editText) {
        // Casting to Activity throws if the presenter was built with another kind of context.
        if (ActivityUtils.isActivityInvalid((Activity) context)) {
            return;
        }

        boolean isAdmin = Me.get().isAdmin(); // 是否为管理员
        String domailImpower = EmpSettings.getInstance().getInvitation(); // 域是否开启成员相互邀请
        // Non-admins may invite only when the invitation setting is exactly "1".
        if (isAdmin || "1".equals(domailImpower)) {
            // A valid typed phone number goes straight to the invite page. A null field or invalid
            // text opens the colleague invite search instead.
            if (editText != null && CommonUtils.isValidPhone(editText.getText().toString())) {
                goToInvitePage(editText);
            } else {
                ActivityIntentTools.gotoInviteSearch((Activity) context, InviteSearchHelper.SEARCH_TYPE_POSITION_COLLEAGUE);
            }
        } else {
            ActivityIntentTools.showNoPermission((Activity) context);
        }
    }

    private void goToInvitePage(EditText editText) {
        String bindNumber = AccountHelper.getBindPhone();
        String isInviteApprove = EmpSettings.getInstance().getIsInviteApprove();
        // Without a bound phone the invite page is not opened, and the user is asked to bind one
        // first.
        if (TextUtils.isEmpty(bindNumber)) {
            showBindPhoneDialog(context);
        } else {
            Intent mIntent = new Intent();
            mIntent.setClass(context, InvitesPhoneNumberActivity.class);
            // Passes on the approval setting and, when present, the typed number for the invite
            // page to prefill.
            mIntent.putExtra("key_isinvitation_approve", isInviteApprove);
            if (editText != null) {
                mIntent.putExtra("extra_f_content", editText.getText().toString());
            }

            context.startActivity(mIntent);
        }
    }

    /**
     * 显示绑定手机号码对话框.
     */
    public void showBindPhoneDialog(Context context) {
        String title = context.getString(R.string.personcontatselect_bindphone_title);
        // The "later" button has no listener and only closes the dialog. The "right now" button
        // opens phone binding using the context passed as an argument, not the field.
        DialogUtils.createDefaultDialog((Context) (Activity) context, context.getString(R.string.personcontactselect_bindphone), title, context.getString(R.string.personcontactselect_bindphone_later), (MyDialogBase.ButtonClickListener) null
                , context.getString(R.string.personcontactselect_bindphone_right_now), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        Intent intent = new Intent(context, MobileBindInputActivity.class);
                        context.startActivity(intent);
                    }
                });
    }
}
