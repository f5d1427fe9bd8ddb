/*
 * Lists Visit items, each row showing a title and a check image, and offers getCheckedVisit to
 * read back the selection. The image follows each Visit's isCheck on every bind. getCheckedVisit
 * scans the same list the rows are drawn from, so the selection it returns matches what the rows
 * show after a redraw.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.Visit;
import com.alnedex.im.R;

import java.util.List;

public class VisitAdapter extends BaseAdapter{

    private LayoutInflater mInflater;

    private Context ctx;

    /**
     * Public, so callers can change it directly; the rows reflect changes only after
     * notifyDataSetChanged.
     */
    public List<Visit> visits;

    public VisitAdapter(Context context, List<Visit> visits) {
        this.ctx = context;
        this.mInflater = LayoutInflater.from(ctx);
        this.visits = visits;
    }

    @Override
    public int getCount() {
        // visits must not be null, since its size is read without a check.
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VisitViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_visit_item, null);
            holder = new VisitViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }
        Visit visit = visits.get(position);
        // Both images are set explicitly because a recycled row keeps the background of its
        // previous visit.
        if (visit.isCheck()) {
            holder.checkView.setBackgroundResource(R.drawable.common_select_check);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.common_select_uncheck);
        }
        holder.titleView.setText(visit.getTitle());
        return convertView;
    }

    /**
     * Returns the first checked visit in list order, or null for a null or empty list or when none
     * is checked. With checks at positions 1 and 3 it returns the visit at position 1.
     */
    public Visit getCheckedVisit() {
        if (this.visits == null || this.visits.isEmpty()) {
            return null;
        }

        for (int i = 0; i < visits.size(); i++) {
            if (visits.get(i).isCheck()) {
                return visits.get(i);
            }
        }
        return null;
    }

    public class VisitViewHolder {

        public TextView titleView;

        public ImageView checkView;

        public VisitViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_visit_title);
            checkView = (ImageView) view.findViewById(R.id.im_visit_check);
        }
    }

}
