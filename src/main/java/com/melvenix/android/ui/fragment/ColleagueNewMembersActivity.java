/*
 * Lists newly joined colleagues, loaded off the main thread from EcliteManager, and opens a
 * person's detail when a row is tapped. The tips link records an event and opens a web app page.
 * The title's right button marks every listed member as greeted in the background and then empties
 * the list. Leaving through finish marks any remaining members as greeted the same way without
 * waiting for it. Both finish and onDestroy clear the new-members flag.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewMembersAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.cache.EcliteManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColleagueNewMembersActivity extends SwipeBackActivity {
    private ListView listView;
    private NewMembersAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the loaded list in loadNewMembers, so the click
     * handler always reads the current one.
     */
    private List<PersonDetail> members;
    private TextView reportTips;
    private final String webAppId = "10171";
    private final String webQuery = "source=newbie";


    @Override
    public void finish() {
        // Each member still listed gets greeted = 1 and is written through PersonCache.update3 in
        // the background; finish does not wait for this, and errors are ignored.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PersonDetail> pendingMembers = new ArrayList<>();

            @Override
            public void run(Object obj) throws AbsException {
                if (members != null) {
                    pendingMembers.addAll(members);
                }
                PersonDetail detail;
                Iterator<PersonDetail> it = pendingMembers.iterator();
                while (it.hasNext()) {
                    detail = it.next();
                    detail.greeted = 1;
                    PersonCache.getInstance().update3(detail, false);
                }

            }

            @Override
            public void success(Object obj) {
            }

            @Override
            public void onError(Object data, AbsException e) {

            }
        });
        // Clearing the flag here, before the activity closes, means the new-members state is reset
        // even though the background writes may still be running.
        EcliteManager.getInstance().setHasNewMembers(false);
        super.finish();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_last);
        initActionBar(this);
        // The adapter gets an empty list up front, so the view has data to bind before loading
        // finishes.
        members = new ArrayList<>();

        adapter = new NewMembersAdapter(this, members);

        listView = (ListView) findViewById(R.id.org_last_listview);
        reportTips = (TextView) findViewById(R.id.tv_newmember_report);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header rows so the tapped row maps to the right member index.
                ActivityIntentTools.openPersonDetail(ColleagueNewMembersActivity.this, members.get(position - listView.getHeaderViewsCount()));
            }
        });
        listView.setAdapter(adapter);

        loadNewMembers();
        reportTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the event first, then opens the web app page with the fixed app id and
                // query.
                TrackUtils.reportEvent("sayhello_checkin");
                WebLauncher.openAppUrl(ColleagueNewMembersActivity.this,webAppId,webQuery);
            }
        });
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.ext_280);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleBar().setRightBtnText(getString(R.string.ext_281));
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing listed, the tap does nothing.
                if (members == null || members.isEmpty()) {
                    return;
                }
                // All writes happen in the background; only after they succeed is the list emptied
                // and, for a company id above 0, the contact latest time stored for the id read
                // from "switch_company_current".
                AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                    @Override
                    public void run(Object obj) throws AbsException {
                        for (PersonDetail detail : members) {
                            detail.greeted = 1;
                            PersonCache.getInstance().update3(detail, false);
                        }
                    }

                    @Override
                    public void success(Object obj) {
                        if (members != null) {
                            members.clear();
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        if(EcliteManager.getInstance().currentCompanyId > 0) {
                            String current_userId = EmpAccountManager.getInstance().getString2("switch_company_current");
                            AppPrefs.setContactLatestTime(current_userId, EcliteManager.getInstance().currentCompanyId);
                        }
                    }

                    @Override
                    public void onError(Object data, AbsException e) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }


    /**
     * Fetches the new members in the background, then swaps in the result and hands it to the
     * adapter; the tips link is shown only when at least one member came back.
     */
    private void loadNewMembers() {

        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PersonDetail> newMembers;

            @Override
            public void run(Object obj) throws AbsException {
                if (newMembers != null) {
                    newMembers.clear();
                }
                newMembers = EcliteManager.getInstance().getNewMembers();

            }

            @Override
            public void success(Object obj) {
                if (adapter != null) {
                    // Replaces the members reference rather than copying into it, so later
                    // handlers work on the fetched list.
                    members = newMembers;
                    if (null != members && members.size() > 0) {
                        reportTips.setVisibility(View.VISIBLE);
                    }
                    adapter.setPersons(members);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Object data, AbsException e) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void openChat(PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("isFromNewMembers", true);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened);
        intent.setClass(this, ChatActivity.class);
        // CLEAR_TOP reuses a ChatActivity already in the back stack and closes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Cleared again here, which covers the activity being destroyed without passing through
        // finish.
        EcliteManager.getInstance().setHasNewMembers(false);
        super.onDestroy();
    }

}
