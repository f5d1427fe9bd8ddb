/*
 * Binds each meeting participant's audio tile in a recycler list. It claims any AudioUserItem,
 * fills in the avatar and name, then draws the calling, host, mike/volume, apply and inviting
 * states from the item's MeetingUserStatusModel and its subtype. A full bind goes through
 * bindView. A payload bind applies only the parts flagged in Bundle change sets. Volume levels are
 * read from a VolumeMap that the owner can swap with setVolumeMap. The bound item is stored as the
 * avatar's tag so the one shared click listener can read it back and forward HandUpItem taps to
 * the AudioItemClickListener.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.common.ui.adapter.recyclerview.base.PayloadItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ImageLoader;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.GuestUserItem;
import com.zennoria.meeting.app.ui.widget.AudioProgressView;

import java.util.List;

public class AudioItemDelegate implements PayloadItemViewDelegate {
    private static final String TAG = "e";

    private Context context;
    private AudioItemClickListener clickListener;
    /**
     * Starts as a fresh map so bindVolume has something to read before setVolumeMap is called.
     */
    private VolumeMap volumeMap = new VolumeMap();

    AudioItemDelegate(Context context, AudioItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R2.layout.meeting_item_audio;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast means an object that is not an AudioItem throws ClassCastException here instead
        // of being declined.
        final AudioItem f1 = (AudioItem) item;
        return isAudioItem(f1, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final AudioItem f1 = (AudioItem) o;
        bindView(holder, f1, position);
    }

    /**
     * One listener serves every row and identifies the row through the avatar tag set in
     * bindAudioState. Taps on rows that are not HandUpItem, or on a view with no tag, do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AudioUserItem item = (AudioUserItem) v.getTag();
            if (item instanceof HandUpItem) {
                clickListener.onUserClick(item.getMeetingUserStatusModel());
            }
        }
    };

    @Override
    public void convert(ViewHolder holder, Object o, int position, List payloads) {
        final AudioItem f1 = (AudioItem) o;
        bindPayloads(holder, f1, position, payloads);
    }

    public boolean isAudioItem(AudioItem f1, int pos) {
        // The decision rests on the item's type alone.
        return f1 instanceof AudioUserItem;
    }

    public void bindView(ViewHolder holder, AudioItem bean, int pos) {
        final AudioUserItem f1 = (AudioUserItem) bean;
        final MeetingUserStatusModel model = f1.getMeetingUserStatusModel();
        // Shows the common_img_people placeholder until the avatar URL loads.
        ImageLoader.Builder.fromContext(context).placeholder(R2.drawable.common_img_people, false).url(model.getPersonAvatar(), null).into((ImageView) holder.getView(R2.id.meeting_item_audio_avatar));
        holder.setText(R2.id.meeting_item_audio_name, model.getPersonName());
        // Only the avatar is clickable. The tag the listener needs is written by the
        // bindAudioState call just below.
        holder.setOnClickListener(R2.id.meeting_item_audio_avatar, onClickListener);
        bindAudioState(holder, f1);
    }

    public void bindPayloads(ViewHolder holder, AudioItem bean, int pos, List<Object> payloads) {
        Logger2.debug(TAG, "convert payloads: " + pos);
        // Each payload is a Bundle of change flags. TYPE or CALLING rebinds the whole state;
        // otherwise a calling user only takes the host flag, because the calling state hides mike,
        // volume and status and a partial update would show them again.
        for (Object p : payloads) {
            // Payloads that are not Bundles are skipped, so they change nothing on screen.
            if (p instanceof Bundle) {
                Bundle bundle = (Bundle) p;
                final AudioUserItem f1 = (AudioUserItem) bean;
                if (bundle.containsKey("PAYLOAD_TYPE")) {
                    bindAudioState(holder, f1);
                    continue;
                } else if (bundle.containsKey("PAYLOAD_CALLING")) {
                    bindAudioState(holder, f1);
                    continue;
                } else if (f1.getMeetingUserStatusModel().isCalling()) {
                    if (bundle.containsKey("PAYLOAD_HOST")) {
                        bindHost(holder, f1.getMeetingUserStatusModel());
                    }
                    continue;
                }
                MeetingUserStatusModel model = f1.getMeetingUserStatusModel();
                if (bundle.containsKey("PAYLOAD_MIKE")) {
                    bindMike(holder, model);
                }
                if (bundle.containsKey("PAYLOAD_INVITING")) {
                    bindInviting(holder, model);
                }
                if (bundle.containsKey("PAYLOAD_VOLUME")) {
                    // Volume changes redraw only for ConMikeUserItem rows that have audio, where
                    // bindMike made the bar visible. isAnim is true here so level changes animate,
                    // while a full bind sets the level without animation.
                    if (f1 instanceof ConMikeUserItem) {
                        if (model.isHadAudio())
                            bindVolume(holder.getView(R2.id.meeting_item_audio_volume), model.getUid(), true);
                    }
                }
                if (bundle.containsKey("PAYLOAD_HOST")) {
                    bindHost(holder, model);
                }
            }
        }
    }

    /**
     * 绑定状态
     */
    private void bindAudioState(ViewHolder holder, AudioUserItem f1) {
        // The tag is rewritten on every full bind because a recycled holder would otherwise keep
        // an earlier row's item, and a tap would report the wrong user.
        holder.setTag(R2.id.meeting_item_audio_avatar, f1);
        final MeetingUserStatusModel model = f1.getMeetingUserStatusModel();
        // Host marking is applied before the calling check, so it also shows while a user is
        // calling.
        bindHost(holder, model);
        //loading图
        ImageView loading = holder.getView(R2.id.meeting_item_audio_loading);
        // The loading drawable is expected to be an AnimationDrawable; another drawable type would
        // fail this cast. A null drawable passes the cast and is guarded at each use.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
        // The calling state overrides all others: the spinner stops, the volume bar and status
        // icon are hidden, and the method returns. For example, a calling ConMikeUserItem shows
        // only the calling icon and any host marking.
        if (bindCalling(holder, model)) {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            loading.setVisibility(View.GONE);
            AudioProgressView audioProgressView = holder.getView(R2.id.meeting_item_audio_volume);
            audioProgressView.hide();
            holder.setVisible(R2.id.meeting_item_audio_status, false);
            return;
        }
        // Only connected-mike rows show mike or volume. The other branch hides the volume bar
        // first.
        if (f1 instanceof ConMikeUserItem) {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            loading.setVisibility(View.GONE);
            //Speaking
            bindMike(holder, model);
        } else {
            //音量
            AudioProgressView audioProgressView = holder.getView(R2.id.meeting_item_audio_volume);
            audioProgressView.hide();
            // A hand-up row stops the spinner and shows the apply icon. A guest row hides the icon
            // and shows the spinner only while a local invite is pending. Other types leave the
            // loading and status views as the recycled view had them.
            if (f1 instanceof HandUpItem) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                loading.setVisibility(View.GONE);
                //Apply
                bindStatusIcon(holder, true);
            } else if (f1 instanceof GuestUserItem) {
                //Waiting
                bindStatusIcon(holder, false);
                //绑定邀请中
                bindInviting(holder, model);
            }
        }
    }

    private boolean bindCalling(ViewHolder holder, MeetingUserStatusModel model) {
        // Visibility is reset on every call, so a recycled view never keeps an earlier row's
        // calling icon.
        holder.setVisible(R2.id.meeting_item_audio_calling, model.isCalling());
        return model.isCalling();
    }

    private void bindInviting(ViewHolder holder, MeetingUserStatusModel model) {
        ImageView loading = holder.getView(R2.id.meeting_item_audio_loading);
        AnimationDrawable anim = (AnimationDrawable) loading.getDrawable();
        // Each start or stop runs only on an actual change of state, so repeated binds with the
        // same state leave the running animation alone.
        if (model.isLocalInviting()) {
            if (anim != null && !anim.isRunning()) {
                anim.start();
            }
            loading.setVisibility(View.VISIBLE);
        } else {
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定状态
     */
    private void bindStatusIcon(ViewHolder holder, boolean isShow) {
        if (isShow) {
            holder.setVisible(R2.id.meeting_item_audio_status, true).setImageResource(R2.id.meeting_item_audio_status, R2.drawable.meeting_vector_main_apply);
        } else {
            holder.setVisible(R2.id.meeting_item_audio_status, false);
        }
    }

    private void bindMike(ViewHolder holder, MeetingUserStatusModel model) {
        AudioProgressView audioProgressView = holder.getView(R2.id.meeting_item_audio_volume);
        // With audio, the status icon gives way to a volume bar set without animation. Without
        // audio, the mike-off icon shows and the bar is hidden.
        if (model.isHadAudio()) {
            //绑定音量
            holder.setVisible(R2.id.meeting_item_audio_status, false);
            audioProgressView.setVisibility(View.VISIBLE);
            bindVolume(audioProgressView, model.getUid(), false);
        } else {
            holder.setVisible(R2.id.meeting_item_audio_status, true).setImageResource(R2.id.meeting_item_audio_status, R2.drawable.meeting_vector_attendee_mike_off);
            audioProgressView.hide();
        }
    }

    private void bindHost(ViewHolder holder, MeetingUserStatusModel model) {
        TextView nameView = holder.getView(R2.id.meeting_item_audio_name);
        // Host status is looked up by getUserId through the MeetingManager singleton, while
        // volumes are keyed by getUid.
        if (MeetingManager.getInstance().isHost(model.getUserId())) {
            // A host gets a leading host icon, a trailing spacer drawable, 2dp padding and the
            // theme colour. A non-host has all of these cleared, so a recycled row loses any
            // earlier host marking.
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(R2.drawable.meeting_vector_audio_host, 0, R2.drawable.meeting_drawable_space_audio_name, 0);
            nameView.setCompoundDrawablePadding((int) nameView.getResources().getDimension(R2.dimen.meeting_dp_2));
            holder.setTextColorRes(R2.id.meeting_item_audio_name, R2.color.meeting_theme);
        } else {
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            nameView.setCompoundDrawablePadding(0);
            holder.setTextColorRes(R2.id.meeting_item_audio_name, R2.color.fcu6);
        }
    }

    private void bindVolume(AudioProgressView volumeView, String userId, boolean isAnim) {
        // The level comes from whatever map is current at bind time.
        volumeView.setProgressSmooth(volumeMap.getVolume(userId), isAnim);
    }

    /**
     * Rows already on screen show levels from the new map only when they are bound again.
     */
    public void setVolumeMap(VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
    }

    /**
     * Receives the participant model when the avatar of a hand-up row is tapped.
     */
    public interface AudioItemClickListener {
        void onUserClick(MeetingUserStatusModel model);
    }
}
