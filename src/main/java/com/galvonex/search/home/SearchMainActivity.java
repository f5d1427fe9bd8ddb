/*
 * Hosts the search screen: a text input above a tab strip bound to a pager of search fragments,
 * one per entry in the tab-title array. initData builds a SearchTabInfo for each tab and registers
 * every fragment as a watcher on the input, so each keystroke reaches all tabs; the activity also
 * watches the input to drive the clear icon. Tab and page changes are kept in step both ways and
 * update the hint. Event-bus subscribers, registered in onCreate and removed in onDestroy, switch
 * tabs, start searches, set text or hint, toggle the clear icon and open the feedback popup.
 */
package com.galvonex.search.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtils;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.MainThread;
import com.galvonex.common.util.ViewUtils2;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.module.search.ResourceIds;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.base.SearchFragmentCallback;
import com.galvonex.search.entity.SearchTabItem;
import com.galvonex.search.file.model.FileSearchManager;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.home.event.SearchHintHolder;
import com.galvonex.search.home.event.SearchHomeMarker;
import com.galvonex.search.home.event.SearchParams;
import com.galvonex.search.home.event.SearchTypeHolder;
import com.galvonex.search.home.event.VisibilityHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMainActivity extends SwipeBackActivity implements TextWatcher {

    private EditText searchInput;
    private ImageView clearIcon;
    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TextView cancelText;

    //参数
    private boolean fromMessage = false;
    // 同事 搜索
    private boolean fromColleague = false;

    /**
     * Keyed by position 0 to n-1 in append order, so get(i) and valueAt(i) return the same entry;
     * the pager adapter receives this same instance.
     */
    private SparseArray<SearchTabInfo> pageInfos = new SparseArray<>();
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabTitles = new ArrayList<>();
    private SearchPagerAdapter pagerAdapter;
    private FeedbackPopup feedbackPopup;

    /**
     * Stores the keyword under the "content" extra, which fillInputFromIntent reads 300 ms after
     * onCreate and puts into the input.
     */
    public static void start(Activity activity, String keyword) {
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra("content", keyword);//混搜，直接搜索框中显示关键字
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.act_search_main);
        fullMyStatusBar();
        // Order matters: views are bound before initData adds watchers to the input, and pageInfos
        // is filled before initViews hands it to the adapter; bindListeners runs before initViews,
        // so the page listener is already attached when the starting page is set.
        bindViews(getWindow().getDecorView());
        initData();
        bindListeners();
        initViews();
        EventBus.getDefault().register(this);
        //打开页面，显示键盘
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.showSoftInput(SearchMainActivity.this);
                searchInput.requestFocus();

                //输入框填充
                fillInputFromIntent();
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground, and only if it is currently
        // up.
        if (ActivityHelper.isSoftInputShown(this)) {
            ActivityHelper.hideSoftInput(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish(), so the fade pair replaces the default exit transition.
        overridePendingTransition(ResourceIds.anim.fade_in, ResourceIds.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 输入框填充（全局搜索）
     */
    private void fillInputFromIntent() {
        if (getIntent().hasExtra("content")) {
            final String src_content = getIntent().getStringExtra("content");
            // A null or empty extra leaves the input untouched; otherwise the cursor moves to the
            // end of the inserted text.
            if (!TextUtils.isEmpty(src_content)) {
                searchInput.setText(src_content);
                searchInput.setSelection(src_content.length());
            }
        }
    }

    private void bindViews(View rootView) {
        searchInput = (EditText) ViewUtils2.findView(rootView, ResourceIds.id.search_main_et);
        clearIcon = (ImageView) ViewUtils2.findView(rootView, ResourceIds.id.search_header_clear);
        tabLayout = (SlidingTabLayout) ViewUtils2.findView(rootView, ResourceIds.id.search_main_tab);
        viewPager = (NoScrollViewPager) ViewUtils2.findView(rootView, ResourceIds.id.search_main_vp);
        cancelText = (TextView) ViewUtils2.findView(rootView, ResourceIds.id.search_main_cancel_tv);
    }

    private void initData() {
        // Both arrays are read with the same index, so the hint array needs at least as many
        // entries as the title array or the loop below throws.
        final String[] sourceTitles = getResources().getStringArray(ResourceIds.array.search_main_tab_array);
        final String[] sourceHints = getResources().getStringArray(ResourceIds.array.search_main_et_hint_array_new);
        // The flags stay false when an extra is absent; createPageInfo copies them into each
        // fragment, so they must be read before the loop.
        if (getIntent().hasExtra("search_from_message")) {
            fromMessage = getIntent().getBooleanExtra("search_from_message", false);
        }

        if (getIntent().hasExtra("search_from_colleague")) {
            fromColleague = getIntent().getBooleanExtra("search_from_colleague", false);
        }
        for (int i = 0; i < sourceTitles.length; i++) {
            final SearchTabInfo info = createPageInfo(i, sourceTitles[i], sourceHints[i]);
            pageInfos.append(i, info);
            tabTitles.add(new SearchTabItem(sourceTitles[i]));
            // Each fragment is a TextWatcher on the shared input, so every tab sees every text
            // change, not only the visible tab.
            searchInput.addTextChangedListener(info.fragment);
        }
    }

    private SearchTabInfo createPageInfo(int position, String title, String hint) {
        final SearchTabInfo result = new SearchTabInfo();
        result.fragment = SearchFragmentFactory.create(position);
        // Both flags are applied alike to every fragment: fromMessage sets list mode and
        // fromColleague sets full-screen mode.
        result.fragment.setShowList(fromMessage);
        result.fragment.setFullScreen(fromColleague);
        result.position = position;
        result.title = title;
        result.hintText = hint;
        return result;
    }

    private void initViews() {
        searchInput.addTextChangedListener(this);
        // Keeps up to five pages on each side of the current one alive; with pages 0 to 5 that
        // covers all of them.
        viewPager.setOffscreenPageLimit(5);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), pageInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(true);
        // The tab strip reads its titles from the same array as initData, so tab i and page i line
        // up.
        tabLayout.setViewPager(viewPager, getResources().getStringArray(ResourceIds.array.search_main_tab_array));

        // Colleague search pins the screen to page 1, hides the tab strip and turns swiping off.
        if (fromColleague) {
            viewPager.setCurrentItem(1, false);
            tabLayout.setVisibility(View.GONE);
            viewPager.setScroll(false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
        updateTabScale(0);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // true marks a swipe, so updatePageHint also moves the tab strip to match.
                updatePageHint(i, true);

                TrackUtils.reportSearchTabClick(String.valueOf(i), fromMessage, fromColleague);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // false because the tab strip already shows the new tab; the pager then follows
                // without animation.
                updatePageHint(i, false);
                viewPager.setCurrentItem(i, false);
                updateTabScale(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索框关闭时间点
                if (fromMessage) {
                    TrackUtils.reportSearchNewCancel("1");
                } else {
                    TrackUtils.reportSearchNewCancel("2");
                }

                // When the keyboard is up it is hidden first and finish waits 240 ms, so the
                // keyboard is closed before the exit fade runs.
                if (ActivityHelper.isSoftInputShown(SearchMainActivity.this)) {
                    ActivityHelper.hideSoftInput(SearchMainActivity.this);
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 240);
                } else {
                    finish();
                }
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; every branch returns false, so no key is consumed
                // and the input still handles Enter and delete itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ActivityHelper.isSoftInputShown(SearchMainActivity.this)) {
                        ActivityHelper.hideSoftInput(SearchMainActivity.this);
                    }
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                }
                return false;
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the icon; the explicit
                // GONE below also covers empty text with the icon shown by updatePageHint on page
                // 3 or by a visibility event.
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchInput.setText("");
                }
                clearIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scales the title at index to 1.2 and resets every other title to 1.0.
     */
    private void updateTabScale(int index) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == index) {
                tabLayout.getTitleView(i).setScaleX(1.2f);
                tabLayout.getTitleView(i).setScaleY(1.2f);
            } else {
                tabLayout.getTitleView(i).setScaleX(1.0f);
                tabLayout.getTitleView(i).setScaleY(1.0f);
            }
        }
    }

    private void updatePageHint(int index, boolean fromScroller) {
        // Only a swipe needs to move the tab strip, since a tab tap has already selected it; the
        // index check skips a redundant set.
        if (fromScroller && index != tabLayout.getCurrentTab()) {
            tabLayout.setCurrentTab(index);
            updateTabScale(index);
        }
        searchInput.setHint(pageInfos.valueAt(index).hintText);
        // Page 3 shows the clear icon when the file search manager holds a condition, even with
        // empty text; on other pages the icon is hidden only when the input is empty, so typed
        // text keeps it.
        if (index == 3) {
            if (FileSearchManager.getInstance().hasCondition()) {
                clearIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(searchInput.getText())) {
                clearIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Trims surrounding whitespace, so an input of only spaces gives an empty string.
     */
    public String getSearchText() {
        return searchInput.getText().toString().trim();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistorySearchClickEvent(SearchParams params) {
        // Maps type codes to pages: 110-140 to 1, 210-230 to 4, 310-330 to 3, 410-450 and 510 to
        // 5, and any other code to 0; for example, 320 selects page 3.
        int tabIndex = 0;
        switch (params.searchType) {
            case 110:
            case 120:
            case 130:
            case 140:
                tabIndex = 1;
                break;
            case 410:
            case 420:
            case 430:
            case 440:
            case 450:
            case 510:
                tabIndex = 5;
                break;
            case 210:
            case 220:
            case 230:
                tabIndex = 4;
                break;
            case 310:
            case 320:
            case 330:
                tabIndex = 3;
                break;
        }
        //跳转tab
        viewPager.setCurrentItem(tabIndex, false);
        //查询当前tab
        final SearchBaseFragment f = pageInfos.valueAt(tabIndex).fragment;
        // The fragment hides its empty view and searches the keyword, and the type code is
        // assigned after postSearchEvent returns.
        if (f != null) {
            f.setEmptyVisible(false);
            f.postSearchEvent(null, params.keyWord);
            //指定查询类型
            f.pendingSearchType = params.searchType;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchItemMoreClickEvent(SearchTypeHolder eventHolder) {
        // Concatenating with an empty string turns the int code into its decimal text, so 220
        // becomes "220".
        final String sendKeyWord = "" + eventHolder.searchType;
        TrackUtils.reportSearchMore(sendKeyWord);//选项卡搜索结果更多
        // Only on tab 0 does a more-click switch pages, after the type is recorded in the search
        // session; on any other tab the type goes to that tab's fragment as a filter and the page
        // stays.
        if (tabLayout.getCurrentTab() == 0) {
            SearchSession.getInstance().setSelectedTab(eventHolder.searchType);
            // Here 210 maps to page 2 while 220 and 230 map to page 4; unlisted codes leave the
            // page unchanged.
            switch (eventHolder.searchType) {
                case 110:
                case 120:
                case 130:
                case 140:
                        viewPager.setCurrentItem(1,false);
                    break;
                case 210:
                        viewPager.setCurrentItem(2,false);
                        break;
                case 220:
                case 230:
                        viewPager.setCurrentItem(4,false);
                    break;
                case 310:
                case 320:
                case 330:
                        viewPager.setCurrentItem(3,false);
                    break;
                case 410:
                case 420:
                case 430:
                case 440:
                case 450:
                case 510:
                        viewPager.setCurrentItem(5,false);
                    break;
            }
        } else {
            final SearchFragmentCallback f = pageInfos.valueAt(tabLayout.getCurrentTab()).fragment;
            if (f != null) {
                f.selectFilter(eventHolder.searchType);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFeedbackPopEvent(SearchHomeMarker eventHolder) {
        // The popup and its inflated view are built on the first event only and reused afterwards.
        if(feedbackPopup == null) {
            View mPopView = LayoutInflater.from(this).inflate(ResourceIds.layout.search_main_pop_feedback, null);
            feedbackPopup = new FeedbackPopup(SearchMainActivity.this, mPopView);
        }
        feedbackPopup.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditTextEvent(SearchHintHolder eventHolder) {
        // A null field leaves that property unchanged, so an event can set only the hint or only
        // the text.
        if (eventHolder.hintText != null) {
            searchInput.setHint(eventHolder.hintText);
        }
        if (eventHolder.text != null) {
            searchInput.setText(eventHolder.text);
            // An empty string clears the input; the cursor is moved to the end only when there is
            // text.
            if (eventHolder.text.length() > 0) {
                searchInput.setSelection(eventHolder.text.length());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearIconVisibilityEvent(VisibilityHolder eventHolder) {
        // Takes a View visibility constant straight from the event, overriding whatever the text
        // watcher last set.
        clearIcon.setVisibility(eventHolder.visibility);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every change: empty text hides the clear icon and any character shows it.
        if (TextUtils.isEmpty(editable)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }
}
