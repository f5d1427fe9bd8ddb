/*
 * Shows the cached people of type 1 as a list sorted by id, and lets the user subscribe to each
 * one or open its detail screen. onCreate wires the views and the adapter to the shared list, then
 * loadData queries and sorts in AsyncTaskHelper's run and copies the result into that list in
 * success. Subscribing sends a SubscribePublicAccountRequest through EcliteRequestSender with a
 * dialog, and on an ok reply updates the item and PersonCache. Both a successful subscribe and an
 * OK result from the detail screen set RESULT_OK for this activity's caller; the detail screen's
 * result also triggers a reload.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AddSubscriptionAdapter;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.toast.ToastHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountAckResponse;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddPublicSubscriptionActivity extends SwipeBackActivity {

    private ImageView emptyIcon;
    private TextView emptyTips;
    private TextView emptyDetail;
    private RecyclerView mRecyclerView;

    /**
     * The same list instance is handed to the adapter in onCreate, and loadData clears and refills
     * it in place rather than assigning a new list.
     */
    private List<PersonDetail> list = new ArrayList<>();

    private AddSubscriptionAdapter subscriptionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initActionBar(this);
        emptyIcon = (ImageView) this.findViewById(R.id.common_nodata_view_icon);
        emptyTips = (TextView) this.findViewById(R.id.empty_view_tips);
        emptyDetail = (TextView) this.findViewById(R.id.empty_view_detail);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // These params replace the layout's own and place the list below the title bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.titlebar);
        mRecyclerView.setLayoutParams(layoutParams);

        subscriptionAdapter = new AddSubscriptionAdapter(this);
        subscriptionAdapter.setPersonList(list);
        subscriptionAdapter.setSubscriptionListener(new AddSubscriptionAdapter.SubscriptionListener() {
            @Override
            public void onSubscribe(PersonDetail item) {
                subscribe(item);
                // This event is recorded after subscribe returns, so it is logged even when the
                // device is offline and no request is sent.
                AnalyticsTracker.trackSimple("Contact", "subscription account_subscribe");

            }

            @Override
            public void onItemClick(PersonDetail item) {
                openPublicInfo(item);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // The divider's intrinsic height sets both the gap reserved under each item and the
            // height of the band drawn into that gap.
            Drawable mDivider = getResources().getDrawable(R.drawable.bg_list_view_divider_96px);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int left;
                int right;
                int bottom;
                int top;
                int childCount = parent.getChildCount();

                // Stopping at childCount - 1 skips the last visible child; with 5 children
                // attached, 4 dividers are drawn.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    left = child.getLeft() - params.leftMargin;
                    right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
                    // The band starts below the child's bottom margin, which places it in the
                    // space reserved by getItemOffsets.
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + (mDivider.getIntrinsicHeight());
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Space is reserved under every item, the last one included, even though onDraw
                // paints nothing there.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        });
        mRecyclerView.setAdapter(subscriptionAdapter);
        loadData();
    }

    private void showEmptyView(boolean show) {
        // The empty view and the list are never visible together; one flag switches both.
        emptyIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyTips.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyDetail.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void loadData() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            // Carries the query result from run to success; it stays null until run assigns it.
            List<PersonDetail> persons;

            @Override
            public void success(Object result) {
                // A null or empty result, such as a query that returns no rows, shows the empty
                // view but leaves the old contents of list in place.
                if (persons != null && persons.size() > 0) {
                    list.clear();
                    list.addAll(persons);
                    // The adapter notification is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subscriptionAdapter.notifyDataSetChanged();
                        }
                    });
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }

            @Override
            public void run(Object result) throws AbsException {
                // The query result is sorted in place before success reads it.
                persons = Cache.queryPersonsByType(1);
                // 排序
                Collections.sort(persons, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDetails((PersonDetail) o1, (PersonDetail) o2);
                    }

                    public int compareDetails(PersonDetail item1, PersonDetail item2) {
                        // A null item or null id compares as the empty string, so it sorts before
                        // every non-empty id; ids "b", null, "a" end up as null, "a", "b".
                        String s1 = item1 == null || item1.id == null ? "" : item1.id;
                        String s2 = item2 == null || item2.id == null ? "" : item2.id;
                        return s1.compareTo(s2);
                    }
                });
            }

            // On failure, list and the views stay as they were.
            @Override
            public void fail(Object result, AbsException exception) {

            }
        });
    }

    private void openPublicInfo(PersonDetail detail) {
        // A null item or a negative hasOpened means the tap does nothing.
        if (detail == null || detail.hasOpened < 0) return;
        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        intent.putExtra("userId", detail.id);
        intent.putExtra("header", detail);
        // Request code 1001 is matched in onActivityResult to react to this screen's result.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int reqeustCode, int resultCode, Intent data) {
        super.onActivityResult(reqeustCode, resultCode, data);
        // Only an OK result from the detail screen is passed on to this activity's caller and
        // causes a fresh loadData.
        if (reqeustCode == 1001 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            loadData();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Passes 0 to the title bar's right-button status, and the left button closes the
        // activity.
        getTitleBar().setRightBtnStatus(0);
        getTitleBar().setTopTitle(R.string.app_subscription);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 订阅公共号
     *
     * @param personDetail 要订阅的公共号
     */
    private void subscribe(PersonDetail personDetail) {

        // With no connection the method returns silently: no request, no message.
        if (ResourceUtils.DeviceUtils.isConnected()) {
            SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
            request.setId(personDetail.id);
            request.setData(1);
            // executeWithDialog takes the request, a PublicAccountAckResponse to parse into, and
            // the callback; the callback casts the result to InviteResult.
            EcliteRequestSender.executeWithDialog(this, request, new PublicAccountAckResponse(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleSubscribed((InviteResult) result);
                }

                public void handleSubscribed(InviteResult result) {
                    // A reply that is not ok produces no toast, no state change and no result
                    // code.
                    if (result.isOk()) {
                        setResult(RESULT_OK);
                        ToastHelper.INSTANCE.showMessage(ResourceUtils.getStringById(R.string.subscribe_success), MelvenixApplication.getContext(), true);
                        // The item's subscribe field is set to 0 and the item is passed to
                        // PersonCache.updateSubscribe; the adapter is not notified here, so the
                        // row refreshes only on the next reload.
                        personDetail.subscribe = 0;
                        TrackUtils.reportEvent("pubacc_favorite_on");
                        PersonCache.getInstance().updateSubscribe(personDetail);
                    }

                }
            });
        }
    }
}
