/*
 * Shows team types in a RecyclerView as a run of header rows and selectable rows, all taken from
 * maps in one list. A map with a "type" key becomes a header whose icon is picked by comparing the
 * type text with localized strings. Any other map becomes a row labeled from its "name" value. The
 * adapter itself is the click listener of every list row and passes the row's full name string to
 * ItemClickListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.Map;

public class TeamTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<Map<String,String>> items = new ArrayList<>();
    private ItemClickListener itemClickListener = null;

    private final int viewTypeHeader = 0x00;
    private final int viewTypeList = 0x01;

    public TeamTypeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and the current items stay in place. Otherwise the caller's list
     * is used as is, without copying, and the view refreshes.
     */
    public void setItems(ArrayList items) {
        if(items == null) return;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The key's presence decides, not its value: any non-null "type" makes the row a header.
        return items.get(position).get("type") != null ? viewTypeHeader : viewTypeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;

        if(viewType == viewTypeHeader) {
            view = inflater.inflate(R.layout.item_rv_type_list_header,parent,false);
            holder = new HeaderViewHolder(view);
        }
        else {
            view = inflater.inflate(R.layout.item_rv_type_list,parent,false);
            holder = new ListViewHolder(view);
            // Only list rows get this listener, set once at creation, so headers never report
            // taps.
            view.setOnClickListener(this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == viewTypeHeader) {
            String type = items.get(position).get("type");
            ((HeaderViewHolder)holder).iconView.setVisibility(View.VISIBLE);
            ((HeaderViewHolder)holder).textView.setVisibility(View.VISIBLE);
            // The two localized strings are checked before "temp", and any other type falls
            // through to the government icon. "temp" hides both icon and label, and the visibility
            // reset above brings them back when a recycled header is bound to another type.
            if(ResourceUtils.getStringById(R.string.enterprise_im).equals(type)) {
                ((HeaderViewHolder)holder).iconView.setBackgroundResource(R.drawable.create_btn_enterprise);
            }
            else if(ResourceUtils.getStringById(R.string.other_org_ext).equals(type)) {
                ((HeaderViewHolder)holder).iconView.setBackgroundResource(R.drawable.create_btn_others);
            }else if("temp".equals(type)){
                ((HeaderViewHolder)holder).iconView.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).textView.setVisibility(View.GONE);
            }
            else {
                ((HeaderViewHolder)holder).iconView.setBackgroundResource(R.drawable.create_btn_government);
            }
            ((HeaderViewHolder)holder).textView.setText(type+"");
        }
        else {
            // The tag keeps the whole name, while only the text before "##" is shown. For example,
            // "Design##12" shows "Design", but a tap reports "Design##12". A name without "##" is
            // shown whole.
            String nameStr = items.get(position).get("name");
            ((ListViewHolder)holder).itemView.setTag(nameStr);
            String[] strings = nameStr.split("##");
            if(strings == null) strings = new String[]{"",""};
            ((ListViewHolder)holder).textView.setText(strings[0]+"");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is read at click time, so a recycled row reports the name it is bound to now.
        if(itemClickListener != null)
            itemClickListener.onItemClick(v,(String) v.getTag());
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView textView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.im_item_rv_list_header);
            textView = itemView.findViewById(R.id.tv_item_rv_list_header);
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ListViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_rv_type_list);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
