/*
 * Renders the "more guests" stub row and sends taps on its text to MoreGuestListener.onMoreClick.
 * A row matches when its item is an AudioStubModel whose isMoreGuest() is true.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

public class MoreGuestDelegate implements ItemViewDelegate {
    private MoreGuestListener callback;
    /**
     * One listener is shared by every bound row and passes no item data, because the callback
     * takes none.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onMoreClick();
        }
    };

    /**
     * The callback is called directly on each click, so it must not be null.
     */
    public MoreGuestDelegate(MoreGuestListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewLayoutId() {
        return R2.layout.meeting_item_audio_more_guest;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        final AudioItem f1 = (AudioItem) item;
        return isMoreGuestItem(f1, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final AudioItem f1 = (AudioItem) o;
        bindView(holder, f1, position);
    }

    public boolean isMoreGuestItem(AudioItem f1, int pos) {
        return f1 instanceof AudioStubModel && ((AudioStubModel) f1).isMoreGuest();
    }

    public void bindView(ViewHolder holder, AudioItem bean, int pos) {
        // Only the text view is clickable, not the whole row.
        holder.setOnClickListener(R2.id.meeting_item_audio_more_tv, onClickListener);
    }

    public interface MoreGuestListener {
        void onMoreClick();
    }
}
