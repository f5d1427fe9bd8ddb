/*
 * Static helpers that share local files or images to a single chosen group or fake person.
 * shareFiles builds the share items and opens a ForwardDialog; for non-text items, pressing send
 * turns the inputs into file paths with collectShareUris, uploads them through
 * SendShareLocalFileRequest, converts the returned KdFileInfo list into messages with
 * buildShareItems and hands those to a MessageForwarder. The ShareCallback carries the dialog
 * reference and the request id between these steps, so the text marks can be read on success and
 * the upload cancelled when the dialog is dismissed. toTargetGroup turns a fake person into a
 * Group.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息分享转发的实现
 *
 */
public final class ShareForwarder {

    /**
     * 将操作对象转化为群组类型
     * 如果是 fake 的个人对象，需要封装成群组类型再传过去
     */
    public static ForwardTarget toTargetGroup(ForwardTarget destination) {
        // Example: a fake PersonDetail with id X becomes a Group with groupId X and headerUrl
        // taken from photoUrl; any other target, null included, is returned unchanged.
        if (destination instanceof PersonDetail && destination.isFake()) {
            Group group = new Group();
            group.headerUrl = ((PersonDetail) destination).photoUrl;
            group.groupId = ((PersonDetail) destination).id;
            return group;
        }
        return destination;
    }

    /**
     * 分享文件到目标，如果已经有群组选择，则可以直接响应分享行为
     *
     * 当用户输入了分享信息，并且点击发送之后，本方法会将分享的文件上传到服务器，上传完成之后会将信息再转给指定好的目标
     *
     * @param activity     操作的activity
     * @param listImgPath  要分享的所有的全路径
     * @param info         要分享的目标
     */
    public static void shareFiles(final Activity activity,
                                  final ArrayList<Object> listImgPath,
                                  final Group info,
                                  final boolean openChat,
                                  int dialogType,
                                  ShareCallback callback) {

        // A null or empty input list shows nothing.
        if (listImgPath == null || listImgPath.size() == 0) {
            return;
        }

            // No buildable items means no dialog is shown.
            List<SendMessageItem> items = ChatMessageHelper.buildShareItems(listImgPath, activity);
            if (items.size() == 0) {
                return;
            }

            Intent intent = new Intent();
            // The items reach the dialog factory inside this intent extra.
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) items);

            List<ForwardTarget> list = new ArrayList<>();
            // A group flagged fake is passed on as a PersonDetail with the group's id, name and
            // header url; a real group is used as the target directly.
            if (info.isFake) {
                PersonDetail target = new PersonDetail();
                target.id = info.groupId;
                target.name = info.groupName;
                target.photoUrl = info.headerUrl;
                list.add(target);
            } else {
                list.add(info);
            }

            // When the first item has msgType 2, the dialog is only created and stored; no send or
            // cancel listener is attached here.
            if(items.get(0).msgType == 2) {
                ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(activity, list, intent, dialogType);
                callback.setDialogRef(new WeakReference<>(dialog));
            } else {
                final ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(activity, list, intent, dialogType);
                callback.setDialogRef(new WeakReference<>(dialog));
                dialog.setSendListener(new ForwardDialog.SendListener() {
                    @Override
                    public void onSend(final String content) {
                        // Both buttons are disabled and the progress bar shown during upload;
                        // onFail re-enables only the right button.
                        final View okView = dialog.getRightButton();
                        okView.setEnabled(false);
                        final ProgressBar progressBar = dialog.getProgressBar();
                        dialog.getLeftButton().setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);

                        ArrayList<String> files = new ArrayList<>();
                        Map<String, Pair<Integer, Integer>> picSizes = new HashMap<>();
                        collectShareUris(activity, listImgPath, files, picSizes);

                        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

                            @Override
                            protected boolean handledBefore() {
                                return ActivityUtils.isActivityFinishing(activity);
                            }

                            @Override
                            protected void onSuccess(List<KdFileInfo> result) {
                                // The success toast is shown only after the result is checked, so an
                                // empty result shows only the fail toast.
                                if (result == null || result.isEmpty()) {
                                    SafeToast.showShortToast(activity, activity.getString(R.string.file_send_fail));
                                    dialog.dismiss();
                                    okView.setEnabled(true);
                                    return;
                                }

                                SafeToast.showShortToast(activity, activity.getString(R.string.share_dialog_success_tv_share_text));
                                dialog.dismiss();

                                List<SendMessageItem> messages = new ArrayList<>();
                                // Image sizes are matched to the uploaded files through picSizes,
                                // filled by collectShareUris above.
                                buildShareItems(result, picSizes, messages);

                                // mergeForward stays false and there is a single target, so
                                // forward() sends the messages one by one; the empty groupId
                                // passed below would make any merge return null.
                                MessageForwarder forwarder = new MessageForwarder();
                                forwarder.setOpenChat(openChat);
                                forwarder.setContext(activity);
                                List<ForwardTarget> list = new ArrayList<>();
                                if (info.isFake) {
                                    PersonDetail target = new PersonDetail();
                                    target.id = info.groupId;
                                    target.name = info.groupName;
                                    target.photoUrl = info.headerUrl;
                                    list.add(target);
                                } else {
                                    list.add(info);
                                }
                                forwarder.setTargets(list);
                                forwarder.setMessages(messages, "");
                                // The text reads mark blocks through the dialog reference kept in
                                // the callback; setTargets has already run, as setTextContent
                                // requires.
                                forwarder.setTextContent(content, callback.getDialogRef());
                                forwarder.forward();
                                // These broadcasts are sent even when forward() returns early, for
                                // example on a banned group.
                                MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                                ResourceUtils.getLocalBroadcaster().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                            }

                            @Override
                            protected void onFail(NetworkException e) {
                                SafeToast.showShortToast(activity, activity.getString(R.string.file_send_fail));
                                dialog.dismiss();
                                okView.setEnabled(true);
                            }
                        });
                        request.setProgressListener(new ProgressRequestBody.ProgressListener() {
                            @Override
                            public void onProgress(final int progress) {
                                // Progress is posted to the UI thread before the ProgressBar is
                                // updated.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setProgress(progress);
                                    }
                                });
                            }
                        });

                        request.setFilePaths(files);
                        request.setBizType("xuntong");
                        // An expiry of -1 is set only when the checker reports that the files are
                        // all images or videos.
                        if (FileValidityChecker.isMediaOnly(files)) {
                            request.setExpires(-1);
                        }
                        // enqueue returns an id that is stored through the callback so the cancel
                        // listener can stop this upload.
                        String requestId = NetManager.getInstance().enqueue(request);
                        callback.onRequestId(requestId);
                    }
                });

                dialog.setCancelListener(new ForwardDialog.DismissListener() {
                    @Override
                    public void dismiss() {
                        // Cancels whatever request id the callback holds when the dialog is
                        // dismissed.
                        NetManager.getInstance().cancel(callback.getRequestId());
                    }
                });
            }

    }

    /**
     * Adds one path per Uri or ShareImageBean entry, in input order; other object types are
     * skipped. Uris are resolved to local paths under FILE_CACHE_PATH. Non-gif images are
     * compressed, and when compression returns a path, its file name is mapped to the width and
     * height written into wh.
     */
    public static void collectShareUris(Context context, List<Object> listImgPath, List<String> files,
                                        Map<String, Pair<Integer, Integer>> picSizes) {
        for (int i = 0; i < listImgPath.size(); i++) {
            Object path = listImgPath.get(i);
            if (path instanceof Uri) {
                String localPath = UriUtils.getFilePath(context, (Uri) path, CommonConstants2.FILE_CACHE_PATH);
                files.add(localPath);
                continue;
            }

            if (path instanceof ShareImageBean) {
                String localPath = ((ShareImageBean) path).getPath();
                String compressPath = null;
                int[] wh = new int[2];
                // GIFs and null paths skip compression, so the original path, null included, is
                // added unchanged.
                if (localPath != null && !localPath.endsWith(".gif")) {
                    compressPath = ImageFileUtils.compressImage(localPath, wh);
                }

                if (compressPath != null) {
                    // The key is the bare file name, which buildShareItems later matches against
                    // each result's getFileName.
                    picSizes.put(FilenameUtils.getName(compressPath), new Pair<>(wh[0], wh[1]));
                    files.add(compressPath);
                } else {
                    files.add(localPath);
                }
            }

        }
    }

    /**
     * Turns each non-null upload result into a message, skipping results that fromFileForShare
     * converts to null.
     */
    public static void buildShareItems(List<KdFileInfo> result, Map<String, Pair<Integer, Integer>> picSizes, List<SendMessageItem> messages) {
        for (KdFileInfo content : result) {
            if (content == null) {
                continue;
            }
            // Example: a compressed "a.jpg" of 800x600 gives a carrier item whose param is
            // {"picWidth":800,"picHeight":600}; a name with no entry passes null instead.
            Pair<Integer, Integer> wh = picSizes.get(content.getFileName());

            SendMessageItem paramMsg = null;
            if (wh != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("picWidth", wh.first);
                    json.put("picHeight", wh.second);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paramMsg = new SendMessageItem();
                paramMsg.param = json.toString();
            }

            SendMessageItem item = SendMessageItem.fromFileForShare(content, paramMsg);
            if (item != null) {
                messages.add(item);
            }
        }
    }

    /**
     * Keeps state across the steps of shareFiles: the dialog reference, read later for text mark
     * blocks, and the upload request id, read by the cancel listener.
     */
    public static interface ShareCallback {
        void setDialogRef(WeakReference<ForwardDialog> dialogRef);
        WeakReference<ForwardDialog> getDialogRef();
        void onRequestId(String requestId);
        String getRequestId();

    }
}
