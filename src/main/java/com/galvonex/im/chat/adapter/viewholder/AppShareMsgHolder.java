/*
 * Binds app-share messages into a card row with a title, an optional app footer and one of three
 * body styles, chosen by the entity's customStyle. The constructor looks up every view once. bind
 * parses the entity, fills the shared parts and registers the click handler. It then hides all
 * style-specific views and shows only those the chosen style uses. Clicks pass the entity stored
 * in the view's tag to the share callback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ShareMessageHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

/**
 * 类描述：应用分享消息
 * <p/>
 * 功能详细描述：应用间分享的消息
 */
public class AppShareMsgHolder extends ContentHolder {

    private Activity activity;
    private View shareView;
    private TextView titleView;
    private TextView contentView;
    private ImageView shareImage;
    private ShareMessageHandler.ShareCallback listener;

    private TextView footerText;
    private ImageView footerLogo;
    /**
     * Holds the share_msg_layout child found in the root view; the click listener is registered on
     * it.
     */
    private View itemView;


    private ImageView smallIcon;
    private TextView primaryView;
    private TextView secondaryView;
    private ImageView contentIcon;
    private View topLine;

    public AppShareMsgHolder(Activity activity,View rootView, ShareMessageHandler.ShareCallback listener) {
        super(rootView);
        this.listener = listener;
        this.activity = activity;
        //应用间分享消息布局
        shareView = rootView.findViewById(R.id.chatcontent_share_app);
        shareImage = (ImageView) rootView.findViewById(R.id.share_app_img);
        titleView = (TextView) rootView.findViewById(R.id.share_title);
        contentView = (TextView) rootView.findViewById(R.id.share_content);
        footerText = rootView.findViewById(R.id.chatting_share_footer_text);
        footerLogo = rootView.findViewById(R.id.chatting_share_footer_logo);

        smallIcon = rootView.findViewById(R.id.smallIcon);
        primaryView = rootView.findViewById(R.id.primaryContent);
        secondaryView = rootView.findViewById(R.id.secondaryContent);
        contentIcon = rootView.findViewById(R.id.contentIcon);
        topLine = rootView.findViewById(R.id.top_line);

        itemView = rootView.findViewById(R.id.share_msg_layout);
    }

    public void bind(AppShareMsgEntity entity) {
        // With a null entity or paramJson nothing is shown, and the views keep whatever an earlier
        // bind left.
        if (entity == null || entity.paramJson == null) return;

        shareView.setVisibility(View.VISIBLE);

        if (getFrameHolder() != null) {
            getFrameHolder().bindContentView(shareView, entity);
        }

        entity.parseParam();
        titleView.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
        // A blank app name hides the footer text and logo; the fallback app_link text is set on
        // the hidden view.
        if (!StringUtils2.isBlank(entity.appName)) {
            footerText.setVisibility(View.VISIBLE);
            footerLogo.setVisibility(View.VISIBLE);
            footerText.setText("" + entity.appName);
        } else {
            footerText.setVisibility(View.GONE);
            footerLogo.setVisibility(View.GONE);
            footerText.setText(com.alnedex.im.R.string.app_link);
        }

        // The entity is stored in the tag, so the listener reads the entity from the latest bind
        // rather than one captured earlier.
        itemView.setTag(entity);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppShareMsgEntity entity = (AppShareMsgEntity) v.getTag();
                    listener.handleShare(entity);
                }
            }
        });

        // Every optional view is hidden first, so a reused row shows none of the views from an
        // earlier message's style.
        smallIcon.setVisibility(View.GONE);
        primaryView.setVisibility(View.GONE);
        secondaryView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        shareImage.setVisibility(View.GONE);
        contentIcon.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);

        // Style 1 shows the top line and the small icon from thumbUrl. The primary and secondary
        // lines are each shown only when their text is non-empty, which overrides the VISIBLE
        // calls just above.
        if (entity.customStyle == 1) {

            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);

            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(entity.primaryContent)) {
                primaryView.setVisibility(View.VISIBLE);
                primaryView.setText(entity.primaryContent);
            } else {
                primaryView.setVisibility(View.GONE);
                primaryView.setText("");
            }

            if (!TextUtils.isEmpty(entity.appParamContent)) {
                secondaryView.setVisibility(View.VISIBLE);
                secondaryView.setText(entity.appParamContent);
            } else {
                secondaryView.setVisibility(View.GONE);
                secondaryView.setText("");
            }

            ImageLoader.loadBase64OrUrl(activity,entity.thumbUrl,smallIcon,0);

        } else if (entity.customStyle == 2) {
            // Style 2 shows the top line, the small icon from thumbUrl, and a larger content image
            // from contentUrl loaded with no transformations.
            topLine.setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadBase64OrUrl(activity,entity.thumbUrl,smallIcon,0);

            contentIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithTransforms((Context) activity, entity.contentUrl, contentIcon, 0, (com.bumptech.glide.load.Transformation<android.graphics.Bitmap>[]) null);

        } else {
            // Any other style value, including 0, shows the content text and the share image.
            contentView.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.VISIBLE);
            contentView.setText(TextUtils.isEmpty(entity.appParamContent) ? "" : entity.appParamContent);

            // A fixed light app id, combined with a title containing the reward_im string, swaps
            // the thumbnail for a bundled animated drawable; otherwise thumbUrl is loaded.
            if (TextUtils.equals(entity.lightAppId, "10137") && !TextUtils.isEmpty(entity.title)
                    && entity.title.contains(activity.getString(com.alnedex.im.R.string.reward_im))) {
                ImageLoader.loadResourceImage(activity, R.drawable.reward_gif, shareImage, 0);
            } else {
                ImageLoader.loadBase64OrUrl(activity, entity.thumbUrl, shareImage, 0);
            }

        }
    }
}
