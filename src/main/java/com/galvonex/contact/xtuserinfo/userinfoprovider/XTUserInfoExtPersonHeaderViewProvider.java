/*
 * Binds the header row of an external person's card from UserInfoPersonData. The PersonDetail's
 * name and company go into text views, and its photo URL is loaded into the avatar through
 * ImageLoader. HeaderViewHolder finds the three views once per inflated row, so each bind only
 * sets content.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.xtuserinfo.model.UserInfoPersonData;
import com.melvenix.android.image.ImageLoader;

import yzj.multitype.BaseFragment;

/**
 * Binds the header of an external person's card (UserInfoPersonData): avatar, name and company.
 */
public class XTUserInfoExtPersonHeaderViewProvider extends BaseFragment {

    private Context context;

    public XTUserInfoExtPersonHeaderViewProvider(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.xtuserinfo_extperson_header_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        PersonDetail person = ((UserInfoPersonData) info).getPersonDetail();
        // With no PersonDetail the bind stops early, so a recycled header keeps the name, company
        // and avatar it showed before.
        if (person == null) {
            return;
        }
        holder.name.setText(person.name);
        holder.company.setText(person.company);
        // Loaded with the context given at construction, not the row's own context.
        ImageLoader.loadAvatar(context, person.getPhotoUrl(), holder.avatar);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView company;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.extperson_avatar);
            name = itemView.findViewById(R.id.extperson_name);
            company = itemView.findViewById(R.id.extperson_company);
        }
    }
}
