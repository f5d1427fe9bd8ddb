package com.galvonex.ui.activity.focuspush.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.SetMultiAttrRequest;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the detail presenter, leaving intent parsing and list building to a
 * DetailDataProvider that calls back into it. It runs three asynchronous server actions: turning
 * focus push off, saving working days with the device timezone, and saving the meeting duration.
 * On a confirmed success, each action updates the locally stored values before closing the view;
 * the two save actions also set the activity result first. Failures show a toast and leave the
 * screen open so the user can try again.
 */
public class FocusPushDetailPresenter implements FocusPushDetailContract.Presenter {
    private FocusPushDetailContract.DetailView view ;
    private DetailDataProvider provider ;

    public FocusPushDetailPresenter(FocusPushDetailContract.DetailView v) {
        this.view = v ;
        // The provider keeps a reference back to this presenter, so readPageType ends up calling
        // initPage and showList here.
        provider = new DetailDataProvider(this) ;
    }

    public void close() {
        view.close();
    }

    @Override
    public int parseIntent(Intent it) {
       return provider.readPageType(it);
    }

    @Override
    public void initPage(int pageType) {
        // Layout visibility is set before the title; page 0 also triggers refreshState from inside
        // showAdvancedSetting.
        view.showAdvancedSetting(pageType);
        view.setTitleByType(pageType);
    }

    @Override
    public void refreshState() {
        boolean isMeetingFlow = FocusPushUtils.isMeetingActive();
        view.showStatus(isMeetingFlow);
    }

    @Override
    public void cancelFocusPush() {
        // Asks the server for state "none"; the change counts as done only if the returned state
        // is also "none".
        FocusPushManager.getInstance().switchPushFocusState("none", new FocusPushManager.ResultCallback() {
            @Override
            public void onResult(boolean isSucceess, BaseFocusPushInfo data, NetworkException error) {
                if(isSucceess && data != null) {
                    if(TextUtils.equals("none",data.getState())) {
                        FocusPushUtils.clearState() ;
                        // Broadcasting false lets other screens react; this activity on page 0
                        // also closes itself on that event.
                        FocusPushUtils.broadcastStateChange(false);
                        close();
                    } else {
                      // The request went through but the server reported a different state, so a
                      // generic message is shown and the screen stays open.
                      SafeToast.showShortToast(MelvenixApplication.getContext(),R.string.ext_270);
                    }
                } else{
                    // With neither success nor an error object, nothing is shown.
                    if(error != null) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(),error.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public void saveWorkdays(final String selectedIndexes,final String workingdays){
        // The timezone is read once so the value sent to the server is the same one stored locally
        // on success.
        final String timezone = DateUtils.getTimeZone() ;
        Map<String, String> map = new HashMap<>();
        map.put("working_day",workingdays) ;
        map.put("timezone",timezone) ;
        SetMultiAttrRequest request = new SetMultiAttrRequest(map, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                    // Local working days and timezone are only written after the server accepts
                    // them.
                    FocusPushUtils.saveWorkDays(workingdays);
                    FocusPushUtils.saveTimezone(timezone);
                    Intent intent = new Intent();
                    // The caller receives the raw selected index string, e.g. "135", not the
                    // merged workingdays value.
                    intent.putExtra("extra_data_def_off_work_days", selectedIndexes);
                    setResultData(Activity.RESULT_OK, intent);
                    close();
                }

            @Override
            protected void onFail(NetworkException error) {
                SafeToast.showShortToast(MelvenixApplication.getContext(),error.getErrorMessage());
            }
            });
            // Runs asynchronously; the screen stays open until one of the callbacks above fires.
            NetManager.getInstance().enqueue(request);
    }

    public void setResultData(int code,Intent intent){
       view.setResultData(code,intent);
    }

    @Override
    public void saveMeetingDuration(final BaseConfigInfo configInfo) {
        // Sends the row's index as text, e.g. the second duration row sends "2".
        FocusPushManager.getInstance().updatePushFocusAttr("meeting_duration", String.valueOf(configInfo.getIndex()), new FocusPushManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, BaseFocusPushInfo data, NetworkException error) {
                if(isSuccess && data !=null) {
                    // Only a reply that echoes the meeting_duration attribute counts as success;
                    // the value stored is the one the server returned.
                    if(TextUtils.equals(data.getType(),"meeting_duration")) {
                        FocusPushUtils.saveMeetingDuration(data.getValue()) ;
                        Intent intent = new Intent() ;
                        // Hands the chosen row itself back to the caller as the result.
                        intent.putExtra("extra_data_def_meeting_duration",configInfo) ;
                        setResultData(Activity.RESULT_OK, intent);
                        close() ;
                    } else{
                        SafeToast.showShortToast(MelvenixApplication.getContext(),R.string.ext_270);
                    }
                }else {
                    if (error != null) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), error.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public void showList(int pageType) {
        // Page type 1 gives working-day rows; any other type gives meeting-duration rows.
        List<BaseConfigInfo> data = provider.getItems(pageType);
        view.showList(data,pageType);
    }

}
