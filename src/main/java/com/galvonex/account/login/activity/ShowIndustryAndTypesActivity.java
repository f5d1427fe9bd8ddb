/*
 * Shows a server-loaded list of IndustryBean items in one of three modes and returns the tapped
 * item to the caller. Boolean extras choose the mode, checked in the order scale, then industry,
 * then a fallback. The scale and fallback modes fetch a code list ("scale" or "industry") through
 * IndustryCodeRequest, while the industry mode sends the passed industry id as pid through
 * IndustryTypeRequest. The title follows the same order. Each successful response is appended to
 * industryList, which backs the adapter, and a tap sends the chosen bean back with RESULT_OK.
 */
package com.galvonex.account.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndustryAdapter;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.IndustryCodeRequest;
import com.dornemex.eas.eclite.message.openserver.IndustryListResponse;
import com.dornemex.eas.eclite.message.openserver.IndustryTypeRequest;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class ShowIndustryAndTypesActivity extends SwipeBackActivity {
    /**
     * Mode flags from the intent; if several are true the first in the order scale, industry wins,
     * and with neither set the fallback mode runs.
     */
    private boolean showScale = false;
    private boolean showIndustry = false;
    private boolean showType = false;
    /**
     * Sent as pid in the industry mode; null if the extra is absent, and then passed to the
     * request as is.
     */
    private String industryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_industry_and_type);
        // Extras are read ahead of the title bar setup because initTitleBar reads the mode flags,
        // and setupListView runs before loadData because loadData sets the adapter on listview.
        readIntentExtras();
        initActionBar(this);
        setupListView();
        loadData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Title choice follows the same flag order as loadData, so title and list stay in step.
        if (showScale) {
            mTitleBar.setTopTitle(ResourceUtils.getString(R.string.contact_please_input_company_scale));
        } else if (showIndustry) {
            mTitleBar.setTopTitle(ResourceUtils.getString(R.string.choose_industry));
        } else {
            mTitleBar.setTopTitle(ResourceUtils.getString(R.string.contact_please_input_company_type));
        }

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        showScale = intent.getBooleanExtra("intent_get_scale", false);
        showIndustry = intent.getBooleanExtra("intent_get_industry", false);
        showType = intent.getBooleanExtra("intent_get_type", false);
        industryId = intent.getStringExtra("intent_get_industry_id");
    }

    ListView listview;

    private void setupListView() {
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes industryList directly, since the adapter was built on that
                // same list; a null entry makes the tap do nothing.
                IndustryBean selectedScaleBean = industryList.get(position);
                if (null != selectedScaleBean) {
                    Intent intent = new Intent();
                    // putExtra only takes the bean because IndustryBean is Parcelable or
                    // Serializable; the caller reads it back under this key.
                    intent.putExtra("intent_get_industry_bean", selectedScaleBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    IndustryAdapter adapter;
    List<IndustryBean> industryList;

    private void loadData() {
        // A new empty list is bound first, so the screen is empty until a response arrives; the
        // callbacks append to this same instance, which keeps the adapter in sync.
        industryList = new ArrayList<IndustryBean>();
        adapter = new IndustryAdapter(industryList, this);
        listview.setAdapter(adapter);

        if (showScale) {
            loadScaleData();
        } else if (showIndustry) {
            loadIndustryTypes(industryId);
        } else {
            loadIndustryData();
        }
    }

    private void loadScaleData() {
        IndustryCodeRequest request = new IndustryCodeRequest();
        // Code "scale" asks for the company-scale list; the fallback loader uses "industry" with
        // the same request type.
        request.code = "scale";
        EcliteRequestSender.send(this, request, new IndustryListResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((InviteResult) result);
                    }

                    public void handleResult(InviteResult inviteResult) {
                        // On success the result is cast to IndustryListResponse, the type passed
                        // to send. A null or empty industries list leaves the screen empty with no
                        // message; on failure the server's error text replaces the default message
                        // when it is non-empty.
                        if (inviteResult.isSuccess()) {
                            IndustryListResponse reult = (IndustryListResponse) inviteResult;
                            if (reult != null && reult.industries != null
                                    && reult.industries.size() > 0) {
                                industryList.addAll(reult.industries);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMsg = ResourceUtils.getString(R.string.get_industry_scale_error);
                            if (!StringUtils2.isEmpty(inviteResult.getError())) {
                                errorMsg = inviteResult.getError();
                            }
                            SafeToast.showShortToast(ShowIndustryAndTypesActivity.this,
                                    errorMsg);
                        }
                    }
                });
    }

    private void loadIndustryData() {
        IndustryCodeRequest request = new IndustryCodeRequest();
        request.code = "industry";
        EcliteRequestSender.send(this, request, new IndustryListResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((InviteResult) result);
                    }

                    public void handleResult(InviteResult inviteResult) {
                        // Handles the response as loadScaleData does; only the request code and
                        // the default error string differ.
                        if (inviteResult.isSuccess()) {
                            IndustryListResponse reult = (IndustryListResponse) inviteResult;
                            if (reult != null && reult.industries != null
                                    && reult.industries.size() > 0) {
                                industryList.addAll(reult.industries);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMsg = ResourceUtils.getString(R.string.get_industry_info_error);
                            if (!StringUtils2.isEmpty(inviteResult.getError())) {
                                errorMsg = inviteResult.getError();
                            }
                            SafeToast.showShortToast(ShowIndustryAndTypesActivity.this,
                                    errorMsg);
                        }
                    }
                });
    }

    private void loadIndustryTypes(String pid) {
        IndustryTypeRequest request = new IndustryTypeRequest();
        // The industry id chosen by the caller is sent as pid; the response handling matches the
        // other two loaders apart from the default error string.
        request.pid = pid;
        EcliteRequestSender.send(this, request, new IndustryListResponse(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((InviteResult) result);
                    }

                    public void handleResult(InviteResult inviteResult) {
                        if (inviteResult.isSuccess()) {
                            IndustryListResponse reult = (IndustryListResponse) inviteResult;
                            if (reult != null && reult.industries != null
                                    && reult.industries.size() > 0) {
                                industryList.addAll(reult.industries);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMsg = ResourceUtils.getString(R.string.get_industry_type_error);
                            if (!StringUtils2.isEmpty(inviteResult.getError())) {
                                errorMsg = inviteResult.getError();
                            }
                            SafeToast.showShortToast(ShowIndustryAndTypesActivity.this,
                                    errorMsg);
                        }
                    }
                });
    }
}
