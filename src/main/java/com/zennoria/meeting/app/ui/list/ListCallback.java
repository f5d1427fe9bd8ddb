/*
 * Callback that receives one loaded list of items of type T.
 */
package com.zennoria.meeting.app.ui.list;

import java.util.List;

public interface ListCallback<T> {
    void onItemsLoaded(List<T> list);
}
