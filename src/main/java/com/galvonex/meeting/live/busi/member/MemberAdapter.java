/*
 * Shows connected members in a RecyclerView, and each row carries a remove-style action button
 * that is hidden on the current user's row. Clicking the button passes the row's current position
 * and its member to the MemberActionListener. The owner then calls removeMember, which edits the
 * same list object given to the constructor and animates the row out.
 */
package com.galvonex.meeting.live.busi.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.utils.ViewClickUtils;

import java.util.List;

class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

    private List<ConnectMember> members;
    private Context context;
    private MemberActionListener listener;

    MemberAdapter(Context context,
                  List<ConnectMember> members,
                  MemberActionListener listener) {

        this.context = context;
        this.members = members;
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final MemberViewHolder holder = new MemberViewHolder(
                LayoutInflater.from(context).inflate(MemberViewHolder.LAYOUT_ID, viewGroup, false),
                context
        );

        // Every row looks the same and uses the same action icon, so these are set once when the
        // holder is created; only visibility changes per member in onBindViewHolder.
        holder.setForegroundVisible(true);
        holder.setActionVisibility(View.VISIBLE);
        holder.setActionIcon(LiveResources.LiveIcons.meeting_remove);
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder memberViewHolder, int i) {
        final ConnectMember member = members.get(i);
        memberViewHolder.bind(member);
        memberViewHolder.setActionClick(
                new ViewClickUtils.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // Reads the position at click time rather than using i, because
                        // notifyItemRemoved shifts later rows without rebinding them; it can be
                        // NO_POSITION while the row is being removed.
                        listener.onItemAction(memberViewHolder.getAdapterPosition(), member);
                    }
                }
        );

        // Set on every bind because a recycled holder may still be hidden from an earlier row that
        // showed the current user.
        memberViewHolder.setActionVisibility(
                Me.get().isCurrentMe(member.getLiveId()) ? View.GONE : View.VISIBLE
        );
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * 从列表中移除一个成员
     *
     * @param member 需要移除的成员
     * @return 是否成功移除，true移除成功，false移除失败
     */
    boolean removeMember(ConnectMember member) {
        // Finds the first entry equal to member; when there is none it returns false and sends no
        // notification.
        int i = members.indexOf(member);
        if (i < 0) {
            return false;
        }
        members.remove(i);
        notifyItemRemoved(i);
        return true;
    }

    public interface MemberActionListener {

        void onItemAction(int position, ConnectMember member);
    }
}
