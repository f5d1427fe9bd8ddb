/*
 * Binds a country-code picker to the code, country-name and chooser views found in a given view or
 * in the activity, and opens CountryCodeActivity with request code 118 when any of them is tapped.
 * The picked CountryCodeBean comes back through onActivityResult, which the owner must forward
 * here, and is written into the two text views. bindViews must run before the other methods,
 * because every getter and setter reads the view fields it fills. Calling setFragment makes the
 * picker start from that fragment instead of the activity.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.CountryCodeActivity;

public class CountryCodeSelector {
    private TextView countryCodeView;
    private TextView countryNameView;
    /**
     * The row that holds both picker views; hideCodeChooser uses it without a null check, so
     * bindViews must have found it first.
     */
    private View codeChooserLayout;
    private LinearLayout accountLayout;

    private Activity activity;
    /**
     * When set, the picker is started from this fragment, so Android delivers the result to the
     * fragment's onActivityResult rather than the activity's.
     */
    private Fragment mFragment;

    public CountryCodeSelector(Activity act) {
        activity = act;
    }

    /**
     * Looks up the ids inside view when it is given, otherwise in the activity's content; an id
     * that is not found leaves its field null, and the later null checks turn setters into no-ops
     * and getters into null.
     */
    public void bindViews(View view) {
        if (view != null) {
            countryCodeView = (TextView) view.findViewById(R.id.tv_code);
            countryNameView = (TextView) view.findViewById(R.id.tv_country);
            codeChooserLayout = view.findViewById(R.id.ll_choose_code);
            accountLayout = (LinearLayout) view.findViewById(R.id.ll_account_layout);
        } else {
            countryCodeView = (TextView) activity.findViewById(R.id.tv_code);
            countryNameView = (TextView) activity.findViewById(R.id.tv_country);
            codeChooserLayout = activity.findViewById(R.id.ll_choose_code);
            accountLayout = (LinearLayout) activity.findViewById(R.id.ll_account_layout);
        }

        // One listener is shared by all three views, and it reads mFragment at click time, so
        // setFragment still takes effect when called after bindViews.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mFragment) {
                    Intent intent = new Intent(activity, CountryCodeActivity.class);
                    mFragment.startActivityForResult(intent, 118);
                } else {
                    ActivityIntentTools.startActivityForResult(activity, CountryCodeActivity.class, 118);
                }
            }
        };
        if (countryCodeView != null) {
            countryCodeView.setOnClickListener(listener);
        }
        if (countryNameView != null) {
            countryNameView.setOnClickListener(listener);
        }
        if (codeChooserLayout != null) {
            codeChooserLayout.setOnClickListener(listener);
        }
    }

    public void setCountryCode(String code) {
        if (countryCodeView != null) {
            countryCodeView.setText(code);
        }
    }

    /**
     * Returns the trimmed text as shown, including any leading "+", e.g. " +86 " gives "+86";
     * returns null when the code view was not found.
     */
    public String getCode() {
        return countryCodeView != null ? countryCodeView.getText().toString().trim() : null;
    }

    public String getCountryName() {
        return countryNameView != null ? countryNameView.getText().toString().trim() : null;
    }

    public void setCountryName(String name) {
        if (countryNameView != null) {
            countryNameView.setText(name);
        }
    }

    /**
     * Returns true for every case not handled here (result not OK, another request code, or no
     * bean in the extra), and also when the bean's code is "86"; it returns false only for a bean
     * with any other code. The check uses the bean's raw code, so "86" gives true while "+86"
     * gives false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 118) {
                // The extra key, spelled as it stands, must match the one the picker uses when it
                // sets its result.
                CountryCodeBean code = (CountryCodeBean) data.getSerializableExtra("extra_coutry_codes");
                if (code != null) {
                    if (null != countryNameView)
                        countryNameView.setText(code.name);
                    // Shows the code with a leading "+": "852" is shown as "+852", "+1" is kept as
                    // it is, and an empty code leaves the previous text in place.
                    if (countryCodeView != null && !TextUtils.isEmpty(code.code)) {
                        if (code.code.startsWith("+")) {
                            countryCodeView.setText(code.code);
                        } else {
                            countryCodeView.setText("+" + code.code);
                        }
                    }
                    if ("86".equals(code.code)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For a non-China number every "-" is removed from the current text, e.g. "44-20-7946" becomes
     * "44207946", and empty text is not touched; for a China number the formatting is left to
     * ViewUtils2.formatPhoneInput.
     */
    public void formatPhoneText(EditText inputPhone, boolean isChinaCode) {
        if (null == inputPhone) {
            return;
        }
        if (!isChinaCode) {
            //国外手机号
            String phone = inputPhone.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                inputPhone.setText(phone.replaceAll("-", ""));
            }
        } else {
            ViewUtils2.formatPhoneInput(inputPhone);
        }
    }

    public LinearLayout getAccountLayout() {
        return accountLayout;
    }

    public void hideCodeChooser() {
        codeChooserLayout.setVisibility(View.GONE);
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
