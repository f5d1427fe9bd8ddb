/*
 * Supplies share targets for a horizontal RecyclerView, sizing each item to a third of the screen
 * width minus 16dp on each side, so three fit across. Type 0 shows the host app's own name and
 * icon from the FeedbackHelper app provider, and any other type loads a remote icon. Tapping an
 * icon passes its model to the listener. The width is computed only once, in the constructor.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ImageSizeUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.live.LiveResources.LiveDimens;
import com.galvonex.meeting.live.LiveResources.LiveIds;
import com.galvonex.meeting.live.LiveResources.LiveLayouts;
import com.galvonex.meeting.live.LiveResources.LiveVectors;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.utils.ViewClickUtils;

import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

    private Context context;
    private List<LiveShareCtoModel> shareList;
    private ShareItemListener itemListener;
    private int itemWidth;

    ShareAdapter(Context ctx, List<LiveShareCtoModel> list, ShareItemListener listener){
        this.context = ctx;
        this.shareList = list;
        this.itemListener = listener;
        // The width is fixed here, before any holder exists, because each holder's constructor
        // reads itemWidth.
        computeItemWidth();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(LiveLayouts.meeting_item_share,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(shareList.get(position));
    }

    @Override
    public int getItemCount() {
        return shareList.size();
    }

    private void computeItemWidth(){
        int margin = context.getResources().getDimensionPixelOffset(LiveDimens.meeting_dp_16);
        DisplayMetrics metrics = ResourceUtils.DisplayUtils.getDisplayMetrics2();
        // 去掉两侧边距后按 3 个位置平分
        itemWidth = (metrics.widthPixels - margin * 2) / 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(LiveIds.meeting_item_share_name);
            iconView = itemView.findViewById(LiveIds.meeting_item_share_icon);
            // Each new holder gets the precomputed width and matches the parent's height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void bind(final LiveShareCtoModel model){
            // Type 0 stands for the host app itself, so its name and icon come from the app
            // provider rather than from the model.
            if (model.getType() == 0) {
                nameView.setText(FeedbackHelper.getInstance().getAppProvider().getAppName());
                iconView.setImageResource(FeedbackHelper.getInstance().getAppProvider().getIconRes());
            } else {
                nameView.setText(model.getIconName());
                ImageLoader.loadImage(context,
                        ImageSizeUtils.adjustImageSize(model.getIcon()),
                        iconView,
                        LiveVectors.common_img_people);
            }
            // Only the icon is clickable, not the whole row. Each bind re-registers the callback,
            // so a recycled holder reports the model it currently shows.
            ViewClickUtils.setOnClick(iconView, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    itemListener.onItemClick(model);
                }
            });
        }
    }

    public interface ShareItemListener{
        void onItemClick(LiveShareCtoModel model);
    }
}
