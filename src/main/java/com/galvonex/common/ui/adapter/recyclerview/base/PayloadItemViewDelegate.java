package com.galvonex.common.ui.adapter.recyclerview.base;

import java.util.List;

/**
 * A row kind that can also rebind part of a row from the payloads of a partial change.
 */
public interface PayloadItemViewDelegate<T> extends ItemViewDelegate<T> {

    void convert(ViewHolder holder, T t, int position, List<Object> payloads);
}
