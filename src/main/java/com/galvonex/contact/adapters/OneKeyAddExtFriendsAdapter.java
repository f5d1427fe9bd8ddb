/*
 * Displays a RecyclerView list of PersonInfo rows, each with a photo, an optional name line, an
 * optional company line and a check image whose drawable shows whether the person is in the
 * checked list. onCreateViewHolder and onBindViewHolder pass their work to inflateViewHolder and
 * bindItem, which are public so other code can call them directly. The adapter never changes the
 * checked list itself. A tap on the check image is only reported to the InviteCheckListener, so
 * any change to checkedItems and any redraw must come from the listener's side.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.R;

import java.util.List;

public class OneKeyAddExtFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows for the list; getItemCount reads the size directly, so this list must not be
     * null.
     */
    private List<PersonInfo> items;
    /**
     * Shared with the caller; membership is tested with List.contains, so it depends on PersonInfo
     * equality.
     */
    private List<PersonInfo> checkedItems;
    private Context context;

    /**
     * Callback for taps on a row's check image; it receives the person and the adapter position
     * captured when the row was bound.
     */
    public interface InviteCheckListener {
        void onItemChecked(PersonInfo item, int position);
    }

    private InviteCheckListener inviteCheckListener;

    public OneKeyAddExtFriendsAdapter(Context context, List<PersonInfo> items, List<PersonInfo> checkedItems, InviteCheckListener inviteCheckListener) {
        this.context = context;
        this.items = items;
        this.checkedItems = checkedItems;
        this.inviteCheckListener = inviteCheckListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder returns a OneKeyViewHolder for every view type.
        bindItem((OneKeyViewHolder) holder, position);
    }

    public OneKeyViewHolder inflateViewHolder(ViewGroup parent, int type) {
        return new OneKeyViewHolder(LayoutInflater.from(context).inflate(R.layout.onekey_invite_recycle_item, parent, false));
    }

    public void bindItem(final OneKeyViewHolder holder, final int position) {
        if (items == null | items.size() <= 0) {
            return;
        }
        final PersonInfo personInfo = items.get(position);
        // common_img_people is passed to the loader as the default image for the avatar.
        ImageLoader.loadContextImage(context, personInfo.photoUrl, holder.photoView, R.drawable.common_img_people);
        // An empty company or name hides its line instead of leaving a blank gap; both branches
        // set visibility because holders are recycled.
        if (TextUtils.isEmpty(personInfo.company_name)) {
            holder.companyView.setVisibility(View.GONE);
        } else {
            holder.companyView.setVisibility(View.VISIBLE);
            holder.companyView.setText(personInfo.company_name);
        }
        if (TextUtils.isEmpty(personInfo.name)) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(personInfo.name);
        }
        // When checkedItems is null or empty the background is not set, so the row keeps the
        // drawable from the layout or from its previous binding.
        if (checkedItems != null && !checkedItems.isEmpty()) {
            if (checkedItems.contains(personInfo)) {
                holder.checkView.setBackgroundResource(R.drawable.onekey_invite_checked);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.onekey_invite_uncheck);
            }
        }
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; inviteCheckListener is called
                // without a null check.
                inviteCheckListener.onItemChecked(personInfo, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class OneKeyViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView, checkView;
        TextView nameView, companyView;

        public OneKeyViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_famous_photo);
            checkView = (ImageView) itemView.findViewById(R.id.iv_onekey_invite_check);
            nameView = (TextView) itemView.findViewById(R.id.tv_famous_name);
            companyView = (TextView) itemView.findViewById(R.id.tv_famous_company);
        }
    }
}
