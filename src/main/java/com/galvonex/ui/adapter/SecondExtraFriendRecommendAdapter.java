/*
 * Binds recommended partner cards in a RecyclerView. Each card shows a photo, a name, a company
 * line and an add button whose state follows whether the partner is already added. Taps on the add
 * button and on the person info area go to a RecommendActionListener, along with the position
 * captured at bind time. onCreateViewHolder and onBindViewHolder only delegate to
 * createRecommendViewHolder and bindRecommend, which callers can also invoke directly.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public class SecondExtraFriendRecommendAdapter extends RecyclerView.Adapter {
    private List<RecommendPartnerInfo> recommendList;
    private Context context;
    /**
     * Both click handlers call this without a null check, so it has to be set before any card can
     * be tapped.
     */
    private RecommendActionListener listener;

    public SecondExtraFriendRecommendAdapter(Context context, List<RecommendPartnerInfo> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
    }

    public void setRecommendActionListener(RecommendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRecommend((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView companyView;
        ImageView photoView;
        LinearLayout addButton;
        ImageView addIcon;
        TextView addText;
        RelativeLayout personInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            companyView = (TextView) itemView.findViewById(R.id.tv_recommend_company);
            photoView = (ImageView) itemView.findViewById(R.id.iv_recommend_photo);
            addButton = (LinearLayout) itemView.findViewById(R.id.ll_recommend_addfriend);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_recommend_add_icon);
            addText = (TextView) itemView.findViewById(R.id.tv_recommend_add_text);
            personInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_recommend_personinfo);
        }
    }

    public ViewHolder createRecommendViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(context).inflate(R.layout.extrafriend_recommend_item_second, parent, false);
        return new ViewHolder(cardView);
    }

    public void bindRecommend(ViewHolder holder, final int position) {

        RecommendPartnerInfo recommendPartnerInfo = recommendList.get(position);
        // A null entry returns before any view is touched.
        if (recommendPartnerInfo == null) {
            return;
        }
        ImageLoader.loadContextImage(context, recommendPartnerInfo.getPhotoUrl(), holder.photoView, R.drawable.common_img_people);

        // When the name is empty the phone number is shown instead, so a partner without a name is
        // still labelled.
        holder.nameView.setText(StringUtils2.isEmpty(recommendPartnerInfo.getName()) ? recommendPartnerInfo.getPhone() : recommendPartnerInfo.getName());
        // Every branch either sets or clears the company drawable, because a recycled holder would
        // otherwise keep the attestation icon from an earlier card.
        if (!StringUtils2.isEmpty(recommendPartnerInfo.getCompanyName())) {
            holder.companyView.setText(recommendPartnerInfo.getCompanyName());
            if (recommendPartnerInfo.isAuth()) {
                ActivityUtils.setRightDrawable(holder.companyView, R.drawable.common_tip_attestation);
            } else {
                ActivityUtils.clearDrawables(holder.companyView);
            }
        } else {
            // Without a company name, a fixed placeholder string is shown and no badge.
            holder.companyView.setText(context.getString(R.string.extfriend_company_unsetting));
            ActivityUtils.clearDrawables(holder.companyView);
        }

        // An added partner hides the add icon, shows the already-added text and disables the
        // button. The else branch restores the icon, the text and the button state for recycled
        // cards that last showed an added partner.
        if (recommendPartnerInfo.isAdd()) {
            holder.addIcon.setVisibility(View.GONE);
            holder.addText.setText(context.getString(R.string.extfriend_recommend_have_add));
            holder.addButton.setClickable(false);
            holder.addButton.setEnabled(false);
            holder.addButton.setFocusable(false);
        } else {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.addText.setText(context.getString(R.string.extfriend_recommend_add));
            holder.addButton.setClickable(true);
            holder.addButton.setEnabled(true);
            holder.addButton.setFocusable(true);
        }


        // position is the final parameter captured when the card was bound. If items are inserted
        // or removed without rebinding, the callback receives that earlier index.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(position);
            }
        });

        // Taps on the person info layout report onCardClick, separately from the add button's
        // onAddClick.
        holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onCardClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // recommendList has to be non-null, because its size is read directly.
        return recommendList.size();
    }

    public interface RecommendActionListener {
        void onAddClick(int position);

        void onCardClick(int position);


    }
}
