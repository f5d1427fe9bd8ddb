/*
 * Handles message marks for the UI: removeMark deletes a mark from the local cache and the server,
 * and the outcome comes back as an UpdateType event. dispatchEvent converts each event and its
 * positional arguments into the matching MarkListener call, so any sender must pass arguments in
 * the order it expects. The static markMessage sends a mark request for a chat message, and
 * showMarkResult shows the result: a dialog offering to add the mark to a calendar, or a toast
 * with the error. handleMessage2 does nothing, so this model uses no handler messages.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.TagCacheDao;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.DeleteMarkRequest;
import com.dornemex.emp.net.message.mcloud.MarkInfoResponse;
import com.dornemex.emp.net.message.mcloud.MarkRemoveResponse;
import com.dornemex.emp.net.message.mcloud.MessageMarkRequest;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.List;

public class TagViewModel extends WeakListenerModel<TagViewModel.MarkListener, TagViewModel.UpdateType> {
    
    /**
     * The network call runs off the calling thread, and the outcome is reported only through
     * TYPE_REMOVE_ITEM_SUCCESS or TYPE_REMOVE_ITEM_ERROR.
     */
    public void removeMark(final MarkInfo markInfo) {
        AsyncTaskHelper.execute(markInfo, new AsyncTaskHelper.AsyncCallback() {
            
            private MarkRemoveResponse removeResponse = new MarkRemoveResponse();
            
            @Override
            public void fail(Object object, AbsException abs) {
                handleFail((MarkInfo) object, abs);
            }
            
            public void handleFail(MarkInfo object, AbsException abs) {
                notifyListeners(UpdateType.TYPE_REMOVE_ITEM_ERROR, abs.getMsg());
            }
            
            @Override
            public void run(Object object) throws AbsException {
                runRequest((MarkInfo) object);
            }
            
            // The local cache entry is deleted before the request is sent, so it is gone even if
            // the server call fails.
            public void runRequest(MarkInfo object) throws AbsException {
                //同时删除本地缓存
                new TagCacheDao(MelvenixApplication.getContext(), "").deleteItem(markInfo);

                DeleteMarkRequest request = new DeleteMarkRequest();
                request.tagId = object.tagId;
                NetClient.send(request, removeResponse);
            }
            
            @Override
            public void success(Object object) {
                handleSuccess((MarkInfo) object);
            }
            
            public void handleSuccess(MarkInfo object) {
                // A reply that is not ok still reaches success; it is reported as a remove error
                // with the server's message.
                if (removeResponse.isOk()) {
                    notifyListeners(UpdateType.TYPE_REMOVE_ITEM_SUCCESS, object);
                } else {
                    // Falls back to the R.string.ext_339 text when the server sends no error
                    // message.
                    String errorMsg = TextUtils.isEmpty(removeResponse.getError()) ? ResourceUtils
                            .getStringById(R.string.ext_339) : removeResponse.getError();
                    notifyListeners(UpdateType.TYPE_REMOVE_ITEM_ERROR, errorMsg);
                }
            }
        });
    }
    
    public enum UpdateType {
        TYPE_LOAD_REFRESH_SUCCESS,
        TYPE_LOAD_REFRESH_ERROR,
        TYPE_LOAD_MORE_SUCCESS,
        TYPE_LOAD_MORE_ERROR,
        TYPE_REMOVE_ITEM_SUCCESS,
        TYPE_REMOVE_ITEM_ERROR,
        TYPE_REMOVE_ALL_SUCCESS,
        TYPE_REMOVE_ALL_ERROR,
        TYPE_ADD_CALENDAR_SUCCESS,
        TYPE_ADD_CALENDAR_ERROR,
    }
    
    /**
     * Casts arguments by position with no checks: list events expect a List of MarkInfo and then a
     * Boolean hasMore, and other events expect one String or MarkInfo, so a wrong order or type
     * throws ClassCastException.
     */
    @Override
    protected void dispatchEvent(MarkListener client, UpdateType updateType, Object... args) {
        switch (updateType) {
            case TYPE_LOAD_REFRESH_SUCCESS:
                client.onRefreshSuccess((List<MarkInfo>) args[0], (boolean) args[1]);
                break;
            case TYPE_LOAD_REFRESH_ERROR:
                client.onRefreshError((String) args[0]);
                break;
            case TYPE_LOAD_MORE_SUCCESS:
                client.onLoadMoreSuccess((List<MarkInfo>) args[0], (boolean) args[1]);
                break;
            case TYPE_LOAD_MORE_ERROR:
                client.onLoadMoreError((String) args[0]);
                break;
            case TYPE_REMOVE_ITEM_SUCCESS:
                client.onItemRemoved((MarkInfo) args[0]);
                break;
            case TYPE_REMOVE_ITEM_ERROR:
                client.onRemoveItemError((String) args[0]);
                break;
            case TYPE_REMOVE_ALL_SUCCESS:
                client.onAllRemoved();
                break;
            case TYPE_REMOVE_ALL_ERROR:
                client.onRemoveAllError((String) args[0]);
                break;
            case TYPE_ADD_CALENDAR_SUCCESS:
                client.onCalendarAddSuccess((String) args[0]);
                break;
            case TYPE_ADD_CALENDAR_ERROR:
                client.onCalendarAddError((MarkInfo) args[0]);
                break;
        }
        
    }
    
    @Override
    protected void handleMessage2(Message msg) {
        
    }
    
    public interface MarkListener {
        void onRefreshSuccess(List<MarkInfo> list, boolean hasMore);
        
        void onRefreshError(String error);
        
        void onLoadMoreSuccess(List<MarkInfo> list, boolean hasMore);
        
        void onLoadMoreError(String error);
        
        void onItemRemoved(MarkInfo markInfo);
        
        void onRemoveItemError(String error);
        
        void onAllRemoved();
        
        void onRemoveAllError(String error);
        
        void onCalendarAddSuccess(String tagId);
        
        void onCalendarAddError(MarkInfo markInfo);
    }
    
    /**
     * Must be called on the UI thread with a live activity, because it shows a dialog or a toast
     * through mAct.
     */
    public static void showMarkResult(final Activity mAct, final MarkInfoResponse response) {
        if (response.isOk()) {
            // 指引标记
            if (AppPrefs.getFlagDefaultTrue("mark_list_show_guide")) {
                // Clears the list guide flag the first time a mark succeeds, since
                // getFlagDefaultTrue reads true until it is reset.
                AppPrefs.resetFlag("mark_list_show_guide");
            }
            
            DialogUtils.createDefaultDialog((Context) mAct, mAct.getString(R.string.dialog_title_mark),
                    mAct.getString(R.string.dialog_tips_mark), mAct.getString(R.string.btn_dialog_no),
                    new MyDialogBase.ButtonClickListener() {
                        
                        @Override
                        public void onBtnClick(View v) {
                            TrackUtils.traceEvent("mark_calendar_alert","否");
                            if (AppPrefs.getFlagDefaultTrue("mark_show_guide_todo")) {
                                AppPrefs.resetFlag("mark_show_guide_todo");
                                String url = AppConfig.host
                                        + "/im/mark/todoGuide.html";
                                WebLauncher.openUrlWithTitle(mAct, url,
                                        ResourceUtils.getStringById(R.string.mark_guide_title));
                            }
                        }
                    }, mAct.getString(R.string.btn_dialog_yes), new MyDialogBase.ButtonClickListener() {
                        
                        @Override
                        public void onBtnClick(View v) {
                            TrackUtils.traceEvent("mark_calendar_alert","是");
                            Bundle bundle = new Bundle();
                            // SetCalendarActivity gets the marked item as a Serializable under the
                            // key bundle_key_markinfo.
                            bundle.putSerializable("bundle_key_markinfo", response.markInfo);
                            ActivityIntentTools.startActivityWithBundle(mAct, SetCalendarActivity.class, bundle);
                            
                        }
                    });
        } else {
            // On failure only the server's error text is shown.
            SafeToast.showShortToast(mAct, response.getError());
        }
    }
    
    /**
     * Does nothing when ChatMessageHelper.ifCanMark rejects the message. Failures are shown as a
     * toast only when showResult is true; when it is false the caller gets no feedback at all.
     */
    public static void markMessage(final Activity activity, final RecMessageItem message,
            final boolean showResult) {
        if (!ChatMessageHelper.ifCanMark(message)) {
            return;
        }
        // The message is passed as the task argument and cast back in run, success and fail.
        AsyncTaskHelper.execute(message, new AsyncTaskHelper.AsyncCallback() {
            private MarkInfoResponse markResponse = new MarkInfoResponse();
            
            @Override
            public void fail(Object object, AbsException abs) {
                handleFail((RecMessageItem) object, abs);
            }

            public void handleFail(RecMessageItem message, AbsException abs) {
                if (showResult) {
                    SafeToast.showShortToast(activity, abs.getMsg());
                }
            }
            
            @Override
            public void run(Object object) throws AbsException {
                runRequest((RecMessageItem) object);
            }
            
            public void runRequest(RecMessageItem object) throws AbsException {
                MessageMarkRequest request = new MessageMarkRequest();
                request.groupId = object.groupId;
                request.messageId = object.msgId;
                request.markType = 1;
                NetClient.send(request, markResponse);
            }
            
            @Override
            public void success(Object object) {
                handleSuccess((RecMessageItem) object);
            }
            
            public void handleSuccess(RecMessageItem message) {
                if (showResult) {
                    TagViewModel.showMarkResult(activity, markResponse);
                }
            }
        });
    }
}
