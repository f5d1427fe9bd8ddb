/*
 * Binds meeting members to grid cells showing name, creator marker, badge, avatar and a mute,
 * hand-up or volume indicator. A full bind runs convert, while a rebind carrying a payload only
 * refreshes the volume ring. The bound MemberState is stored as the avatar's tag, so the single
 * click listener set when the holder is created always reports the member currently shown. Creator
 * and host mode are read from HostProvider on each bind.
 */
package com.galvonex.meeting.audio.home.status;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.model.MemberInfo;
import com.galvonex.meeting.audio.model.MemberState;
import com.galvonex.meeting.audio.helper.BadgeHelper;
import com.galvonex.meeting.audio.ui.AudioCircleProgressView;

import java.util.List;

public class HomeMemberAdapter extends CommonAdapter<MemberState> {
    private static final String TAG = "HomeMemberAdapter";

    /**
     * Queried on every bind, so changes to the creator or host mode show up the next time items
     * are rebound.
     */
    private HostProvider hostProvider;
    private MemberClickListener memberClickListener;

    public HomeMemberAdapter(Context context, List<MemberState> datas, HostProvider hostProvider, MemberClickListener memberClickListener) {
        super(context, VoiceMeetingResources.Layouts.item_agora_person_grid, datas);
        this.hostProvider = hostProvider;
        this.memberClickListener = memberClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, MemberState item, int position) {
        // Must be set on every bind; the click listener attached once per holder reads this tag to
        // find the member now shown, not the one first bound.
        holder.setTag(VoiceMeetingResources.Ids.person_grid_item_avatar, item);
        MemberInfo memberInfo = item.getMemberInfo();
        BadgeView badgeView = holder.getView(VoiceMeetingResources.Ids.item_agora_person_grid_bv);
        // Resets the badge on a recycled view before BadgeHelper.updateBadge applies this member's
        // state.
        badgeView.hide();
        // The current user's cell shows the localized "me" label instead of their name.
        if (Me.get().isCurrentMe(memberInfo.account)) {
            holder.setText(VoiceMeetingResources.Ids.person_grid_item_name, ResourceUtils.getString(VoiceMeetingResources.Strings.meeting_me));
        } else {
            holder.setText(VoiceMeetingResources.Ids.person_grid_item_name, memberInfo.personDetail.name);
        }
        // TextUtils.equals is null-safe, so a null creator just matches no one. Both branches set
        // the icon and the colour, so a recycled cell never keeps the previous member's styling.
        if (TextUtils.equals(hostProvider.getCreator(), memberInfo.account)) {
            holder.setVisible(VoiceMeetingResources.Ids.item_agora_person_grid_iv_creator, true);

            holder.setTextColorRes(VoiceMeetingResources.Ids.person_grid_item_name, VoiceMeetingResources.Colors.voicemeeting_organizer);
        } else {
            holder.setVisible(VoiceMeetingResources.Ids.item_agora_person_grid_iv_creator, false);

            holder.setTextColorRes(VoiceMeetingResources.Ids.person_grid_item_name, VoiceMeetingResources.Colors.fc1);
        }
        BadgeHelper.updateBadge(badgeView, memberInfo.personDetail);

        final String photoUrl = ImageLoader.appendSpecParam(memberInfo.personDetail.photoUrl, 180);
        ImageLoader.loadImage(holder.getConvertView().getContext(), photoUrl, (ImageView) holder.getView(VoiceMeetingResources.Ids.person_grid_item_avatar),
                VoiceMeetingResources.Drawables.common_img_people);

        // A muted member gets an overlay icon and a hidden volume ring. The hand-up icon replaces
        // the mute icon only when the member's hand is raised and host mode is on.
        if (item.isMute()) {
            holder
                    .setVisible(VoiceMeetingResources.Ids.person_grid_item_avatar_foreground, true)
                    .setImageResource(VoiceMeetingResources.Ids.person_grid_item_avatar_foreground,
                            item.isHandUp() && hostProvider.isHostMode() ? VoiceMeetingResources.Drawables.agora_handup_small : VoiceMeetingResources.Drawables.agora_mute_small)
                    .setVisible(VoiceMeetingResources.Ids.person_grid_item_avatar_volume_bg, false);
        } else {
            holder
                    .setVisible(VoiceMeetingResources.Ids.person_grid_item_avatar_foreground, false)
                    .setVisible(VoiceMeetingResources.Ids.person_grid_item_avatar_volume_bg, true);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through convert. Otherwise only the volume
        // ring changes, which avoids reloading the avatar and text.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            MemberState item = getDatas().get(position);
            // The first payload must be a boxed Float volume; any further payloads are ignored.
            float volume = (float) payloads.get(0);
            AudioCircleProgressView progressView = holder.getView(VoiceMeetingResources.Ids.person_grid_item_avatar_volume_bg);
            // The progress is built from the item's last volume, its stored volume and the new
            // payload volume.
            progressView.setProgress(new AudioCircleProgressView.ProgressData(item.getLastVolume(), item.getVolume(), volume));
        }
    }


    @Override
    public void onViewHolderCreated(final ViewHolder holder, View view) {
        super.onViewHolderCreated(holder, view);
        // Attached once per holder rather than per bind; it relies on the tag set in convert.
        holder.setOnClickListener(VoiceMeetingResources.Ids.person_grid_item_avatar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MemberState item = (MemberState) v.getTag();
                memberClickListener.onMemberClick(item.getMemberInfo(), item.isMute());
            }
        });
    }

    /**
     * Lets the adapter ask for the meeting creator's account and the host-mode flag without owning
     * that state.
     */
    public interface HostProvider {
        String getCreator();

        boolean isHostMode();
    }

    public interface MemberClickListener {
        void onMemberClick(MemberInfo memberInfo, boolean muted);
    }
}
