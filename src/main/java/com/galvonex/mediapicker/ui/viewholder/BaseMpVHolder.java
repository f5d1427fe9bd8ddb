/*
 * Base for the picker's grid cells: bindItem forwards to the subclass's onBindItem, and the
 * extra-parameter, thumbnail-size and check-state hooks do nothing unless a subclass overrides
 * them.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class BaseMpVHolder<T> extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {


    BaseMpVHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(T itemData) {
        onBindItem(itemData);
    }

    public void setExtraParams(HashMap<String, String> extras){

    }

    public void setThumbSize(int[] size){

    }

    public void updateCheckState(boolean isSingle,boolean selected, int selectIndex) {

    }

    abstract void onBindItem(T itemData);


}
