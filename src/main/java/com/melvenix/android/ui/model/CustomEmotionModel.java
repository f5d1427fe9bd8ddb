/*
 * Keeps the signed-in user's custom emotion list in step with the server and tells registered
 * listeners how each operation ended. A shared instance opens a local emotion store and subscribes
 * to the app event bus when it is built. A sync sends the last saved modification time and applies
 * the server's added and removed entries to the local store on an IO thread. It then saves the new
 * time on the main thread and reports success or failure. Add and remove only send a request and
 * report the outcome. Bus data-source-change events are passed on to listeners.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.model.DataSourceChangeEvent;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionResp;
import com.dornemex.eas.eclite.message.openapi.customemotion.EmotionDetail;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsResp;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.galvonex.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * dispatchEvent maps each UpdateType to exactly one EmotionListener callback.
 */
public class CustomEmotionModel extends WeakListenerModel<CustomEmotionModel.EmotionListener, CustomEmotionModel.UpdateType>{

    /**
     * Built once in the constructor; in this class it is used only inside the sync's IO-thread
     * work.
     */
    private EmotionDataHelper emotionDataHelper;

    public enum UpdateType{
        ADD_EMOTION_SUCCESS, ADD_EMOTION_FAIL, REMOVE_EMOTION_SUCCESS, REMOVE_EMOTION_FAIL,
        SYNC_EMOTION_SUCCESS, SYNC_EMOTION_FAIL, EMOTION_DATA_SOURCE_CHANGE
    }

    public interface EmotionListener{
        public void onAddEmotionSuccess();
        public void onAddEmotionFail();
        public void onRemoveEmotionSuccess();
        public void onRemoveEmotionFail();
        public void onSyncEmotionSuccess();
        public void onSyncEmotionFail();
        public void onEmotionDataSourceChange();
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile CustomEmotionModel instance;
    @Override
    protected void dispatchEvent(EmotionListener listener, UpdateType updateType, Object... args) {
        // Every one of the seven constants has a case, so there is no default. The extra args are
        // ignored.
        switch (updateType){
            case ADD_EMOTION_SUCCESS:
                listener.onAddEmotionSuccess();
                break;
            case ADD_EMOTION_FAIL:
                listener.onAddEmotionFail();
                break;
            case REMOVE_EMOTION_SUCCESS:
                listener.onRemoveEmotionSuccess();
                break;
            case REMOVE_EMOTION_FAIL:
                listener.onRemoveEmotionFail();
                break;
            case SYNC_EMOTION_SUCCESS:
                listener.onSyncEmotionSuccess();
                break;
            case SYNC_EMOTION_FAIL:
                listener.onSyncEmotionFail();
                break;
            case EMOTION_DATA_SOURCE_CHANGE:
                listener.onEmotionDataSourceChange();
                break;
        }
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing threads from each building one.
     */
    public static CustomEmotionModel getInstance(){
        if(instance == null){
            synchronized (CustomEmotionModel.class){
                if(instance == null){
                    instance = new CustomEmotionModel();
                }
            }
        }
        return instance;
    }

    /**
     * The application context must already be available. After register, each posted
     * DataSourceChangeEvent reaches onEmotionDataSourceChange.
     */
    public CustomEmotionModel(){
        super();
        emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        EventBus.getDefault().register(this);
    }

    public void syncCustomEmotion(){
        // The sync time is kept per user id, so each user resumes from their own last sync.
        final String lastTime = AppPrefs.getEmotionSyncTime(Me.get().getUserId());
        SyncEmotionReq request = new SyncEmotionReq();
        request.setLastModifiedTime(lastTime);
        final SyncEmotionResp response = new SyncEmotionResp();
        EcliteRequestSender.executeWithCallback(request, response, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult inviteResult) {
                // Failures are logged and reported as SYNC_EMOTION_FAIL. An ok result that is not
                // a SyncEmotionResp falls through without notifying anyone.
                if(inviteResult.isOk()){
                    if(inviteResult instanceof SyncEmotionResp){
                        // subscribeOn(io) keeps the database writes off the main thread.
                        // observeOn(mainThread) makes both consumers, and so the listener
                        // callbacks, run on the main thread.
                        Observable.create(new ObservableOnSubscribe<SyncEmotionResp>(){

                            @Override
                            public void subscribe(ObservableEmitter<SyncEmotionResp> emitter) throws Exception {
                                SyncEmotionResp response = (SyncEmotionResp) inviteResult;
                                // Adds are saved before removes are applied, so an entry listed in
                                // both is first saved and then deleted. A null list is skipped
                                // rather than treated as empty.
                                List<EmotionDetail> emotionDetails = response.getData().getAdd();
                                if(emotionDetails != null){
                                    List<EmotionDBEntity> insertList = toDbEntities(emotionDetails);
                                    emotionDataHelper.saveAll(insertList);
                                }

                                List<EmotionDetail> removeEmticons = response.getData().getRemove();
                                if(removeEmticons != null){
                                    List<EmotionDBEntity> removeList = toDbEntities(removeEmticons);
                                    emotionDataHelper.deleteEmotions(removeList);
                                }

                                // If saveAll or deleteEmotions throws, the error consumer reports
                                // SYNC_EMOTION_FAIL and the sync time is not advanced. The next
                                // sync then asks again from the same lastTime.
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SyncEmotionResp>() {
                            @Override
                            public void accept(SyncEmotionResp response) throws Exception {
                                // The new time is stored only after the local store was updated.
                                // If it were stored earlier, a failed write would skip those
                                // changes on the next sync.
                                AppPrefs.setEmotionSyncTime(Me.get().getUserId(), response.getData().getLastModifiedTime());
                                notifyListeners(UpdateType.SYNC_EMOTION_SUCCESS);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger2.error("CustomEmotionModel syncCustomEmotion "+throwable);
                                notifyListeners(UpdateType.SYNC_EMOTION_FAIL);
                            }
                        });
                    }
                }else{
                    Logger2.error("CustomEmotionModel syncCustomEmotion "+inviteResult.getError());
                    notifyListeners(UpdateType.SYNC_EMOTION_FAIL);
                }
            }
        });

    }

    /**
     * Fields are copied one to one, and every entity is tagged with the current user id and
     * emotion pack "0". An empty input gives an empty list.
     */
    private List<EmotionDBEntity> toDbEntities(List<EmotionDetail> emotionDetails) {
        List<EmotionDBEntity> results = new ArrayList<>();
        for(EmotionDetail emotionDetail :emotionDetails){
            EmotionDBEntity dbEntity = new EmotionDBEntity();
            dbEntity.setUserId(Me.get().getUserId());
            dbEntity.setEmotionPack("0");
            dbEntity.setType(emotionDetail.getType());
            dbEntity.setTime(emotionDetail.getTime());
            dbEntity.setEmotionId(emotionDetail.getEmojiId());
            dbEntity.setStaticThumbnailId(emotionDetail.getSThumbnailId());
            dbEntity.setDynmicThumbnailId(emotionDetail.getDThumbnailId());
            results.add(dbEntity);
        }
        return results;
    }

    public void addCustomEmotion(final String fileName, final String eid){
        final AddEmotionReq request = new AddEmotionReq();
        request.setEmotionId(eid);
        // TextUtils.isEmpty covers both null and "", so either one is sent as "original".
        request.setFileName(TextUtils.isEmpty(fileName)?"original":fileName);
        EcliteRequestSender.executeWithCallback(request, new AddEmotionResp(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult inviteResult) {
                // Only the outcome is reported; this method does not touch the local store.
                if(inviteResult.isOk()){
                    notifyListeners(UpdateType.ADD_EMOTION_SUCCESS);
                }else{
                    notifyListeners(UpdateType.ADD_EMOTION_FAIL);
                }
            }
        });
    }

    public void removeCustomEmotions(final List<String> eids){
        RemoveEmotionsReq request = new RemoveEmotionsReq();
        // The ids are appended to the request's own list. An empty list sends a request with no
        // ids.
        request.getEmotionIds().addAll(eids);
        EcliteRequestSender.executeWithCallback(request, new RemoveEmotionsResp(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult inviteResult) {
                if(inviteResult.isOk()){
                    notifyListeners(UpdateType.REMOVE_EMOTION_SUCCESS);
                }else{
                    notifyListeners(UpdateType.REMOVE_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * Invoked by the event bus for each DataSourceChangeEvent; the event's contents are not read.
     */
    @Subscribe
    public void onEmotionDataSourceChange(DataSourceChangeEvent event){
        notifyListeners(UpdateType.EMOTION_DATA_SOURCE_CHANGE);
    }

    /**
     * Empty body, so messages handed to this model are ignored.
     */
    @Override
    protected void handleMessage2(Message msg) {

    }
}
