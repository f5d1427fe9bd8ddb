/*
 * Sends chat messages to a server-side favorites collection and reports the outcome to the user.
 * Each public entry point checks its input, shows a loading dialog, and looks up the source group
 * in the local cache to attach its name and type. It then runs a FavoriteRequest through
 * NetManager's Rx call and handles the response on the Android main thread. On success a callback
 * or toast reports it, and the file and preview ids found in the favorited messages are passed to
 * FileValidityChecker as valid. Single-message requests first strip local-only keys from the
 * message's paramJson, and the alias methods at the end forward to these paths.
 */
package com.galvonex.im.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.request.FavoriteRequest;
import com.galvonex.utils.dialog.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no fields, so each request owns its own dialog and request
 * object and calls share nothing but the caches they read.
 */
public class FavoriteHelper {

    /**
     * Favorites a batch under one publicId. A one-item list is routed to the single-message path
     * instead, which takes its group from the message itself and does not use publicId.
     */
    public static void favoriteMessages(final Context context, List<RecMessageItem> msgList, String publicId, String sourceInfo, String businessType,
                                        final FavoriteCallback callback) {
        // An empty but non-null list passes this check and goes on to the batch request below.
        if (msgList == null || TextUtils.isEmpty(publicId)) {
            SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }

        // This is the only place the single path is chosen. The batch path below neither checks
        // message status nor strips local params.
        if (msgList.size() == 1) {
            favoriteMessageWithParams(context, msgList.get(0), sourceInfo, businessType, callback);
            return;
        }

        V9LoadingDialog dialog = DialogUtils.createLoadingDialogFromContext(context, context.getString(R.string.favorite_loading));
        dialog.show();

        // These defaults, an empty name and type 0, are sent when the group is not in the cache.
        String groupName = "";
        int groupType = 0 ;
        // Unlike the single-message paths, the group name is taken here whatever the group type
        // is.
        Group perPubAcc = Cache.loadGroup(publicId);
        if (perPubAcc != null) {
            groupName = perPubAcc.groupName;
            groupType = perPubAcc.groupType;
        }
        FavoriteRequest request = new FavoriteRequest(null);
        request.setParam(msgList, publicId, sourceInfo, businessType);
        request.setSourceGroupProperties(groupName, groupType);
        // Final copies let the anonymous consumer capture the dialog and the list.
        final V9LoadingDialog finalDialog = dialog;
        final List<RecMessageItem> finalMsgList = msgList;
        // observeOn moves the consumer to the main thread, so the toasts and the dialog dismissal
        // run there.
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<FavoriteRequest.FavoriteResult>>() {
            @Override
            public void accept(Response<FavoriteRequest.FavoriteResult> favoriteResultResponse) throws Exception {
                if (favoriteResultResponse != null) {
                    if (favoriteResultResponse.isSuccess()) {
                        // A supplied callback replaces the success toast. It is not told about
                        // failures, which are always shown as toasts.
                        if (callback != null) {
                            callback.favoriteMsgSucc();
                        } else {
                            SafeToast.showShortToast(context, context.getString(R.string.collection_succ));
                        }
                        // File validity is refreshed only after a successful favorite, using the
                        // items as they were sent.
                        keepFilesValid(finalMsgList);
                    } else {
                        // The server's own error message is shown rather than the generic failure
                        // text.
                        SafeToast.showShortToast(context, favoriteResultResponse.getError().getErrorMessage());
                    }
                } else {
                    SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
                }
                // Each response that reaches the consumer, successful or not, closes the dialog
                // opened above.
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Favorites a message known only by its group and message ids by loading it from the message
     * cache. It takes no callback, so every outcome is reported by toast.
     */
    public static void favoriteMessageById(Context context, String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }
        // The dialog is shown before the cache lookup, so each early return below must dismiss it
        // before toasting.
        V9LoadingDialog dialog = DialogUtils.createLoadingDialogFromContext(context, context.getString(R.string.favorite_loading));
        dialog.show();
        final RecMessageItem msgItem =  MsgCacheItem.loadMsg(groupId, msgId);
        if (msgItem == null) {
            dialog.dismiss();
            SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }
        // A message with status 5 is refused with the send-failure text and no request is sent.
        if (msgItem.status == 5) {
            dialog.dismiss();
            SafeToast.showShortToast(context, context.getString(R.string.send_fail_cannot_collection));
            return;
        }

        // This changes the cached item's paramJson in place and returns the same object.
        final RecMessageItem finalMsgItem = stripLocalParams(msgItem);

        String groupName = "";
        int publicType = 0;
        // The group type is sent whenever the group is cached, but its name only for type 2. For
        // example, a type 1 group sends ("", 1), while a type 2 group named X sends ("X", 2).
        final Group group = Cache.loadGroup(groupId);
        if (group != null) {
            publicType = group.groupType;
            if (group.groupType == 2) {
                groupName = group.groupName;
            }
        }
        FavoriteRequest request = new FavoriteRequest(null);
        request.setParam(finalMsgItem);
        request.setSourceGroupProperties(groupName, publicType);
        final V9LoadingDialog finalDialog = dialog;
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<FavoriteRequest.FavoriteResult>>() {
            @Override
            public void accept(Response<FavoriteRequest.FavoriteResult> favoriteResultResponse) throws Exception {
                if (favoriteResultResponse != null) {
                    if (favoriteResultResponse.isSuccess()) {
                        SafeToast.showShortToast(context,context.getString(R.string.collection_succ));
                        // Wraps the single item in a list so it can reuse the list-based file
                        // validity code.
                        keepFilesValid(Collections.singletonList(finalMsgItem));
                    } else {
                        SafeToast.showShortToast(context, favoriteResultResponse.getError().getErrorMessage());
                    }
                } else {
                    SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
                }
                finalDialog.dismiss();
            }
        });
    }




    /**
     * Shorthand for the parameterized path with null sourceInfo and businessType.
     */
    public static void favoriteMessage(Context context, RecMessageItem msgItem, final FavoriteCallback callback) {
       favoriteMessageWithParams(context, msgItem, null, null, callback);
    }

    /**
     * Follows the same flow as favoriteMessageById, but for an item the caller already holds, with
     * optional source and business tags passed to the request.
     */
    public static void favoriteMessageWithParams(final Context context, RecMessageItem msgItem, String sourceInfo, String businessType,
                                                 final FavoriteCallback callback) {
        if (msgItem == null) {
            SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
            return;
        }
        // These checks run before the dialog exists, so the early exits need no dismiss.
        if (msgItem.status == 5) {
            SafeToast.showShortToast(context, context.getString(R.string.send_fail_cannot_collection));
            return;
        }
        V9LoadingDialog dialog = DialogUtils.createLoadingDialogFromContext(context, context.getString(R.string.favorite_loading));
        dialog.show();
        String groupName = "";
        int publicType = 0;
        // The group is looked up by the message's own groupId, not by any id the caller passes.
        final Group group = Cache.loadGroup(msgItem.groupId);
        if (group != null) {
            publicType = group.groupType;
            if (group.groupType == 2) {
                groupName = group.groupName;
            }
        }
        FavoriteRequest request = new FavoriteRequest(null);
        // Stripping happens before setParam so the request carries the reduced paramJson. The
        // caller's item object is changed as well.
        final RecMessageItem finalMsgItem = stripLocalParams(msgItem);
        request.setParam(finalMsgItem, sourceInfo, businessType);
        request.setSourceGroupProperties(groupName, publicType);
        final V9LoadingDialog finalDialog = dialog;
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<FavoriteRequest.FavoriteResult>>() {
            @Override
            public void accept(Response<FavoriteRequest.FavoriteResult> favoriteResultResponse) throws Exception {
                if (favoriteResultResponse != null) {
                    if (favoriteResultResponse.isSuccess()) {
                        if (callback != null) {
                            callback.favoriteMsgSucc();
                        } else {
                            SafeToast.showShortToast(context, context.getString(R.string.collection_succ));
                        }
                        keepFilesValid(Collections.singletonList(finalMsgItem));
                    } else {
                        SafeToast.showShortToast(context, favoriteResultResponse.getError().getErrorMessage());
                    }
                } else {
                    SafeToast.showShortToast(context, context.getString(R.string.collection_fail));
                }
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Collects file and preview ids from the given messages and marks them valid in a single call.
     * An empty list returns before the checker is called.
     */
    private static void keepFilesValid(List<RecMessageItem> list) {
        if (ResourceUtils.isCollectionEmpty(list)) {
            return;
        }
        ArrayList<String> fileIds = new ArrayList<>();
        for (RecMessageItem msgItem : list) {
            // An item with no usable params is replaced by its cached copy, whose paramJson may
            // still hold the file ids.
            if (msgItem.paramJson == null || StringUtils2.isBlankJson(msgItem.paramJson)) {
                msgItem = MsgCacheItem.loadMsg(msgItem.groupId, msgItem.msgId);
                collectFileIds(fileIds, msgItem);
            } else {
                collectFileIds(fileIds, msgItem);
            }
        }

        // This runs even when no ids were found, in which case it gets an empty list.
        FileValidityChecker.updateValidity(true, fileIds);
    }

    /**
     * Parses the message params through FileMsgEntity and appends fileId and previewId when they
     * are non-empty and not yet collected, so each id appears once across the batch. For example,
     * two messages that share fileId A and previewId B yield [A, B].
     */
    private static void collectFileIds(List<String> fileIds, RecMessageItem msgItem) {
        FileMsgEntity fileMsgEntity = new FileMsgEntity(msgItem);
        fileMsgEntity.parseParam();
        if (!TextUtils.isEmpty(fileMsgEntity.fileId) && !fileIds.contains(fileMsgEntity.fileId)) {
            fileIds.add(fileMsgEntity.fileId);
        }
        if (!TextUtils.isEmpty(fileMsgEntity.previewId) && !fileIds.contains(fileMsgEntity.previewId)) {
            fileIds.add(fileMsgEntity.previewId);
        }
    }

    // 收藏前删除本地参数: oriPath, sendOriginImg, msgType, width, height
    private static RecMessageItem stripLocalParams(RecMessageItem msgItem) {
        // An empty or null paramJson skips parsing and is written back unchanged.
        String newParamJson = msgItem.paramJson;
        if (!TextUtils.isEmpty(newParamJson)) {
            try {
                JSONObject paramJsonObj = new JSONObject(newParamJson);
                if (paramJsonObj.has("oriPath")) {
                    paramJsonObj.remove("oriPath");
                }
                if (paramJsonObj.has("sendOriginImg")) {
                    paramJsonObj.remove("sendOriginImg");
                }
                if (paramJsonObj.has("msgType")) {
                    paramJsonObj.remove("msgType");
                }
                if (paramJsonObj.has("width")) {
                    paramJsonObj.remove("width");
                }
                if (paramJsonObj.has("height")) {
                    paramJsonObj.remove("height");
                }
                // The string is rebuilt only when parsing succeeded. On a JSONException the
                // original string is kept.
                newParamJson = paramJsonObj.toString();
            } catch (JSONException e) {
                //ignore
            }
        }
        // The input object itself is modified, so later readers of the same item see the stripped
        // params.
        msgItem.paramJson = newParamJson;
        return msgItem;
    }



    /**
     * A hook called only on success. When one is given, it replaces the success toast.
     */
    public interface FavoriteCallback {
        void favoriteMsgSucc();
    }

    // The same requests under the names the message menus and viewers call them by.

    public static void favorite(Context context, RecMessageItem msgItem, FavoriteCallback callback) {
        // favorite and the three-argument addFavorite both forward to favoriteMessage, so they
        // send no source or business tags.
        favoriteMessage(context, msgItem, callback);
    }

    public static void addFavorite(Context context, RecMessageItem msgItem, FavoriteCallback callback) {
        favoriteMessage(context, msgItem, callback);
    }

    public static void addFavorite(Context context, RecMessageItem msgItem, String sourceInfo, String businessType,
                                   FavoriteCallback callback) {
        // The tagged addFavorite and collectMessage both forward their arguments unchanged to
        // favoriteMessageWithParams.
        favoriteMessageWithParams(context, msgItem, sourceInfo, businessType, callback);
    }

    public static void collectMessage(Context context, RecMessageItem msgItem, String sourceInfo, String businessType,
                                      FavoriteCallback callback) {
        favoriteMessageWithParams(context, msgItem, sourceInfo, businessType, callback);
    }

    public static void addFavorites(Context context, List<RecMessageItem> msgList, String publicId, String sourceInfo,
                                    String businessType, FavoriteCallback callback) {
        // Batch alias, so the single-item redirect in favoriteMessages applies here too.
        favoriteMessages(context, msgList, publicId, sourceInfo, businessType, callback);
    }
}
