/*
 * Supplies the twelve keypad keys to a RecyclerView: the digits 1 to 9, a blank slot, 0 and a
 * delete key. Each bound key carries its key string in the view tag and shares one click listener,
 * so a single listener can tell the keys apart by that tag.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字键盘的适配器
 */
public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.KeyViewHolder> {

    private List<String> data;

    private Context mContext;

    /**
     * Null until setClickListener is called; while it is null, bound keys get no tag and no
     * listener.
     */
    private View.OnClickListener clickListener;

    public KeyBoardAdapter(Context context){
        mContext = context;
        initData();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    private void initData(){
        data = new ArrayList<>();
        // In a three-column grid this order gives the rows 1-3, 4-6 and 7-9, then blank, 0 and
        // delete.
        for (int i = 1; i < 10; i ++){
            data.add(i + "");
        }
        // The "empty" key shows no text, but its key string is still set as the tag when a
        // listener exists.
        data.add("empty");
        data.add("0");
        data.add("delete");
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.keyboard_item,parent,false));
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, final int position) {
        if (TextUtils.equals(data.get(position),"empty")){
            holder.numberText.setText("");
        }else if (TextUtils.equals(data.get(position),"delete")){
            // The delete key shows a localized label while its tag stays "delete".
            holder.numberText.setText(R.string.key_board_delete);
        }else {
            holder.numberText.setText(data.get(position));
        }
        // The listener is attached at bind time, so a listener set after binding reaches only keys
        // bound afterwards.
        if (clickListener != null) {
            holder.numberText.setTag(data.get(position));
            holder.numberText.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class KeyViewHolder extends RecyclerView.ViewHolder{
        TextView numberText;

        public KeyViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.num);
        }
    }
}
