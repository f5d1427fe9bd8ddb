/*
 * Lays out participant avatars in a grid-managed RecyclerView, drawing either a loaded photo or an
 * add or remove icon for each person. Each bind sets the item's left margin from a spacing value
 * that is computed from containerWidth and the avatar width. It then stores the PersonDetail in
 * the item's tag, so the click callback reads the person from the clicked view.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.List;

public class ParticipantRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PersonDetail> persons;
    private ParticipantItemClickListener itemClickListener;
    /**
     * Zero means the spacing has not been computed yet; once a non-zero value is stored, every
     * later bind reuses it.
     */
    private int margin = 0;
    private int containerWidth;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPersonView((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPersonViewHolder(parent, viewType);
    }

    /** 视图复用 */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        View layout;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.photo);
            layout = view.findViewById(R.id.layout);
        }
    }

    public ViewHolder createPersonViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater
                .inflate(R.layout.v8_fag_xtchat_setting_participant, parent, false);
        return new ViewHolder(view);
    }

    public void bindPersonView(ViewHolder holder, final int position) {
        final PersonDetail p = persons.get(position);
        if (p == null) {
            return;
        }
        // The six gaps between seven avatars share the leftover width: containerWidth 700 and
        // avatar width 80 give (700 - 560) / 6 = 23 with integer division.
        if (margin == 0) {
            // spacing between the seven avatars of a row
            margin = (containerWidth - holder.avatar.getWidth() * 7) / 6;
        }
        GridLayoutManager.LayoutParams linearLayoutParams = (GridLayoutManager.LayoutParams) holder.layout
                .getLayoutParams();
        // The first item gets no left margin and all later items get the computed gap. Top and
        // bottom margins keep their current values.
        if (position == 0) {
            linearLayoutParams
                    .setMargins(0, linearLayoutParams.topMargin, 0, linearLayoutParams.bottomMargin);
        } else {
            linearLayoutParams
                    .setMargins(margin, linearLayoutParams.topMargin, 0, linearLayoutParams.bottomMargin);
        }
        holder.layout.setLayoutParams(linearLayoutParams);
        holder.avatar.setTag(p.id);
        // Setting status changes the PersonDetail object held in persons, so the new value
        // outlasts this bind.
        if (p != null && p.status == 0 && p.isExtPerson()) {
            p.status = 1;
        }
        // The ids "+add" and "-del" mark action entries, which show fixed icons instead of a
        // loaded photo.
        if ("+add".equals(p.id)) {
            holder.avatar.setImageResource(R.drawable.detail_icon_more);
        } else if ("-del".equals(p.id)) {
            holder.avatar.setImageResource(R.drawable.detail_icon_minus);
        } else {
            String photoUrl = p.photoUrl;
            photoUrl = ImageLoader.appendSpecParam(photoUrl, 180);
            ImageLoader.loadAvatar(this.mContext, photoUrl, holder.avatar);
        }

        holder.layout.setTag(p);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The person comes from the tag set on the layout above, not from position, so
                    // the callback gets the entry this view was last bound to.
                    itemClickListener.onItemClick(v, (PersonDetail) v.getTag());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return this.persons == null ? 0 : this.persons.size();
    }

    public interface ParticipantItemClickListener {
        void onItemClick(View view, PersonDetail item);
    }
}
