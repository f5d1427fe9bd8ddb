/*
 * Shows a forwarded adaptive card message inside the forward dialog. bindView inflates the layout
 * into the given parent and sizes the preview image, then showItems fills the text and an optional
 * preview from the first message. Text that is cut off gets an arrow and becomes clickable,
 * calling the listener's onBackClicked. bindView must run before showItems, because showItems uses
 * the views and context it stores.
 */
package com.galvonex.im.forward.content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.forward.contract.ForwardActionListener;
import com.galvonex.im.forward.contract.ForwardContentView;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;

import java.io.File;
import java.util.List;

public class AdaptiveCardContentHolder implements ForwardContentView {
    private ImageView previewView;
    private ImageView arrowView;
    private TextView contentText;
    private Context context;
    private ForwardActionListener listener;

    @Override
    public void bindView(Context context, FrameLayout parent) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.forward_adaptive_card_content, parent, true);
        previewView = (ImageView) view.findViewById(R.id.iv_card_preview);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        // The preview width is 85% of the screen width minus 56dp, and its height keeps a 22:10
        // ratio. For a 1080 px screen where 56dp is 168 px, width is 918 - 168 = 750 and height is
        // 750 * 10 / 22 = 340 after truncation.
        int contentWith = (int) (0.85F * Resources.getSystem().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 56f));
        int previewHeight = (int) (contentWith * 10f / 22f);
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.height = previewHeight;
        previewView.setLayoutParams(layoutParams);
    }

    @Override
    public void showItems(List<SendMessageItem> items) {
        // Does nothing unless the stored context is an Activity and the first message is of type
        // 21; any later items are ignored.
        if (context != null && context instanceof Activity) {
            // 21: adaptive card message
            if (items == null || items.size() == 0 || items.get(0) == null || items.get(0).msgType != 21) {
                return;
            }
            final SendMessageItem item = items.get(0);
            contentText.setText(item.content);
            // Whether the text is cut off is only known after the TextView lays out the new text,
            // so the check is posted to run after layout.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    boolean isEllipsized = isTextEllipsized(contentText);
                    arrowView.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
                    // A click listener is set on the text only when it is truncated; otherwise any
                    // earlier listener is removed.
                    contentText.setOnClickListener(!isEllipsized ? null : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onBackClicked();
                            }
                        }
                    });
                }
            });
            // Without a local path the preview is hidden; with one, the file is loaded and a click
            // opens the full-size preview.
            if (!TextUtils.isEmpty(item.localPath)) {
                previewView.setVisibility(View.VISIBLE);
                ImageLoader.loadFileFade(context, new File(item.localPath), 0, previewView);
                previewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SinglePicturePreviewActivity.startPreview(context, item.localPath);
                    }
                });
            } else {
                previewView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setGroupInfo(boolean isSupport, String groupName) {

    }

    @Override
    public void setListener(ForwardActionListener listener) {
        this.listener = listener;
    }

    /**
     * 判断文本是否已经超出textview，大于true， 反之false
     */
    public static boolean isTextEllipsized(TextView textView) {
        // Returns false when no ellipsize mode is set, for marquee, or before the view has a
        // Layout. Otherwise it returns true if any line reports ellipsized characters.
        if (textView == null) return false;
        TextUtils.TruncateAt ellipsize = textView.getEllipsize();
        if (ellipsize == null || TextUtils.TruncateAt.MARQUEE.equals(ellipsize)) {
            return false;
        }
        Layout layout = textView.getLayout();
        if (layout == null) return false;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            if (layout.getEllipsisCount(i) > 0) return true;
        }
        return false;
    }
}
