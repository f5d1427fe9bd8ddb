/*
 * Shows a list of recommended contacts, built from a RecommendPartnerInfo list passed in at
 * construction. Each row has an avatar, a name, a company line with a member or verified badge,
 * and add and ignore controls. onCreateViewHolder inflates a row, and the ViewHolder resolves its
 * child views once. onBindViewHolder delegates to bindItem, which fills the row and wires its
 * click handlers. Taps are not handled here; they go with the row position to the
 * OnRecommendActionListener registered through setOnRecommendActionListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public class ExtraFriendRecommendAdapter extends RecyclerView.Adapter<com.galvonex.ui.adapter.ExtraFriendRecommendAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list by reference. It must be non-null, because getItemCount
     * and bindItem read it without a check.
     */
    private List<RecommendPartnerInfo> recommendList;

    private OnRecommendActionListener listener;

    public ExtraFriendRecommendAdapter(Context context, List<RecommendPartnerInfo> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
    }

    public void setOnRecommendActionListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the position captured when the row was bound, so the receiver looks
     * the entry up in its own copy of the list.
     */
    public interface OnRecommendActionListener {


        void onIgnoreClick(int position);

        void onAddClick(int position);

        void onPersonInfoClick(int position);


    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        bindItem(holder, position);
    }

    @Override
    public  ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        ViewHolder holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    public ViewHolder createItemViewHolder( ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.extrafriend_recommend_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem( ViewHolder holder, final int position) {
        RecommendPartnerInfo data = recommendList.get(position);
        if (null == data) return;
        ImageLoader.loadContextImage(context, data.getPhotoUrl(), holder.photoView, R.drawable.common_img_people);
        // Falls back to the phone number when the name is null or empty, so a contact with no name
        // still shows an identifier.
        holder.nameView.setText(StringUtils2.isEmpty(data.getName()) ? data.getPhone() : data.getName());
        if (!StringUtils2.isEmpty(data.getCompanyName())) {
            holder.companyView.setText(data.getCompanyName());
            // 会员
            if (data.getVipType() > 0) {
                ActivityUtils.setRightDrawable(holder.companyView, R.drawable.common_tip_vip);
            }
            // 认证
            else if (data.isAuth()) {
                ActivityUtils.setRightDrawable(holder.companyView, R.drawable.common_tip_attestation);
            } else {
                ActivityUtils.clearDrawables(holder.companyView);
            }
        }
        // 没有设置工作
        else {
            // With no company, the placeholder text is shown and any badge is removed, for the
            // same reuse reason.
            holder.companyView.setText(context.getString(R.string.extfriend_recommend_unsetting));
            ActivityUtils.clearDrawables(holder.companyView);
        }
        // 已发送待验证
        if (data.getStatus() == 1) {
            holder.addIconView.setVisibility(View.GONE);
            holder.addTextView.setText(context.getString(R.string.extfriend_recommend_unconfirm));
            holder.addFriendLayout.setClickable(false);
            holder.addFriendLayout.setEnabled(false);
            holder.addFriendLayout.setFocusable(false);
        }
        // 待发送
        else {
            holder.addIconView.setVisibility(View.VISIBLE);
            holder.addTextView.setText(context.getString(R.string.extfriend_recommend_add));
            holder.addFriendLayout.setClickable(true);
            holder.addFriendLayout.setEnabled(true);
            holder.addFriendLayout.setFocusable(true);
        }

        // The add layout is hidden on every bind whatever the status. Adding still works through
        // addRightIconView, which raises the same onAddClick.
        holder.addFriendLayout.setVisibility(View.GONE);

        //如果列表是多于一个，才会显示分割线这个控件
        if (recommendList != null && recommendList.size()>0) {
            //list最后一个item位置不显示分割线
            if (position != recommendList.size() -1) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }

        }else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // 添加好友点击事件
        holder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onAddClick(position);
            }
        });

        holder.addRightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onAddClick(position);
            }
        });

        // 忽略按钮点击事件
        holder.ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onIgnoreClick(position);
            }
        });

        holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onPersonInfoClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the full list size, so the list must not be null.
        return recommendList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        //头像
        ImageView photoView;
        //名字
        TextView nameView;
        //公司
        TextView companyView;
        //添加
        LinearLayout addFriendLayout;
        RelativeLayout personInfoLayout;

        ImageView addRightIconView;
        //添加图标
        ImageView addIconView;
        //添加文字
        TextView addTextView;
        // 忽略
        TextView ignoreView;
        //分割线
        View dividerView;

        /**
         * Child views are looked up once per inflated row and reused on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ignoreView = itemView.findViewById(R.id.tv_recommend_ignore);
            nameView = itemView.findViewById(R.id.tv_recommend_name);
            companyView = itemView.findViewById(R.id.tv_recommend_company);
            photoView = itemView.findViewById(R.id.iv_recommend_photo);
            addFriendLayout = itemView.findViewById(R.id.ll_recommend_addfriend);
            addIconView = itemView.findViewById(R.id.iv_recommend_add_icon);
            addTextView = itemView.findViewById(R.id.tv_recommend_add_text);
            addRightIconView = itemView.findViewById(R.id.iv_add_extfriend_right);

            dividerView = itemView.findViewById(R.id.recommend_divide_line);
            personInfoLayout = itemView.findViewById(R.id.rl_recommend_personinfo);
        }
    }
}
