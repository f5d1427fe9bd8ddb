/*
 * Binds a multi-article news message: the first attach fills a large top view with a rounded-top
 * image and a title, and every later attach is inflated as a row inside newsContainer. Each of
 * these views carries the zero-based position of its attach as a tag. A tap first lets
 * TTH5Entity.consumeTTExt handle the attach; otherwise it calls openLink with the url, appid,
 * entity and that position. All views share the data store's item long-click listener. The
 * constructor fixes the top image's aspect ratio and builds the transformations once, and
 * bindImageText rebuilds the rows on every call.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.Transformation;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatEventRouter;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.log.Logger2;


public class MultiImageTextHolder extends ContentHolder {
    public View newsView;
    public View topView;
    public ImageView topImageView;
    public TextView topTitleView;
    public LinearLayout newsContainer;
    private Activity activity;
    private ChatEventRouter.ImageTextMsgCallback clickListener;
    /**
     * Built once per holder and reused for every top image: center-crop first, then round only the
     * top corners.
     */
    private final Transformation[] transformations;

    public MultiImageTextHolder(Activity activity, View convertView, ChatEventRouter.ImageTextMsgCallback clickListener) {
        super(convertView);
        this.clickListener = clickListener;
        this.activity = activity;

        newsView = convertView.findViewById(R.id.multi_news_view);
        topView = convertView.findViewById(R.id.multi_news_topview);
        topImageView = convertView.findViewById(R.id.multi_news_top_img);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topImageView.getLayoutParams();
        // The "h," prefix makes ConstraintLayout derive the height from the width, using
        // getPictureRatio() as the width-to-height ratio. For example, a ratio of 2 gives a
        // 300px-wide image a height of 150px.
        params.dimensionRatio = "h," + ImageTextMsgHolder.getPictureRatio() + ":1";
        topTitleView = convertView.findViewById(R.id.multi_news_top_title);
        newsContainer = convertView.findViewById(R.id.multi_news_add_view);

        // 6dp converted to pixels for the screen density, e.g. 18px at a density of 3.
        int radius = DensityUtils.dip2px(activity, 6);
        transformations = new Transformation[]{
                new CenterCrop(),
                new RoundedCornersTransformation(radius, 0,
                        RoundedCornersTransformation.CornerType.TOP)};
    }

    public void bindImageText(final ImageTextMsgEntity entity, final ChatDataStore dataStore) {
        if (entity == null) {
            return;
        }
        // Removes the rows from the previous bind so a recycled holder does not accumulate them.
        newsContainer.removeAllViews();

        topView.setVisibility(View.VISIBLE);

        // size is 0 when attaches is null. The first block and the row loop below both need at
        // least two attaches, so with zero or one neither runs and the top view is made visible
        // without being rebound.
        int size = 0;
        if (entity.attaches != null) {
            size = entity.attaches.size();
        }
        //处理第一条的UI
        if (entity.attaches != null && entity.attaches.size() > 1) {
            final ImageTextMsgAttach attach = entity.attaches.get(0);
            // Image failures are only logged, so the title and the click handlers are still bound.
            try {
                ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
                if (!StringUtils2.isBlank(attach.picUrl)) {
                    attach.imageStatus = status;
                    ImageLoader.loadImageWithTransforms(activity, attach.imageUrl, topImageView, R.drawable.layer_list_img_placeho_top_corners, transformations);
                } else {
                    // With a blank picUrl, the pending Glide request for this view is cleared and
                    // its drawable removed, so a recycled view does not keep the previous
                    // message's picture.
                    Glide.with(topImageView).clear(topImageView);
                    topImageView.setImageDrawable(null);
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
            topTitleView.setText(attach.title);
            topView.setTag(R.id.multi_msg_attach_index, 0);
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        ImageTextMsgAttach attach = entity.attaches.get(0);
                        // When consumeTTExt returns true it has handled the tap itself, and
                        // openLink is skipped.
                        if (TTH5Entity.consumeTTExt(attach, activity, attach.appid, dataStore.group)) {
                            return;
                        }
                        int index = (int) v.getTag(R.id.multi_msg_attach_index);
                        clickListener.openLink(attach.url, attach.appid, entity, index);
                    }
                }
            });
            topView.setOnLongClickListener(dataStore.itemLongClickListener);

        }

        if (size >= 2) {
            // index counts attaches from 1. The first pass only moves it to 2, so the second
            // attach is tagged 1 and the third is tagged 2, matching their positions in attaches.
            int index = 1;
            for (final ImageTextMsgAttach attach : entity.attaches) {
                //从第二条开始处理
                if (index == 1) {
                    index++;
                    continue;
                }
                // Each row gets its own full-width vertical wrapper before it is added to
                // newsContainer.
                LinearLayout addlayout = new LinearLayout(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                addlayout.setLayoutParams(lp);
                addlayout.setOrientation(LinearLayout.VERTICAL);

                View msgNews = LayoutInflater.from(activity).inflate(R.layout.chatting_msg_multi_image_text_news_item, null);
                ImageView imgNewsRight_img = msgNews.findViewById(R.id.msg_news_item_img);
                TextView imgNewsRight_title = msgNews.findViewById(R.id.msg_news_item_con);
                TextView imgNewsRight_datetime = msgNews.findViewById(R.id.msg_news_item_datetime);
                try {
                    ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWSITEM;
                    if (!StringUtils2.isBlank(attach.picUrl)) {
                        attach.imageStatus = status;
                        // Rows load with no placeholder and no transformations. With a blank
                        // picUrl nothing is loaded, and the freshly inflated image view keeps
                        // whatever its layout defines.
                        ImageLoader.loadImageWithTransforms(activity, attach.imageUrl, imgNewsRight_img, 0, (Transformation[]) null);
                    }
                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }
                imgNewsRight_title.setText(attach.text);
                msgNews.setTag(R.id.multi_msg_attach_index, index - 1);
                msgNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // attach is the loop variable captured for this row, so each row opens
                            // its own link.
                            if (TTH5Entity.consumeTTExt(attach, activity, attach.appid, dataStore.group)) {
                                return;
                            }
                            int index = (int) v.getTag(R.id.multi_msg_attach_index);
                            clickListener.openLink(attach.url, attach.appid, entity, index);
                        }
                    }
                });
                // Uses the same long-click listener as the top view.
                msgNews.setOnLongClickListener(dataStore.itemLongClickListener);
                addlayout.addView(msgNews);
                newsContainer.addView(addlayout);

                index++;
            }
        }
    }

}
