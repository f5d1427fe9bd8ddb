/*
 * Reads the CompanyContact passed as a serializable extra and fills the title and three text views
 * from its fields.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.CompanyContact;

/**
 * Introduces a company found or matched: its name, its creator and how many people are in it.
 */
public class CompanyIntroduceActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_introduce);
        CompanyContact company = (CompanyContact) getIntent().getSerializableExtra(CompanyContact.BUNDLE_COMPANYCONTACT);
        // Without the contact there is nothing to show, so the screen closes and the return stops
        // onCreate before any view is filled.
        if (company == null) {
            finish();
            return;
        }
        setTitle(company.networkName);
        ((TextView) findViewById(R.id.tv_company_name)).setText(company.networkName);
        ((TextView) findViewById(R.id.tv_company_creator)).setText(company.creatorName);
        ((TextView) findViewById(R.id.tv_company_user_count)).setText(company.usercount);
    }
}
