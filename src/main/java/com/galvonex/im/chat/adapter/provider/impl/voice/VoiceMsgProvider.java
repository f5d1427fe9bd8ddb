/*
 * Supplies voice message rows that include a playback progress display. createContentHolder builds
 * a NewVoiceMsgHolder around the left or right layout, using the AudioController.
 * bindContentHolder does a full bind with the ChatDataStore. bindSubContent handles rebinds that
 * carry a payload by refreshing only the progress.
 */
package com.galvonex.im.chat.adapter.provider.impl.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.AudioController;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class VoiceMsgProvider extends MsgProvider<VoiceMsgEntity, NewVoiceMsgHolder> {

    private AudioController listener;

    public VoiceMsgProvider(ChatFragment fragment, AudioController listener) {
        super(fragment);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // View types of -1 or lower take the left layout; all others take the right.
        final int layoutId = viewType <= -1 ? R.layout.message_left_voice_with_progress : R.layout.message_right_voice_with_progress;
        final  View itemView = inflater.inflate(layoutId, parent, false);
        return new NewVoiceMsgHolder(activity, itemView, listener);
    }

    @Override
    protected void bindContentHolder(@NonNull NewVoiceMsgHolder holder, VoiceMsgEntity item, @NonNull ChatDataStore dataStore, int viewType) {
        holder.bind(item,dataStore);
    }

    @Override
    protected void bindSubContent(@NonNull NewVoiceMsgHolder holder, VoiceMsgEntity item, int viewType, @NonNull Object payload) {
        // The payload's content is not read: any payload leads to this progress-only update, and
        // the rest of the row stays as it was.
        holder.updateProgress(item,viewType);
    }
}
