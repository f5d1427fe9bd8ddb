package com.galvonex.group.abs;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.ui.side.PositionProvider;

import java.util.List;
import java.util.Map;

/**
 * A list adapter that the side letter index scrolls: each letter maps to the data index of its
 * first row, shifted by the rows above the data (sideOffset).
 */
public abstract class SideAdapter<T> extends CommonAdapter<T> implements PositionProvider {

    private int sideOffset;
    private Map<String, Integer> sideIndex;

    public SideAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    public void setSideOffset(int sideOffset) {
        this.sideOffset = sideOffset;
    }

    public void setSideIndex(Map<String, Integer> sideIndex) {
        this.sideIndex = sideIndex;
    }

    @Override
    public int getPosition(int index, String label) {
        Integer position = sideIndex == null ? null : sideIndex.get(label);
        return position == null ? -1 : position + sideOffset;
    }
}
