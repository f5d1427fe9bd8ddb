/*
 * Shows a department group's people as rows holding an avatar and an optional name. The list
 * passed to the constructor is kept by reference, and getItemCount reads its size each time, so
 * the caller's later edits appear once the adapter is refreshed. setHideName decides for every row
 * whether the name is shown, and bindPerson applies that choice when it fills a row.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.List;

public class DeptGroupPersonAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount calls size on this list with no null check, so it has to be non-null whenever
     * the RecyclerView asks for a count.
     */
    List<PersonDetail> persons;
    Context context;
    private boolean hideName = false;

    public DeptGroupPersonAdapter(List<PersonDetail> persons, Context context) {
        this.context = context;
        this.persons = persons;
    }

    /**
     * Only stores the flag; rows already on screen keep their state until they are bound again, so
     * a caller changing it on a shown list must request a refresh.
     */
    public void setHideName(boolean hideName) {
        this.hideName = hideName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPersonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPerson((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public ViewHolder createPersonViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.deptgroup_adapter_item, parent, false));
        return viewHolder;
    }

    public void bindPerson(final ViewHolder viewHolder, int position) {
        // Returns before any view is set when the list or the entry at this position is null.
        if (persons == null) return;
        final PersonDetail detail = persons.get(position);
        if (detail == null) return;
        ImageLoader.loadContextImage(context, detail.photoUrl, viewHolder.avatar, R.drawable.common_img_people);
        if (hideName) {
            // GONE rather than INVISIBLE, so the hidden name takes up no space in the row.
            viewHolder.nameText.setVisibility(View.GONE);
        } else {
            // Set back to visible because a recycled holder may have been hidden by an earlier
            // bind made while hideName was true.
            viewHolder.nameText.setVisibility(View.VISIBLE);
            // Falls back to the phone number when the name is empty. With neither, the text is
            // cleared.
            if (!StringUtils2.isEmpty(detail.name))
                viewHolder.nameText.setText(detail.name);
            else if (!StringUtils2.isEmpty(detail.defaultPhone))
                viewHolder.nameText.setText(detail.defaultPhone);
            else
                viewHolder.nameText.setText("");
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_mid_1st_name);
        }
    }
}
