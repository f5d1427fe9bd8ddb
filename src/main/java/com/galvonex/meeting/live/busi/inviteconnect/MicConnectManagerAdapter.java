/*
 * Shows connected, requesting and finished connect members as one flat RecyclerView list, with the
 * three lists laid end to end in that order. Each position is turned back into a section and an
 * index by subtracting earlier section sizes. The same adapter also supplies divider size, color,
 * margins and visibility to the divider decoration, and group names to the sticky-header
 * decoration. Row buttons call back into a ConnectActionListener, so the adapter itself never
 * changes the lists.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ImageSizeUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyHeaderAdapter;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MicConnectManagerAdapter extends RecyclerView.Adapter
        implements FlexibleDividerDecoration.ColorProvider,
        FlexibleDividerDecoration.SizeProvider,
        FlexibleDividerDecoration.VisibilityProvider,
        HorizontalDividerItemDecoration.MarginProvider,
        StickyHeaderAdapter {

    /**
     * Section contents in display order; they start as empty lists so getItemCount is 0 and every
     * size call is valid before updateData.
     */
    private List<ConnectMember> connectedItems;
    private List<ConnectMember> requestingItems;
    private List<ConnectMember> overItems;

    private Context context;
    
    /**
     * Receives every row action; the adapter only forwards the tapped member.
     */
    private ConnectActionListener listener;

    public MicConnectManagerAdapter(Context context, ConnectActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.connectedItems = new ArrayList<>();
        this.requestingItems = new ArrayList<>();
        this.overItems = new ArrayList<>();
    }

    /**
     * Stores the given references without copying and redraws the whole list; all three lists must
     * be non-null because getItemCount and binding read their sizes.
     */
    public void updateData(List<ConnectMember> connectedItems, List<ConnectMember> requestingItems, List<ConnectMember> overItems) {
        this.connectedItems = connectedItems;
        this.requestingItems = requestingItems;
        this.overItems = overItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    /**
     * There is one view type, so one layout serves all three row kinds, and the bind methods
     * switch what is shown.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveResources.layout.meeting_item_mic_manager, parent, false));
    }

    // 依次为：已连麦、申请中、已结束
    public void bindItemHolder(ViewHolder viewHolder, int position) {
        // Example with 2 connected, 3 requesting, 1 finished: positions 0-1 are connected rows,
        // 2-4 are requesting indexes 0-2, and position 5 is finished index 5-2-3 = 0.
        if (position < connectedItems.size()) {
            viewHolder.bindConnected(connectedItems.get(position));
        } else if (position < connectedItems.size() + requestingItems.size()) {
            viewHolder.bindRequesting(requestingItems.get(position - connectedItems.size()));
        } else {
            viewHolder.bindOver(overItems.get(position - connectedItems.size() - requestingItems.size()));
        }
    }

    @Override
    public int getItemCount() {
        // The item count is the sum of the three sections, which keeps it in step with the
        // position split in bindItemHolder.
        return connectedItems.size() + requestingItems.size() + overItems.size();
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Every divider gets the same thickness; the position is ignored.
        return context.getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_dp_divider);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Hides the divider after the last connected row and after the final row. With no
        // connected members, connectedItems.size() - 1 is -1, which matches no position.
        return position == connectedItems.size() - 1 || position == getItemCount() - 1;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // Every divider gets the same fixed left inset and, from dividerRightMargin, no right
        // inset.
        return context.getResources().getDimensionPixelOffset(LiveResources.dimen.meeting_dp_64);
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        // A single fixed color is used for all dividers.
        return ContextCompat.getColor(context, LiveResources.color.meeting_e6e8ee);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public String getGroupName(int position) {
        if (position < connectedItems.size()) {
            return ResourceUtils.getString(LiveResources.string.meeting_mic_manager_connected);
        }
        return ResourceUtils.getString(LiveResources.string.meeting_mic_manager_request);
    }

    /**
     * Holders are recycled across all three row kinds, so each bind method sets the request area
     * visibility, status text and color, action label and click handler again. A reused row would
     * otherwise keep the previous kind's state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView statusView;
        private TextView actionView;
        private LinearLayout requestLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(LiveResources.id.meeting_item_mic_manager_avatar);
            nameView = itemView.findViewById(LiveResources.id.meeting_item_mic_manager_name);
            statusView = itemView.findViewById(LiveResources.id.meeting_item_mic_manager_status);
            actionView = itemView.findViewById(LiveResources.id.meeting_item_mic_manager_action);

            requestLayout = itemView.findViewById(LiveResources.id.meeting_item_mic_manager_ly_request);
        }

        /**
         * A connected row hides the request area, and its action button asks the listener to
         * disconnect this member.
         */
        void bindConnected(ConnectMember connectMember) {
            requestLayout.setVisibility(View.GONE);
            statusView.setText(LiveResources.string.meeting_mic_manager_connected);
            statusView.setTextColor(ContextCompat.getColor(context, LiveResources.color.meeting_768893_ys9));
            actionView.setText(LiveResources.string.meeting_mic_manager_disconnect);
            ViewClickUtils.setOnClick(actionView, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    listener.disconnect(connectMember);
                }
            });
            bindPerson(connectMember);
        }

        /**
         * A requesting row has two targets: the action button ignores the request and the visible
         * request area agrees to it.
         */
        void bindRequesting(ConnectMember connectMember) {
            requestLayout.setVisibility(View.VISIBLE);
            statusView.setText(LiveResources.string.meeting_mic_manager_requesting);
            statusView.setTextColor(ContextCompat.getColor(context, LiveResources.color.meeting_f59c25));
            actionView.setText(LiveResources.string.meeting_mic_manager_ignore);
            ViewClickUtils.setOnClick(actionView, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    listener.ignoreRequest(connectMember);
                }
            });
            ViewClickUtils.setOnClick(requestLayout, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    listener.agree(connectMember);
                }
            });
            bindPerson(connectMember);
        }

        /**
         * A finished row hides the request area. Its action button reuses the ignore label but
         * calls ignoreOver instead of ignoreRequest.
         */
        void bindOver(ConnectMember connectMember) {
            requestLayout.setVisibility(View.GONE);
            statusView.setText(LiveResources.string.meeting_mic_manager_over);
            statusView.setTextColor(ContextCompat.getColor(context, LiveResources.color.meeting_768893_ys9));
            actionView.setText(LiveResources.string.meeting_mic_manager_ignore);
            ViewClickUtils.setOnClick(actionView, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    listener.ignoreOver(connectMember);
                }
            });
            bindPerson(connectMember);
        }

        /**
         * getPersonDetail() must be non-null. The photo URL is passed through
         * ImageSizeUtils.adjustImageSize before loading, and a placeholder drawable is given to
         * the loader.
         */
        private void bindPerson(ConnectMember connectMember) {
            ImageLoader.loadImage(context, ImageSizeUtils.adjustImageSize(connectMember.getPersonDetail().photoUrl),
                    avatarView, LiveResources.drawable.common_img_people);
            nameView.setText(connectMember.getPersonDetail().name);
        }
    }

    /**
     * Implemented by the host dialog; each method gets the member of the row that was tapped.
     */
    public interface ConnectActionListener {
        void ignoreRequest(ConnectMember connectMember);
        void ignoreOver(ConnectMember connectMember);
        void agree(ConnectMember connectMember);
        void disconnect(ConnectMember connectMember);
    }
}
