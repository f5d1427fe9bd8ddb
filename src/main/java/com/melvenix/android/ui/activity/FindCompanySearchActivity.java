/*
 * Runs a company search when the keyboard's search action is pressed, and lists the company names
 * that come back. Two parallel lists hold the results: companies holds the CompanyContact objects,
 * and the adapter holds their networkName strings in the same order. onSuccess refills both in one
 * loop, so a tapped position indexes both. A tap opens that company's introduction with
 * FROM_TYPE_SEARCH_COMPANY and passes on the fromWhere this screen was started with.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SearchNetworksRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches companies by keyword (SearchNetworksRequest) and opens the introduction of the one
 * tapped, as found by search.
 */
public class FindCompanySearchActivity extends SwipeBackActivity {

    /**
     * Each search asks for the first 20 results only, since begin is always 0.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Kept in the same order as the adapter's names, so a row position is also an index here.
     */
    private final List<CompanyContact> companies = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company_search);
        fromWhere = getIntent().getStringExtra(CompanyContact.BUNDLE_COMPANY_DETAILS_FROMWHERE);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.contact_search_company);

        // The adapter owns its own list of names; clearing it leaves companies alone, so both are
        // cleared in onSuccess.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = findViewById(R.id.find_company_search_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index because companies and the adapter are filled in the same loop.
                ActivityIntentTools.openCompanyIntroduce(FindCompanySearchActivity.this,
                        companies.get(position), CompanyContact.FROM_TYPE_SEARCH_COMPANY, fromWhere);
            }
        });

        final EditText input = findViewById(R.id.find_company_search_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(input.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    void search(String keywords) {
        // Empty keywords send no request, and the previous results stay on screen.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        SearchNetworksRequest request = new SearchNetworksRequest(
                new Response.ResponseCallback<List<CompanyContact>>() {
                    @Override
                    protected void onSuccess(List<CompanyContact> data) {
                        // Each successful search replaces the previous results rather than adding
                        // to them.
                        companies.clear();
                        adapter.clear();
                        // Null data leaves both lists empty, which shows an empty list.
                        if (data != null) {
                            for (CompanyContact company : data) {
                                companies.add(company);
                                adapter.add(company.networkName);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // On failure the previous results stay; only a toast reports the error.
                        SafeToast.showShortToast(FindCompanySearchActivity.this, e.getErrorMessage());
                    }
                });
        request.setKeywords(keywords);
        request.setBegin(0);
        request.setCount(PAGE_SIZE);
        NetManager.getInstance().sendRequest(request);
    }
}
