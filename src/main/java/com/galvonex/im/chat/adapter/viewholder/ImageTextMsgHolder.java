/*
 * Shows an article card built from the first attachment of an image-text message: title, optional
 * cover picture and description. For model 4 it also shows up to three buttons. A card click first
 * offers the attachment to TTH5Entity.consumeTTExt and opens the attachment URL through the
 * callback only if that call returns false. The cover's width-to-height ratio comes from the
 * "publicAccountPictureWH" feature setting, read once and cached statically for all holders.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.Transformation;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.im.chat.adapter.actions.ChatEventRouter;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

//图文
public class ImageTextMsgHolder extends ContentHolder {
    private View newsView;//公众号图文文章
    private TextView titleView;//公众号图文文章的标题
    private ImageView newsImage;//公众号图文图片
    private TextView contentView;//公众号图文文章的描述
    private View buttonView;//公众号图文文章的按钮区域
    private LinearLayout buttonLayout;//公众号的按钮组
    private ChatEventRouter.ImageTextMsgCallback listener;
    private Activity activity;
    /**
     * Cached for every holder of this class and filled on first use by getPictureRatio.
     */
    private static String pictureRatio;
    /**
     * Center-crop first, then round only the top corners by 6dp so the cover sits flush on top of
     * the card.
     */
    private Transformation[] transformations;

    public ImageTextMsgHolder(Activity activity, View itemView, ChatEventRouter.ImageTextMsgCallback listener) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;
        newsView = itemView.findViewById(R.id.single_news_view);
        titleView = itemView.findViewById(R.id.single_news_title);
        newsImage = itemView.findViewById(R.id.single_news_img);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) newsImage.getLayoutParams();
        // With the "h," prefix ConstraintLayout derives the height from the width. At ratio 1.80 a
        // 540px-wide cover is 300px high.
        layoutParams.dimensionRatio = "h," + getPictureRatio() + ":1";
        contentView = itemView.findViewById(R.id.single_news_content);
        buttonView = itemView.findViewById(R.id.single_news_btn_view);
        buttonLayout = itemView.findViewById(R.id.single_news_all_btn_view);

        int radius = DensityUtils.dip2px(activity, 6);
        transformations = new Transformation[]{
                new CenterCrop(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP)
        };
    }

    /**
     * dataStore must be non-null, because its long-click listener is read at once. Only
     * attaches.get(0) is ever shown.
     */
    public void bind(final ImageTextMsgEntity entity, final ChatDataStore dataStore) {
        if (entity == null) return;
        newsView.setOnLongClickListener(dataStore.itemLongClickListener);
        // Resets click handler, buttons and visibility left over from the row's previous message.
        newsView.setOnClickListener(null);
        buttonLayout.removeAllViews();
        buttonView.setVisibility(View.GONE);
        newsView.setVisibility(View.VISIBLE);
        // Without paramJson the card shows the unknown-type string, built from the raw content, as
        // both title and description.
        if (entity.paramJson == null) {
            titleView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setVisibility(View.VISIBLE);
            newsImage.setVisibility(View.GONE);
            return;
        }
        newsImage.setVisibility(View.VISIBLE);

        if (entity.attaches == null || entity.attaches.size() < 1) return;

        try {
            ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
            // Model 1 allows up to 14 description lines and never shows the cover. Every other
            // model is limited to 2 lines.
            boolean isOutside = entity.model == 1;
            contentView.setMaxLines(isOutside ? 14 : 2);
            // The cover is hidden when the first attachment has no picUrl. Note that the load
            // itself uses the attachment's imageUrl field.
            if (StringUtils2.isEmpty(entity.attaches.get(0).picUrl) || isOutside) {
                newsImage.setVisibility(View.GONE);
            } else {
                entity.attaches.get(0).imageStatus = status;
                ImageLoader.loadImageWithTransforms(activity,
                        entity.attaches.get(0).imageUrl,
                        newsImage,
                        R.drawable.layer_list_img_placeho_top_corners,
                        transformations
                );
            }
        } catch (Exception e) {//网路图片错误，
            Logger2.error(e.getMessage());
        }
        titleView.setText(entity.attaches.get(0).title);

        if (!TextUtils.isEmpty(entity.attaches.get(0).date)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date = sdf.parse(entity.attaches.get(0).date);
                sdf.format(date);
            } catch (Exception e) {//否则读取不了时间就算
            }
        }

        String content = entity.attaches.get(0).text;
        // An empty description hides its text view entirely instead of leaving an empty gap.
        if (TextUtils.isEmpty(content)) {
            contentView.setText(null);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && entity.attaches != null && entity.attaches.size() > 0) {
                    ImageTextMsgAttach attach = entity.attaches.get(0);
                    // A true result from consumeTTExt means the click was handled there, and
                    // openLink is skipped.
                    if (TTH5Entity.consumeTTExt(attach, activity, attach.appid, dataStore.group)) {
                        return;
                    }
                    listener.openLink(attach.url, attach.appid, entity, 0);
                }
            }
        });
        // Only model 4 cards get buttons. At most three are added, each with weight 1 so they
        // share the row equally, and a 1px divider goes before every button after the first.
        if (entity.model == 4) {
            List<ModelButton> buttons = entity.attaches.get(0).buttons;
            buttonLayout.removeAllViews();
            if (buttons == null || buttons.isEmpty()) {
                return;
            }
            boolean first = true;
            int i = 0;
            for (final ModelButton button : buttons) {
                i++;
                if (i > 3) {
                    break;
                }
                if (!first) {
                    View line = new View(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    line.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                    buttonLayout.addView(line, params);
                }
                first = false;
                TextView btn = new TextView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1f;
                btn.setLayoutParams(params);
                btn.setGravity(Gravity.CENTER);
                btn.setText(button.getTitle());
                btn.setTextColor(activity.getResources().getColor(R.color.list_item_dept));
                // A button without an event opens its URL through handleContent. If it has no URL
                // either, it gets no click listener.
                if (StringUtils2.isEmpty(button.getEvent())) {
                    if (!StringUtils2.isEmpty(button.getUrl())) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // The attachment title is passed when present, otherwise the
                                    // button's own title.
                                    String title = (!TextUtils.isEmpty(entity.attaches.get(0).title)) ? entity.attaches.get(0).title : button.getTitle();
                                    listener.handleContent(button.getUrl(), title, button.getAppid(), entity);
                                }
                            }
                        });
                    }
                } else {//发送一条开放消息
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // A button with an event sends a msgType 9 message to the current
                                // group and user. Its param embeds the event value in a
                                // single-quoted eventKey/eventData string.
                                SendMessageItem sendMsg = new SendMessageItem();
                                sendMsg.groupId = dataStore.groupId;
                                sendMsg.toUserId = dataStore.userId;
                                sendMsg.msgType = 9;
                                sendMsg.content = button.getTitle();
                                sendMsg.param = String.format("{'eventKey':'click','eventData':'%s'}", button.getEvent());
                                listener.sendMessage(sendMsg);
                            }
                        }
                    });
                }
                buttonLayout.addView(btn);
            }
            buttonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily reads the ratio once. A missing or unparsable value keeps 1.8. Formatting with
     * Locale.US and two decimals always gives a dot separator, so "1.5" becomes "1.50".
     */
    public static String getPictureRatio() {
        if (pictureRatio == null) {
            float ratio = 1.8f;
            try {
                String ratioStr = FeatureConfigsManager.getInstance().getString("publicAccountPictureWH", "1.8");
                ratio = Float.parseFloat(ratioStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pictureRatio = String.format(Locale.US, "%.2f", ratio);
        }
        return pictureRatio;
    }

}
