/*
 * Feeds a ListView with CountryCodeBean rows inflated from one layout. Whether a row shows its
 * group letter is decided by comparing its firstLetter with the previous row's. The list passed to
 * setData must therefore already be grouped by that letter for each letter to head a single block.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.CountryCodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the country code picker: the country's name and "+code", with the group letter shown
 * above the first country of each letter.
 */
public class CountryCodeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<CountryCodeBean> countries = new ArrayList<>();

    public CountryCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CountryCodeBean> countries) {
        // Null is replaced with an empty list so getCount never meets null. The given list is kept
        // by reference, and the view is refreshed at once.
        this.countries = countries != null ? countries : new ArrayList<CountryCodeBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_country_code_item, parent, false);
        }
        CountryCodeBean country = countries.get(position);
        TextView letter = convertView.findViewById(R.id.country_code_letter);
        // Example: for letters A, A, B the header shows on rows 0 and 2 only. Row 0 always
        // qualifies because it has no previous row.
        boolean firstOfLetter = position == 0
                || !TextUtils.equals(country.firstLetter, countries.get(position - 1).firstLetter);
        // A country whose firstLetter is empty or null never shows a header, even when it starts a
        // block. Visibility is set on every bind because recycled rows keep their last state.
        letter.setVisibility(firstOfLetter && !TextUtils.isEmpty(country.firstLetter) ? View.VISIBLE : View.GONE);
        letter.setText(country.firstLetter);
        ((TextView) convertView.findViewById(R.id.country_code_name)).setText(country.name);
        ((TextView) convertView.findViewById(R.id.country_code_number)).setText("+" + country.code);
        return convertView;
    }
}
