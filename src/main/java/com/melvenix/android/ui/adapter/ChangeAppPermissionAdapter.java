/*
 * Shows a mixed list of tag, department, member and role rows, each with its own layout and view
 * holder. getItemViewType maps each wrapper's view type enum to an int. That int chooses the
 * layout in onCreateViewHolder and the wrapper fields read in onBindViewHolder. Rows arrive
 * through addWrappers, which appends them and then sorts the whole list by each wrapper's
 * position. Rows are display only: check icons, radio buttons and right arrows are hidden, and no
 * click handling is set here.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.viewholder.DepartmentViewHolder;
import com.melvenix.android.ui.viewholder.MemberViewHolder;
import com.melvenix.android.ui.viewholder.TagViewHolder;
import com.alnedex.im.R;
import com.galvonex.ui.adapter.viewholder.RoleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChangeAppPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChangeAppPermissionWrapper> mDataList = new ArrayList<>();
    private Context mContext;

    /**
     * View type ids. The switches in onCreateViewHolder and onBindViewHolder use the same literal
     * values, 0 to 3.
     */
    private final int viewTypeTag = 0;
    private final int viewTypeDepartment = 1;
    private final int viewTypeMember = 2;
    private final int viewTypeRole = 3;

    public ChangeAppPermissionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Each layout is inflated against the parent without attaching it, so the root layout
        // parameters from the XML apply. A view type outside 0 to 3 leaves holder null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.app_permission_tag, parent, false);
                holder = new TagViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.department_select_item, parent, false);
                holder = new DepartmentViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item_new, parent, false);
                holder = new MemberViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.role_select_item, parent, false);
                holder = new RoleViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChangeAppPermissionWrapper wrapper = mDataList.get(position);
        // Switches on the holder's view type, which getItemViewType derived from the same wrapper,
        // so each cast matches the holder created for it.
        switch (holder.getItemViewType()) {
            case 0:
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                tagViewHolder.infoText.setText(wrapper.getName());
                break;
            case 1:
                DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
                departmentViewHolder.rightIcon.setVisibility(View.GONE);
                // The department name comes from the org detail when there is one, otherwise from
                // the org info. The org info is read without a null check.
                if (wrapper.getOrgDetail() != null) {
                    departmentViewHolder.nameText.setText(wrapper.getOrgDetail().getName());
                } else {
                    departmentViewHolder.nameText.setText(wrapper.getOrgInfo().getName());
                }
                // item前面的选择图标不显示
                departmentViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                departmentViewHolder.countText.setVisibility(View.GONE);
                departmentViewHolder.divider.setVisibility(View.VISIBLE);
                break;
            case 2:
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                // Member rows hide the section title, show the job title, keep the reminder view's
                // space while hiding it, and load the photo with the generic person image as
                // placeholder.
                memberViewHolder.mTitleLayout.setVisibility(View.GONE);
                memberViewHolder.nameText.setText(wrapper.getPersonDetail().name);
                memberViewHolder.jobTitleText.setVisibility(View.VISIBLE);
                memberViewHolder.jobTitleText.setText(wrapper.getPersonDetail().jobTitle);
                memberViewHolder.divider.setVisibility(View.VISIBLE);
                memberViewHolder.remindRegisterView.setVisibility(View.INVISIBLE);
                ImageLoader.loadImageDefault(mContext, wrapper.getPersonDetail().photoUrl, memberViewHolder.portraitIcon, R.drawable.common_img_people);
                break;
            case 3:
                // Role rows show the role title as the name and the subtitle in the count text,
                // with the radio button and arrow hidden.
                RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
                roleViewHolder.rightIcon.setVisibility(View.GONE);
                roleViewHolder.countText.setText(wrapper.getRoleData().subtitle);
                roleViewHolder.nameText.setText(wrapper.getRoleData().title);
                roleViewHolder.radioButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any enum value not listed, including the tag value, falls to 0 and is drawn as a tag
        // row.
        int viewType = 0;
        switch (mDataList.get(position).getViewType()) {
            case DEPARTMENT:
                viewType = viewTypeDepartment;
                break;
            case MEMBER:
                viewType = viewTypeMember;
                break;
            case ROLE:
                viewType = viewTypeRole;
                break;
            default:
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addWrappers(List<ChangeAppPermissionWrapper> wrappers) {
        if (mDataList == null) mDataList = new ArrayList<>();
        // New wrappers are appended and then the whole list is re-sorted, so earlier and new
        // entries are mixed by position. Collections.sort is stable, so wrappers with equal
        // positions keep the order they were added in. No notify call is made here.
        mDataList.addAll(wrappers);
        Collections.sort(mDataList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByPosition((ChangeAppPermissionWrapper) o1, (ChangeAppPermissionWrapper) o2);
            }

            public int compareByPosition(ChangeAppPermissionWrapper wrapper1, ChangeAppPermissionWrapper wrapper2) {
                // Sorts by ascending position. For positions 5 and 2 this returns 3, so the
                // wrapper at 2 comes first.
                return wrapper1.getPosition() - wrapper2.getPosition();
            }
        });
    }
}
