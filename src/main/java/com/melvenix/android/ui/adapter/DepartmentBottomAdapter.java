/*
 * Shows a list of OrgInfo departments in a RecyclerView, one row each, with every row displaying
 * only the last slash-separated segment of the department name.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;

import java.util.List;

public class DepartmentBottomAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference; getItemCount reads its size directly, so it must be non-null, and outside
     * changes need a notify call from the owner.
     */
    private List<OrgInfo> departments;
    private Context context;


    public DepartmentBottomAdapter(Context context, List<OrgInfo> departmentList) {
        this.context = context;
        this.departments = departmentList;
    }


    @Override
    public int getItemCount() {
        return departments.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every view type gets the same department_select_bottom_item layout; onCreateViewHolder
     * delegates here.
     */
    public DepartmentViewHolder2 createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.department_select_bottom_item, parent, false);
        return new DepartmentViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDepartment((DepartmentViewHolder2) holder, position);
    }

    public void bindDepartment(DepartmentViewHolder2 holder, final int position){
        final OrgInfo department = departments.get(position);
        if (department != null) {
            if (!StringUtils2.isEmpty(department.getName())) {
                // Example: "HQ/Sales/East" splits into three parts and shows "East". A name made
                // only of slashes, such as "//", splits to an empty array because String.split
                // drops trailing empty strings, so the full name is shown instead.
                String deps[] = department.name.split("/");
                if(deps.length >0){
                    String lastName = deps[deps.length -1];
                    holder.nameText.setText(lastName);
                }else {
                    holder.nameText.setText(department.getName());
                }
            }
        }


    }

    /**
     * Holds the single name TextView, looked up once per inflated row.
     */
    class DepartmentViewHolder2 extends RecyclerView.ViewHolder{
        TextView nameText;

        DepartmentViewHolder2(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_depname);

        }
    }


}
