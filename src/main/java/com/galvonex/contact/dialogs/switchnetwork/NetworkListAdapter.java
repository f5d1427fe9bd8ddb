/*
 * Binds a list of CompanyContact entries to the rows of the network-switch popup. Each row shows
 * the network's icon and name, a check mark when the network matches the account's current network
 * id, and a status label with a faded icon for frozen companies. Rows are recycled through a
 * ViewHolder kept in the view tag. The list is held by reference, so the owner can change it and
 * call notifyDataSetChanged to refresh the rows, as TitlePopupManager does.
 */
package com.galvonex.contact.dialogs.switchnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;

import java.util.List;

/**
 *
 * 网络列表适配器
 */
public class NetworkListAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied. getCount and getView read it live, so changes the owner makes
     * show up after notifyDataSetChanged.
     */
    private List<CompanyContact> networks;
    private Context mContext;
    private CompanyContact selectedContact = null;

    public NetworkListAdapter(Context context, List<CompanyContact> networks) {
        this.networks = networks;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public Object getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when there is no recycled row. The holder is stored in the tag so later
        // binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_mynetwork_item, parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyContact network = networks.get(position);
        // The placeholder drawable is shown until the image loads or when the URL gives nothing.
        ImageLoader.loadImageFitOrCenter(mContext, network.networkPhotoUrl,holder.networkIcon, R.drawable.changeteam_tip_placeholder, true);
        holder.networkName.setText(network.networkName);

        // 高亮显示当前选中项
        boolean isCurtent = false;
        // Both ids must be non-empty, so two empty ids never mark a row as current.
        if (!TextUtils.isEmpty(AccountHelper.getNetworkId()) && !TextUtils.isEmpty(network.networkId)) {
            if (AccountHelper.getNetworkId().equals(network.networkId)) {
                isCurtent = true;
            }
        }

        // 处理冻结状态
        boolean isFrozen = network.isFrozenCompany();
        // 设置对号的显示
        if (isCurtent) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.networkName.setTextColor(mContext.getResources().getColor(R.color.theme_fc18));
        } else {
            // Both branches set the visibility because rows are recycled; without the reset, a
            // reused row would keep a previous row's check mark.
            holder.checkIcon.setVisibility(View.GONE);
        }

        // 设置状态文字和透明度
        if (isFrozen) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.networkIcon.setAlpha(0.5f);
            // This overrides the color set in the current branch above, so current rows always
            // keep theme_fc18. Other rows get fc3 if frozen and fc1 otherwise. Example: a frozen
            // current network shows the status text, an icon at alpha 0.5 and a theme_fc18 name.
            holder.networkName.setTextColor(mContext.getResources().getColor(isCurtent ? R.color.theme_fc18 : R.color.fc3));
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.networkIcon.setAlpha(1f);
            holder.networkName.setTextColor(mContext.getResources().getColor(isCurtent ? R.color.theme_fc18 : R.color.fc1));
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row layout.
     */
    class ViewHolder {
        TextView networkName;
        ImageView networkIcon;
        ImageView checkIcon;
        TextView statusText;

        public ViewHolder(View view) {
            networkName = (TextView) view.findViewById(R.id.tv_network_name);
            networkIcon = (ImageView) view.findViewById(R.id.iv_network_icon);
            checkIcon = (ImageView) view.findViewById(R.id.iv_network_check);
            statusText = (TextView) view.findViewById(R.id.tv_network_status);
        }

    }


}
