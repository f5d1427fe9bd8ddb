/*
 * Feeds a list-style view one row per RoleInfo in the list given to the constructor, showing each
 * role's name in a recycled or newly inflated row.
 */
package com.galvonex.contact.role.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

/**
 * The strip of chosen roles at the bottom of the role picker, one name per item.
 */
public class SelectedRoleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's list is the adapter's data and later changes
     * to it show once the view redraws.
     */
    private List<RoleInfo> selectedRoles;

    public SelectedRoleAdapter(Context context, List<RoleInfo> selectedRoles) {
        this.mContext = context;
        this.selectedRoles = selectedRoles;
    }

    @Override
    public int getCount() {
        return selectedRoles.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedRoles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the role when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the list view offers no recycled row; a recycled row is reused
            // and only its text is reset.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_selected_role_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_selected_role_name)).setText(selectedRoles.get(position).getRolename());
        return convertView;
    }
}
