/*
 * Connects the settings screen's file, picture, search, history and pin entries to the presenter
 * and logs a tracking event for most taps. Analytics labels depend on whether the presenter
 * reports a single chat. bindClickListeners looks up views in the activity, so it needs the
 * content view to be set first. A red dot marks the first use of group file multi-select and is
 * cleared by the first file tap.
 */
package com.galvonex.im.group.setting.ui;

import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;

/**
 * 归类设置页面的所有click
 */

public class SettingClickListener implements View.OnClickListener{

    private GroupSettingActivity activity;
    /**
     * Despite its name, this field holds the presenter, and every action is delegated to it.
     */
    private GroupSettingPresenter settingView;

    public SettingClickListener(GroupSettingActivity view,GroupSettingPresenter settingView){
        activity = view;
        this.settingView = settingView;
    }

    public void bindClickListeners(){
        activity.findViewById(R.id.chat_search_file).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_pic).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_app).setOnClickListener(this);
        activity.findViewById(R.id.chat_conversation_history).setOnClickListener(this);
        activity.findViewById(R.id.chat_msg_pin).setOnClickListener(this);
        // The red dot shows only while the first-use preference flag is still true.
        activity.findViewById(R.id.iv_red_point).setVisibility(AppPrefs.isFirstUseGroupFileMultiSelect() ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        settingView.checkPinState(); //检测置顶
    }

    public void setPinRedPointVisible(boolean visible){
        activity.findViewById(R.id.iv_pin_red_point).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_search_file:
                // The preference is cleared before the files open, so the red dot stays hidden the
                // next time listeners are bound.
                AppPrefs.setFirstUseGroupFileMultiSelect(false);
                activity.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
                // Argument 0 opens the file tab; the picture entry below passes 1.
                settingView.openGroupFiles(0);
                TrackUtils.traceEvent("session_setting_func_open", "文件");
                if(settingView.isSingleChat()){
                    AnalyticsTracker.trackWithArgs("chat", "click chat record", "文件");
                }else{
                    AnalyticsTracker.trackWithArgs("group chat", "chat record_click", "文件");
                }
                break;
            case R.id.chat_search_pic:
                settingView.openGroupFiles(1);
                TrackUtils.traceEvent("session_setting_func_open", "图片");
                if(settingView.isSingleChat()){
                    AnalyticsTracker.trackWithArgs("chat", "click chat record", "图片/小视频");
                }else{
                    AnalyticsTracker.trackWithArgs("group chat", "chat record_click", "图片/小视频");
                }
                break;
            // This entry opens message search without logging any tracking event.
            case R.id.chat_search_app:
                settingView.openSearchMessages();
                break;
            case R.id.chat_conversation_history:
                TrackUtils.traceEvent("session_setting_func_open", "搜索");
                // A history search logs two events, one for the function opening and one for the
                // filter.
                TrackUtils.traceEvent("session_filter", "搜索");
                if(settingView.isSingleChat()){
                    AnalyticsTracker.trackWithArgs("chat", "click chat record", "搜索");
                }else{
                    AnalyticsTracker.trackWithArgs("group chat", "chat record_click", "搜索");
                }
                settingView.openSearch();
                break;
            case R.id.chat_msg_pin:
                // The pin red dot is hidden as soon as the pin list is opened.
                setPinRedPointVisible(false);
                settingView.openPinList();
                break;
            default:
                break;
        }
    }
}
