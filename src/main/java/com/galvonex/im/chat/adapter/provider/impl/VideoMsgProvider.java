/*
 * Supplies video message rows to the chat list. createContentHolder inflates a left or right video
 * layout and wraps it in a VideoMsgHolder that carries the click listener given at construction.
 * bindContentHolder hands each message and its view type to that holder. The holder built here has
 * to be a VideoMsgHolder, since the bind step is typed to receive one.
 */
package com.galvonex.im.chat.adapter.provider.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.VideoDownloadHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class VideoMsgProvider extends MsgProvider<VideoMsgEntity, VideoMsgHolder> {

    private VideoDownloadHandler.VideoClickListener listener;

    public VideoMsgProvider(ChatFragment fragment, VideoDownloadHandler.VideoClickListener listener) {
        super(fragment);
        this.listener = listener;

    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Any view type of -1 or lower picks the left layout and 0 or above picks the right one,
        // so -1 and -2 both give the left layout.
        final int layoutId = viewType <= -1 ? R.layout.message_left_video_item : R.layout.message_right_video_item;
        View itemView = inflater.inflate(layoutId, parent, false);
        return new VideoMsgHolder(activity, itemView, listener);
    }

    @Override
    protected void bindContentHolder(@NonNull VideoMsgHolder holder, VideoMsgEntity item, @NonNull ChatDataStore dataStore, int viewType) {
        holder.bind(item, viewType);
    }
}
