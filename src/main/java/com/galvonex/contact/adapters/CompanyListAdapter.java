/*
 * Shows a list of PersonTeamInfo as single-choice rows and checks the row whose company name
 * equals the name passed to setCurrentCompanyName.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galvonex.contact.domain.PersonTeamInfo;

import java.util.List;

/**
 * One row per company; the row whose name equals the current company name is checked.
 */
public class CompanyListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PersonTeamInfo> companies;
    private String currentCompanyName;

    public CompanyListAdapter(Context context, List<PersonTeamInfo> companies) {
        this.context = context;
        this.companies = companies;
    }

    /**
     * Takes effect on the next redraw, so call notifyDataSetChanged after changing it.
     */
    public void setCurrentCompanyName(String currentCompanyName) {
        this.currentCompanyName = currentCompanyName;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never reached with a null list.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public PersonTeamInfo getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; it must be a CheckedTextView inflated from
        // this same layout.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String name = getItem(position).getCompanyName();
        row.setText(name);
        // An empty or missing name is never checked, and a null current name checks no row.
        row.setChecked(!TextUtils.isEmpty(name) && name.equals(currentCompanyName));
        return row;
    }
}
