/*
 * Shows a call dialog for a colleague's phone. A number containing **** is first fetched in full
 * with a view-phone request. The number is then decrypted by SecretPhoneManager and offered as one
 * call button, which dials it when tapped. setActivity must be called first, and the activity must
 * be a FragmentActivity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.request.ViewColleaguePhoneRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretPhoneManager;
import com.galvonex.ui.view.PhoneCallView;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.UserContactUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneCallPresenter {
    private PhoneCallView view;

    private Activity activity;

    public void setView(PhoneCallView view) {
        this.view = view;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * An empty default phone only shows a toast. An unmasked number skips the request and is shown
     * with an empty area code.
     */
    public void dialPerson(PersonDetail  person, boolean isFromDetailCheck){
        if(TextUtils.isEmpty(person.defaultPhone)){
            SafeToast.showShortToast(activity, "defaultPhone is error！");
            return;
        }
        if(person.defaultPhone.contains("****")){
            UserContactUtils.requestViewColleaguePhone((response -> {
                onPhoneFetched(isFromDetailCheck, person, (Response) response);
            }), person.id);
            return;
        }
        showCallDialog(person.defaultPhone,"");
    }


    private void onPhoneFetched(boolean isFromDetailCheck, PersonDetail mCurrentPsn, Response response) throws Exception {
        // An unsuccessful response or an empty phone ends quietly with no dialog.
        if(response.isSuccess()){
            if(TextUtils.isEmpty(((ViewColleaguePhoneRequest.ViewColleaguePhoneResult) response.getResult()).phone)){
                return;
            }
            showCallDialog(((ViewColleaguePhoneRequest.ViewColleaguePhoneResult) response.getResult()).phone,((ViewColleaguePhoneRequest.ViewColleaguePhoneResult) response.getResult()).areaCode);
        }
    }

    private void showCallDialog(String encryptPhone, String areaCode){
        // Nothing is shown once the activity is gone or finishing; this check runs before
        // decryption.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        SecretPhoneManager.getInstance().decrypt(encryptPhone, new SecretPhoneManager.PhoneDecryptCallback() {
            @Override
            public void onResult(String string) {
                List<String> btnsList = new ArrayList<>();
                Logger2.debug("decryptSecretData#decryptPhone:"+areaCode);
                // The area code and number are joined by a space, so "86" and "1234" give "86
                // 1234". With an empty area code, the text starts with a space.
                String phoneNumber = areaCode+" "+string;
                btnsList.add(activity.getResources().getString(R.string.app_expired_call) + " " + phoneNumber);
                try {
                    UserCallDialog.newInstance().setStrItemClickListener(new UserCallDialog.StrItemClickListener() {
                        @Override
                        public void onItemStrClick(String str) {
                            CommonUtils.callPhone(activity, phoneNumber);
                        }
                    }).setSource(btnsList).show(((FragmentActivity)activity).getSupportFragmentManager(),
                            UserCallDialog.class.getCanonicalName());
                } catch (Exception e) {
                    // Errors while building or showing the dialog are only printed.
                    e.printStackTrace();
                }
            }
        });

    }

}
