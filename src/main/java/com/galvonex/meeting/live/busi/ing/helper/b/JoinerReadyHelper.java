/*
 * Prepares a meeting joiner to go live. The constructor decides whether the joiner must claim the
 * master role: that happens when the room has no master uid, or when the joiner is master with
 * source type 2. In either case the provider user with source type 1 is cached as the main screen.
 * Otherwise onReadyToEnter reports success at once. In the claiming case, success is reported only
 * after updateRoomAttrs succeeds and the joiner has announced itself as master.
 */
package com.galvonex.meeting.live.busi.ing.helper.b;

import android.text.TextUtils;

import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * Description : 会议加入者准备直播
 */
public class JoinerReadyHelper extends LiveReadyHelper {

    private LiveCtoModel liveCtoModel;

    /**
     * 当前为主播，且主屏视频来源类型为2
     */
    private boolean masterFromSrcTwo;

    /**
     * 当前没有直播者
     */
    private boolean noMasterUid;

    public JoinerReadyHelper(LiveCtoModel ctoModel) {
        super(ctoModel);
        liveCtoModel = ctoModel;
        // Both flags are computed once from the model as it was at construction; later changes to
        // the model do not affect them.
        masterFromSrcTwo = ctoModel.isMaster() && ctoModel.getLiveMasterSrcType() == 2;
        noMasterUid = TextUtils.isEmpty(ctoModel.getLiveMasterUid());
        if (noMasterUid || masterFromSrcTwo) {
            LiveCacheHelper.getInstance().refreshMain(ctoModel.getProviderUsrId(), 1);
        }
    }

    @Override
    protected boolean isVideoEnabled() {
        // Video is enabled for the master or the creator; any other joiner enters without video.
        return liveCtoModel.isMaster() || liveCtoModel.isCreator();
    }

    /**
     * 是主播或当前没有直播者时为LIVE_MASTER；否则创建者为LIVE_GUEST，其他人为GUEST
     */
    @Override
    protected LiveRole getLiveRole() {
        // Example: a creator who is not master, with master uid "x", gets LIVE_GUEST; the same
        // creator with an empty master uid gets LIVE_MASTER.
        return (liveCtoModel.isMaster() || TextUtils.isEmpty(liveCtoModel.getLiveMasterUid())) ?
                LiveRole.LIVE_MASTER
                : liveCtoModel.isCreator() ? LiveRole.LIVE_GUEST : LiveRole.GUEST;
    }

    @Override
    protected void onReadyToEnter() {
        if (canNotifySuccess()) {
            callback.onSuccess();
        }
    }

    /**
     * 作为会议加入者，在以下情况不能直接视为准备成功：
     * 1.直播中无直播者
     * 2.当前为主播且主屏来源类型为2
     * 以上两种情况会先请求更新房间信息，成功后通知其它成员自己为主播，并视作准备成功。
     *
     * @return true 回调onSuccess，否则不回调
     */
    private boolean canNotifySuccess() {
        // Both cases send the same request; the separate checks only mirror the two flags.
        if (noMasterUid) {
            updateLiveMaster();
            return false;
        }
        if (masterFromSrcTwo) {
            updateLiveMaster();
            return false;
        }
        return true;
    }

    private void updateLiveMaster() {
        String uid = liveCtoModel.getProviderUsrId();
        // Claims the master role in the room as the provider user with source type 1.
        LiveRoomRequests.updateRoomAttrs(liveCtoModel.getYzjRoomId(), uid, 1,
                new StringResponseCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        // Other members are told about the new master only after the server has
                        // accepted the update, and only then is success reported.
                        CommandSender.sendLiveMaster(uid, 1);
                        callback.onSuccess();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        super.onFail(e);
                        // A failed update reports failure, and the joiner is never announced as
                        // master.
                        callback.onFail("Update Error " + e.getErrorCode());
                    }
                });
    }
}
