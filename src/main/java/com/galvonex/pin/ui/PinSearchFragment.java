/*
 * Hosts a search screen limited to two result tabs, messages and files, each backed by a child
 * fragment placed in one shared container. onCreateView reads the group id, sets up the tabs, the
 * search field and its buttons, and then creates or reattaches the children. That order matters
 * because initFragments registers the children as text watchers on searchEditText and styles the
 * tabs, so those views must already exist. Every edit in the search field reaches this fragment
 * and each registered child. Switching tabs hides the visible child and shows or adds the chosen
 * one, with currentFragment tracking which child is visible.
 */
package com.galvonex.pin.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.KDBaseFragment;
import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.MainThread;
import com.galvonex.search.home.event.SearchHomePlaceholder;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局置顶页面的搜索Fragment，只会显示 [消息、文件] 两个Tab
 */
public class PinSearchFragment extends KDBaseFragment implements TextWatcher {
    /**
     * Tags used to look up the child fragments in the child FragmentManager, including ones the
     * system restores after recreation.
     */
    private final String chatFragmentTag = "searchInGroupChatFragmentTag";
    private final String fileFragmentTag = "searchInGroupFileFragmentTag";
    private TextView chatTab;
    private TextView fileTab;
    private String mGroupId;
    /**
     * The child currently shown; switchTab hides it before showing another and clears its visible
     * hint.
     */
    private Fragment currentFragment;
    private TextView cancelView;
    private ImageView clearButton;
    private EditText searchEditText;
    /**
     * Held in a field so onDestroy can cancel the delayed keyboard request if it has not run yet.
     */
    private Runnable showKeyboardRunnable;

    /**
     * The bundle is expected to carry "groupId"; readGroupId copies it into mGroupId when the view
     * is created.
     */
    public static PinSearchFragment newInstance(Bundle bundle) {
        PinSearchFragment fragment = new PinSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fag_fragment_pin_search, container, false);
        readGroupId();
        initTabs(rootView);
        initView(rootView);
        initListener();
        initFragments();
        return rootView;
    }

    private void readGroupId() {
        Bundle bundle = getArguments();
        // With no arguments or no such key, mGroupId stays null and is passed as null to both
        // children.
        if (bundle != null) mGroupId = bundle.getString("groupId");
    }

    private void initTabs(View rootView) {
        chatTab = (TextView) rootView.findViewById(R.id.search_filter_condition_tag1);
        fileTab = (TextView) rootView.findViewById(R.id.search_filter_condition_tag2);
        // The third condition view and the reset view are hidden so only the two tabs remain
        // visible.
        TextView typeTab = (TextView) rootView.findViewById(R.id.search_filter_condition_tag3);
        TextView findBroadcastTab = (TextView) rootView.findViewById(R.id.search_filter_condition_reset);
        chatTab.setVisibility(View.VISIBLE);
        fileTab.setVisibility(View.VISIBLE);
        typeTab.setVisibility(View.GONE);
        findBroadcastTab.setVisibility(View.GONE);
        // The tag holds the tab's selected state as a Boolean; setTabSelected keeps it in step
        // with the styling.
        chatTab.setTag(false);
        fileTab.setTag(false);
        chatTab.setText(R.string.footer_menu_message);
        fileTab.setText(R.string.default_pub_app_file);
        chatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(chatFragmentTag, chatTab);
            }
        });
        fileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(fileFragmentTag, fileTab);
            }
        });
    }

    /**
     * Compares by reference, so exactly one tab is styled as selected; passing any other view
     * deselects both.
     */
    private void updateTabSelection(TextView selectedTab) {
        setTabSelected(chatTab, chatTab == selectedTab);
        setTabSelected(fileTab, fileTab == selectedTab);
    }

    private void setTabSelected(TextView tab, boolean isSelected) {
        if (isSelected) {
            tab.setBackgroundResource(R.drawable.condition_filter_btn_selected_bg);
            tab.setTextColor(getResources().getColorStateList(R.color.tt_00c00e));
        } else {
            tab.setBackgroundResource(R.drawable.condition_filter_btn_normal_bg);
            tab.setTextColor(getResources().getColorStateList(R.color.n6));
        }
        tab.setTag(isSelected);
    }

    private void initView(View rootView) {
        searchEditText = rootView.findViewById(R.id.search_in_group_et);
        searchEditText.addTextChangedListener(this);
        cancelView = rootView.findViewById(R.id.search_in_group_cancel);
        clearButton = rootView.findViewById(R.id.search_header_clear);
        searchEditText.setHint(R.string.search_btn);
        // Runs 300 ms after view creation; it checks the activity because the fragment may have
        // been detached by then.
        showKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ActivityHelper.showSoftInput(activity);
                    searchEditText.requestFocus();
                }
            }
        };
        MainThread.getMainHandler().postDelayed(showKeyboardRunnable, 300);
    }

    private void initListener() {
        cancelView.setOnClickListener(this::onCancelClick);
        clearButton.setOnClickListener(this::onClearClick);
    }

    private void onCancelClick(View v) {
        FragmentActivity activity = getActivity();
        // Closing works only inside PinListActivity; in any other host the cancel click does
        // nothing.
        if (activity != null && activity instanceof PinListActivity) {
            ((PinListActivity) activity).onBackPressed();
        }
    }

    private void onClearClick(View v) {
        // Clearing the text triggers afterTextChanged, which clicks this button again. On that
        // second pass the text is already empty, so setText is skipped and the recursion stops
        // after posting the event.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setText("");
        }
        EventBus.getDefault().post(new SearchHomePlaceholder());
    }

    private void initFragments() {
        FragmentManager fm = getChildFragmentManager();
        Fragment restoredChat = fm.findFragmentByTag(chatFragmentTag);
        Fragment restoredFile = fm.findFragmentByTag(fileFragmentTag);
        // After recreation the new EditText has lost its listeners, so each restored child is
        // registered again. The file tab is chosen only if it exists and is not hidden. Otherwise
        // chat is chosen, and currentFragment may be null if chat was not restored.
        if (restoredChat != null || restoredFile != null) {
            for (Fragment restored : new Fragment[]{restoredChat, restoredFile}) {
                if (restored instanceof TextWatcher) {
                    searchEditText.addTextChangedListener((TextWatcher) restored);
                }
            }
            boolean fileShown = restoredFile != null && !restoredFile.isHidden();
            currentFragment = fileShown ? restoredFile : restoredChat;
            updateTabSelection(fileShown ? fileTab : chatTab);
            return;
        }
        // First creation adds both children at once, with the file child hidden so the chat child
        // is shown.
        FragmentTransaction transaction = fm.beginTransaction();
        BaseSearchInGroupFragment chatFragment = SearchInGroupChatFragment.newInstance(createFragmentArgs());
        SearchInGroupFileFragment fileFragment = SearchInGroupFileFragment.newInstanceWithArgs(createFragmentArgs());
        searchEditText.addTextChangedListener(chatFragment);
        searchEditText.addTextChangedListener(fileFragment);
        transaction.add(R.id.search_pin_contianer, chatFragment, chatFragmentTag);
        transaction.add(R.id.search_pin_contianer, fileFragment, fileFragmentTag).hide(fileFragment);
        transaction.commit();
        // Marks the chat child as visible, matching the hint handling that switchTab applies on
        // later switches.
        chatFragment.setUserVisibleHint(true);
        currentFragment = chatFragment;
        updateTabSelection(chatTab);
    }

    private void switchTab(String tag, TextView selectedTab) {
        Fragment fragment;
        // Reuses a child already in the manager. A new one is added only when the tag is not
        // found, and a null result for an unknown tag leaves the state unchanged.
        fragment = showExistingFragment(tag);
        if (fragment == null) {
            fragment = addFragment(tag, searchEditText);
        }
        if (fragment != null) {
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
            updateTabSelection(selectedTab);
        }
    }

    /**
     * Builds the child for a known tag, registers it as a watcher so it receives later edits,
     * hides the current child and adds the new one in one transaction.
     */
    private Fragment addFragment(String tag, EditText searchEt) {
        if (TextUtils.isEmpty(tag)) return null;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        BaseSearchInGroupFragment fragment = null;
        if (chatFragmentTag.equals(tag)) {
            fragment = SearchInGroupChatFragment.newInstance(createFragmentArgs());
        } else if (fileFragmentTag.equals(tag)) {
            fragment = SearchInGroupFileFragment.newInstanceWithArgs(createFragmentArgs());
        } else {
            return fragment;
        }
        searchEt.addTextChangedListener(fragment);
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        ft.add(R.id.search_pin_contianer, fragment, tag);
        ft.commit();
        return fragment;
    }

    /**
     * Returns a new bundle on each call, so the two children never share one arguments object.
     */
    private Bundle createFragmentArgs() {
        Bundle args = new Bundle();
        args.putString("group_id_key", mGroupId);
        args.putBoolean("is_pin_search_key", true);
        args.putBoolean("is_show_filter_key", false);
        return args;
    }

    private Fragment showExistingFragment(String tag) {
        // When the tag is absent, the transaction is never committed and null tells switchTab to
        // add the child instead.
        if (TextUtils.isEmpty(tag)) return null;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment target = fm.findFragmentByTag(tag);
        if (target != null) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(target);
            ft.commit();
        }
        return target;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, for example when the user leaves or the
        // cancel button closes it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityHelper.hideSoftInput(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only the delayed keyboard request from initView.
        if (showKeyboardRunnable != null) {
            MainThread.getMainHandler().removeCallbacks(showKeyboardRunnable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The clear button is shown only while there is text. When the text becomes empty, whether by
     * typing or by clearing, the click is replayed so the placeholder event is posted either way.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            clearButton.performClick();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
