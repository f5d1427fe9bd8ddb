/*
 * Hosts a signature-capture screen. It reads pen, stamp, size, orientation and record details from
 * the launching Intent, using defaults for any missing extra. It then places a SignFragment built
 * from those values into the layout's fragment container. The fragment is created only on first
 * launch; after recreation, the fragment manager restores the existing one.
 */
package com.galvonex.endorse;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;

public class SignActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomizeOrientation(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_layout);
        initActionBar(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The black resource colour is used unless the Intent carries a pen colour string.
        int penColor = getResources().getColor(R.color.black);
        int penType = 0;
        int penWidth = 10;
        int mWebWidth = 0;
        int webHeight = 0;
        int mOrientation = 0;
        boolean addStamp = false;
        String stampText = "";
        int mMaxWidth = 0;
        int mMaxHeight = 0;
        String mUserName = "";
        String mUrl = "";
        String recordId = "";
        String fieldName = "";
        if (getIntent() != null) {
            Intent intent = getIntent();
            mMaxWidth = intent.getIntExtra("extra_max_width", 0);
            mMaxHeight = intent.getIntExtra("extra_max_height", 0);
            penType = intent.getIntExtra("extra_pen_type", 0);
            String colorString = intent.getStringExtra("extra_pen_color");

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. For
            // example, "#FF0000" yields opaque red.
            if (colorString != null) {
                penColor = Color.parseColor(colorString);
            }
            penWidth = intent.getIntExtra("extra_pen_width", 10);
            addStamp = intent.getBooleanExtra("extra_add_stamp", false);
            // getStringExtra returns null for an absent key, so the empty-string defaults above
            // only survive when getIntent() is null.
            stampText = intent.getStringExtra("extra_stamp_string");
            // Web width and height fall back to the screen's pixel dimensions from DensityUtils.
            mWebWidth = intent.getIntExtra("extra_web_width", DensityUtils.getScreenWidth(this));
            webHeight = intent.getIntExtra("extra_web_height", DensityUtils.getScreenHeight(this));
            mOrientation = intent.getIntExtra("extra_orientation", 0);
            mUrl = intent.getStringExtra("extra_url");
            mUserName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");
        }
        // On recreation the restored fragment is kept, so no replacement is queued.
        if (savedInstanceState == null) {
            ft.replace(R.id.fragment_container, SignFragment.newInstance(mMaxWidth, mMaxHeight, mWebWidth, webHeight,penType, penColor, penWidth,
                    addStamp, stampText, mOrientation, mUserName, mUrl, recordId, fieldName));
        }
        // The transaction is committed even when it holds no operation.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
