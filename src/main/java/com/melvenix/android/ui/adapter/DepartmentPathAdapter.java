package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;

import java.util.List;

/**
 * The opened departments of the department picker, root first, as a row of names; a tap goes
 * back to that department.
 */
public class DepartmentPathAdapter extends BaseAdapter {

    public interface OnPathItemListener {
        void onPathClick(OrgInfo orgInfo, int position);
    }

    private final Context context;
    private final List<OrgInfo> path;
    private OnPathItemListener listener;

    /** The list is kept by reference; the caller changes it and notifies. */
    public DepartmentPathAdapter(Context context, List<OrgInfo> path) {
        this.context = context;
        this.path = path;
    }

    public void setOnPathItemListener(OnPathItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return path.size();
    }

    @Override
    public OrgInfo getItem(int position) {
        return path.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_path_item, parent, false);
        }
        final OrgInfo orgInfo = getItem(position);
        TextView nameText = convertView.findViewById(R.id.department_path_item_name);
        nameText.setText(position == 0 ? orgInfo.name : " > " + orgInfo.name);
        // The last entry is the department on show.
        nameText.setEnabled(position < getCount() - 1);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPathClick(orgInfo, position);
                }
            }
        });
        return convertView;
    }
}
