/*
 * Turns a list of PortalAppGroup into rows from app_detail_item, one row per group. Each row shows
 * the group's first app: its name, its note, its logo loaded through ImageLoader with a default
 * image, and a status label visible only when reqStatus is 0x02. A group with no apps shows its
 * tagName, the default logo, an empty note and no status.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.List;

/**
 * The apps of an enterprise app detail: one row per group, showing the group's first app with its
 * logo, name and note, and whether it is already added (request status 0x02).
 */
public class AppDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<PortalAppGroup> dataList;

    /** The list is kept by reference; the caller changes it and notifies. */
    public AppDetailAdapter(Context context, List<PortalAppGroup> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<PortalAppGroup> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not reached with it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public PortalAppGroup getItem(int position) {
        // No range check; positions come from the list view within getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, because the list
            // view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_detail_item, parent, false);
        }
        PortalAppGroup group = getItem(position);
        ImageView logo = convertView.findViewById(R.id.app_detail_item_logo);
        TextView name = convertView.findViewById(R.id.app_detail_item_name);
        TextView note = convertView.findViewById(R.id.app_detail_item_note);
        TextView status = convertView.findViewById(R.id.app_detail_item_status);
        // group.apps must not be null; an empty list takes the fallback branch below.
        PortalModel app = group.apps.isEmpty() ? null : group.apps.get(0);
        // Both branches set every field, because a recycled row still holds the previous group's
        // text, status and logo.
        if (app == null) {
            name.setText(group.tagName);
            note.setText("");
            status.setVisibility(View.GONE);
            logo.setImageResource(R.drawable.app_img_app_normal);
            return convertView;
        }
        name.setText(app.getAppName());
        note.setText(app.getAppNote());
        // Set on every bind so a recycled row does not keep a visible label from another app.
        status.setVisibility(app.reqStatus == 0x02 ? View.VISIBLE : View.GONE);
        ImageLoader.loadImageDefault(context, app.getAppLogo(), logo, R.drawable.app_img_app_normal);
        return convertView;
    }
}
