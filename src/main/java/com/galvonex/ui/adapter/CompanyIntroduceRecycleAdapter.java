/*
 * Shows a list of user profiles as rows holding an avatar, a name and an optional role tip.
 * setPersons swaps in a new list and asks for a full refresh. The RecyclerView then calls
 * onCreateViewHolder, which inflates a row and caches its three views in ViewHolder, and
 * onBindViewHolder, which fills those views from the profile at that position.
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
import com.alnedex.im.R;
import com.galvonex.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduceRecycleAdapter extends RecyclerView.Adapter {
    private Context mContext;

    public CompanyIntroduceRecycleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Starts empty, so the adapter reports zero rows until setPersons supplies a list; because
     * setPersons ignores null, this field never holds null.
     */
    private List<UserProfile> personList = new ArrayList<>();

    /**
     * The list is kept by reference and not copied. Passing null keeps the current list and skips
     * the refresh request.
     */
    public void setPersons(List<UserProfile> persons) {
        if (persons == null)
            return;
        this.personList = persons;

        this.notifyDataSetChanged();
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
        return personList.size();
    }

    public ViewHolder createPersonViewHolder(ViewGroup parent, int viewType) {

        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.company_introduce_person_item, parent, false));
        return viewHolder;
    }

    public void bindPerson(final ViewHolder viewHolder, int position) {
        final UserProfile person = personList.get(position);
        ImageLoader.loadAvatar(mContext, person.getPhotoUrl(), viewHolder.avatar);
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        viewHolder.nameText.setText("" + person.getName());
        // The admin check comes first, so a profile that is both admin and manager shows only the
        // admin tip.
        if (person.isAdmin()) {
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText(R.string.common_mask_tips_admin);
        } else if (person.isManager()) {
            viewHolder.tipText.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText(R.string.common_mask_tips_manager);
        } else {
            // Rows are recycled, so this branch has to hide and clear the tip; otherwise a row
            // could keep the label of the person it showed before.
            viewHolder.tipText.setVisibility(View.GONE);
            viewHolder.tipText.setText("");
        }
    }

    /**
     * Inner class, so each holder is tied to the adapter instance that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView tipText;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            tipText = (TextView) itemView.findViewById(R.id.common_mask_tips_text);
        }
    }
}
