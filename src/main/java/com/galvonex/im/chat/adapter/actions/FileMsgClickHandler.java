/*
 * Opens a file preview when a file message is tapped, building the file info from the entity with
 * its size parsed leniently, its group id taken from the adapter host when there is one, and its
 * upload date parsed from the send time. Type 15 opens at once. Every other type goes through a
 * click counter and opens only when the reached count is exactly 1, which also records a tracking
 * event.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.chatfile.convert.FileTimeFormatter;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.utils.FilePreviewDelegate;

/**
 * 文件消息点击处理器
 */
public class FileMsgClickHandler {

    /**
     * Set only by the host constructor; when it is null, the groupId field supplies the group.
     */
    private ChatAdapterHost host;
    private Activity activity;
    private String groupId;

    public interface FileMsgClickListener {
        void onFileClick(View view, FileMsgEntity entity);
    }

    public FileMsgClickHandler(ChatAdapterHost host) {
        this.host = host;
        this.activity = host.mActivity;
    }

    /**
     * This constructor leaves host null, so the preview takes its group from the groupId given
     * here.
     */
    public FileMsgClickHandler(Activity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public FileMsgClickListener listener = new FileMsgClickListener() {
        @Override
        public void onFileClick(View view, FileMsgEntity entity) {
            // 15: 加密文件消息
            if (15 == entity.msgType) {
                // An empty or non-numeric size string leaves size at 0; for example, "12a" gives
                // 0, while "2048" gives 2048.
                long size = 0;
                if (!TextUtils.isEmpty(entity.size)) {
                    try {
                        size = Long.parseLong(entity.size);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                KdFileInfo kdFileInfo = new KdFileInfo(entity.fileId, entity.name, entity.ext, size, entity.uploadDate);
                if (host != null) {
                    // The host's current group takes precedence over the groupId field.
                    kdFileInfo.setGroupId(host.adapterData.group.groupId);
                } else {
                    kdFileInfo.setGroupId(groupId);
                }
                kdFileInfo.setMsgId(entity.msgId);
                kdFileInfo.setEncrypted(15 == entity.msgType);
                kdFileInfo.setUploadDate(FileTimeFormatter.parseToMillis(entity.sendTime));
                FilePreviewDelegate.openPreview(activity, Cache.getPersonByNumber(entity.fromUserId),
                        kdFileInfo, "fromwheremsgvalue", null, false, false,
                        null);
            } else {
                // Any other type waits for the click counter; only a reached count of 1 opens the
                // preview, so a second tap inside the window opens nothing.
                ViewUtils2.bindClickCounter(view, 300, new ViewUtils2.ClickCountListener() {
                    @Override
                    public void onCountUpdated(View view, int clickTime) {
                    }

                    @Override
                    public void onCountReached(View view, int clickTime) {
                        if (clickTime == 1) {
                            long size = 0;
                            if (!TextUtils.isEmpty(entity.size)) {
                                try {
                                    size = Long.parseLong(entity.size);
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            TrackUtils.traceEvent(null, "groupdetail_file");
                            KdFileInfo kdFileInfo = new KdFileInfo(entity.fileId, entity.name, entity.ext, size, entity.uploadDate);
                            if (host != null) {
                                kdFileInfo.setGroupId(host.adapterData.group.groupId);
                            } else {
                                kdFileInfo.setGroupId(groupId);
                            }
                            kdFileInfo.setMsgId(entity.msgId);
                            // Always false in this branch, because a message of type 15 never
                            // reaches it.
                            kdFileInfo.setEncrypted(15 == entity.msgType);
                            kdFileInfo.setUploadDate(FileTimeFormatter.parseToMillis(entity.sendTime));
                            FilePreviewDelegate.openPreview(activity, Cache.getPersonByNumber(entity.fromUserId),
                                    kdFileInfo, "fromwheremsgvalue", null, false, false,
                                    null);
                        }
                    }
                });
            }
        }
    };
}
