package com.dornemex.xuntong.lightapp.runtime.sa.delegate;

import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.oppobiz.listener.SelectionListener;

import java.util.List;

/**
 * The screen hosting a light app that can show the home pop menu the page sets
 * (bridge action "setHomePopMenu"); a pick is reported to the listener with the item's callback id.
 */
public interface IHomePopMenuDelegate {
    void showPopMenu(List<PopMenuItemBean> items, SelectionListener listener);
}
