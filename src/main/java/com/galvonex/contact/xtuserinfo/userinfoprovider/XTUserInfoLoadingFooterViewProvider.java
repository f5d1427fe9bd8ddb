/*
 * Supplies the loading footer row of the user info list. It inflates a fixed layout and keeps a
 * handle to its text view, but binding a LoadingFooterInfo changes nothing, so the footer shows
 * whatever the layout defines.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.xtuserinfo.model.LoadingFooterInfo;

import yzj.multitype.BaseFragment;

public class XTUserInfoLoadingFooterViewProvider extends BaseFragment {

    private Context context;


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createFooterViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        // The cast requires that this provider is registered only for LoadingFooterInfo items.
        bindFooter((FooterViewHolder) viewHolder, (LoadingFooterInfo) info);
    }

    public XTUserInfoLoadingFooterViewProvider(Context context) {
        this.context = context;
    }

    protected FooterViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.xtuserinfo_loading_footer, parent, false);
        return new FooterViewHolder(view);
    }


    protected void bindFooter(FooterViewHolder viewHolder, LoadingFooterInfo extraData) {

    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the provider instance that
     * created it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView footerValue;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerValue = itemView.findViewById(R.id.footer_value);
        }
    }
}
