/*
 * Builds one row per CompanyContact from an inflated layout: the contact's network name plus a
 * button labelled to link or unlink it. A single click listener supplied by the owner serves the
 * button of every row. The list can be replaced later through setContacts.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alnedex.im.R;
import com.melvenix.android.domain.CompanyContact;

import java.util.List;

/**
 * Rows of companies, each with a button that links or unlinks it. The button's tag is the row's
 * index in the list, which the click listener reads.
 */
public class CompanyContactAdapter extends BaseAdapter {
    private List<CompanyContact> contacts;
    private final Context context;
    private final View.OnClickListener bindClickListener;

    public CompanyContactAdapter(List<CompanyContact> contacts, Context context, View.OnClickListener bindClickListener) {
        this.contacts = contacts;
        this.context = context;
        this.bindClickListener = bindClickListener;
    }

    /**
     * Swaps the list without notifying. The owner must call notifyDataSetChanged afterwards, or
     * the ListView keeps using the old count and rows.
     */
    public void setContacts(List<CompanyContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public CompanyContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, so every field below is set again on each bind and nothing
        // from the row it showed before remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.shell_company_contact_item, parent, false);
        CompanyContact contact = getItem(position);
        ((TextView) view.findViewById(R.id.company_contact_name)).setText(contact.networkName);
        Button bindButton = view.findViewById(R.id.company_contact_bind);
        // hasBind true shows the unlink label; false shows the link label.
        bindButton.setText(contact.hasBind ? R.string.company_contact_unlink : R.string.company_contact_link);
        // The tag is rewritten on every bind, so a recycled button reports its current row. For
        // example, a view first used for row 0 and later for row 7 reports 7.
        bindButton.setTag(position);
        bindButton.setOnClickListener(bindClickListener);
        return view;
    }
}
