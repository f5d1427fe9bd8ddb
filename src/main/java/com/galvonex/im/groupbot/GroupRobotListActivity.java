/*
 * Shows the robots of one group as a list, read from the database off the UI thread and read again
 * whenever RobotDao reports a change touching this group. onCreate resolves the group from the
 * intent and closes the screen if it is not cached. It then reads the manager flag, which decides
 * the title bar's create button, how the list is grouped and which tap handler acts. loadRobots
 * posts the query result to the adapter, whose updateData flattens robots and String markers into
 * one list that getItemViewType maps to row kinds. The screen closes itself whenever that list
 * comes out empty, and the change listener added in onCreate is removed in onDestroy.
 */
package com.galvonex.im.groupbot;

import com.galvonex.robot.create.RobotCreateActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.robot.other.RobotInfoActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.galvonex.utils.StatusBarConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class GroupRobotListActivity extends SwipeBackActivity {
    private String groupId;
    private Group group;
    /**
     * Read once in onCreate, before the adapter exists: managers see enabled and disabled sections
     * with a config button, while others see only enabled robots with an arrow and can tap a row
     * to open its info.
     */
    private boolean isGroupManager;
    private GroupRobotAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bot_list);
        groupId = getIntent().getStringExtra("groupId");
        group = Cache.loadGroup(groupId);
        if (group == null) {
            Toast.makeText(GroupRobotListActivity.this, R.string.group_robot_error_no_group, Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not stop onCreate, so without this return the rest would run with a
            // null group.
            return;
        }
        isGroupManager = group.isGroupManagerIsMe();

        StatusBarConfig config = new StatusBarConfig();
        config.setNavigationBarMode(1);
        config.setStatusBarColor(Color.TRANSPARENT);
        config.setStatusBarDark(true);
        config.apply(this);
        initActionBar(this);
        // The status bar is made transparent above, so the title bar's parent is padded by the top
        // system inset to keep it below the bar; the insets are returned unconsumed so other views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener((View) mTitleBar.getParent(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupRobotAdapter();
        recyclerView.setAdapter(adapter);

        // The first load runs before the listener is added; a null groupIds in a change event is
        // treated as affecting every group, otherwise the list reloads only when this groupId is
        // among those reported, e.g. ["a", "b"] reloads the screen for group "b".
        loadRobots();
        RobotDao.getInstance().addListener(this, new RobotDao.OnChangeListener() {
            @Override
            public void onChanged(String[] groupIds, String[] robotIds) {
                if (groupIds == null || ArrayUtils.contains(groupIds, groupId)) {
                    loadRobots();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity so later DAO changes no longer trigger reloads or finish() on
        // a destroyed screen.
        RobotDao.getInstance().removeListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_list_activity_title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Non-managers get a disabled button with empty text; the click listener below is attached
        // either way, so it relies on this disabling to stay inert for them.
        mTitleBar.setRightBtnEnable(isGroupManager);
        if (isGroupManager) {
            mTitleBar.setRightBtnText(R.string.group_robot_create);
        } else {
            mTitleBar.setRightBtnText("");
        }

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotCreateActivity.start(GroupRobotListActivity.this, groupId, group.groupName);
            }
        });
    }

    private void loadRobots() {
        // The DB query runs on the shared DB thread pool; only the resulting list is handed back
        // to the UI thread.
        ConcernExecutor.getDbThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                final List<RobotCtoModel> robots = RobotDao.loadGroupRobots(groupId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adapter data is rebuilt on the UI thread, so it never changes while
                        // RecyclerView is reading it.
                        adapter.updateData(robots);
                        // An empty list closes the screen, including for a non-manager whose group
                        // has only disabled robots, since updateData leaves those out for them.
                        if (adapter.data == null || adapter.data.size() == 0) {
                            finish();
                            return;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * data mixes RobotCtoModel rows with the String markers "enable", "disable" and "gap";
     * dividerPositions holds the index of the last robot in each section so its bottom divider can
     * be hidden; creatorNames maps creator user id to display name and is never cleared, so names
     * from earlier loads stay available.
     */
    private class GroupRobotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Object> data;
        Set<Integer> dividerPositions;
        Map<String, String> creatorNames = new HashMap<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Types 1, 2 and 3 come from getItemViewType; anything else, including its -1 for
            // unknown items, falls through to the gap layout below.
            if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_robot_list_item, viewGroup, false);
                return new RobotViewHolder(view);
            }
            if (viewType == 2) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_robot_list_item_type_section_title, viewGroup, false);
                return new SectionTitleViewHolder(view);
            }
            if (viewType == 3) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_robot_list_item_type_gap, viewGroup, false);
                return new GapViewHolder(view);
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_robot_list_item_type_gap, viewGroup, false);
            return new GapViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            int viewType = getItemViewType(i);
            if (viewType == 1) {
                RobotCtoModel robot = (RobotCtoModel) data.get(i);
                RobotViewHolder holder = (RobotViewHolder) viewHolder;
                ImageLoader.loadAvatar(holder.iconView.getContext(), RobotCtoModel.formatRealImgUrl(robot.robotImg), holder.iconView);
                holder.nameView.setText(robot.robotName);
                String creatorName = creatorNames.get(robot.createUserId);
                // A creator whose name was not found still gets the formatted label, filled with
                // an empty string.
                holder.creatorView.setText(getString(R.string.group_robot_info_format_creator, TextUtils.isEmpty(creatorName) ? "" : creatorName));
                holder.configView.setVisibility(isGroupManager ? View.VISIBLE : View.GONE);
                holder.arrowView.setVisibility(isGroupManager ? View.GONE : View.VISIBLE);
                // The divider is hidden on the last robot of a section, where a gap or the end of
                // the list follows.
                holder.bottomDivider.setVisibility(dividerPositions.contains(i) ? View.GONE : View.VISIBLE);
                // Both branches set alpha because holders are recycled; a disabled robot's faded
                // views would otherwise carry over to an enabled one.
                if (robot.isEnable()) {
                    holder.iconView.setAlpha(1f);
                    holder.nameView.setAlpha(1f);
                    holder.creatorView.setAlpha(1f);
                } else {
                    holder.iconView.setAlpha(0.5f);
                    holder.nameView.setAlpha(0.5f);
                    holder.creatorView.setAlpha(0.5f);
                }
            } else if (viewType == 2) {
                String str = (String) data.get(i);
                SectionTitleViewHolder holder = (SectionTitleViewHolder) viewHolder;
                // Any section title other than "enable" shows the disabled label.
                if ("enable".contentEquals(str)) {
                    ((TextView) holder.itemView).setText(R.string.group_robot_enabled);
                } else {
                    ((TextView) holder.itemView).setText(R.string.group_robot_disabled);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Before the first updateData, data is null and the list shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView only asks for positions below getItemCount, so data is non-null here.
            Object obj = data.get(position);
            if (obj instanceof RobotCtoModel) {
                return 1;
            }
            if (obj instanceof String) {
                String str = (String) obj;
                switch (str) {
                    case "enable":
                    case "disable":
                        return 2;
                    case "gap":
                        return 3;
                    default:
                        return -1;
                }
            }
            return -1;
        }

        /**
         * The existing list and set are cleared and reused rather than replaced.
         */
        void updateData(List<RobotCtoModel> robots) {
            if (data == null) {
                data = new ArrayList<>();
            } else {
                data.clear();
            }
            if (dividerPositions == null) {
                dividerPositions = new HashSet<>();
            } else {
                dividerPositions.clear();
            }
            List<RobotCtoModel> enabledList = new ArrayList<>();
            List<RobotCtoModel> disabledList = new ArrayList<>();
            if (robots != null) {
                for (int i = 0; i < robots.size(); i++) {
                    RobotCtoModel robot = robots.get(i);
                    // Null entries are skipped; a null robots list leaves both lists empty.
                    if (robot != null) {
                        if (robot.isEnable()) {
                            enabledList.add(robot);
                        } else {
                            disabledList.add(robot);
                        }
                    }
                }
            }
            // For a manager with two enabled and one disabled robot, data becomes ["enable", e1,
            // e2, "gap", "disable", d1] and dividerPositions becomes {2, 5}. The gap row is only
            // added when both sections exist.
            if (isGroupManager) {
                if (enabledList.size() > 0) {
                    data.add("enable");
                    data.addAll(enabledList);
                    dividerPositions.add(data.size() - 1);
                    if (disabledList.size() > 0) {
                        data.add("gap");
                        data.add("disable");
                        data.addAll(disabledList);
                        dividerPositions.add(data.size() - 1);
                    }
                } else if (disabledList.size() > 0) {
                    data.add("disable");
                    data.addAll(disabledList);
                    dividerPositions.add(data.size() - 1);
                }
            } else {
                // Non-managers get enabled robots with no header or gap; with three enabled
                // robots, dividerPositions is {2}.
                if (enabledList.size() > 0) {
                    data.addAll(enabledList);
                    dividerPositions.add(data.size() - 1);
                }
            }
            // Names are collected for every non-null robot with a creator id, including disabled
            // ones that non-managers do not see.
            if (robots != null && robots.size() > 0) {
                List<String> userIds = new ArrayList<>();
                for (RobotCtoModel robot : robots) {
                    if (robot != null && !TextUtils.isEmpty(robot.createUserId)) {
                        userIds.add(robot.createUserId);
                    }
                }
                List<PersonDetail> personDetails = PersonCache.getInstance().getDetails(userIds);
                if (personDetails != null) {
                    for (int i = 0; i < personDetails.size(); i++) {
                        if (personDetails.get(i) != null) {
                            // Keys are PersonDetail ids, matching the createUserId looked up in
                            // onBindViewHolder.
                            creatorNames.put(personDetails.get(i).id, personDetails.get(i).name);
                        }
                    }
                }
            }
        }

        /**
         * Click listeners are attached once per holder, and each reads its robot from data at
         * click time through getLayoutPosition, so a recycled holder opens the robot it currently
         * shows.
         */
        private class RobotViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;
            TextView creatorView;
            TextView configView;
            ImageView arrowView;
            View bottomDivider;

            RobotViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                creatorView = itemView.findViewById(R.id.tv_creator);
                configView = itemView.findViewById(R.id.tv_config);
                iconView = itemView.findViewById(R.id.iv_head);
                arrowView = itemView.findViewById(R.id.iv_right_arrow);
                bottomDivider = itemView.findViewById(R.id.v_bottom_divider_line);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap opens the robot's info page only for non-managers, whose rows
                        // show the arrow.
                        if (isGroupManager) {
                            return;
                        }
                        RobotCtoModel robotCtoModel = (RobotCtoModel) data.get(getLayoutPosition());
                        RobotInfoActivity.startRobotInfo(GroupRobotListActivity.this, robotCtoModel, groupId, false);
                    }
                });
                configView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The config button is shown only to managers, and this check keeps a tap
                        // from opening settings for anyone else.
                        if (!isGroupManager) {
                            return;
                        }
                        RobotCtoModel robotCtoModel = (RobotCtoModel) data.get(getLayoutPosition());
                        RobotSettingActivity.launch(GroupRobotListActivity.this, robotCtoModel, groupId);
                    }
                });
            }
        }

        private class SectionTitleViewHolder extends RecyclerView.ViewHolder {
            /**
             * The inflated root view is itself the TextView that onBindViewHolder casts and fills
             * with the section label.
             */
            SectionTitleViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        private class GapViewHolder extends RecyclerView.ViewHolder {
            /**
             * Gap rows have no content, so onBindViewHolder does nothing for them.
             */
            GapViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
