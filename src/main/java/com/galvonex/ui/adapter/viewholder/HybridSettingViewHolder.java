/*
 * Row holder for an editable entry with a delete icon, app id and app path inputs, and a selection
 * checkbox; the views are found once and left public for the adapter to fill and wire.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class HybridSettingViewHolder extends RecyclerView.ViewHolder {
    public ImageView deleteIcon;
    public EditText appIdInput;
    public EditText appPathInput;
    public CheckBox selectBox;


    public HybridSettingViewHolder(View v) {
        super(v);
        deleteIcon = (ImageView) v.findViewById(R.id.iv_delete);
        appIdInput = (EditText) v.findViewById(R.id.et_app_id);
        appPathInput = (EditText) v.findViewById(R.id.et_app_path);
        selectBox = (CheckBox) v.findViewById(R.id.cb_select);
    }
}
