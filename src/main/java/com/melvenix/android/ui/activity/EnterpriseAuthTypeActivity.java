/*
 * Shows a fixed list of three team types, each row pairing a type name with a hint, and opens
 * EnterpriseAuthInputActivity with the tapped row's type name.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.CompanyTypeStrings;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAuthTypeActivity extends MelveNixFragmentActivity {

    /**
     * The hints are resolved when the activity object is constructed, before onCreate runs.
     */
    private String businessLicenseHint = ResourceUtils.getStringById(R.string.contact_apply_company_business_license_if_you_have);
    private String governmentHint = ResourceUtils.getStringById(R.string.contact_government_organization_should_apply_organization_license);
    private String organizationHint = ResourceUtils.getStringById(R.string.contact_apply_organization_license_if_do_not_belong_government);

    private ListView listview;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the inner adapter's click listeners have a context for starting the next screen.
        activity = EnterpriseAuthTypeActivity.this;
        setContentView(R.layout.act_enterauth_type);
        initActionBar(this);
        listview = findViewById(R.id.listview);
        AuthTypeAdapter adapter = new AuthTypeAdapter(activity, R.layout.list_auth_type_item);
        listview.setAdapter(adapter);
        // Each entry is {type name, hint}; bindItem reads index 0 as the heading and index 1 as
        // the body, and the list order is the row order.
        List<String[]> list = new ArrayList<>();
        list.add(new String[]{CompanyTypeStrings.ENTERPRISE_TYPE, businessLicenseHint});
        list.add(new String[]{CompanyTypeStrings.INSTITUTION_TYPE, governmentHint});
        list.add(new String[]{CompanyTypeStrings.OTHER_ORG_TYPE, organizationHint});
        adapter.setData(list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_please_choose_team_tyle);
        // The right button is INVISIBLE, so it keeps its space in the bar but takes no taps.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    class AuthTypeAdapter extends CommonListAdapter<String[]> {
        public AuthTypeAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        protected void bindItem(final String[] item, View view, int position) {
            // The holder is cached in the view's tag, so a recycled row skips the findViewById
            // lookups.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.headText.setText(item[0]);
            holder.contentText.setText(item[1]);
            // The listener is replaced on every bind, so a recycled row opens the type of the item
            // it now shows.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnterpriseAuthInputActivity.start(activity, item[0]);
                }
            });
        }

        private class ViewHolder {
            public View view;
            public TextView headText;
            public TextView contentText;

            public ViewHolder(View v) {
                // Taps are caught on the ll_clicked child, not on the whole row view.
                view = v.findViewById(R.id.ll_clicked);
                headText = v.findViewById(R.id.tv_head);
                contentText = v.findViewById(R.id.tv_content);
            }
        }
    }
}
