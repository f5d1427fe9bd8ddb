/*
 * Plain stand-in for signing in with an account of an outside cloud provider (login type
 * JIND_DOU_YUN): that provider's sign-in service is not rebuilt. The screen says so and leads back
 * to the phone login.
 */
package com.galvonex.account.login.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.account.login.activity.LoginActivity;

public class CirrusCloudLoginFragment extends LoginBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.cirrus_cloud_login_unavailable);
        root.addView(message);

        TextView back = new TextView(inflater.getContext());
        back.setGravity(Gravity.CENTER);
        back.setPadding(pad, pad / 2, pad, pad / 2);
        back.setTextColor(0xFF2F7CF6);
        back.setText(R.string.cirrus_cloud_login_use_phone);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) mActivity).showFragment(PhoneLoginFragment.class.getSimpleName());
            }
        });
        root.addView(back);
        return root;
    }
}
