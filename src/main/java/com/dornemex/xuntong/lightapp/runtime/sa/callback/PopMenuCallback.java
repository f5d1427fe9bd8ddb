/*
 * Shows a popup menu built from a list of PopMenuItemBean entries, with a SelectionListener
 * attached for the user's choice.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.oppobiz.listener.SelectionListener;

import java.util.List;

public interface PopMenuCallback {
    void showPopMenu(List<PopMenuItemBean> items, SelectionListener listener);
}
