/*
 * Base row adapter for the member list. It maps adapter positions past a fixed number of header
 * rows to member indices, renders the shared parts of each contact row, and exposes each member's
 * sort letter as the sticky group name. Taps and long presses arrive with wrapper positions; they
 * are shifted by headerCount, dropped when they fall on the header or past the data, and otherwise
 * forwarded to the listeners set here. setData loads a full result together with work status and
 * side index. Subclasses finish each row in bindPerson and configure newly created holders in
 * setupCommonHolder.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.ui.decoration.sticky.StickyHeaderAdapter;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.domain.PersonWorkInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsGroupMemberAdapter extends SideAdapter<PersonDetail> implements StickyHeaderAdapter {
    private static final String TAG = "AbsGroupMemberAdapter";
    /**
     * Number of rows the header wrapper places before the members; every position-to-index
     * conversion here subtracts it, so with 1, position 3 maps to member index 2.
     */
    protected int headerCount = 1;
    private HashMap<String, PersonWorkInfo> workStatusMap;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public AbsGroupMemberAdapter(Context context) {
        this(context, new ArrayList<PersonDetail>());
    }

    public AbsGroupMemberAdapter(Context context, List<PersonDetail> data) {
        super(context, R.layout.item_cli_contact, data);
        // The side index offset starts at 1 and is reset to headerCount in setData.
        setSideOffset(1);
        setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (itemClickListener != null) {
                    if (position < headerCount) {
                        return;
                    }
                    // itemAdapterIndex is the index into the data list; associateIndex is the raw
                    // position, which includes the header.
                    int index = position - headerCount;
                    if (index >= getDataList().size()) {
                        return;
                    }
                    PersonDetail personDetail = getDataList().get(index);
                    itemClickListener.onItemClick(personDetail, index, position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (itemLongClickListener != null) {
                    // Header rows and out-of-range positions return false, so the long press is
                    // not consumed.
                    if (position < headerCount) {
                        return false;
                    }
                    int index = position - headerCount;
                    if (index >= getDataList().size()) {
                        return false;
                    }
                    PersonDetail personDetail = getDataList().get(index);
                    return itemLongClickListener.onItemLongClick(personDetail, index, position);
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * 为 null 时保留原有的工作状态表
     *
     * @param workStatusMap 按 wbUserId 索引的工作状态
     */
    public void setWorkStatusMap(HashMap<String, PersonWorkInfo> workStatusMap) {
        if (workStatusMap != null) {
            this.workStatusMap = workStatusMap;
        }
    }

    /**
     * Replaces the data in place, keeps the previous work status map if the result carries none,
     * then re-applies the side offset before setting the new side index. This method does not
     * notify, so the caller must redraw afterwards.
     */
    public void setData(GroupMemberResult result) {
        getDataList().clear();
        getDataList().addAll(result.getMembers());
        setWorkStatusMap(result.getExtGroupMap());
        setSideOffset(headerCount);
        setSideIndex(result.getSideIndex());
    }

    @Override
    protected final void convert(final ViewHolder holder, final PersonDetail person, int position) {
        CommonListItem cli = holder.getView(R.id.item_person_selected_cli);
        CommonListItemHolder contactHolder = cli.getContactInfoHolder();
        String name = person.name;
        // When an entry exists for the member's wbUserId, its status is copied onto the
        // PersonDetail itself, with empty becoming "", and that value drives the avatar below; the
        // separate work status view is set to GONE in every branch.
        if (workStatusMap != null) {
            PersonWorkInfo info = workStatusMap.get(person.wbUserId);
            if (info != null) {
                person.workStatus = StringUtils2.isEmpty(info.workStatus) ? "" : info.workStatus;
                contactHolder.setWorkStatusVisibility(View.GONE);
            } else {
                contactHolder.setWorkStatusVisibility(View.GONE);
            }
        } else {
            contactHolder.setWorkStatusVisibility(View.GONE);

        }

        contactHolder.setFirstLineText(StringUtils2.isEmpty(name) ? "" : name);
        String jobTitle = person.jobTitle;
        if (StringUtils2.isEmpty(jobTitle)) {
            contactHolder.setSecondLineVisibility(View.GONE);
        } else {
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setSecondLineText(jobTitle);
        }
        CooperationHelper.applyFlagStyle(contactHolder.getOrgFlagText());
        //set Flag
        //协作用户已显示企业标签时，不再设置组织标签
        boolean hasCooperationUserLabel = false;
        if (person.isCooperationUser()) {
            hasCooperationUserLabel = CooperationHelper.bindEidLabel(contactHolder.getOrgFlagText(), person.eid);
        }

        if (!hasCooperationUserLabel) {
            contactHolder.setOrgFlag(person.getOrgFlagForOPPO());
        }

        String avatarUrl = ImageLoader.appendSpecParam(person.photoUrl, 180);
        contactHolder.loadAvatar(avatarUrl, person.workStatus);
        // An external member whose status is still 0 is set to 1 on the model object before the
        // badge is bound, so the change persists across rebinds.
        if (person.status == 0) {
            if (person.isExtPerson()) {
                person.status = 1;
            }
        }
        contactHolder.bindBadge(person, (int) getContext().getResources().getDimension(R.dimen.dimen_45_dp));
        // The subclass hook runs last, so anything it sets overrides the common binding above.
        bindPerson(holder, contactHolder, person, position);

    }

    protected abstract void bindPerson(final ViewHolder holder, final CommonListItemHolder contactHolder, final PersonDetail person, int position);


    /**
     * This is final so the avatar area is always made visible before subclasses customise the row
     * in setupCommonHolder.
     */
    @Override
    public final void onViewHolderCreated(final ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        CommonListItem cli = holder.getView(R.id.item_person_selected_cli);
        cli.getContactInfoHolder().setAvatarLayoutVisibility(View.VISIBLE);
        setupCommonHolder(holder, cli.getContactInfoHolder());
    }

    protected abstract void setupCommonHolder(final ViewHolder holder, final CommonListItemHolder contactHolder);

    @Override
    public String getGroupName(int position) {
        // Header positions have no group; for any other position the member's sortLetter becomes
        // the sticky header text.
        if (position < headerCount) {
            return null;
        }
        int index = position - headerCount;
        String sortLetter = getDataList().get(index).sortLetter;
        Log.d(TAG, "getGroupName: " + position + "|" + sortLetter);
        return sortLetter;
    }


    /**
     * Receives the member, its data-list index and its adapter position including the header.
     */
    public interface OnItemClickListener {
        void onItemClick(PersonDetail detail, int itemAdapterIndex, int associateIndex);
    }

    /**
     * Return true to consume the long press.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(PersonDetail detail, int itemAdapterIndex, int associateIndex);
    }
}
