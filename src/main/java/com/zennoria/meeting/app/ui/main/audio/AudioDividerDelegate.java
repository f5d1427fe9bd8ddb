/*
 * Renders divider rows in the audio participant list. A row matches when its item is an
 * AudioStubModel whose isDivider() is true. Binding only pads the divider image horizontally by a
 * margin that lines it up with the grid columns.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.widget.ImageView;

import com.melvenix.android.util.ResourceUtils.DimenValueRes;
import com.galvonex.common.AppContext;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

public class AudioDividerDelegate implements ItemViewDelegate {
    // Horizontal padding: half the free space of one of four columns on the screen's short side
    private int margin = (int) (((Math.min(DimenValueRes.getDisplayMetrics().widthPixels, DimenValueRes.getDisplayMetrics().heightPixels) - 2 * AppContext.getApplication().getResources().getDimension(R2.dimen.meeting_dp_16)) / 4f
            - AppContext.getApplication().getResources().getDimension(R2.dimen.meeting_dp_54)) / 2f);

    @Override
    public int getItemViewLayoutId() {
        return R2.layout.meeting_item_audio_divider;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast expects every list item to be an AudioItem, and any other type throws
        // ClassCastException here.
        final AudioItem f1 = (AudioItem) item;
        return isDividerItem(f1, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        final AudioItem f1 = (AudioItem) o;
        bindView(holder, f1, position);
    }

    public boolean isDividerItem(AudioItem f1, int pos) {
        return f1 instanceof AudioStubModel && ((AudioStubModel) f1).isDivider();
    }

    public void bindView(ViewHolder holder, AudioItem bean, int pos) {
        final ImageView imageView = holder.getView(R2.id.meeting_item_audio_divider_iv);
        // The margin is computed once, when the delegate is built, from the display metrics at
        // that moment. Example: a 1080 px short side with dp_16 at 48 px and dp_54 at 162 px gives
        // (1080 - 96) / 4 = 246, then (246 - 162) / 2 = 42 px on each side.
        imageView.setPadding(margin, 0, margin, 0);
    }
}
