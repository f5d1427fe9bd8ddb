/*
 * Computes DiffUtil changes for the audio list, whose entries are mixed AudioItem kinds:
 * AudioStubModel, ConMikeUserItem, GuestUserItem and HandUpItem. Both input lists are copied, and
 * rows are matched with equals. Content and payload checks dispatch on the concrete types of the
 * pair to the comparison and payload builder that MeetingUserStatusModel provides for that kind.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.GuestUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

import java.util.ArrayList;
import java.util.List;

public class AudioDiffCallback extends DiffUtil.Callback {

    private List<AudioItem> oldList;
    private List<AudioItem> newList;

    public AudioDiffCallback(List<AudioItem> oldList, List<AudioItem> newList) {
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Row identity relies on each AudioItem's equals. The type-specific content checks below
        // run only for pairs that pass this test.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        AudioItem oldAudioModel = oldList.get(oldItemPosition);
        AudioItem newAudioModel = newList.get(newItemPosition);
        // Two stubs always count as unchanged, so a stub row is never rebound by the diff.
        if (oldAudioModel instanceof AudioStubModel && newAudioModel instanceof AudioStubModel) {
            return true;
        }
        // Each branch unwraps both user models and applies the comparison for that kind. The casts
        // follow from the instanceof checks on both sides.
        if (oldAudioModel instanceof ConMikeUserItem && newAudioModel instanceof ConMikeUserItem) {
            return (((ConMikeUserItem) oldAudioModel).getMeetingUserStatusModel()).equalConMikeStatus(((ConMikeUserItem) newAudioModel).getMeetingUserStatusModel());
        }
        if (oldAudioModel instanceof GuestUserItem && newAudioModel instanceof GuestUserItem) {
            return (((GuestUserItem) oldAudioModel).getMeetingUserStatusModel()).equalGuestStatus(((GuestUserItem) newAudioModel).getMeetingUserStatusModel());
        }
        if (oldAudioModel instanceof HandUpItem && newAudioModel instanceof HandUpItem) {
            return ((HandUpItem) oldAudioModel).getMeetingUserStatusModel().equalHandUpStatus(((HandUpItem) newAudioModel).getMeetingUserStatusModel());
        }
        // Pairs of mixed or unlisted kinds are reported as changed, which makes DiffUtil ask
        // getChangePayload for a payload.
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        AudioItem oldAudioModel = oldList.get(oldItemPosition);
        AudioItem newAudioModel = newList.get(newItemPosition);
        // The payload builders mirror the content checks above, one per user item kind.
        if (oldAudioModel instanceof ConMikeUserItem && newAudioModel instanceof ConMikeUserItem) {
            MeetingUserStatusModel oldConMikeModel = ((ConMikeUserItem) oldAudioModel).getMeetingUserStatusModel();
            MeetingUserStatusModel newConMikeModel = ((ConMikeUserItem) newAudioModel).getMeetingUserStatusModel();
            return oldConMikeModel.getConMikePayload(newConMikeModel);
        }
        if (oldAudioModel instanceof GuestUserItem && newAudioModel instanceof GuestUserItem) {
            MeetingUserStatusModel oldGuestModel = ((GuestUserItem) oldAudioModel).getMeetingUserStatusModel();
            MeetingUserStatusModel newGuestModel = ((GuestUserItem) newAudioModel).getMeetingUserStatusModel();
            return oldGuestModel.getGuestPayload(newGuestModel);
        }
        if (oldAudioModel instanceof HandUpItem && newAudioModel instanceof HandUpItem) {
            MeetingUserStatusModel oldHandUpModel = ((HandUpItem) oldAudioModel).getMeetingUserStatusModel();
            MeetingUserStatusModel newHandUpModel = ((HandUpItem) newAudioModel).getMeetingUserStatusModel();
            return oldHandUpModel.getHandUpPayload(newHandUpModel);
        }
        // Any other pair gets a new Bundle with an empty PAYLOAD_TYPE entry, so the change still
        // arrives with a non-null payload.
        Bundle payload = new Bundle();
        payload.putString("PAYLOAD_TYPE", "");
        return payload;
    }
}
