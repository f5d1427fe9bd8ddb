/*
 * Shows a grid of subscribed and subscribable accounts and routes taps to a chat or an info
 * screen. On creation it reads cached persons on a background task and also asks the server to
 * refresh the account list. Both paths post `what` codes to mHandler, which rebuilds
 * subscriptionItems on the main thread and notifies the adapter. The adapter and the span lookup
 * share subscriptionItems, so every rebuild must end with notifyDataSetChanged. A RESULT_OK return
 * from the info screen or the add screen triggers another cache load.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.entity.ContactListItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewSubscriptionAdapter;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListLoader;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.util.ConcernExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PublicSubscriptionActivity extends SwipeBackActivity {
    /**
     * Created in initRecyclerView and bound to subscriptionItems; it must exist before any handler
     * message arrives, because every handler case that changes the list notifies it.
     */
    private NewSubscriptionAdapter subscriptionAdapter;

    /**
     * Outer instance kept so it can serve as the context inside anonymous callbacks, such as the
     * failure toast.
     */
    private Activity activity = this;

    /**
     * Flat list backing the grid: section headers (view type 0) span a full row, and other entries
     * take one of four columns. The same list object is handed to the adapter, so it is cleared
     * and refilled in place and never replaced.
     */
    private List<ContactListItem> subscriptionItems = new ArrayList<ContactListItem>();
    /**
     * Stays -1 until loadSubs starts a task, then holds the id of the most recent cache load so
     * onDestroy can cancel it; only positive ids are cancelled.
     */
    private int taskId = -1;

    /**
     * Handles messages on the thread that created the activity, so list changes posted from
     * background callbacks are applied on the main thread. Each case keys on one of the request
     * constants declared below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SYNC_UI:
                    subscriptionAdapter.notifyDataSetChanged();
                    break;
                case ACTIVITY_RES_ADD:
                    // The payload is the non-empty list that loadSubs read and sorted by id.
                    List<PersonDetail> personListEncrypt = (List<PersonDetail>) msg.obj;
                    populateItems(personListEncrypt);
                    break;
                case UPDATE_PUB_ACCOUNT_SUCCESS:
                    loadSubs();
                    break;
                // Empty cache: only the first section header and the add tile remain in the grid.
                case LOAD_LOCAL_DATA:
                    subscriptionItems.clear();
                    addHeaderItems();
                    subscriptionAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends the first section header and the add tile with no account rows; used when nothing is
     * cached. It builds the same two items as the first and third blocks of populateItems.
     */
    private void addHeaderItems() {
        ContactListItem personSection = new ContactListItem();
        personSection.setTitleName(ResourceUtils.getStringById(R.string.i_subscript));
        personSection.setViewType(0);
        subscriptionItems.add(personSection);

        ContactListItem addMenu = new ContactListItem();
        addMenu.setImageResource(R.drawable.subscription_plus_normal);
        addMenu.setTitleName(ResourceUtils.getStringById(R.string.ext_170));
        subscriptionItems.add(addMenu);
    }

    /**
     * Rebuilds the list in four parts: a header, the accounts with canUnsubscribe == 1, the add
     * tile, and then, only if any remain, a second header with all the other accounts. Example:
     * three persons with canUnsubscribe 1, 0, 1 give header, two rows, add tile, second header,
     * one row, which is seven entries. Within each group the input order is kept, and loadSubs
     * sorts that input by id.
     */
    private void populateItems(List<PersonDetail> personList) {
        subscriptionItems.clear();
        List<PersonDetail> canRemoveList = new ArrayList<PersonDetail>();
        List<PersonDetail> removeList = new ArrayList<PersonDetail>();
        for (PersonDetail personDetail : personList) {
            // Any value other than 1, including 0, puts the account in the second group.
            if (personDetail.canUnsubscribe == 1) {
                canRemoveList.add(personDetail);
            } else {
                removeList.add(personDetail);
            }
        }

        ContactListItem personSection = new ContactListItem();
        personSection.setTitleName(ResourceUtils.getStringById(R.string.i_subscript));
        personSection.setViewType(0);
        subscriptionItems.add(personSection);

        for (PersonDetail personDetail : canRemoveList) {
            ContactListItem item = new ContactListItem();
            item.setViewType(1);
            item.setPersonDetail(personDetail);
            subscriptionItems.add(item);
        }

        // The add tile always follows the first group, even when that group is empty; taps on it
        // reach onExtraClicked.
        ContactListItem addMenu = new ContactListItem();
        addMenu.setImageResource(R.drawable.subscription_plus_normal);
        addMenu.setTitleName(ResourceUtils.getStringById(R.string.ext_170));
        subscriptionItems.add(addMenu);


        // When every account has canUnsubscribe == 1, the second section and its header are
        // skipped entirely.
        if (removeList.size() > 0)// 可订阅的公众号
        {
            ContactListItem pubAccountSection = new ContactListItem();
            pubAccountSection.setTitleName(ResourceUtils.getStringById(R.string.company_subscript));
            pubAccountSection.setViewType(0);
            subscriptionItems.add(pubAccountSection);

            for (PersonDetail personDetail : removeList) {
                ContactListItem item = new ContactListItem();
                item.setViewType(1);
                item.setPersonDetail(personDetail);
                subscriptionItems.add(item);
            }
        }
        // Needed because the list was changed in place; the span lookup reads the new positions on
        // the next layout.
        subscriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up a cached group for the account id on the database pool, then returns to the UI
     * thread to start an activity. A found group opens the group chat; otherwise a one-to-one chat
     * is built from the person detail.
     */
    private void openPersonChat(final PersonDetail personDetail) {
        ConcernExecutor.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Group group = Cache.loadGroupByNumber(personDetail.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (group != null) {
                            openGroupChat(group);
                        } else {
                            openSingleChat(personDetail);
                        }
                    }
                });

            }
        });
    }

    /**
     * Passes the group itself as the header extra and its name as the title; a group with exactly
     * one participant also carries that participant's id.
     */
    private void openGroupChat(Group group) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        // A groupType of 2 or higher is always sent as opened; below 2 the flag comes from the
        // first participant.
        if (group.groupType >= 2) {
            intent.putExtra("hasOpened", true);
        } else {
            intent.putExtra("hasOpened", group.paticipant.get(0).hasOpened());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    /**
     * Returns without action when the detail is null or hasOpened is negative. The info screen is
     * started with SYNC_UI as its request code, so a RESULT_OK return reloads the cache in
     * onActivityResult.
     */
    private void openPublicInfo(PersonDetail personDetail) {
        if (personDetail == null || personDetail.hasOpened < 0)
            return;
        Intent publicInfoIntent = new Intent();
        publicInfoIntent.setClass(this, PublicInfoActivity.class);
        publicInfoIntent.putExtra("userId", personDetail.id);
        publicInfoIntent.putExtra("header", personDetail);
        startActivityForResult(publicInfoIntent, SYNC_UI);
    }

    /**
     * Forwards the person's id, name, default phone, opened state and menu. The menu is cast to
     * Serializable so the intent can carry it.
     */
    private void openSingleChat(PersonDetail personDetail) {
        Intent intent = new Intent();
        intent.putExtra("userId", personDetail.id);
        intent.putExtra("header", personDetail);
        intent.putExtra("title", personDetail.name);
        intent.putExtra("hasOpened", personDetail.hasOpened());
        intent.putExtra("defaultPhone", personDetail.defaultPhone);
        intent.putExtra("menu", (Serializable) personDetail.menu);
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Order matters: initRecyclerView creates the adapter the handler notifies, the cached list is
     * then shown at once, and the remote refresh runs; a successful refresh reloads the cache
     * again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initActionBar(this);
        initRecyclerView();
        loadSubs();
        remoteGetPublicAccountList();
    }

    /**
     * These values serve as Handler `what` codes; SYNC_UI and ACTIVITY_RES_ADD are also used as
     * startActivityForResult request codes.
     */
    private static final int SYNC_UI = 16;
    private static final int ACTIVITY_RES_ADD = 17;
    private static final int UPDATE_PUB_ACCOUNT_SUCCESS = 18;
    private static final int LOAD_LOCAL_DATA = 19;

    /**
     * The right button re-runs the remote refresh, which shows the loading dialog again.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnText(R.string.webview_refresh);
        getTitleBar().setTopTitle(R.string.ext_561);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteGetPublicAccountList();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Four columns: section items fill a whole row through the span lookup, and every other
        // entry takes one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes subscriptionItems directly, so the list must match what the adapter last
                // reported.
                ContactListItem contactItem = subscriptionItems.get(position);
                if (contactItem.isSectionView()) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        subscriptionAdapter = new NewSubscriptionAdapter();
        subscriptionAdapter.setEntries(subscriptionItems);
        subscriptionAdapter.setListener(new NewSubscriptionAdapter.SubscriptionActionListener() {
            @Override
            public void onPersonClicked(PersonDetail personDetail) {
                // Subscribed accounts open their chat; any other account opens the info screen.
                if (personDetail.isPubAccSubscribed()) {
                    openPersonChat(personDetail);
                } else {
                    openPublicInfo(personDetail);
                }
            }

            @Override
            public void onExtraClicked() {
                Intent intent = new Intent();
                intent.setClass(PublicSubscriptionActivity.this, AddPublicSubscriptionActivity.class);
                // The request code ACTIVITY_RES_ADD makes a RESULT_OK return reload the cache.
                PublicSubscriptionActivity.this.startActivityForResult(intent, ACTIVITY_RES_ADD);
                AnalyticsTracker.trackSimple("Contact", "subscription account_add");
            }
        });
        recyclerView.setAdapter(subscriptionAdapter);

        // The list is still empty here; loadSubs fills it afterwards.
        subscriptionAdapter.notifyDataSetChanged();
    }


    /**
     * Cancels the latest cache load if one was started; a taskId of -1 skips the call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        if (taskId > 0) {
            AsyncTaskHelper.getInstance().getTaskManager().cancelTask(taskId, true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * Reloads only when the info screen or the add screen returns RESULT_OK; any other result
     * leaves the grid as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == SYNC_UI || requestCode == ACTIVITY_RES_ADD)
                && Activity.RESULT_OK == resultCode) {
            loadSubs();
        }
    }

    /**
     * Runs the cache query through AsyncTaskHelper. run queries persons of type 0 and sorts them
     * by id. success then posts the list as ACTIVITY_RES_ADD, or posts LOAD_LOCAL_DATA when the
     * list is null or empty. fail does nothing, so the grid keeps its last content.
     */
    private void loadSubs() {
        taskId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            // Written by run and read by success; this field carries the query result between the
            // two callbacks.
            List<PersonDetail> subscribedPersons;

            @Override
            public void run(Object param) throws AbsException {
                subscribedPersons = Cache.queryPersonsByType(0);
                Collections.sort(subscribedPersons, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareById((PersonDetail) lhs,
                                (PersonDetail) rhs);
                    }

                    // A null person or a null id is compared as an empty id instead of throwing.
                    // Otherwise the order is String.compareTo, which is character by character, so
                    // "a10" sorts before "a9".
                    public int compareById(PersonDetail p0, PersonDetail p1) {
                        String id0;
                        String id1;
                        if (p0 != null && p0.id != null) {
                            id0 = p0.id;
                        } else {
                            id0 = "";
                        }
                        if (p1 != null && p1.id != null) {
                            id1 = p1.id;
                        } else {
                            id1 = "";
                        }
                        return id0.compareTo(id1);
                    }

                });

            }

            @Override
            public void fail(Object result, AbsException exception) {

            }

            @Override
            public void success(Object result) {
                if (subscribedPersons != null && subscribedPersons.size() > 0) {
                    mHandler.obtainMessage(ACTIVITY_RES_ADD, subscribedPersons)
                            .sendToTarget();
                } else {
                    mHandler.obtainMessage(LOAD_LOCAL_DATA).sendToTarget();
                }
            }
        });
    }

    /**
     * Shows a loading dialog, then asks PublicAccountListLoader to refresh. Both callbacks switch
     * to the UI thread to dismiss the dialog. A true success posts UPDATE_PUB_ACCOUNT_SUCCESS,
     * which rereads the cache. A false success only dismisses the dialog, and a failure shows the
     * error text in a short toast.
     */
    private void remoteGetPublicAccountList() {
        LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(this, null, true, true);
        PublicAccountListLoader.load(new PublicAccountListLoader.LoadCallback() {
            @Override
            public void onSuccess(final boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        if (success) {
                            mHandler.obtainMessage(UPDATE_PUB_ACCOUNT_SUCCESS).sendToTarget();
                        }
                    }
                });

            }

            @Override
            public void onFail(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
