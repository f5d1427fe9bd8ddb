/*
 * Keeps the share and main-view state of the current meeting in one lazily created singleton. It
 * holds four sub-states: screen share, file share, main user and an attendee list manager, plus a
 * page size and a mute-all flag. The query methods compare user ids with TextUtils.equals, so two
 * nulls count as equal. The screen-share and file-share holders post change events through
 * ShareEventPoster only when the sharer's identity actually changes. release() tears down the
 * attendee list manager and drops the instance, so the next getInstance() starts from fresh
 * sub-states.
 */
package com.zennoria.meeting.app.ui.main;

import android.text.TextUtils;

import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster;

public class MeetingShareState {

    private final static String TAG = "c";

    /**
     * Created on the first getInstance() call and cleared by release().
     */
    private static MeetingShareState instance;

    public static MeetingShareState getInstance() {
        if (instance == null) instance = new MeetingShareState();
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // The attendee list manager is released before the reference is dropped, so the old
            // instance's manager is not left holding resources after a new instance replaces it.
            instance.mainAttendeeListManager.release();
        }
        instance = null;
    }

    private boolean muteAll;

    public MainAttendeeListManager mainAttendeeListManager;
    public ScreenShareState screenShare;
    public FileShareState fileShare;
    public MainUserState mainUser;

    public MeetingShareState() {
        // All four sub-states are created here, so the public fields are non-null right after
        // construction.
        this.mainAttendeeListManager = new MainAttendeeListManager();
        this.screenShare = new ScreenShareState();
        this.fileShare = new FileShareState();
        this.mainUser = new MainUserState();
    }

    //页面数据
    private int pageSize = 1;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        // Zero or negative sizes are ignored and the previous value is kept: with the initial size
        // of 1, setPageSize(0) still leaves 1.
        if (pageSize <= 0) {
            return;
        }
        this.pageSize = pageSize;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    /**
     * 是否处于共享
     */
    public boolean isSharing() {
        // A screen share counts as active when its shareId is non-null, and a file share when its
        // uid is non-null.
        return screenShare.isActive() || fileShare.isActive();
    }

    /**
     * 是否处于屏幕共享
     */
    public boolean isScreenSharing() {
        return screenShare.isActive();
    }

    /**
     * 判断是否为当前屏幕共享的分享ID
     */
    public boolean isScreenSharer(final String userId) {
        // TextUtils.equals treats two nulls as equal, so while no screen share is set (shareId
        // null), a null userId also returns true.
        return TextUtils.equals(screenShare.shareId, userId);
    }

    /**
     * True during a screen share: LinkHelper keeps the screen share in fileShare (and the file
     * share in screenShare).
     */
    public boolean isSharingScreen() {
        return fileShare.isActive();
    }

    /**
     * 根据用户ID判断是否为主画面用户
     */
    public boolean isMainUser(String userId) {
        return TextUtils.equals(userId, mainUser.userId);
    }

    public String getMainUserId() {
        return mainUser.getUserId();
    }

    /**
     * 当前用户是否为屏幕共享者
     */
    public boolean isMeMainUser() {
        // The current user's id comes from MeetingManager and is compared with screenShare.userId,
        // not with mainUser.
        return isMeScreenSharer(MeetingManager.getInstance().getMyUserId());
    }

    /**
     * 判断是否为屏幕共享者用户ID
     */
    public boolean isMeScreenSharer(String userId) {
        return TextUtils.equals(userId, screenShare.userId);
    }

    /**
     * 判断是否为文件分享者用户ID
     */
    public boolean isFileSharer(final String userId) {
        return TextUtils.equals(userId, fileShare.userId);
    }

    /**
     * 主画面用户状态
     */
    public static class MainUserState {
        public String userId;
        public String uid;
        public int cameraStatus;


        {
            // The initial camera status is 1. A first update(null, null, 1) therefore reports no
            // change.
            cameraStatus = 1;
        }

        /**
         * 更新画面用户的用户和摄像头状态
         *
         * @return 是否有实质上发生更新
         */
        public boolean update(String userId, String uid, int cameraStatus) {
            // Returns false and writes nothing when all three values already match; otherwise all
            // three are overwritten together.
            if (TextUtils.equals(this.userId, userId)
                    && TextUtils.equals(this.uid, uid)
                    && this.cameraStatus == cameraStatus) return false;
            this.uid = uid;
            this.userId = userId;
            this.cameraStatus = cameraStatus;
            return true;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * 屏幕共享
     */
    public static class ScreenShareState {
        public String userId;
        public String shareId;
        public int currentIndex;
        public String extra = "";
        public String pendingId;

        public void setExtra(String userId, String extra) {
            // Extra text from anyone other than the current screen-share userId is dropped without
            // posting; on a match it is stored and posted via postShareFileUserName.
            if (!TextUtils.equals(userId, this.userId)) return;
            this.extra = extra;
            ShareEventPoster.INSTANCE.postShareFileUserName(extra);
        }

        public void update(String shareId, String userId, int currentIndex) {
            // The change event is posted only when the sharer's userId differs, while shareId and
            // currentIndex are always overwritten. The second argument is true here and false in
            // FileShareState.
            if (!TextUtils.equals(this.userId, userId)) {
                this.userId = userId;
                ShareEventPoster.INSTANCE.postShareChanged(true, true);
            }
            this.shareId = shareId;
            this.currentIndex = currentIndex;
        }

        public boolean isMeUser() {
            return MeetingManager.getInstance().isCurrentUser(userId);
        }

        public boolean isActive() {
            // Activity depends only on shareId, so a userId left set while shareId is null still
            // reads as inactive.
            return shareId != null;
        }

        public void clearPending() {
            // Clears to an empty string rather than null.
            pendingId = "";
        }

        public void reset() {
            // No event is posted when userId is already empty, so resetting an idle state is
            // silent. shareId and currentIndex are cleared in every case.
            if (!TextUtils.isEmpty(userId)) {
                userId = null;
                ShareEventPoster.INSTANCE.postShareChanged(false, true);
            }
            shareId = null;
            currentIndex = 0;
        }

        public boolean matches(String userId, String shareId) {
            return TextUtils.equals(shareId, this.shareId)
                    && TextUtils.equals(userId, this.userId);
        }
    }

    /**
     * 文件共享
     */
    public static class FileShareState {
        public String userId;
        public String uid;
        public String extra;

        /**
         * Ignored unless userId belongs to the current file sharer.
         */
        public void setExtra(String userId, String extra) {
            if (!TextUtils.equals(userId, this.userId)) return;
            this.extra = extra;
        }

        public void update(String userId, String uid) {
            // A change in either userId or uid replaces both and posts one event; repeating the
            // same pair does nothing.
            if (!TextUtils.equals(this.userId, userId) || !TextUtils.equals(this.uid, uid)) {
                this.uid = uid;
                this.userId = userId;
                ShareEventPoster.INSTANCE.postShareChanged(true, false);
            }
        }

        public void reset() {
            // Posts the stop event only if either field was set.
            if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(uid)) {
                userId = null;
                uid = null;
                ShareEventPoster.INSTANCE.postShareChanged(false, false);
            }
        }

        public boolean isActive() {
            // Activity depends only on uid, so update(userId, null) posts a "changed" event yet
            // leaves the share inactive.
            return uid != null;
        }

        public boolean matches(String userId, String uid) {
            return TextUtils.equals(uid, this.uid)
                    && TextUtils.equals(userId, this.userId);
        }
    }
}
