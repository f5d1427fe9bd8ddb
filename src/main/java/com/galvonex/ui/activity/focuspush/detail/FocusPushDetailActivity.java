/*
 * Hosts one screen in three modes set by the launching intent: page type 0 shows the current
 * focus-push state with an exit button, 1 lets the user pick working days and confirm, and 2 lets
 * the user pick a meeting duration that is saved on tap. onCreate binds the views and registers
 * for events before building the presenter, whose intent parsing calls straight back into
 * showAdvancedSetting, setTitleByType and showList. Row taps arrive through onItemSelected, and
 * the presenter closes the screen after a successful save. A FocusPushStateEvent also closes the
 * screen when the new state no longer matches what the page is showing.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.ui.activity.focuspush.event.FocusPushStateEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 高级开关
 */
public class FocusPushDetailActivity extends SwipeBackActivity implements View.OnClickListener, AdvancedSettingAdapter.OnItemSelectListener, FocusPushDetailContract.DetailView {

    /**
     * Created in showList, so it is null until the presenter has shown a list.
     */
    private AdvancedSettingAdapter adapter ;

    private RecyclerView workdayList ;

    private View advancedSettingLayout ;

    private View detailLayout ;

    private ImageView stateIcon ;

    private TextView closeTipText ;

    private TextView openText ;

    private View closeButton ;

    private View exitButton ;

    /**
     * 0 for detail, 1 for working days, 2 for meeting duration; set from the presenter once the
     * intent is parsed.
     */
    private int pageType ;

    private FocusPushDetailContract.Presenter presenter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(this, R.layout.act_no_disturb_detail, null);
        setContentView(v);
        fullMyStatusBar();
        initActionBar(this);
        initView(v);
        // Must follow initView, because parseIntent synchronously calls view methods that use the
        // bound views, such as showList setting the adapter on workdayList.
        initPresenter();
     }

     @Override
     protected void initTitleBar() {
       super.initTitleBar();
       mTitleBar.setActionBarBackgroundDrawableId(R.color.white);
     }

     private void initView(View v) {
         advancedSettingLayout = v.findViewById(R.id.ll_advanced_setting) ;
         detailLayout = v.findViewById(R.id.rl_detail) ;
         workdayList =  (RecyclerView) v.findViewById(R.id.rv_select_workdays) ;
         closeTipText = v.findViewById(R.id.tv_focus_push_close_tip) ;
         openText = v.findViewById(R.id.tv_focus_push_open) ;
         stateIcon =  v.findViewById(R.id.iv_focus_push_open) ;
         exitButton = v.findViewById(R.id.tv_exit_focus_push) ;
         closeButton = v.findViewById(R.id.tv_close) ;

         closeButton.setOnClickListener(this);
         exitButton.setOnClickListener(this);

         LinearLayoutManager manager =   new LinearLayoutManager(this);
         workdayList.setLayoutManager(manager);
         // Paired with unregister in onDestroy, so the activity stops receiving events once
         // destroyed.
         EventBus.getDefault().register(this) ;
     }

     private void initPresenter() {
        presenter = new FocusPushDetailPresenter(this) ;
        // parseIntent calls initPage and showList before it returns, so pageType is still 0 during
        // those callbacks; those calls use the type argument instead.
        pageType = presenter.parseIntent(getIntent()) ;
     }

    /**
     * MAIN delivery runs the handler on the UI thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFocusPushState(FocusPushStateEvent event) {
            if(pageType == 0) {//详情页面：专注推送被关闭时退出
              if(!event.isOpen) {
                  close() ;
              }
            } else {//高级设置页面：专注推送被开启时退出
              if(event.isOpen) {
                  close() ;
              }
           }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the activity while it tears down.
        EventBus.getDefault().unregister(this) ;
        super.onDestroy();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showList(List<BaseConfigInfo> data, int type) {
        // Replaces any earlier adapter; the type is passed on to every row holder.
        adapter = new AdvancedSettingAdapter(data,this,type) ;
        workdayList.setAdapter(adapter);
    }

    @Override
    public void showAdvancedSetting(int type) {
        // Page 0 swaps to the detail layout and asks the presenter for the state, which comes back
        // through showStatus.
        if(type == 0) {
            advancedSettingLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            presenter.refreshState() ;
        }else{
            advancedSettingLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleByType(int type) {
        // Only the working-day page gets a confirm button wired to onClick; the duration page has
        // none because a tap saves directly.
        if(type == 1){
            mTitleBar.setTopTitle(R.string.title_select_workday);
            mTitleBar.setRightBtnText(R.string.confirm);
            mTitleBar.setTopRightClickListener(this);
        } else if(type == 2){
            mTitleBar.setTopTitle(R.string.meeting_duration);
        }
    }

    @Override
    public void showStatus(boolean isMeetingFlow) {
        String timeStrFormat = ResourceUtils.getString(R.string.tip_focus_push_close) ;
        String timeStr  ;
        String tip ;
        // Both branches build the same highlighted tip from the stored reminder time; they differ
        // only in label text and icon.
        if(isMeetingFlow) {
            timeStr = FocusPushUtils.getStoredReminder();
            tip = String.format(timeStrFormat,timeStr) ;
            SpannableString spanText = new SpannableString(tip) ;
            // The span starts at the first place the time text appears in the formatted tip and
            // covers its full length.
            int start = tip.indexOf(timeStr) ;
            // AbsoluteSizeSpan(int) takes pixels, so 16sp is converted for this screen's density
            // first.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(this,16)) ;
            spanText.setSpan(sizeSpan,start,start+timeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
            closeTipText.setText(spanText);
            openText.setText(ResourceUtils.getString(R.string.focus_push_meeting)) ;
            stateIcon.setImageResource(R.drawable.message_meeting_big) ;
        } else {
            timeStr = FocusPushUtils.getStoredReminder();
            tip = String.format(timeStrFormat,timeStr) ;
            SpannableString spanText = new SpannableString(tip) ;
            int start = tip.indexOf(timeStr) ;
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(this,16)) ;
            spanText.setSpan(sizeSpan,start,start+timeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
            closeTipText.setText(spanText);
            openText.setText(ResourceUtils.getString(R.string.focus_push_working)) ;
            stateIcon.setImageResource(R.drawable.message_offwork_big) ;
        }
    }

    @Override
    public void setResultData(int code, Intent data) {
        setResult(code,data);
    }

    @Override
    public void onClick(View view) {
        // The right title button is only wired on page 1, so this branch is reached only there.
        if(view == mTitleBar.getTopRightBtn()) {
            submitWorkdays() ;
        } else if(view == closeButton){
            finish();
        } else if(view == exitButton){
            presenter.cancelFocusPush() ;
        }
    }

    private void submitWorkdays() {
        // Confirm saves working days only; this guard keeps other page types from reading the
        // adapter.
        if(pageType != 1) return;
        String selectedIndexes = adapter.getSelectedIndexes();
        // The server value is built from the selected indexes, while the raw index string is also
        // kept for the caller's result.
        String workingdays = FocusPushUtils.mergeWorkTime(false, selectedIndexes) ;
        presenter.saveWorkdays(selectedIndexes,workingdays);
    }

    private void submitMeetingDuration(BaseConfigInfo configInfo){
        presenter.saveMeetingDuration(configInfo);
    }

    @Override
    public void onItemSelected(BaseConfigInfo item) {
        if(item != null) {
            // Redraws every row after the holder has changed selection state, so rows whose state
            // changed as a side effect update too.
            adapter.notifyDataSetChanged();
            if(pageType == 2){
                submitMeetingDuration(item);
            } else if(pageType == 1){
                // Confirm is enabled only while at least one day is selected, since an empty
                // selection gives "".
                mTitleBar.getTopRightBtn().setEnabled(!TextUtils.isEmpty(adapter.getSelectedIndexes())) ;
            }
        }
    }

}
