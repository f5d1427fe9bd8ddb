/*
 * Renders one list row for a UserInfoLeaderData item: a title, a grid of leaders and two arrow
 * icons. The base class's create hook inflates the row layout and wraps it in a LeaderViewHolder,
 * which looks up the four views once. The bind hook casts the item and fills those views. Arrow
 * taps go to the listener set through setLeaderListener, tagged with the item's LeaderType. A grid
 * tap opens the tapped person's profile, so the context given to the constructor must be an
 * Activity.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.ui.adapter.LeaderGridAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.alnedex.im.R;
import com.galvonex.contact.xtuserinfo.model.UserInfoLeaderData;

import java.util.List;

import yzj.multitype.BaseFragment;

public class XTUserInfoLeaderMoreThanOneViewProvider extends BaseFragment {

    /**
     * Used both to build each grid adapter and, cast to Activity, to launch the profile screen.
     */
    private Context context;
    private final int maxLeaderCount = 1;

    /**
     * Arrow click handlers call this without a null check, so it must be set before a user can tap
     * an arrow.
     */
    private LeaderActionListener leaderListener;

    /**
     * Replaced on every bind, so it refers only to the adapter of the most recently bound row.
     */
    LeaderGridAdapter leaderAdapter;

    public XTUserInfoLeaderMoreThanOneViewProvider(Context context) {
        this.context = context;
    }

    public void setLeaderListener(LeaderActionListener leaderListener) {

        this.leaderListener = leaderListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createLeaderViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        // The casts assume every item routed here is a UserInfoLeaderData and every holder came
        // from createLeaderViewHolder.
        bindLeaderItem((LeaderViewHolder) viewHolder, (UserInfoLeaderData) info);
    }

    protected LeaderViewHolder createLeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing false lets the RecyclerView attach the row itself, while the layout params still
        // come from parent.
        View view = inflater.inflate(R.layout.layout_leader_item_tow_new, parent, false);
        return new LeaderViewHolder(view);
    }


    protected void bindLeaderItem(LeaderViewHolder viewHolder, final UserInfoLeaderData leaderData) {

        // Holders are recycled, so a missing list sets a null adapter to clear leaders left over
        // from an earlier row.
        if (leaderData.getLeaderList() != null) {
            leaderAdapter = new LeaderGridAdapter(leaderData.getLeaderList(), context);
            viewHolder.leaderGrid.setAdapter(leaderAdapter);
        } else {
            viewHolder.leaderGrid.setAdapter(null);
        }
        viewHolder.titleText.setText(leaderData.getLeaderTitle());

        // The up arrow follows isExpanded and the down arrow follows isShowTitle independently, so
        // both, one or neither may show.
        if (leaderData.isExpanded()) {
            viewHolder.arrowUpIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowUpIcon.setVisibility(View.GONE);
        }

        if (leaderData.isShowTitle()) {
            viewHolder.arrowDownIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowDownIcon.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture this row's leaderData rather than
        // that of a recycled row.
        viewHolder.arrowDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaderListener.onArrowDownClick(leaderData.getLeaderType());
            }
        });

        viewHolder.arrowUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaderListener.onArrowUpClick(leaderData.getLeaderType());
            }
        });

        viewHolder.leaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                List<AssignLeaderInfo> items = leaderData.getLeaderList();
                // The grid position indexes the leader list directly, so grid order must match
                // list order; an empty list ignores the tap.
                if (items != null && items.size() > 0) {

                    AssignLeaderInfo data = items.get(position);
                    String personId = data.personId;
                    // Entries with an empty or missing personId do nothing when tapped.
                    if (!StringUtils2.isEmpty(personId)) {
                        // The result comes back to the host Activity under request code 1.
                        ActivityIntentTools.openPersonInfoIdForResult((Activity) context, personId, 1);
                    }
                }
            }
        });

    }

    /**
     * Callbacks pass only the row's LeaderType, so a listener tells the default-leader row from
     * the assigned-leader row by that value.
     */
    public interface LeaderActionListener {
        void onArrowUpClick(LeaderType type);

        void onArrowDownClick(LeaderType type);
    }

    public enum LeaderType {
        DEFAULT_LEADER,
        ASSIGN_LEADER
    }

    static class LeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView arrowUpIcon;
        private ImageView arrowDownIcon;
        private GridView leaderGrid;

        public LeaderViewHolder(View itemView) {
            super(itemView);
            leaderGrid = itemView.findViewById(R.id.gv_person_leaders);
            arrowDownIcon = itemView.findViewById(R.id.iv_show_moreleader_down);
            arrowUpIcon = itemView.findViewById(R.id.iv_show_moreleader_up);
            titleText = itemView.findViewById(R.id.contact_text);
        }
    }
}
