package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.xtuserinfo.model.PullBlackItem;

import yzj.multitype.BaseFragment;

/**
 * Shows whether the current user has blacklisted the person of the card (PullBlackItem).
 */
public class XTUserInfoBlacklistViewProvider extends BaseFragment {

    /**
     * The card's hook for the blacklist row; the screens that register the row add nothing to it.
     */
    public interface BlacklistListener {
    }

    private Context context;
    private BlacklistListener listener;

    public XTUserInfoBlacklistViewProvider(Context context) {
        this.context = context;
    }

    public void setListener(BlacklistListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.xtuserinfo_blacklist_view, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        TextView state = viewHolder.itemView.findViewById(R.id.blacklist_state);
        state.setText(((PullBlackItem) info).isPullBlack() ? R.string.xtuserinfo_blacklist_on : R.string.xtuserinfo_blacklist_off);
    }
}
