/*
 * Hosts an in-group search screen: one search field drives a set of tab pages, chat records on
 * page 0 and files on page 1, shown in a pager whose adapter reads the same fragment array the
 * activity fills. Each fragment is registered as a text watcher on the field, so typing reaches
 * every page directly, while this activity only toggles the clear button and the quick-search
 * panel. Quick buttons switch pages and call into the fragments, and member selection travels over
 * EventBus. onCreate must bind views before reading extras, because initData writes the hint and
 * attaches watchers to the field.
 */
package com.galvonex.search.ingroup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.MainThread;
import com.galvonex.common.util.ViewUtils2;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.module.search.R;
import com.galvonex.search.base.SearchFragmentCallback;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchTabItem;
import com.galvonex.search.home.event.SearchHomePlaceholder;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.event.GroupMemberSelectEvent;
import com.galvonex.search.ingroup.event.QuickSearchVisibilityEvent;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;
import com.galvonex.search.ingroup.model.InGroupSearchManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also a TextWatcher on the search field; it is registered in bindViews, before any fragment, so
 * its afterTextChanged runs ahead of theirs on each edit.
 */
public class SearchInGroupActivity extends SwipeBackActivity implements TextWatcher {
    /**
     * Set from the launching extras and consumed once in onStart to preselect a sender.
     */
    private boolean isFromChatDoubleAction = false;
    /**
     * Keyed by tab position 0..n-1; the pager adapter keeps a reference to this same array.
     */
    private SparseArray<BaseSearchInGroupFragment> fragments = new SparseArray<>();
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private EditText searchEditText;
    private TextView cancelView;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private GroupSearchPagerAdapter pagerAdapter;
    private View groupMemChatView;
    private View atMeChatView;
    private View groupFileView;
    private View groupTimeView;
    private ImageView clearButton;
    private View quickLayout;
    private String groupId;
    private String senderId;
    private String groupName;
    private boolean isGroupAdmin;
    private boolean isSingleChat;

    /**
     * The order of steps matters: bindViews fills the view fields that initData and setListeners
     * use, and initViews needs the tab items and fragments built in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_in_group);
        initStatusBar();
        bindViews(getWindow().getDecorView());
        initData();
        setListeners();
        initViews();
        // The keyboard request is posted 300 ms later instead of being made here, while the window
        // is not yet shown.
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.showSoftInput(SearchInGroupActivity.this);
                searchEditText.requestFocus();
            }
        }, 300);
        EventBus.getDefault().register(this);
        // groupId is null here if the intent carried no extras, since initData then returns early.
        InGroupSearchManager.getInstance().fetchLatestFiles(groupId);
        InGroupSearchManager.getInstance().fetchFilterItems(groupId);
    }

    private void initStatusBar() {
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.fc6, true);
        com.galvonex.common.util.ScreenUtils.setStatusBarColor(this, getResources().getColor(R.color.fc6), 0);
        com.galvonex.common.util.ScreenUtils.fitStatusBar(findViewById(R.id.search_ingroup_root));
        com.galvonex.common.util.ScreenUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ActivityHelper.isSoftInputShowing(this)) {
            ActivityHelper.hideSoftInput(this);
        }
    }

    /**
     * Unregisters from EventBus so no events arrive after destruction, then releases the shared
     * in-group manager that onCreate started fetching with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        InGroupSearchManager.getInstance().release();
    }

    private void bindViews(View rootView) {
        searchEditText = (EditText) ViewUtils2.findView(rootView, R.id.search_in_group_et);
        searchEditText.addTextChangedListener(this);
        clearButton = (ImageView) ViewUtils2.findView(rootView, R.id.search_header_clear);
        tabLayout = (CommonTabLayout) ViewUtils2.findView(rootView, R.id.search_in_group_tab);
        viewPager = (NoScrollViewPager) ViewUtils2.findView(rootView, R.id.search_in_group_vp);
        cancelView = (TextView) ViewUtils2.findView(rootView, R.id.search_in_group_cancel);
        groupMemChatView = ViewUtils2.findView(rootView, R.id.search_type_group_mem_chat);
        atMeChatView = ViewUtils2.findView(rootView, R.id.search_type_at_me_chat);
        groupFileView = ViewUtils2.findView(rootView, R.id.search_type_group_file);
        groupTimeView = ViewUtils2.findView(rootView, R.id.search_type_group_time);
        quickLayout = ViewUtils2.findView(rootView, R.id.search_in_group_quick_layout);
    }

    /**
     * Without extras nothing is read and no fragments or tab items are created, leaving the pager
     * and tab bar empty.
     */
    private void initData() {
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            return;
        }
        groupId = arguments.getString("groupId");
        isFromChatDoubleAction = arguments.getBoolean("IS_FROM_CHAT_DOUBLE_ACTION", false);
        senderId = arguments.getString("senderId");
        groupName = arguments.getString("name");
        isGroupAdmin = arguments.getBoolean("isGroupAdmin");
        isSingleChat = arguments.getBoolean("isSingleChat");
        // Group chats get their own hint; selecting a page later replaces it with the per-page
        // hint.
        if (!isSingleChat) {
            searchEditText.setHint(getResources().getString(R.string.search_main_hint_array_6));
        }
        // The tab count comes from this string array; each title gets one fragment, one tab entry
        // and one text-watcher registration.
        String[] titles = getResources().getStringArray(R.array.search_in_group_tab_array);
        for (int i = 0; i < titles.length; i++) {
            BaseSearchInGroupFragment fragment = createFragment(i);
            if (!TextUtils.isEmpty(groupId)) {
                fragment.groupId = groupId;
            }
            if (!TextUtils.isEmpty(senderId)) {
                fragment.senderId = senderId;
            }
            if (!TextUtils.isEmpty(groupName)) {
                fragment.ownerId = groupName;
            }
            // Each fragment receives the admin flag as isSearchAllowed and the single-chat flag as
            // isLoadingMore.
            fragment.isSearchAllowed = isGroupAdmin;
            fragment.isLoadingMore = isSingleChat;
            if (fragment != null) {
                fragments.append(i, fragment);
                tabItems.add(new SearchTabItem(titles[i]));
                searchEditText.addTextChangedListener(fragment);
            }
        }
    }

    /**
     * Only position 1 yields the file page; 0 and any position past 1 yield a chat-record page.
     */
    private BaseSearchInGroupFragment createFragment(int position) {
        switch (position) {
            case 0:
                return SearchInGroupChatFragment.newInstance();
            case 1:
                return SearchInGroupFileFragment.newInstance();
            default:
                return SearchInGroupChatFragment.newInstance();
        }
    }

    private void initViews() {
        tabLayout.setTabData(tabItems);
        // The adapter reads the fragment array filled in initData, so initViews must run after it.
        pagerAdapter = new GroupSearchPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(false);
        // With a limit of 2, both pages of a two-tab layout stay attached.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TrackUtils.reportEventWithParams("group_search_tab_click", null, String.valueOf(position));
                tabLayout.setCurrentTab(position);
                updateTabTextSize(position);
                if (position == 0) {
                    searchEditText.setHint(R.string.search_conversation_heard_et_hint);
                } else {
                    searchEditText.setHint(R.string.search_main_hint_array_3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching without animation also fires onPageSelected when the page actually
                // changes, which repeats the tab and text-size update.
                viewPager.setCurrentItem(position, false);
                updateTabTextSize(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityHelper.isSoftInputShowing(SearchInGroupActivity.this)) {
                    ActivityHelper.hideSoftInput(SearchInGroupActivity.this);
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (quickLayout.getVisibility() == View.VISIBLE) {
                                TrackUtils.reportSimpleEvent("group_search_cancel");
                            } else {
                                TrackUtils.reportSimpleEvent("group_search_result_cancel");
                            }
                            finish();
                        }
                    }, 240);
                } else {
                    finish();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                }
                EventBus.getDefault().post(new SearchHomePlaceholder());
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ActivityHelper.isSoftInputShowing(SearchInGroupActivity.this)) {
                        ActivityHelper.hideSoftInput(SearchInGroupActivity.this);
                    }
                }
                // Returning false leaves the Enter key to the field's normal handling after the
                // keyboard is hidden.
                return false;
            }
        });
        groupMemChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportEventWithParams("group_search_click_quick", null, "1");
                openMemberPicker();
            }
        });
        atMeChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportEventWithParams("group_search_click_quick", null, "2");
                if (tabLayout.getCurrentTab() != 0) {
                    viewPager.setCurrentItem(0, false);
                }
                String keyword = "@" + Me.get().name;
                // getItem(0) returns the first fragment in the array, which must implement
                // SearchFragmentCallback for this cast.
                SearchFragmentCallback callback = (SearchFragmentCallback) pagerAdapter.getItem(0);
                callback.search(keyword);
                quickLayout.setVisibility(View.GONE);
            }
        });
        groupFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportEventWithParams("group_search_click_quick", null, "3");
                if (ActivityHelper.isSoftInputShowing(SearchInGroupActivity.this)) {
                    ActivityHelper.hideSoftInput(SearchInGroupActivity.this);
                }
                quickLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
                SearchFragmentCallback callback = (SearchFragmentCallback) fragments.get(1);
                if (callback != null) {
                    callback.isAllowSearch();
                }
            }
        });
        groupTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityHelper.isSoftInputShowing(SearchInGroupActivity.this)) {
                    ActivityHelper.hideSoftInput(SearchInGroupActivity.this);
                }
                quickLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(0, false);
                BaseSearchInGroupFragment fragment = fragments.get(0);
                if (fragment != null) {
                    fragment.onFilterDismiss();
                }
            }
        });
    }

    // Enlarges the selected tab's title and shrinks the other one.
    private void updateTabTextSize(int position) {
        tabLayout.getTitleView(position).setTextSize(16);
        tabLayout.getTitleView(tabLayout.getTabCount() - position - 1).setTextSize(14);
    }

    /**
     * The group member picker is opened through SearchManager with the current groupId; the chosen
     * member comes back as a GroupMemberSelectEvent.
     */
    public void openMemberPicker() {
        SearchManager.getInstance().selectGroupMember(this, groupId);
    }

    /**
     * Priority 2 makes EventBus deliver this before lower-priority main-thread subscribers of the
     * same event; it stores the chosen person as senderId and hides the quick panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSelectGroupMemCallback(GroupMemberSelectEvent selectedEvent) {
        senderId = selectedEvent.personId;
        quickLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickSearchVisibility(QuickSearchVisibilityEvent visibilityEvent) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every start, including a return from the background or the member
        // picker, so the flag is cleared once the select event has been posted.
        if (isFromChatDoubleAction) {
            isFromChatDoubleAction = false;
            sendSelectGroupMemEvent();
        }
    }

    /**
     * Switches to the chat page first and posts the event 100 ms later on the quick panel; this
     * activity's own subscriber also receives it and overwrites senderId with the event's
     * personId.
     */
    private void sendSelectGroupMemEvent() {
        quickLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(0, false);
        quickLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In external groups the current user is identified by the external id.
                if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext") && TextUtils.equals(Me.get().id, senderId)) {
                    senderId = Me.get().getExtId();
                }
                GroupMemberSelectEvent selectedEvent = new GroupMemberSelectEvent(groupName, senderId);
                EventBus.getDefault().post(selectedEvent);
            }
        }, 100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            clearButton.performClick();
        } else {
            clearButton.setVisibility(View.VISIBLE);
            quickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves pages straight from the activity's fragment array, so page order is key order.
     */
    public static class GroupSearchPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseSearchInGroupFragment> fragments;

        GroupSearchPagerAdapter(FragmentManager fm, SparseArray<BaseSearchInGroupFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // valueAt indexes by sorted key; with keys 0..n-1 the index equals the tab position.
            return fragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text; the visible tab titles come from the tab items
            // instead.
            return position + "";
        }

        //绕开系统处理
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
