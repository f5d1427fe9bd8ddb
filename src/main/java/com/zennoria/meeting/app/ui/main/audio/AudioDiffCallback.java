package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioConMikeModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioGuestModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioHandUpModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

import java.util.ArrayList;
import java.util.List;

public class AudioDiffCallback extends DiffUtil.Callback {

    private List<AudioModel> oldList;
    private List<AudioModel> newList;

    /**
     * The lists are copied so the diff runs on fixed snapshots.
     */
    public AudioDiffCallback(List<AudioModel> oldList, List<AudioModel> newList) {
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
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents are compared only between models of the same subtype; pairs of differing
        // subtypes return false and are redrawn.
        AudioModel oldAudioModel = oldList.get(oldItemPosition);
        AudioModel newAudioModel = newList.get(newItemPosition);
        // Stub items have no state to compare, so two stubs always count as unchanged.
        if (oldAudioModel instanceof AudioStubModel && newAudioModel instanceof AudioStubModel) {
            return true;
        }
        if (oldAudioModel instanceof AudioConMikeModel && newAudioModel instanceof AudioConMikeModel) {
            return (((AudioConMikeModel) oldAudioModel).getMeetingUserStatusModel()).equalConMikeStatus(((AudioConMikeModel) newAudioModel).getMeetingUserStatusModel());
        }
        if (oldAudioModel instanceof AudioGuestModel && newAudioModel instanceof AudioGuestModel) {
            return (((AudioGuestModel) oldAudioModel).getMeetingUserStatusModel()).equalGuestStatus(((AudioGuestModel) newAudioModel).getMeetingUserStatusModel());
        }
        if (oldAudioModel instanceof AudioHandUpModel && newAudioModel instanceof AudioHandUpModel) {
            return ((AudioHandUpModel) oldAudioModel).getMeetingUserStatusModel().equalHandUpStatus(((AudioHandUpModel) newAudioModel).getMeetingUserStatusModel());
        }
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        AudioModel oldAudioModel = oldList.get(oldItemPosition);
        AudioModel newAudioModel = newList.get(newItemPosition);
        if (oldAudioModel instanceof AudioConMikeModel && newAudioModel instanceof AudioConMikeModel) {
            MeetingUserStatusModel oldConMikeModel = ((AudioConMikeModel) oldAudioModel).getMeetingUserStatusModel();
            MeetingUserStatusModel newConMikeModel = ((AudioConMikeModel) newAudioModel).getMeetingUserStatusModel();
            return oldConMikeModel.getConMikePayload(newConMikeModel);
        }
        if (oldAudioModel instanceof AudioGuestModel && newAudioModel instanceof AudioGuestModel) {
            MeetingUserStatusModel oldGuestModel = ((AudioGuestModel) oldAudioModel).getMeetingUserStatusModel();
            MeetingUserStatusModel newGuestModel = ((AudioGuestModel) newAudioModel).getMeetingUserStatusModel();
            return oldGuestModel.getGuestPayload(newGuestModel);
        }
        if (oldAudioModel instanceof AudioHandUpModel && newAudioModel instanceof AudioHandUpModel) {
            MeetingUserStatusModel oldHandUpModel = ((AudioHandUpModel) oldAudioModel).getMeetingUserStatusModel();
            MeetingUserStatusModel newHandUpModel = ((AudioHandUpModel) newAudioModel).getMeetingUserStatusModel();
            return oldHandUpModel.getHandUpPayload(newHandUpModel);
        }
        // Pairs without a matching subtype get a Bundle with an empty PAYLOAD_TYPE, so the result
        // is never null and the adapter still gets a partial-bind call.
        Bundle payload = new Bundle();
        payload.putString("PAYLOAD_TYPE", "");
        return payload;
    }
}
