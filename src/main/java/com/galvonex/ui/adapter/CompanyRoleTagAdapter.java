/*
 * Feeds a ListView with one row per role tag, showing the role name on the left and its person
 * count on the right, with the left icon and center text hidden. getView inflates a row only when
 * no recycled view is passed in. Otherwise it reuses the view holder stored in the view's tag, so
 * the holder's view lookups run once per inflated row.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public class CompanyRoleTagAdapter extends BaseAdapter {
    Context context;
    List<CompanyRoleTagInfo> roleList;

    public CompanyRoleTagAdapter(Context context, List<CompanyRoleTagInfo> roleList) {
        this.roleList = roleList;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly; changes to the
        // caller's list show up once the adapter is refreshed.
        return roleList.size();
    }

    @Override
    public Object getItem(int position) {
        return roleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CompanyRoleTagViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.v8_single_list_item, parent, false);
            holder = new CompanyRoleTagViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CompanyRoleTagViewHolder) view.getTag();
        }

        // Every shown field is set on each call, because a recycled row still holds the values of
        // whatever role it showed before.
        holder.leftText.setText(roleList.get(position).getRolename());
        holder.leftIcon.setVisibility(View.GONE);
        holder.centerText.setVisibility(View.GONE);
        // An empty count clears the right text rather than leaving a recycled row's old number
        // visible.
        if (StringUtils2.isEmpty(roleList.get(position).getPersonCount())) {
            holder.rightText.setText("");
        } else {
            holder.rightText.setText(roleList.get(position).getPersonCount());
        }

        return view;
    }

    class CompanyRoleTagViewHolder {
        ImageView leftIcon;
        ImageView rightArrow;
        TextView leftText;
        TextView centerText;
        TextView rightText;

        public CompanyRoleTagViewHolder(View view) {
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
            leftText = (TextView) view.findViewById(R.id.left_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            rightText = (TextView) view.findViewById(R.id.right_text);
        }
    }
    
}
