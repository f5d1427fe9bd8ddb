/*
 * Lets the user pick one of their companies and hand it back to the calling screen. The list
 * starts empty and is filled by an asynchronous request, while the adapter highlights whichever
 * company name it was last given: first the name passed in the intent, then the name of each
 * tapped row. Tapping only records the choice; the title bar's save button returns the recorded
 * PersonTeamInfo with RESULT_OK and closes.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.contact.adapters.CompanyListAdapter;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetActivePersonInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

//公司列表
public class ShowCurrentPersonCompanyListActivity extends SwipeBackActivity {
    private List<PersonTeamInfo> companyList;
    private ListView mListView;
    private Intent mIntent;
    private CompanyListAdapter companyAdapter;
    /**
     * Read from the launching intent and used only to seed the adapter's initial highlight.
     */
    private String currentCompanyName = null;
    /**
     * Stays null until a row is tapped, so saving without a tap returns a null extra under
     * "intent_result_back_teaminfo".
     */
    private PersonTeamInfo selectedTeamInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_show_personal_company_list);
        initActionBar(this);
        // initData must run before initViews, since the adapter is built over the companyList
        // instance and currentCompanyName that initData sets up.
        initData();
        initViews();
        loadActivePersonTeams();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_choose_company_list_title);
        mTitleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_result_back_teaminfo", selectedTeamInfo);
                ShowCurrentPersonCompanyListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        companyList = new ArrayList<PersonTeamInfo>();
        mIntent = this.getIntent();
        if (mIntent != null) {
            currentCompanyName = mIntent.getStringExtra("intent_from_current_companyname");
        }
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_company_list);
        companyAdapter = new CompanyListAdapter(this, companyList);
        companyAdapter.setCurrentCompanyName(currentCompanyName);
        mListView.setAdapter(companyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions match companyList indices because the adapter is backed by this same
                // list instance.
                if (companyList != null && position >= 0) {
                    PersonTeamInfo selectedTeamData = companyList
                            .get(position);
                    if (selectedTeamData != null) {
                        selectedTeamInfo = selectedTeamData;
                        // The highlight follows the tapped row's company name, and
                        // notifyDataSetChanged redraws the rows with the new selection.
                        companyAdapter
                                .setCurrentCompanyName(selectedTeamData
                                        .getCompanyName());
                        companyAdapter.notifyDataSetChanged();
                    }

                }

            }
        });

    }

    /**
     * 获取用户所在公司列表
     */
    private void loadActivePersonTeams() {
        GetActivePersonInfoRequest request = new GetActivePersonInfoRequest(new Response.ResponseCallback<List<PersonTeamInfo>>() {
            @Override
            protected void onSuccess(List<PersonTeamInfo> data) {
                if (data != null) {
                    // The same list object is cleared and refilled instead of replaced because the
                    // adapter holds a reference to it; a null result keeps whatever was shown
                    // before.
                    companyList.clear();
                    companyList.addAll(data);
                    companyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the server's error message appears as a short toast and the list
                // keeps its current contents.
                SafeToast.showShortToast(ShowCurrentPersonCompanyListActivity.this, e.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }


}
