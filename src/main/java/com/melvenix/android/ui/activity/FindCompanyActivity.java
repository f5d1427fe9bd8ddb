package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.alnedex.im.R;

/**
 * Finding a company to join: its search row opens the company search, which reports the same
 * source (BUNDLE_COMPANY_DETAILS_FROMWHERE) that opened this screen.
 */
public class FindCompanyActivity extends SwipeBackActivity {

    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company);
        fromWhere = getIntent().getStringExtra(CompanyContact.BUNDLE_COMPANY_DETAILS_FROMWHERE);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.contact_search_company);
        findViewById(R.id.find_company_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.openFindCompanySearch(FindCompanyActivity.this, fromWhere);
            }
        });
    }
}
