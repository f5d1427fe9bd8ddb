/*
 * Base adapter for meeting participant rows that draws each row's video or avatar, volume, calling
 * marker and stat text. A full bind runs all four updates; a partial bind reads Bundle payloads
 * from createPayload or the diff callback and reruns only the matching updates. Volume and stat
 * data sit in maps replaced through setVolumeMap and setStatMap and read at bind time, so a map
 * must be set before the notify that refreshes rows. Subclasses give view ids, where 0 turns that
 * part off, and load avatars.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.widget.SmallMeetingVolumeView;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsConMikePayloadsAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel> {

    private static final String TAG = AbsConMikePayloadsAdapter.class.getSimpleName();
    private boolean statEnabled = true;

    private VolumeMap volumeMap = new VolumeMap();

    private Map<String, MeetingParticipantInfo> statMap = new HashMap<>();

    public AbsConMikePayloadsAdapter(Context context,
                                     int layoutResId,
                                     List<MeetingUserStatusModel> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel data, int position) {
        Logger2.debug(TAG, "convert: " + position);
        updateCamera(holder, data);
        updateVolume(holder, data, false);
        updateCalling(holder, data);
        updateStat(holder, data);
    }

    @Override
    protected final void convert(ViewHolder holder, MeetingUserStatusModel data, int position, List<Object> payloads) {
        Logger2.debug(TAG, "convert payload: " + position + "|");
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                Bundle bundle = (Bundle) payload;
                if (bundle.containsKey("PAYLOAD_MIKE")) {
                    updateVolume(holder, data, true);
                }
                if (bundle.containsKey("PAYLOAD_CAMERA")) {
                    updateCamera(holder, data);
                }
                // A calling change also reruns updateCamera, so video or avatar is refreshed
                // together with the marker.
                if(bundle.containsKey("PAYLOAD_CALLING")){
                    updateCalling(holder, data);
                    updateCamera(holder, data);
                }
                // Uses SmallMeetingVolumeView.updateVolume, while PAYLOAD_MIKE goes through the
                // full bindVolume path.
                if(bundle.containsKey("PAYLOAD_VOLUME")){
                    updateVolumeLevel(holder, data, true);
                }
                if(bundle.containsKey("PAYLOAD_STAT")){
                    updateStat(holder,data);
                }
                // Called once for every Bundle, after the built-in keys, whatever keys it holds.
                onExtraPayload(holder, data, position, bundle);
            }
        }
    }

    /**
     * Only the key matters: it is stored with an empty value and the payload convert tests
     * containsKey.
     */
    public static Bundle createPayload(String payload) {
        Bundle bundle = new Bundle();
        bundle.putString(payload, "");
        return bundle;
    }

    public void setVolumeMap(VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
    }

    public void setStatMap(Map<String, MeetingParticipantInfo> statMap) {
        this.statMap = statMap;
    }

    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
        // Disabling sends PAYLOAD_STAT to every row so visible stats hide at once; enabling
        // notifies nothing, so stats reappear only on the next stat refresh.
        if (!statEnabled) {
            notifyItemRangeChanged(0, getDatas().size(), createPayload("PAYLOAD_STAT"));
        }
    }

    private void updateVolume(ViewHolder holder, MeetingUserStatusModel data, boolean updated) {
        SmallMeetingVolumeView view = holder.getView(getVolumeViewId());
        view.bindVolume(data, updated, volumeMap);
    }

    private void updateVolumeLevel(ViewHolder holder, MeetingUserStatusModel data, boolean updated) {
        SmallMeetingVolumeView view = holder.getView(getVolumeViewId());
        view.updateVolume(data, updated, volumeMap);
    }

    private void updateCamera(ViewHolder holder, MeetingUserStatusModel data) {
        // A 0 id means the layout has no video or avatar view, so camera handling is off.
        if (getVideoViewId() == 0 || getAvatarViewId() == 0) {
            return;
        }

        VideoViewContainer videoContainer = holder.getView(getVideoViewId());
        ImageView avatarIcon = holder.getView(getAvatarViewId());
        String accountId = data.getUid();
        boolean isOther = MeetingManager.getInstance().isNotSelfUid(accountId);

        Logger2.debug(TAG, "updateCamera: " + accountId + "|" + isOther);
        if (shouldSkipCamera(holder, data)) {
            return;
        }

        if (data.isShowVideoView()) {
            // The tag holds the uid last rendered into this container; if a recycled holder showed
            // another user, or nobody, the container is closed before rendering the current user.
            if (videoContainer.getTag() == null || !TextUtils.equals(accountId, (String) videoContainer.getTag())) {
                videoContainer.close();
            }
            MeetingManager.getInstance().getMediaEngine().renderVideo(
                    videoContainer.ensureSurfaceView(isMirrored()), accountId, 1, isOther);

            // record the accountId
            videoContainer.setTag(accountId);
            avatarIcon.setVisibility(View.GONE);
        } else {

            // Video off: preview is given a null view for this user, the container is closed and
            // its tag cleared so a later video bind starts closed, and the avatar is shown.
            MeetingManager.getInstance().getMediaEngine().renderPreview(null, accountId, isOther);
            videoContainer.close();
            videoContainer.setTag(null);
            avatarIcon.setVisibility(View.VISIBLE);
            loadAvatar(avatarIcon, data.getPersonAvatar());
        }
    }

    private void updateCalling(ViewHolder holder, MeetingUserStatusModel data) {
        if (getCallingViewId() == 0) {
            return;
        }

        holder.setVisible(getCallingViewId(), data.isCalling());
    }

    private void updateStat(ViewHolder holder, MeetingUserStatusModel data) {
        if (getStatViewId() == 0) {
            return;
        }

        if(statEnabled) {
            MeetingParticipantInfo per = null;
            // The local user's stats are keyed by the media engine uid, not the row uid.
            if(MeetingManager.getInstance().isSelfUid(data.getUid())) {
                per = statMap.get(MeetingManager.getInstance().getMediaEngine().getUid());
            }else {
                per = statMap.get(data.getUid());
            }

            // Any path without an enabled flag and a matching entry falls through to hiding the
            // view.
            if (per != null) {
                holder.setVisible(getStatViewId(), true)
                        .setText(getStatViewId(), per.getStatText());
                return;
            }
        }

        holder.setVisible(getStatViewId(), false);

    }

    protected void onExtraPayload(ViewHolder holder, MeetingUserStatusModel data, int position, Bundle payload) {
    }


    protected abstract void loadAvatar(ImageView ivAvatar, String avatar);


    protected abstract int getAvatarViewId();

    protected abstract int getStatViewId();

    protected abstract int getCallingViewId();

    protected abstract int getVolumeViewId();

    protected boolean isMirrored() {
        return true;
    }

    protected abstract int getVideoViewId();

    /**
     * Returning true leaves that row's video and avatar untouched.
     */
    protected boolean shouldSkipCamera(ViewHolder holder, MeetingUserStatusModel data) {

        return false;
    }


}
