/*
 * Binds recent-file rows from the caller's list into a row layout that is inflated once per view
 * and reused afterwards. For each row it picks an icon from the file extension, shows the name and
 * a formatted size, and shows or hides the check box by the selectMode flag fixed at construction.
 * Checked state comes only from selectedPositions and is set again on every bind, so it does not
 * carry over between recycled rows.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of recent files: icon by extension, name and size. In select mode each row shows a check
 * box that is ticked when its position (kept as a string) is in getSelectedPositions(); the caller
 * edits that list and then calls notifyDataSetChanged.
 */
public class RecentFileAdapter extends BaseAdapter {
    private final Context context;
    private final List<KdFileInfo> files;
    private final boolean selectMode;
    /**
     * Entries are positions, not files, so after the list is reordered they mark whatever file now
     * sits at those positions.
     */
    private final List<String> selectedPositions = new ArrayList<String>();

    public RecentFileAdapter(Context context, List<KdFileInfo> files, boolean selectMode) {
        this.context = context;
        this.files = files;
        this.selectMode = selectMode;
    }

    /**
     * Returns the live list, not a copy; the caller's edits show on the next bind.
     */
    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public KdFileInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; each field below is set on every bind so no old value
        // remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.shell_recent_file_item, parent, false);
        KdFileInfo file = getItem(position);
        ((ImageView) view.findViewById(R.id.recent_file_icon)).setImageResource(ImageUitls.scanImage(file.getFileExt(), false));
        ((TextView) view.findViewById(R.id.recent_file_name)).setText(file.getFileName());
        ((TextView) view.findViewById(R.id.recent_file_size)).setText(StringUtils2.formatFileSize(String.valueOf(file.getFileLength())));
        CheckBox check = view.findViewById(R.id.recent_file_check);
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // For position 3 this looks up "3"; with select mode off the box is still set, only
        // hidden.
        check.setChecked(selectedPositions.contains(String.valueOf(position)));
        return view;
    }
}
