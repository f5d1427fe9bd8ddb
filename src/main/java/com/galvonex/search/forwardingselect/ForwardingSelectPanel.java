/*
 * Drives the bottom bar for picking several people on a forwarding search screen. When
 * multi-choose is on, it ties the activity's result list, a horizontal strip of picked people and
 * a confirm button to one list: the caller passes it in and getSelectedPersons hands it back.
 * togglePerson is the only method here that edits that list. After each change it refreshes the
 * strip, the button label and the host's row check marks. Members of a given group are loaded once
 * and can never be picked, and the host activity is cast to SearchCommonActivity for finishing and
 * refreshing.
 */
package com.galvonex.search.forwardingselect;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.search.SearchConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选人控制
 */
public class ForwardingSelectPanel {
    /**
     * These view fields and the strip adapter are assigned only in the multi-choose branch of the
     * constructor; otherwise they stay null.
     */
    private ListView listView;
    private HorizontalListView selectedListView;// 已经选择的人员列表
    private TextView confirmButton;// 确定按钮

    /**
     * The same list object the caller passed in and the strip adapter draws from, so an add or
     * remove here shows up in both.
     */
    private List<PersonDetail> selectedPersons;// 已经选择的人员
    /**
     * Filled by loadParticipants; while it is empty, togglePerson blocks no one.
     */
    private List<String> participantIds = new ArrayList<>();// 已经加入群的成员ID列表

    private PersonSelectedAdapter selectedAdapter;// 已经选择的人员Adapter
    private SearchConfig searchConfig;
    private Activity activity;

    /**
     * 构造函数
     */
    public ForwardingSelectPanel(Activity activity, SearchConfig config, List<PersonDetail> persons) {
        // Without an activity nothing is bound and every field keeps its default value.
        if (activity == null) return;

        searchConfig = config;
        this.activity = activity;
        if (config.isForwardMultiChoose()) {
            // 如果需要选人
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
            listView = (ListView) activity.findViewById(R.id.search_listview);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // Raises the result list 50dp off the bottom so its last rows sit above the now
            // visible selection bar instead of behind it.
            params.setMargins(0, 0, 0, CommonUtils.dip2px(activity, 50));
            listView.setLayoutParams(params);
            selectedPersons = persons;
            confirmButton = (TextView) activity.findViewById(R.id.confirm_btn);
            selectedListView = (HorizontalListView) activity.findViewById(R.id.hlv_selected_person);
            selectedAdapter = new PersonSelectedAdapter(activity, selectedPersons);
            selectedListView.setAdapter(selectedAdapter);
            selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a chip in the strip deselects that person; the bounds check skips a
                    // position that no longer exists after the list shrank.
                    if (selectedPersons != null && position < selectedPersons.size()) {
                        PersonDetail person = selectedPersons.get(position);
                        if (person != null)
                            togglePerson(person, false);
                    }
                }

            });
            // The label formats ext_113 with the current count, and the button is enabled only
            // while at least one person is picked; togglePerson repeats this after every change.
            if (selectedPersons != null && selectedPersons.size() > 0) {
                confirmButton.setText(String.format(ResourceUtils.getString(R.string.ext_113), selectedPersons.size()));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText(R.string.ext_212);
                confirmButton.setEnabled(false);
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm closes the host through finish(true), the confirming path.
                    if (activity != null) {
                        ((SearchCommonActivity) activity).finish(true);
                    }
                }
            });

            if (!TextUtils.isEmpty(config.getGroupId())) {// 如果存在群ID，那么需要加载参与群的人员来限制选择的人员列表
                loadParticipants(config.getGroupId());
            }

        } else {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }
    }

    /**
     * 加载已经参与群的人员
     */
    private void loadParticipants(String groupId) {
        // When the cache has no participants, no one is blocked, but the empty id list is still
        // handed to the host.
        if (!StringUtils2.isBlank(groupId)) {// 如果存在群ID，那么需要加载参与群的人员来限制选择的人员列表
            List<PersonDetail> participants = Cache.getGroupParticipants(groupId);
            if (participants != null && participants.size() > 0) {
                for (PersonDetail person : participants) {
                    participantIds.add(person.id);
                }
            }
        }
        ((SearchCommonActivity) activity).setParticipantIds(participantIds);
    }


    /**
     * 切换选择人员列表的控制
     *
     * @param person 选中的人员
     */
    public void togglePerson(PersonDetail person, boolean isSearch) {

        // Anyone already in the group is ignored, whether the tap came from the results or from
        // the strip.
        if (participantIds != null && participantIds.size() > 0 && participantIds.contains(person.id)) {// 已经参与群的人员不可选择
            return;
        }

        // A tap from search results (isSearch true) only ever adds, so tapping an already picked
        // result removes nothing; removal happens only through strip taps.
        if (selectedPersons != null && selectedPersons.contains(person)) {
            // 如果在已选列表里面存在，那么需要移除
            if (!isSearch) {
                int index = selectedPersons.indexOf(person);
                selectedPersons.remove(index);
            }
        } else {
            // 如果不在已选列表里面存在，那么需要添加到列表中
            if (person != null && selectedPersons != null) {

                if (searchConfig != null && searchConfig.isForwardMultiChoose()) {// 选人时限制选人数（分享转发）
                    // Cap of nine: with 9 people picked, a 10th add shows a toast and returns
                    // before any refresh, unless the pick comes from the concern-persons flow or
                    // the config allows unlimited selection.
                    if (selectedPersons != null && selectedPersons.size() >= 9) {
                        if (!searchConfig.isFromSelectConcernPersons() && !searchConfig.isUnlimitedSelect()) {
                            Toast.makeText(activity, R.string.forward_max_count, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // New picks go to index 0, so the latest pick appears first in the strip.
                selectedPersons.add(0, person);
            }
        }

        // This refresh runs on every path that did not return early, including a result tap on
        // someone already picked that changed nothing.
        selectedAdapter.notifyDataSetChanged();

        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setText(String.format(ResourceUtils.getString(R.string.ext_113), selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(ResourceUtils.getString(R.string.ext_212));
            confirmButton.setEnabled(false);
        }

        //更新勾选
        ((SearchCommonActivity) activity).notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, not a copy; changes made through it skip the strip, label and
     * check-mark refresh that togglePerson does.
     */
    public List<PersonDetail> getSelectedPersons() {
        return selectedPersons;
    }
}
