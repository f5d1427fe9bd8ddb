/*
 * Shows pinned video messages inside the shared pin frame. A VideoMsgHolder is built with the
 * activity and the video click listener, and each VideoMsgEntity is bound together with its row
 * position.
 */
package com.galvonex.pin.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.VideoDownloadHandler;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;

public class VideoMsgProvider extends AbstractPinMsgProvider<VideoMsgEntity, VideoMsgHolder> {
    private VideoDownloadHandler.VideoClickListener listener;

    public VideoMsgProvider(Activity activity, VideoDownloadHandler.VideoClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected ContentHolder createContentHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View v;
        // A viewType of -1 or lower inflates the left-side video layout, while 0 and above inflate
        // the right-side one.
        if (position <= -1) {
            v = inflater.inflate(R.layout.message_left_video_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.message_right_video_item, parent, false);
        }

        return new VideoMsgHolder(activity, v, listener);
    }

    @Override
    protected void bindContent(VideoMsgHolder holder, VideoMsgEntity item, ChatDataStore dataStore, int position) {
        // Unlike the other providers here, this bind passes the row position into the holder; the
        // data store is not used.
        holder.bind(item, position);
    }
}
