/*
 * Renders an ordered list of OrgInfo departments in a RecyclerView, one row per entry, and styles
 * each row by whether it is the first, a middle or the last entry. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, which inflate the row layout and fill
 * a TreeViewHolder. Taps on a row go to a DeptClickListener along with the department and its
 * position.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;

import java.util.List;

public class DepartmentTreeAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount and every bind read this list directly.
     */
    private List<OrgInfo> departments;
    private Context context;

    /**
     * Read on each bind to enable or disable the row background; it starts false, so rows start
     * disabled.
     */
    private boolean clickable;

    private DeptClickListener clickListener;

    public DepartmentTreeAdapter(Context context, List<OrgInfo> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TreeViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.department_tree_item, parent, false);
        return new TreeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TreeViewHolder) holder, position);
    }

    /**
     * Position decides the style, and index 0 is tested first, so a one-item list gets the root
     * style and no arrow. With three items, 0 is the root, 1 is a middle entry with a visible
     * arrow, and 2 is the last entry in plain colour on a transparent background.
     */
    public void bindHolder(TreeViewHolder holder, final int position){
        OrgInfo dep = departments.get(position);
        // A null entry keeps whatever name the recycled holder last showed.
        if(dep != null){
            holder.nameText.setText(dep.getName());
        }
        //根部门
        if(position == 0){
            holder.arrowView.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.theme_fc18));
            holder.backgroundLayout.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        }else if(position  == getItemCount() -1){//末部门
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fc1));
            holder.backgroundLayout.setBackgroundResource(R.drawable.transparent_background);
            //末部门排除箭头
            holder.arrowView.setVisibility(View.GONE);
        }else {//中间部门
            holder.nameText.setTextColor(context.getResources().getColor(R.color.theme_fc18));
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.backgroundLayout.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        }

        //是否可点击
        if(clickable){
            holder.backgroundLayout.setClickable(true);
            holder.backgroundLayout.setEnabled(true);
            holder.backgroundLayout.setFocusable(true);
        }else {
            holder.backgroundLayout.setClickable(false);
            holder.backgroundLayout.setEnabled(false);
            holder.backgroundLayout.setFocusable(false);
        }

        // The listener is installed on every bind, whatever the value of clickable, and it looks
        // the department up again at the position captured for this bind.
        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeptClick(departments.get(position), position);
            }
        });
    }

    class TreeViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView arrowView;
        LinearLayout backgroundLayout;

        TreeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_depname);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            backgroundLayout = itemView.findViewById(R.id.ll_dept_tree_bg);
        }
    }

    public static interface DeptClickListener{
        void onDeptClick(OrgInfo info, int position);
    }
}
