/*
 * Binds a list of PersonDetail managers into person rows that show an avatar, a badge, a name and
 * a PC-online icon. setManagers swaps the list and redraws every row. onBindViewHolder fills one
 * row and wires a tap on the photo area to open that person's info screen for a result. The
 * context passed in is used for inflation and image loading, and is also cast to the Activity for
 * that screen, so it has to be an Activity.
 */
package com.galvonex.contact.navorg.providers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.alnedex.im.R;
import com.galvonex.utils.UserContactUtils;

import java.util.List;

public class OrganStructManagerAdapter extends RecyclerView.Adapter<OrganStructManagerAdapter.ViewHolder> {
    Context context;
    List<PersonDetail> managers;
    /**
     * Points to the badge of whichever row was bound most recently. Each row's own badge lives on
     * its ViewHolder.
     */
    public BadgeView badgeView;

    public OrganStructManagerAdapter(List<PersonDetail> managers, Context context) {
        this.context = context;
        this.managers = managers;
    }

    public void setManagers(List<PersonDetail> managers) {
        this.managers = managers;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.xt_nav_org_quick_person_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return managers.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list or a null entry leaves the row as it was last bound, including the old name
        // and photo.
        if(managers == null){
            return;
        }
        final PersonDetail pm = managers.get(position);
        if(pm == null){
            return;
        }
        String image = PersonDetailHelper.getPersonAvatar(pm);
        ImageLoader.loadContextImage(context, image, holder.photoView, R.drawable.common_img_people);
        // Each row's photo gets one BadgeView, created on its first bind and reused afterwards.
        if (holder.badgeView == null) {
            holder.badgeView = new BadgeView(context, holder.photoView);
        }
        badgeView = holder.badgeView;
        UserContactUtils.updateBadge(badgeView, pm);
        // Loads the same avatar into the same photo view a second time, this time passing the
        // person's work status along with the other fixed arguments.
        ImageLoader.loadImageDeprecated(MelvenixApplication.getContext(), image, holder.photoView, R.drawable.common_img_people, false, pm.workStatus, 10, 14, 20);
        holder.nameText.setVisibility(View.VISIBLE);
        // The name falls back to the default phone. If both are blank, the text is cleared.
        if (!StringUtils2.isBlank(pm.name)) {
            holder.nameText.setText(pm.name.trim());
        } else {
            if (!StringUtils2.isBlank(pm.defaultPhone)) {
                holder.nameText.setText(pm.defaultPhone);
            } else {
                holder.nameText.setText("");
            }
        }
        // The icon is cleared explicitly when offline, because a recycled row may still carry it
        // from an earlier person.
        if (pm.pcOnline) {
            setPcOnlineIcon(holder.nameText, R.drawable.icon_pc_online);
        } else {
            clearPcOnlineIcon(holder.nameText);
        }
        holder.photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity. 2 is the request
                // code the result comes back with.
                ActivityIntentTools.openPersonInfoForResult((Activity) context, pm, 2);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout photoLayout;
        ImageView photoView;
        TextView nameText;
        BadgeView badgeView;
        public ViewHolder(View inflate) {
            super(inflate);
            photoLayout = inflate.findViewById(R.id.Layout_Photo);
            photoView = inflate.findViewById(R.id.photo);
            nameText = inflate.findViewById(R.id.person_name);
        }
    }

    private void setPcOnlineIcon(TextView tv, int resId) {
        final Drawable rightDrawable = tv.getContext().getResources().getDrawable(resId);
        tv.setCompoundDrawablePadding(8);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, rightDrawable, null);
    }

    private void clearPcOnlineIcon(TextView tv) {
        // Clears all four sides, which removes the right icon that setPcOnlineIcon set.
        tv.setCompoundDrawables(null, null, null, null);
    }
}
