/*
 * A multi-type RecyclerView adapter for the audio grid. It combines the participant delegate with
 * the divider, no-connected-mic and more-guest stub delegates. Participant rows take one span, and
 * every stub row takes four. One listener serves both participant taps and more-guest taps.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserItem;

import java.util.List;

class AudioListAdapter extends MultiItemTypeAdapter<AudioItem> {
    private AudioItemDelegate itemDelegate;

    AudioListAdapter(Context context, List<AudioItem> data, AudioListListener clickListener) {
        super(context, data);

        // The delegate is kept in a field so that setVolumeMap can pass a new map through to it.
        itemDelegate = new AudioItemDelegate(context, clickListener);
        addItemViewDelegate(itemDelegate);
        addItemViewDelegate(new AudioDividerDelegate());
        addItemViewDelegate(new NoConMikeDelegate());
        addItemViewDelegate(new MoreGuestDelegate(clickListener));
    }

    /**
     * Partial changes go to the payload-aware delegate, so AudioItemDelegate rebinds only the parts
     * named in the payloads.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the base class does a normal full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            mItemViewDelegateManager.convert(holder, mDataList.get(position), position, payloads);
        }
    }

    void applySpanSizeLookup(GridLayoutManager manager) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final List<AudioItem> data = getDatas();
                // A participant returns 1 span, so four of them share a row. A divider, no-mic or
                // more-guest stub returns 4 and takes a row of its own.
                if (data.get(position) instanceof AudioUserItem) {
                    return 1;
                }
                return 4;
            }
        });
    }

    public void setVolumeMap(VolumeMap volumeMap) {
        itemDelegate.setVolumeMap(volumeMap);
    }

    /**
     * Merging the two callbacks lets one object be handed to both the participant delegate and the
     * more-guest delegate.
     */
    interface AudioListListener extends MoreGuestDelegate.MoreGuestListener, AudioItemDelegate.AudioItemClickListener {

    }
}
