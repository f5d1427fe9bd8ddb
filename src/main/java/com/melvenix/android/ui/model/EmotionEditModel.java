/*
 * Loads the custom emotions stored locally for an editor and uploads chosen files to the server,
 * reporting through EmotionEditListener. Both jobs go through AsyncTaskHelper: run does the
 * blocking work and keeps its results in fields of the anonymous callback, then success or
 * onFailure turns them into UpdateType events.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.item.CustomEmotionItem;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.set.CustomEmotionSet;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditModel extends WeakListenerModel<EmotionEditModel.EmotionEditListener, EmotionEditModel.UpdateType>{

    public enum UpdateType{
        GET_EMOTION_ITEM_LIST_SUCCESS, GET_EMOTION_ITEM_LIST_FAIL,
        UPLOAD_FILE_TO_SERVER_SUCCESS, UPLOAD_FILE_TO_SERVER_FAIL
    }

    public interface EmotionEditListener{
        void onItemsLoaded(List<EmotionItem> items, String baseUri);
        void onLoadItemsFail();
        void onUploadSuccess(String fileName, String fileId);
        void onUploadFail();
    }

    @Override
    protected void dispatchEvent(EmotionEditListener listener, UpdateType updateType, Object... args) {
        switch (updateType){
            case GET_EMOTION_ITEM_LIST_SUCCESS:
                // Unchecked cast: args[0] must be the List<EmotionItem> and args[1] the base URI
                // string, in that order, as loadEmotionItems sends them.
                listener.onItemsLoaded((List<EmotionItem>) args[0], (String)args[1]);
                break;
            case GET_EMOTION_ITEM_LIST_FAIL:
                listener.onLoadItemsFail();
                break;
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                listener.onUploadSuccess((String) args[0], (String) args[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                listener.onUploadFail();
                break;
        }
    }

    /**
     * Checks pack "0", the same pack loadEmotionItems reads, passing null as the third argument.
     */
    public boolean hasEmotion(String emotionId){
        EmotionDataHelper emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        return emotionDataHelper.hasEmotion(emotionId, "0", null);
    }

    public void loadEmotionItems(){
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            // itemList and baseUri are fields of the callback so that run can fill them and
            // success can pass them on. itemList starts empty, so a null or empty query result
            // gives listeners an empty list.
            List<EmotionItem> itemList = new ArrayList<>();
            String baseUri = "";
            @Override
            public void success(Object o) {
                notifyListeners(UpdateType.GET_EMOTION_ITEM_LIST_SUCCESS, itemList, baseUri);
            }

            @Override
            public void run(Object o) throws AbsException {
                baseUri = CustomEmotionSet.getHostBaseUri();
                EmotionDataHelper emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
                // Rows come back newest first by lastTime, and each becomes a CustomEmotionItem in
                // that order.
                List<EmotionDBEntity> list = emotionDataHelper.queryEmotionsByPack("0", "lastTime desc");
                if(list != null){
                    for(EmotionDBEntity entity: list){
                        itemList.add(new CustomEmotionItem(entity));
                    }
                }
            }

            @Override
            public void onFailure(Object o, AbsException e) {
                notifyListeners(UpdateType.GET_EMOTION_ITEM_LIST_FAIL);
            }
        });
    }

    public void uploadFilesToServer(List<String> filePaths){
        // Only the file paths and the biz type are set; the request is then run synchronously
        // inside run instead of being queued.
        final SendShareLocalFileRequest request =  new SendShareLocalFileRequest(null);
        request.setFilePaths(filePaths);
        request.setBizType("common");
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            Response<List<KdFileInfo>> response;
            @Override
            public void success(Object o) {
                // Only the first file's name and id are reported, even when several paths were
                // sent. A success that returns no file info is treated as a failure.
                List<KdFileInfo> fileInfoList = response.getResult();
                if(response.isSuccess()){
                    if(fileInfoList != null && fileInfoList.size() > 0){
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, fileInfoList.get(0).getFileName(), fileInfoList.get(0).getFileId());
                    }else{
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                }else{
                    notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                response = NetManager.getInstance().executeSync(request);
            }

            @Override
            public void onFailure(Object o, AbsException e) {
                notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
