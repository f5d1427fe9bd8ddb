/*
 * Backs the pin list screen: it holds the current Group taken from the launching Intent and
 * exposes pin-list results and error messages through LiveData. loadPinList requests one page from
 * the network and sends the main-thread response into either the result or the error LiveData. The
 * other public methods act on a chosen message: opening it (after a validity check for file
 * messages), handing it to the pin toggle, or checking on a background thread that the group still
 * loads before jumping to the message in chat. setIntent must be called first, since loadPinList,
 * prepareAndOpenMessage and checkGroupAndJump dereference the current group without a null check.
 */
package com.galvonex.pin.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.pin.model.PinListResult;
import com.galvonex.pin.request.PinListRequest;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class PinViewModel extends AndroidViewModel {
    private final MutableLiveData<PinListResult> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<Object>> listLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    private final String word = "ALL#TEG#BY#SENDER";
    private Group currentGroup;
    public int pageNum = 1;

    public PinViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<PinListResult> getResultLiveData() {
        return resultLiveData;
    }

    public void setIntent(Intent intent) {
        // Cast from the serializable extra "group"; the field becomes null when the Intent has no
        // such extra.
        currentGroup = (Group) intent.getSerializableExtra("group");
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public void loadPinList(String sendTime) {
        PinListRequest request = new PinListRequest();
        // Each request asks for 10 items for the current group; the sendTime argument travels in
        // the request's msgId field.
        request.setCount(10);
        request.setGroupId(getCurrentGroup().groupId);
        request.setMsgId(sendTime);
        NetManager manager = NetManager.getInstance();
        PinViewModel model = this;
        // The response is delivered on the main thread, which lets handlePinListResponse call
        // setValue rather than postValue.
        manager.executeRx(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        model.handlePinListResponse(response);
                    }
                });
    }

    private void handlePinListResponse(Response response) throws Exception {
        Logger2.dumpSilently("PinViewModel", "getPinListData, response.isSuccess() = " + response.isSuccess());
        // On failure only the error message string is published, and resultLiveData keeps its
        // previous value.
        if (response.isSuccess()) {
            PinListResult result = (PinListResult) response.getResult();
            resultLiveData.setValue(result);
        } else {
            errorLiveData.setValue(response.getError().getErrorMessage());
        }
    }

    public void openMessage(final Context context, final RecMessageItem message) {
        // Only type 8 messages that are FileMsgEntity instances go through FileValidityChecker,
        // with the file id and the send time parsed as Shanghai time in millis; opening happens in
        // its callback, so it depends on the checker invoking it.
        if (message.msgType == 8 && message instanceof FileMsgEntity) {
            FileMsgEntity fileMsgEntity = (FileMsgEntity) message;
            PinViewModel model = this;
            FileValidityChecker.check(ValidCheckData.make(fileMsgEntity.fileId, DateUtils.parseShanghaiMillis(fileMsgEntity.sendTime)), () -> model.openMessageInCurrentGroup(context, message));
        } else {
            openMessageInGroup(context, getCurrentGroup(), message);
        }
    }

    private void openMessageInCurrentGroup(final Context context, final RecMessageItem message) {
        openMessageInGroup(context, getCurrentGroup(), message);
    }

    private void openMessageInGroup(final Context context, final Group group, final RecMessageItem message) {
        // Revoke is offered only for a known group that is not an external group; a null group
        // turns it off.
        boolean isSupportRevoke = group != null && !group.isExtGroup();
        // Adaptive card messages show their saved screenshot when one exists
        if (message.msgType == 21) {
            // For msgId "abc" the path is the cache path followed by adapcard_shot_abc.png;
            // localPath is overwritten only when that file exists.
            String screenShotFileName = PathUtils.getCachePath() + "adapcard_shot_" + message.msgId + ".png";
            File file = new File(screenShotFileName);
            if (file.exists()) {
                message.localPath = screenShotFileName;
            }
        }
        ActivityIntentTools.openMessageItem(context, message, 0, null, isSupportRevoke);
    }

    public void prepareAndOpenMessage(RecMessageItem item, Context context) {
        // Writes the current group id onto the item itself, then passes the item to
        // MessageChangeDataHelper.togglePin with true.
        item.groupId = getCurrentGroup().groupId;
        MessageChangeDataHelper.togglePin(context, item, true, null);
    }

    public void checkGroupAndJump(RecMessageItem messageItem, Context context) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Runs on the computation scheduler and emits true only when there is a message,
                // the current group id is non-empty and SearchManager can load that group;
                // otherwise it emits false.
                if (messageItem != null && !TextUtils.isEmpty(getCurrentGroup().groupId)) {
                    Group group = SearchManager.getInstance().loadGroup(getCurrentGroup().groupId);
                    emitter.onNext(group != null);
                } else {
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOpen) throws Exception {
                        // True opens the chat at the message by its id and send time; false shows
                        // the exit-group tips dialog.
                        if (isOpen) {
                            if (messageItem != null) {
                                String msgId = messageItem.msgId;
                                String time = messageItem.sendTime;
                                SearchNavigator.openChatAtMessage(context, getCurrentGroup().groupId, msgId, time);
                            }
                        } else {
                            showErrorDialog(context.getString(R.string.m_search_exit_group_tips), context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the background load reach this empty handler, so neither the
                    // navigation nor the dialog happens.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void showErrorDialog(String message, Context context) {
        // A single confirm button with a null listener; the dialog is built and shown on the main
        // thread, where the subscriber above calls this method.
        HookAlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        builder.setMessage(message).setNegativeButton(context.getString(R.string.m_search_text_confirm), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
