/*
 * Shows connected, pending and candidate members as one flat list, in that order, and lets the
 * user toggle candidates into a selection. Connected and pending rows are disabled, so the click
 * handler they share does not fire for them. A candidate click adds or removes the member from
 * selectedSet, refuses to add once picks plus connected plus pending reach maxCount, and reports
 * every change through OnSelectionChangedListener. The adapter also feeds the list's divider,
 * giving the position at the end of the connected and pending rows a thicker divider and no left
 * inset.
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
import com.melvenix.android.util.ImageSizeUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteConnectAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.ColorProvider, FlexibleDividerDecoration.SizeProvider, HorizontalDividerItemDecoration.MarginProvider {
    private Context context;
    private List<ConnectMember> connectedList;
    private List<ConnectMember> pendingList;
    private List<ConnectMember> candidateList;
    private OnSelectionChangedListener selectionChangedListener;
    /**
     * Membership is decided by ConnectMember's equals and hashCode. This set is passed out by
     * reference on every change, so the listener also sees later edits to it.
     */
    private Set<ConnectMember> selectedSet;
    private int maxCount;

    public InviteConnectAdapter(Context context, int maxCount, List<ConnectMember> connectedList, List<ConnectMember> pendingList, List<ConnectMember> candidateList, OnSelectionChangedListener selectionChangedListener) {
        this.context = context;
        this.maxCount = maxCount;
        this.connectedList = connectedList;
        this.pendingList = pendingList;
        this.candidateList = candidateList;
        this.selectionChangedListener = selectionChangedListener;
        selectedSet = new HashSet<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveResources.layout.meeting_item_invite_connect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Maps a flat position to one of the three lists. With 2 connected, 1 pending and 4
        // candidates, positions 0 and 1 are connected, position 2 is pending, and positions 3 to 6
        // are candidates 0 to 3.
        if (position < connectedList.size()) {
            viewHolder.bindConnected(connectedList.get(position));
        } else if (position < connectedList.size() + pendingList.size()) {
            viewHolder.bindPending(pendingList.get(position - connectedList.size()));
        } else {
            viewHolder.bindCandidate(candidateList.get(position - connectedList.size() - pendingList.size()));
        }
    }

    @Override
    public int getItemCount() {
        return connectedList.size() + pendingList.size() + candidateList.size();
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return ContextCompat.getColor(context, LiveResources.color.meeting_divider);
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // The boundary position gets the dp_8 size; every other position gets the thin divider
        // size.
        return context.getResources().getDimensionPixelOffset(isSectionBoundary(position) ? LiveResources.LiveDimens.meeting_dp_8 : LiveResources.LiveDimens.meeting_dp_divider);
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // The dp_56 left inset is dropped at the boundary and at position 0, but position 0 counts
        // only when a connected or pending section exists.
        return isSectionBoundary(position) || isFirstRow(position) ? 0 : context.getResources().getDimensionPixelOffset(LiveResources.LiveDimens.meeting_dp_56);
    }

    private boolean isSectionBoundary(int position) {
        // Without connected or pending rows there is no second section, and the sum below would be
        // 0, which would wrongly mark the first candidate as a boundary.
        if (connectedList.isEmpty() && pendingList.isEmpty()) {
            return false;
        }

        return position == connectedList.size() + pendingList.size();
    }

    private boolean isFirstRow(int position) {
        return (connectedList.isEmpty() && pendingList.isEmpty()) ? false : position == 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView selectIcon;
        ImageView avatarView;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(LiveResources.id.meeting_item_invite_connect);
            selectIcon = itemView.findViewById(LiveResources.id.meeting_item_invite_connect_select);
            avatarView = itemView.findViewById(LiveResources.id.meeting_item_invite_connect_avatar);
            nameText = itemView.findViewById(LiveResources.id.meeting_item_invite_connect_name);
        }

        void bindConnected(final ConnectMember member) {
            itemLayout.setEnabled(false);
            bindPerson(member);
        }

        void bindPending(final ConnectMember member) {
            itemLayout.setEnabled(false);
            bindPerson(member);
        }

        void bindCandidate(final ConnectMember member) {
            itemLayout.setEnabled(true);
            // Rows are recycled, so the selected look is restored from the set on every bind
            // instead of being left over from the previous member.
            itemLayout.setSelected(selectedSet.contains(member));
            bindPerson(member);
        }

        private void bindPerson(final ConnectMember member) {
            ImageLoader.loadContextImage(context, ImageSizeUtils.adjustImageSize(member.getPersonDetail().photoUrl), avatarView, LiveResources.drawable.common_img_people);

            nameText.setText(member.getPersonDetail().name);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSet.contains(member)) {
                        selectedSet.remove(member);
                        selectionChangedListener.onSelectionChanged(false, member, selectedSet);
                    } else {
                        // The cap check counts members already connected or pending. With maxCount
                        // 3, one connected, one pending and one picked, 3 >= 3, so the click is
                        // ignored with no change and no callback.
                        if ((selectedSet.size() + connectedList.size() + pendingList.size()) >= maxCount) {
                            return;
                        }

                        selectedSet.add(member);

                        selectionChangedListener.onSelectionChanged(true, member, selectedSet);
                    }
                    // Refreshes this row's look after the toggle; the return above skips this
                    // step, so a refused pick stays unselected.
                    itemLayout.setSelected(selectedSet.contains(member));
                }
            });
        }
    }

    /**
     * create is true when the member was added and false when it was removed; selectedSet is the
     * adapter's own set, not a copy.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean create, ConnectMember connectMember, Set<ConnectMember> selectedSet);
    }
}
