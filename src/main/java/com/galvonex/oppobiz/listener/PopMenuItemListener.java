package com.galvonex.oppobiz.listener;

import com.galvonex.oppobiz.data.PopMenuItemBean;

public interface PopMenuItemListener {
    void onItemSelected(PopMenuItemBean item);
}
