/*
 * Shows up to two feedback icons under an assistant message and turns a tap into a dispatched
 * click. bindFeedbackButtons reads the item's feedback list and hides the whole bar when it is
 * empty. Otherwise it loads the first one or two logos and wires each icon to handleFeedbackClick
 * with its list index. handleFeedbackClick sends a ButtonClick through the callback, swaps in the
 * highlight logo and disables or hides the icons so only one choice is made. The three view fields
 * are looked up in onFinishInflate, so binding must come after inflation.
 */
package com.galvonex.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.AssistantItem;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;

import java.util.List;

/**
 * 底部点赞按钮bar
 */

public class BottomFavorBar extends LinearLayout {
    /**
     * likeButton1 stands for index 0 of the feedback list and likeButton2 for index 1.
     */
    private ImageView likeButton1;
    private ImageView likeButton2;
    private View favorBarContainer;

    public BottomFavorBar(Context context) {
        super(context);
    }

    public BottomFavorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFavorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeButton1 = findViewById(R.id.iv_like_btn1);
        likeButton2 = findViewById(R.id.iv_like_btn2);
        favorBarContainer = findViewById(R.id.bottomFavorBar);
    }


    public void bindFeedbackButtons(final AssistantItem item, final AssistantBusinessCallback callback) {
        final List<CardClickTextBean> feedbackButtons = item.getFeedbackButton();
        if (ResourceUtils.isCollectionEmpty(feedbackButtons)) {
            favorBarContainer.setVisibility(View.GONE);
            likeButton1.setVisibility(View.GONE);
            likeButton2.setVisibility(View.GONE);
        } else {
            favorBarContainer.setVisibility(View.VISIBLE);
            // Both icons are re-enabled because handleFeedbackClick disables the tapped one, and a
            // bar that is bound again would otherwise stay unclickable.
            likeButton1.setEnabled(true);
            likeButton2.setEnabled(true);
            likeButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleFeedbackClick(feedbackButtons, 0, item, callback);
                }
            });

            // With one entry, only likeButton1 shows and likeButton2 gets no new listener. With
            // two or more entries, only indices 0 and 1 are shown.
            if (feedbackButtons.size() == 1) {   // 只显示一个点赞和点差按钮
                likeButton2.setVisibility(View.GONE);
                likeButton1.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(),
                        feedbackButtons.get(0).getLogo(),
                        likeButton1,
                        R.drawable.transparent_background);
            } else {
                likeButton1.setVisibility(View.VISIBLE);
                likeButton2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(),
                        feedbackButtons.get(0).getLogo(),
                        likeButton1,
                        R.drawable.transparent_background);
                ImageLoader.loadImage(getContext(),
                        feedbackButtons.get(1).getLogo(),
                        likeButton2,
                        R.drawable.transparent_background);
                likeButton2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleFeedbackClick(feedbackButtons, 1, item, callback);
                    }
                });
            }
        }

    }

    private void handleFeedbackClick(List<CardClickTextBean> feedbackButtons, int pos, final AssistantItem item, AssistantBusinessCallback callback) {
        CardClickTextBean favorOrDisfavorClick = feedbackButtons.get(pos);

        // The click carries the entry's event type and data plus the item's message id. Scrolling
        // is requested on every tap, and the loading flag comes from the entry.
        ButtonClick click = new ButtonClick();
        click.setEventType(favorOrDisfavorClick.getEventType());
        click.setEventData(favorOrDisfavorClick.getEventData());
        click.setId(item.getMsgId());
        click.setNeedScroll(true);
        click.setShowLoading(favorOrDisfavorClick.isShowLoading());

        // With a null callback nothing is sent, but the icons still change below.
        if (callback != null) {
            callback.dispatchClick(click);
        }
        ImageView selectedBtn = pos == 0 ? likeButton1 : likeButton2;
        ImageLoader.loadImage(getContext(), favorOrDisfavorClick.getHighLightLogo(), selectedBtn, R.drawable.transparent_background);

        // After a tap on the first icon, the second becomes GONE if it was never shown (one entry)
        // and INVISIBLE otherwise, so the first icon keeps its place. A tap on the second icon
        // removes the first.
        if (pos == 0) {
            likeButton1.setEnabled(false);
            likeButton2.setVisibility(feedbackButtons.size() == 1 ? GONE : INVISIBLE);
        } else {
            likeButton2.setEnabled(false);
            likeButton1.setVisibility(GONE);
        }
    }
}
