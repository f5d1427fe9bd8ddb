/*
 * Renders the placeholder row for an AudioStubModel flagged by isNoConMike(). Its layout is
 * static, so binding does nothing.
 */
package com.zennoria.meeting.app.ui.main.audio;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

public class NoConMikeDelegate implements ItemViewDelegate {
    public NoConMikeDelegate() {
    }

    @Override
    public int getItemViewLayoutId() {
        return R2.layout.meeting_item_audio_no_con_mike;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        final AudioItem f1 = (AudioItem) item;
        return isNoConMikeItem(f1, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final AudioItem f1 = (AudioItem) o;
        bindView(holder, f1, position);
    }

    public boolean isNoConMikeItem(AudioItem f1, int pos) {
        // Only stubs with this flag match, and other AudioItem types fall through to the other
        // delegates.
        return f1 instanceof AudioStubModel && ((AudioStubModel) f1).isNoConMike();
    }

    /**
     * Left empty because nothing in this row depends on the item.
     */
    public void bindView(ViewHolder holder, AudioItem bean, int pos) {

    }
}
