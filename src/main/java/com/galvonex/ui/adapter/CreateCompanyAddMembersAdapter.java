/*
 * Shows the members added while creating a company. Each one appears as a coloured circle holding
 * the last two characters of its phone, with the name below and a delete button. The caller owns
 * the member list and passes it in the constructor. Taps on delete are only reported through
 * OnMemberDeleteListener with the row position, so removing the member and refreshing the list are
 * up to the listener's owner. The signed-in user's own row never offers delete.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;

import java.util.List;

/**
 * 注册添加成员adapter
 */
public class CreateCompanyAddMembersAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PersonDetail> members;
    /**
     * Five background shapes for the avatar circle; setAvatarText picks one of them on each bind.
     */
    int[] bgResources = new int[]{
            R.drawable.bg_shape_createcompany_member,
            R.drawable.bg_shape_createcompany_member1,
            R.drawable.bg_shape_createcompany_memmber2,
            R.drawable.bg_shape_createcompany_memmber3,
            R.drawable.bg_shape_createcompany_memmber4,
    };


    //删除回调
    OnMemberDeleteListener deleteListener;
    /**
     * Leaves context, members and the listener unset; the two-argument constructor is the one that
     * supplies data.
     */
    public  CreateCompanyAddMembersAdapter(){

    }

    /**
     * Holds the caller's list by reference, so changes the caller makes to it appear on the next
     * refresh.
     */
    public CreateCompanyAddMembersAdapter(Context context, List<PersonDetail> members) {
        this.context = context;
        this.members = members;
    }

    public void setDeleteListener(OnMemberDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public ViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.createcompany_recycle_item, parent, false));
        return viewHolder;
    }

    public void bindMember(final ViewHolder viewHolder, final int position) {
        if (members == null)
            return;
        final PersonDetail member = members.get(position);
        if (member == null)
            return;

        // Delete is hidden for the current user. The row is matched first by id against Me.get(),
        // then by default phone against the current input user name from AccountHelper. Every
        // other member can be deleted.
        if (!StringUtils2.isEmpty(member.id) && member.id.equals(Me.get().id)) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else if (!StringUtils2.isEmpty(member.defaultPhone) && AccountHelper.getCurrentInputUserName().equals(member.defaultPhone)) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }

        setAvatarText(viewHolder.avatarText, member.defaultPhone);
        viewHolder.nameText.setText("" + (StringUtils2.isEmpty(member.name) ? "" : member.name));
        // The listener gets the position captured at this bind, so the owner should remove that
        // index and refresh before positions shift.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView avatarText;
        public TextView nameText;
        public ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarText = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_mid_1st_name);
            deleteButton = itemView.findViewById(R.id.iv_member_del_btn);
        }
    }


    public interface OnMemberDeleteListener {
        public void onDelete(int position);
    }

    /**
     * Shows the last two characters of the phone; for example 13800001234 gives 34. An empty
     * phone, or one of two characters or fewer, shows no text.
     */
    private void setAvatarText(TextView avatarText, String mobile) {
        String text = "";
        if (!StringUtils2.isEmpty(mobile) && mobile.length() > 2) {
            text = mobile.substring(mobile.length() - 2, mobile.length());
        }
        // Math.random() is below 1, so idx runs from 0 to 4 and always points at one of the five
        // backgrounds. A new one is drawn on every bind.
        int idx = (int) (Math.random() * 5);
        avatarText.setText(text);
        avatarText.setBackgroundResource(bgResources[idx]);
    }
}
