/*
 * Binds a list of roles to rows that show a name, an optional count and a check icon. The
 * constructor keeps roleList and selectedRoles as the caller passed them, so the caller changes
 * those lists and calls notifyDataSetChanged to refresh. Taps on the check area go to the
 * listener, which decides what selection means.
 */
package com.galvonex.contact.role.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

/**
 * Shows RoleInfo rows in the shared role_listview_item layout. A row is checked while its role is
 * in selectedRoles; a tap on the check area goes to the OnRoleClickListener.
 */
public class RoleInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<RoleInfo> roleList;
    /**
     * Membership is tested with contains, and so with RoleInfo.equals; when this is null, no row
     * is checked.
     */
    private List<RoleInfo> selectedRoles;
    /**
     * Off by default; when on, the person count is shown if the role has one.
     */
    private boolean showCount;
    private OnRoleClickListener onRoleClickListener;

    public interface OnRoleClickListener {
        void onRoleClick(RoleInfo roleInfo);
    }

    public RoleInfoAdapter(Context context, List<RoleInfo> roleList, List<RoleInfo> selectedRoles) {
        this.mContext = context;
        this.roleList = roleList;
        this.selectedRoles = selectedRoles;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public void setOnRoleClickListener(OnRoleClickListener onRoleClickListener) {
        this.onRoleClickListener = onRoleClickListener;
    }

    @Override
    public int getCount() {
        return roleList.size();
    }

    @Override
    public Object getItem(int position) {
        return roleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoleViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.role_listview_item, null);
            holder = new RoleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse their holder, and every view below is reset on each bind so
            // nothing carries over from the previous role.
            holder = (RoleViewHolder) convertView.getTag();
        }
        final RoleInfo roleInfo = roleList.get(position);
        // The role-type section of the shared layout is always hidden here.
        holder.roleTypeRoot.setVisibility(View.GONE);
        holder.roleName.setText(roleInfo.getRolename());
        if (showCount && !TextUtils.isEmpty(roleInfo.getPersonCount())) {
            holder.countText.setText(roleInfo.getPersonCount());
        } else {
            // Blanked explicitly, otherwise a recycled row would keep the previous role's count.
            holder.countText.setText("");
        }
        holder.checkRoot.setVisibility(View.VISIBLE);
        holder.checkIcon.setVisibility(View.VISIBLE);
        // The icon reflects selectedRoles at bind time only; after the listener changes the
        // selection, the row updates on its next bind.
        holder.checkIcon.setImageResource(selectedRoles != null && selectedRoles.contains(roleInfo)
                ? R.drawable.contacts_check_mark : R.drawable.contacts_check_empty);
        // A new listener is attached on each bind, capturing this row's role, so a recycled view
        // never reports the old role.
        holder.checkRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the check area do nothing.
                if (onRoleClickListener != null) {
                    onRoleClickListener.onRoleClick(roleInfo);
                }
            }
        });
        // The last row hides its divider; with 3 roles, only position 2 does.
        holder.bottomDivider.setVisibility(position == roleList.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public class RoleViewHolder {
        private LinearLayout checkRoot;
        private LinearLayout roleTypeRoot;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView countText;
        private View bottomDivider;

        public RoleViewHolder(View itemView) {
            checkRoot = (LinearLayout) itemView.findViewById(R.id.ll_check_root);
            roleTypeRoot = (LinearLayout) itemView.findViewById(R.id.ll_roletype_root);
            roleName = (TextView) itemView.findViewById(R.id.tv_rolename);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            bottomDivider = itemView.findViewById(R.id.divider_bottom);
        }
    }
}
