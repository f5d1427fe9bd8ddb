package com.galvonex.todonoticenew;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.EventBus;
import com.oppo.im.autosize.fold.FoldJumpUtilsProxy;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.log.Logger2;
import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.category.TodoCategory;
import com.galvonex.todonoticenew.category.TodoTagGroup;
import com.galvonex.todonoticenew.category.TodoTagPopup;
import com.galvonex.todonoticenew.data.TodoTabEntity;
import com.galvonex.todonoticenew.event.TodoNoticeChangedEvent;
import com.galvonex.todonoticenew.event.TodoNoticeRefreshEvent;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.todonoticenew.laterpop.PopMenuWindow;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.model.TodoTabMappings;
import com.galvonex.todonoticenew.model.TodoViewModel;
import com.galvonex.todonoticenew.track.TodoNoticeTracker;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeContainerFragment extends KDBaseFragment {

    /**
     * 待办顶部布局
     */
    private View navHead;
    /**
     * 备注
     * 已处理 按钮
     */
    private TextView processedView;

    /**
     * 导航条
     */
    private CommonTabLayout tabLayout;

    /**
     * Starts as the default list from loadTodoTags and is replaced by non-empty results from the
     * observer; index 0 is handled as the whole, unfiltered list.
     */
    private List<TodoCategory> tags;
    /**
     * 稍后处理 下拉框
     */
    private PopMenuWindow laterPopup;
    /**
     * 备注
     * 标记按钮 布局
     */
    private View navHeadCheckbox;

    private boolean dataEnabled = true;

    /**
     * 待办类型
     */
    private int todoType;

    /**
     * 待办查询类型
     */
    private int queryTodoType;

    private String title;

    private TodoEventListener eventListener = new TodoEventListener();

    private boolean processLater = false;

    /**
     * Cleared by onActivityResult for request 10086; the next onResume sets it back and skips
     * exactly one refresh.
     */
    private boolean refreshOnResume = true;

    /**
     * 重新选择标签时重置
     */
    private boolean resetOnReselect;

    private RelativeLayout tagBottom;

    private View goToTagView;

    private TodoTagPopup tagPopup;

    private TodoFragmentPagerAdapter pagerAdapter;



    /**
     * A separate object subscribes to the bus, so the fragment itself is never registered; it
     * lives as long as the fragment.
     */
    private class TodoEventListener {

        @Subscribe
        public void onSwitchTodoTitleEvent(TodoNoticeRefreshEvent event) {
            // Hiding navHead with INVISIBLE keeps its space in the layout, while the checkbox
            // header is removed with GONE when it is turned off.
            if (event.on) {
                //隐藏普通顶部菜单
                navHead.setVisibility(View.INVISIBLE);

                //显示新增的顶部按钮菜单
                navHeadCheckbox.setVisibility(View.VISIBLE);
            } else {
                //显示普通顶部菜单
                navHead.setVisibility(View.VISIBLE);

                //隐藏新增的顶部按钮菜单
                navHeadCheckbox.setVisibility(View.GONE);
            }
        }

        @Subscribe
        public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
            Logger2.warn("v10todo", "onTodoNoticeChangedEvent attach ");
        }


    }

    /**
     * 获取并设置待办 ViewModel
     */
    public static TodoNoticeViewModel getTodoNoticeViewModel(Fragment fragment, int todoTabType, int queryTodoType) {
        // The ViewModel is scoped to the given fragment, so repeated calls return the same
        // instance and overwrite its two type values each time.
        TodoNoticeViewModel todoViewModel = ViewModelProviders.of(fragment).get(TodoNoticeViewModel.class);
        todoViewModel.setTodoType(todoTabType);
        todoViewModel.setQueryTodoType(queryTodoType);
        return todoViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View convertView = inflater.inflate(R.layout.todo_act_todo, null);
        applyFoldPadding(convertView, R.color.bg1);
        initData(getArguments());
        initNavHead(convertView);
        initTabs(convertView);
        // Type 3 builds only the later-processing menu; every other type gets the tag popup and
        // tag loading.
        if (todoType == 3) {
            initLaterPopup();
        } else {
            initTagPopup();
            loadTodoTags();
        }
        EventBus.register(eventListener);
        return convertView;
    }

    protected void applyFoldPadding(View rootView, int bacColorRs) {
        // On fold phones the root is padded by the status-bar height; on other devices nothing
        // changes.
        if (FoldUIConfigUtils.isFoldPhone(getActivity())) {
            View root = rootView.findViewById(R.id.todo_main_root);
            root.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    private void initData(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        todoType = bundle.getInt("intent_key_todo_type", 0);
        queryTodoType = bundle.getInt("intent_key_query_todo_type", -99);
        processLater = bundle.getBoolean("intent_key_process_later_status",false);


        String todoTitle = bundle.getString("todoTitle");
        if (todoTitle != null) {
            title = todoTitle;
        } else {
            title = getString(TodoTabMappings.tabTitles.get(todoType));
        }

        if (todoType == -1 || queryTodoType == -1
                || todoType == 3 || queryTodoType == 3
                || todoType == -2 || queryTodoType == -2) {
            dataEnabled = false;
        }
        // 稍后处理tab始终可用
        if (todoType == 3) {
            dataEnabled = true;
        }
    }


    private void loadTodoTags() {
        // The default list is set first so the popup has tags before the observer delivers any;
        // the observer is only attached when data is enabled.
        tags = TodoNoticeViewModel.createDefaultTagList();
        if (dataEnabled) {
            observeTodoNotices();
        }
    }

    /**
     * Forwards page selection to the container's updateTabState and tab layout, so the tab
     * highlight follows the page.
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        TodoNoticeContainerFragment container;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            container.updateTabState(arg0);
            container.tabLayout.setCurrentTab(arg0);
        }

    }

    /**
     * Shows the bottom tag bar for one run of the animation, then clears the animation and hides
     * the bar again when it ends.
     */
    public void flashTagBottom() {
        tagBottom.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.chat_bottom_tag_show_todo);
        tagBottom.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tagBottom.clearAnimation();
                tagBottom.setVisibility(View.GONE);
            }
        });
    }

    private void initNavHead(View convertView) {
        navHead = convertView.findViewById(R.id.todo_nav_head);
        navHeadCheckbox = convertView.findViewById(R.id.todo_nav_head_checkbox);
        View back = convertView.findViewById(R.id.todo_nav_head_iv_back);
        processedView = (TextView) convertView.findViewById(R.id.todo_nav_head_tv_processed);
        tagBottom = (RelativeLayout) convertView.findViewById(R.id.tag_bottom);
        goToTagView = convertView.findViewById(R.id.go_to_tag);

        // 已处理tab时，隐藏已处理按钮
        if (todoType == 2) {
            processedView.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof TodoNoticeActivity) {
                    getActivity().finish();
                } else {
                    FoldUIConfigUtils.popLeftOrRightFragment(getActivity(), null, false);
                }
            }
        });

        processedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoldJumpBean mBack = new FoldJumpBean(TodoNoticeContainerFragment.class, TodoNoticeContainerFragment.class.getSimpleName()).setFoldTag("homeMain").setLeft(false).setAdd(true);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_key_todo_type", 2);
                bundle.putInt("intent_key_query_todo_type", todoType);
                if (FoldUIConfigUtils.isFoldPhone(getActivity())) {
                    FoldJumpUtilsProxy.startAFoldActivity(getActivity(), bundle, mBack);
                } else {
                    Intent intent = new Intent(getActivity(), TodoNoticeActivity.class);
                    intent.putExtra("intent_key_todo_type", 2);
                    intent.putExtra("intent_key_query_todo_type", todoType);
                    startActivityForResult(intent, 10086);
                }

                TodoNoticeTracker.track(todoType);
            }
        });

        TextView close = (TextView) convertView.findViewById(R.id.todo_nav_head_tv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the normal header and tells the current tab's fragment to leave edit
                // mode.
                navHead.setVisibility(View.VISIBLE);
                navHeadCheckbox.setVisibility(View.GONE);
                // 通知fragment关闭
                getTodoFragment(tabLayout.getCurrentTab()).setEditMode(false);
            }
        });
        goToTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new type 3 screen with a plain start, so no result comes back to this
                // fragment.
                Intent intent = new Intent(getActivity(), TodoNoticeActivity.class);
                intent.putExtra("intent_key_todo_type", 3);
                startActivity(intent);
            }
        });
    }

    private void initTabs(View convertView) {
        tabLayout = (CommonTabLayout) convertView.findViewById(R.id.todo_common_tab);
        // Width 0 hides the tab indicator.
        tabLayout.setIndicatorWidth(0);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        ArrayList<TodoNoticeFragment> fragments = new ArrayList<>();
        tabEntities.add(new TodoTabEntity(title));
        // Exactly one tab and one fragment are created, so pager index 0 is the only page.
        TodoNoticeFragment todoNoticeFragment = TodoNoticeFragment.newInstance(todoType, this);
        todoNoticeFragment.setKeyword(title);
        todoNoticeFragment.setQueryTodoType(queryTodoType);
        ViewModelProviders.of(getActivity()).get(TodoViewModel.class).todoType = todoType;
        ViewModelProviders.of(getActivity()).get(TodoViewModel.class).appId = title;
        ViewModelProviders.of(getActivity()).get(TodoViewModel.class).queryTodoType = queryTodoType;
        fragments.add(todoNoticeFragment);
        tabLayout.setTabData(tabEntities);
        if (dataEnabled) {
            // Shows the down arrow on tab 0 only when data is enabled.
            setTabMessage(0, 0, true);
        }
        NoScrollViewPager viewPager = (NoScrollViewPager) convertView.findViewById(R.id
                .todo_notice_viewpager);
        pagerAdapter = new TodoFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // ViewPager raises any limit below 1 to 1.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setScroll(false);
        viewPager.setSmooth(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (dataEnabled) {
                    updateTabState(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
                // For type 3 the later menu is sized to this fragment's width and shown under the
                // tab layout. Otherwise the tag popup is given the current tags and dropped under
                // navHead, but only if it is not already showing. In both cases the arrow turns up
                // first, and the popup's dismiss listener turns it back down.
                if (dataEnabled) {
                    if (resetOnReselect) {
                        // reset to index 0
                        resetTab(position);
                    } else if (todoType == 3) {
                        setTabMessage(position, 1, true);
                        if (getView() != null) {
                            laterPopup.setWidth(getView().getWidth());
                        }
                        laterPopup.showWithAnimation(tabLayout);
                    } else {
                        if (!tagPopup.isShowing()) {
                            setTabMessage(position, 1, true);
                            tagPopup.setTags(tags);
                            tagPopup.showAsDropDown(navHead);
                        }
                    }
                }
                else if (resetOnReselect) {
                    resetTab(position);
                }
            }
        });
    }

    private void initTagPopup() {
        // The listener reads the tags field at call time, so it sees the list assigned later by
        // loadTodoTags or the observer.
        tagPopup = new TodoTagPopup(getActivity(), tags, new TodoTagPopup.OnTagSelectedListener() {
            @Override
            public void onTagSelected(int index, String tag) {
                selectTagAt(index, tags);
                // Index 0 puts back the original title; any other index shows that tag's name on
                // the tab.
                if (index == 0) {
                    // 全部
                    TextView view = tabLayout.getTitleView(tabLayout.getCurrentTab());
                    view.setText(title);
                } else {
                    TextView titleView = tabLayout.getTitleView(tabLayout.getCurrentTab());
                    titleView.setText(tags.get(index).getTagName());
                }
                TodoNoticeFragment todoNoticeFragment = pagerAdapter.getFragmentAt(tabLayout.getCurrentTab());
                // The chosen tag's app id becomes the child fragment's filter, and the list is
                // reloaded with it.
                todoNoticeFragment.setAppId(tags.get(index).getAppId());
                todoNoticeFragment.onRefresh();
            }
        });
        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTabMessage(tabLayout.getCurrentTab(), 0, true);
            }
        });
    }

    private void initLaterPopup() {
        // Two items with callback ids "1" and "2" are built, the first one selected, and its title
        // is shown on the tab from the start.
        if (todoType == 3) {
            List<PopMenuItemBean> beans = new ArrayList<>();

            PopMenuItemBean bean = new PopMenuItemBean();
            bean.setTitle(getResources().getString(R.string.todo_notice_later_msg_title));
            bean.setSelected(true);
            bean.setCallbackId("1");
            beans.add(bean);

            bean = new PopMenuItemBean();
            bean.setTitle(getResources().getString(R.string.todo_notice_later_chat_title));
            bean.setSelected(false);
            bean.setCallbackId("2");
            beans.add(bean);

            TextView view = tabLayout.getTitleView(tabLayout.getCurrentTab());
            view.setText(beans.get(0).getTitle());

            laterPopup = new PopMenuWindow(getActivity(), beans, new PopMenuWindow.OnSelectedListener() {

                @Override
                public void onSelected(PopMenuItemBean selectedItem) {
                    onLaterMenuSelected(selectedItem);
                }
            });

            laterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the menu turns the arrow on tab 0 back down.
                    setTabMessage(0, 0, true);
                }
            });
        }
    }

    private void onLaterMenuSelected(PopMenuItemBean selectedItem) {
        TextView title = tabLayout.getTitleView(tabLayout.getCurrentTab());
        title.setText(selectedItem.getTitle());
        setTabMessage(0, 0, true);
        // Id "1" sets the child to type 3 and shows the processed button; any other id sets type 5
        // and hides it. The refresh that follows reloads the list with the new type.
        if ("1".equals(selectedItem.getCallbackId())) {
            getTodoFragment(0).setTodoType(3);
            processedView.setVisibility(View.VISIBLE);
        } else {
            getTodoFragment(0).setTodoType(5);
            processedView.setVisibility(View.GONE);
        }
        getTodoFragment(0).onRefresh();
    }

    public boolean isProcessLater() {
        return processLater;
    }

    public void setProcessLater(boolean processLater) {
        this.processLater = processLater;
    }

    public void switchToLaterChat(String callbackId) {

        // Only works in a type 3 container, where laterPopup exists; otherwise nothing happens.
        // The tab text is always set to the chat title, whatever callbackId selects in the menu.
        if (laterPopup != null) {
            getTodoFragment(0).setTodoType(5);
            processedView.setVisibility(View.GONE);
            laterPopup.selectByCallbackId(callbackId);
            TextView view = tabLayout.getTitleView(tabLayout.getCurrentTab());
            view.setText(getResources().getString(R.string.todo_notice_later_chat_title));
            getTodoFragment(0).onRefresh();
        }
    }


    private void selectTagAt(int index, List<TodoCategory> tags) {
        // An empty list or an index past the end leaves every flag unchanged.
        if (CollectionUtils2.isEmpty(tags)) {
            return;
        }
        if (index >= tags.size()) {
            return;
        }
        // Example: index 2 in four tags gives false, false, true, false; a negative index clears
        // every flag, because no position matches it.
        for (int i = 0; i < tags.size(); i++) {
            if (i == index) {
                tags.get(i).setSelect(true);
            } else {
                tags.get(i).setSelect(false);
            }
        }
    }

    // 重置tab
    private void resetTab(int position) {
        // Selects tag 0, puts the original title back on the tab, sets the fragment's app id to an
        // empty string and reloads the list.
        selectTagAt(0, tags);
        TextView titleView = tabLayout.getTitleView(tabLayout.getCurrentTab());
        titleView.setText(title);
        getTodoFragment(position).setAppId("");
        getTodoFragment(position).onRefresh();
    }

    private TodoNoticeFragment getTodoFragment(int index) {
        return pagerAdapter.getFragmentAt(index);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Type 2 never refreshes on resume.
        if (todoType == 2) {
            return;
        }
        // A one-shot skip: the flag is restored here so the following resume refreshes again.
        if (!refreshOnResume) {
            refreshOnResume = true;
            return;
        }
        TodoNoticeFragment todoNoticeFragment = getTodoFragment(tabLayout.getCurrentTab());
        if (todoNoticeFragment != null) {
            todoNoticeFragment.onRefresh();
        }
    }

    private void observeTodoNotices() {
        TodoNoticeViewModel todoViewModel = getTodoNoticeViewModel(this, todoType, queryTodoType);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed; a
        // null or empty group keeps the previous tags.
        todoViewModel.getTagListLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                updateTags((TodoTagGroup) o);
            }

            public void updateTags(TodoTagGroup tagGroup) {
                if (tagGroup != null && !CollectionUtils2.isEmpty(tagGroup.list)) {
                    tags = tagGroup.list;
                    tagPopup.setTags(tags);
                }
            }
        });
        // Loading starts after the observer is attached, so the result is delivered to it.
        todoViewModel.loadTags();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so each view registers the listener once.
        EventBus.unregister(eventListener);
    }

    private void updateTabState(int position) {
        // Shows the arrow on whichever of positions 0 and 1 is selected and hides it on the other;
        // any other position changes nothing.
        switch (position) {
            case 0: {
                setTabMessage(0, 0, true);
                setTabMessage(1, 0, false);
                break;
            }
            case 1: {
                setTabMessage(0, 0, false);
                setTabMessage(1, 0, true);
                break;
            }
        }
    }

    private void setTabMessage(int position, int rightDropDown, boolean isShow) {
        // The message badge holds the arrow: a count of 0, an 8 margin and a transparent
        // background leave only the drawable visible. rightDropDown 1 gives the up arrow; any
        // other value gives the down arrow.
        if (isShow) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, 8, 0);
            MsgView msgView = tabLayout.getMsgView(position);
            if (msgView != null) {
                layoutMsgView(msgView);
                msgView.setBackgroundColor(Color.parseColor("#00000000"));
                if (rightDropDown == 1) {
                    setRightDrawable(msgView, R.drawable.todo_take_up);
                } else {
                    setRightDrawable(msgView, R.drawable.todo_drop_down);
                }
            }
        } else {
            tabLayout.hideMsg(position);
        }
    }

    private void layoutMsgView(MsgView msgView) {
        if (msgView == null) {
            return;
        }
        // The cast assumes the badge sits in a RelativeLayout; the rule centers it vertically next
        // to the tab title.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        msgView.setVisibility(View.VISIBLE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        msgView.setLayoutParams(lp);

    }

    private void setRightDrawable(TextView textView, int resId) {
        Drawable dropDrawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used as its bounds.
        dropDrawable.setBounds(0, 0, dropDrawable.getMinimumWidth(), dropDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, dropDrawable, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code used when the processed screen is opened; clearing the flag
        // makes the next onResume return without refreshing.
        if (requestCode == 10086) {
            refreshOnResume = false;
        }
    }
}
