/*
 * Drives the bottom selection bar on the organization search screen. In choose mode it shows a
 * horizontal strip of chosen people and keeps the confirm button's label and enabled state in step
 * with the shared selected list. It reports every change back to the hosting OrganSearchActivity
 * so the result list redraws. Participants of an existing group, read from the cache, are held as
 * ids that toggling refuses to touch, and the same ids go to the activity as filter keys. Outside
 * choose mode the bar is simply hidden.
 */
package com.galvonex.contact.navorg;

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
 * 搜索结果页面底部选人条
 */
public class OrganSearchSelectBar {

    /**
     * Ids of people already in the group; toggleSelectedPerson returns early for any person whose
     * id is here.
     */
    private List<String> selectedIds = new ArrayList<>();

    private SearchConfig searchConfig;

    private Activity activity;

    private TextView confirmButton;

    /**
     * The caller's own list is assigned directly, so adds and removes here change it for the
     * caller and for the strip adapter at once.
     */
    private List<PersonDetail> selectedPersons;

    private ListView mListView;

    //已选中选项
    private HorizontalListView selectedListView;
    private PersonSelectedAdapter selectedAdapter;


    public OrganSearchSelectBar(final Activity activity, SearchConfig
            searchConfig, List<PersonDetail> selectedPersons) {
        // With no activity the constructor returns early and every field keeps its default.
        if (activity == null) {
            return;
        }
        this.searchConfig = searchConfig;
        this.activity = activity;
        if (searchConfig.isChooseMode()) {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
            mListView = (ListView) activity.findViewById(R.id.search_listview);
            // A 50 dp bottom margin keeps the last search result from sitting under the bar; the
            // cast requires the list's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            params.setMargins(0, 0, 0, CommonUtils.dip2px(activity, 50.0F));
            mListView.setLayoutParams(params);
            this.selectedPersons = selectedPersons;

            confirmButton = (TextView) activity.findViewById(R.id.confirm_btn);

            selectedListView = (HorizontalListView) activity.findViewById(R.id.hlv_selected_person);
            selectedAdapter = new PersonSelectedAdapter(activity, this.selectedPersons);

            selectedListView.setAdapter(selectedAdapter);
            selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Ignores tap positions at or beyond the current list size.
                    if (null == OrganSearchSelectBar.this.selectedPersons || OrganSearchSelectBar.this.selectedPersons.size() <= i) {
                        return;
                    } else {
                        PersonDetail detail = OrganSearchSelectBar.this.selectedPersons.get(i);
                        if (detail != null) {
                            // Tapping a chip in the strip deselects that person; passing false
                            // allows the removal.
                            toggleSelectedPerson(detail, false);
                        }
                    }
                }
            });

            //初始化布局
            if (this.selectedPersons != null && this.selectedPersons.size() > 0) {
                // The label carries the count, e.g. three chosen people put 3 into the
                // confirm-with-size format; a null or empty list shows plain confirm and disables
                // the button.
                confirmButton.setText(String.format(ResourceUtils.getString(R.string.personcontactselect_btn_text_with_size_confirm), this.selectedPersons.size()));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText(ResourceUtils.getString(R.string.confirm));
                confirmButton.setEnabled(false);
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the host to be an OrganSearchActivity; finish(true) ends
                    // the search with the current selection.
                    if (activity != null) {
                        ((OrganSearchActivity) activity).finish(true);
                    }
                }
            });

            // The cache is read only for a non-empty group id, so with none the activity gets no
            // filter keys from this bar.
            if (!TextUtils.isEmpty(searchConfig.getGroupId())) {
                loadSelectedFromCache(searchConfig.getGroupId());
            }

        } else {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }

    }


    /**
     * 从会话中读取已选人的数据
     */
    private void loadSelectedFromCache(String groupId) {
        // A blank id skips the cache lookup, but the possibly empty id list is still passed to the
        // activity as filter keys.
        if (!StringUtils2.isBlank(groupId)) {
            // 获取会话参与人
            List<PersonDetail> selected = Cache
                    .getGroupParticipants(groupId);
            if (selected != null && selected.size() > 0) {
                for (PersonDetail detail : selected) {
                    selectedIds.add(detail.id);
                }
            }
        }
        ((OrganSearchActivity) activity).updateFilterKeys(selectedIds);
    }


    // 切换人员状态
    public void toggleSelectedPerson(PersonDetail person, boolean disabled) {
        // Order of checks: group participants are never changed, an already-selected person is
        // removed unless disabled is true, and anyone else is added.
        if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
            //已在会话中,不处理
            return;
        } else if (selectedPersons != null && selectedPersons.contains(person)) {
            //已选中,取消选中
            if (!disabled) {
                int index = selectedPersons.indexOf(person);
                selectedPersons.remove(index);
            }
        } else if (person != null && selectedPersons != null) {
            // Once nine people are chosen a tenth is refused with a toast, unless the config is
            // picking concern persons or allows unlimited selection.
            if (searchConfig != null && searchConfig.isChooseMode() && selectedPersons != null && selectedPersons.size() >= 9) {
                if (!searchConfig.isFromSelectConcernPersons() && !searchConfig.isUnlimitedSelect()) {
                    Toast.makeText(activity, R.string.forward_max_count, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Inserting at index 0 shows the newest pick first in the strip.
            selectedPersons.add(0, person);
        }

        // Reached for removals, additions and disabled no-op toggles alike, so the strip, button
        // and search results are refreshed in each of those cases.
        selectedAdapter.notifyDataSetChanged();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setText(String.format(ResourceUtils.getString(R.string.personcontactselect_btn_text_with_size_confirm), selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(ResourceUtils.getString(R.string.confirm));
            confirmButton.setEnabled(false);
        }
        //同步搜索结果中的选中状态
        ((OrganSearchActivity) activity).notifyDataSetChanged();
    }

    /**
     * Returns the same list instance the bar edits; it stays null when the bar is not in choose
     * mode.
     */
    public List<PersonDetail> getSelectedPersons() {
        return selectedPersons;
    }

}
