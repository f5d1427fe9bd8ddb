/*
 * Shows the people chosen for a meeting reminder as rows in a list, one CommonListItem per
 * PersonDetail with name, job title and avatar. The parent CommonAdapter inflates the remind row
 * layout. onViewHolderCreated sets up each new row once, and convert fills that row with a
 * person's data each time it is bound to a position.
 */
package com.galvonex.meeting.audio.remind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.AppContext;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

/**
 * Description：通知用户adapter
 */
public class RemindAdapter extends CommonAdapter<PersonDetail> {


    /**
     * The given list is handed to the parent adapter, which makes one row per element using the
     * remind item layout.
     */
    public RemindAdapter(Context context, List<PersonDetail> datas) {
        super(context, VoiceMeetingResources.Layouts.meeting_audio_item_remind, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PersonDetail personDetail, int position) {
        CommonListItem commonListItem = holder.getView(VoiceMeetingResources.Ids.meeting_audio_item_remind_cli);
        CommonListItemHolder infoHolder = commonListItem.getContactInfoHolder();
        infoHolder.setFirstLineText(personDetail.name);
        // A null or empty job title falls back to a localized placeholder string, so the second
        // line is not left blank.
        infoHolder.setSecondLineText(TextUtils.isEmpty(personDetail.jobTitle) ?
                ResourceUtils.getString(VoiceMeetingResources.Strings.meeting_audio_jobtitle_undefine): personDetail.jobTitle);
        // appendSpecParam adds the size 180 to the photo URL before the avatar is loaded, and the
        // people drawable is passed to loadImage along with the view.
        String photSizeUrl = ImageLoader.appendSpecParam(personDetail.photoUrl, 180);
        ImageLoader.loadImage(AppContext.getApplication(),
                photSizeUrl, infoHolder.getAvatarView(), VoiceMeetingResources.Drawables.common_img_people);
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View view) {
        // Hides the row's right arrow once the view is attached, after the parent has done
        // its own attach work.
        super.onViewHolderCreated(holder, view);
        CommonListItem commonListItem = holder.getView(VoiceMeetingResources.Ids.meeting_audio_item_remind_cli);
        commonListItem.getContactInfoHolder().setRightArrowVisibility(View.GONE);
    }
}
