/*
 * Member management screen with two tabs, online and invited, each a fragment in a ViewPager.
 * start puts both member lists into the MemberListCache singleton and passes only the room id
 * through the intent. onCreate builds the shared view model with that id and asks it to split the
 * cached lists; the result arrives asynchronously. Tab titles are built from counts the fragments
 * publish, and the selected tab is styled differently, so tab and page selection keep each other
 * in step and restyle both titles. The title-bar invite button opens a person picker and, on
 * selection, records the new ids and finishes with RESULT_OK.
 */
package com.galvonex.meeting.live.busi.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.textspan.style.TextSpanner;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.callstate.MeetingPersonLoader;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.LiveResources;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 成员管理界面<br/>
 */

public class LiveMemberActivity extends SwipeBackActivity {

    private static final String TAG = "LiveMemberActivity";

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    private LiveMemberViewModel viewModel;

    /**
     * Callers get the result through onActivityResult with request code 1002; RESULT_OK is set
     * only after a successful invite selection.
     */
    public static void start(Activity activity, String yzjRoomId, List<ConnectMember> onlineMembers,
                             List<ConnectMember> invitedMembers) {
        // The lists are read back from this cache by onCreate, OnlineFragment and the invite
        // button, not from the intent.
        MemberListCache.getInstance().setMembers(onlineMembers, invitedMembers);

        Intent intent = new Intent(activity, LiveMemberActivity.class);
        intent.putExtra("YZJ_ROOM_ID", yzjRoomId);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LiveResources.LiveLayouts.meeting_act_all);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initActionBar(this);

        // Must run before any fragment calls ofActivity, because only this call supplies the
        // factory that passes the room id.
        this.viewModel = LiveMemberViewModel.create(this, getIntent().getStringExtra("YZJ_ROOM_ID"));
        // Computed off the main thread; the result still reaches InvitedFragment through
        // memberDiff if it registers later, since LiveData delivers its latest value to new
        // observers.
        viewModel.computeDiff(MemberListCache.getInstance().getOnlineMembers(),
                MemberListCache.getInstance().getInvitedMembers());
        // initView has to come first, because setupTabs uses the viewPager and tabLayout it looks
        // up.
        initView();
        setupTabs();
    }

    private void setupTabs() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Titles start empty and are filled by the count observers below once a fragment publishes
        // its count.
        tabEntities.add(new TabEntity(""));
        tabEntities.add(new TabEntity(""));
        tabLayout.setTabData(tabEntities);

        viewModel.getOnlineCountData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateOnlineTitle(0, integer);
            }
        });

        viewModel.getInvitedCountData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateOnlineTitle(1, integer);
            }
        });

        // Switching in either direction restyles both titles, so the selected one takes the
        // selected text appearance.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
                refreshTabTitle(0);
                refreshTabTitle(1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.setAdapter(new MemberPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                refreshTabTitle(0);
                refreshTabTitle(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateOnlineTitle(int position, int count) {
        String label = getString(position == 0 ? LiveResources.LiveStrings.meeting_online_format_now
                    : LiveResources.LiveStrings.meeting_online_format_invited, count);
        setTabText(position, label);
    }

    /**
     * Re-applies the current text unchanged, so only its styling moves to follow the newly current
     * page.
     */
    private void refreshTabTitle(int position) {
        String label = tabLayout.getTitleView(position).getText().toString();
        setTabText(position, label);
    }

    /**
     * Styles the first 4 characters of tab 0's label or the first 3 of tab 1's. It picks the
     * selected or unselected appearance by comparing position with the pager's current item.
     */
    private void setTabText(int position, String label) {
        Log.d(TAG, "updateText: " + position + "|" + label);
        TextSpanner.with(tabLayout.getTitleView(position), label)
             .setTextAppearance(viewPager.getCurrentItem() == position ? LiveResources.LiveStyles.MeetingOnlineTabText
                     : LiveResources.LiveStyles.MeetingOnlineTabTextUnselected, 0, position == 0 ? 4 : 3)
             .build();
    }

    private void initView() {
        viewPager = findViewById(LiveResources.LiveIds.meeting_act_all_vp);
        tabLayout = findViewById(LiveResources.LiveIds.meeting_act_all_ltl);

        // Separate from the listener in setupTabs; it only records a trace when the invited page
        // is shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    TraceLoggers.creatorTrace().trace("MeetingLive_InvitedTab");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(LiveResources.LiveStrings.meeting_online_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(LiveResources.LiveStrings.meeting_online_invite);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids of members already invited, taken from the cache, are handed to the picker.
                List<ConnectMember> invitedMembers = MemberListCache.getInstance().getInvitedMembers();
                final List<String> ids = new ArrayList<>();

                for (ConnectMember member : invitedMembers) {
                    ids.add(member.getLiveId());
                }

                FeedbackHelper.getInstance()
                              .getSdkProvider()
                              .selectPersons(LiveMemberActivity.this, ids, new MeetingPersonLoader.OnSelectListener() {
                                  @Override
                                  public void onSuccess(List<PersonDetail> persons) {
                                          viewModel.inviteMembers(persons);
                                          setResult(Activity.RESULT_OK);
                                          finish();
                                  }
                              });
            }
        });
    }
}
