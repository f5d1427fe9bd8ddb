/*
 * Binds a merged-message bubble: a title, plus a multi-line preview whose emoji aliases are
 * replaced and whose links are made clickable. A tap on the bubble and a tap on any link in the
 * preview both call the callback's openMergeMsg with the entity stored as the container's tag. A
 * long press on a link is forwarded to the container, so both long presses take one path, which
 * ends at the optional listener given to the four-argument constructor. bind may run again when
 * the view is recycled.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.ui.view2.EllipsizedMultilineTextView;
import com.melvenix.android.util.ActivityUtils;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.MergeMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.log.Logger2;
import com.galvonex.utils.EmojiAliasTable;

public class MergeMsgHolder extends ContentHolder {

    public Activity activity;

    public EllipsizedMultilineTextView mergeContentView;
    public TextView titleView;
    public View containerView;

    /**
     * Null when the three-argument constructor is used; the container still consumes long presses
     * in that case.
     */
    private View.OnLongClickListener longClickListener;
    private MergeMsgHandler.MergeMsgCallback msgClickListener;

    public MergeMsgHolder(Activity activity, View convertView, MergeMsgHandler.MergeMsgCallback clickListener) {
        super(convertView);

        this.msgClickListener = clickListener;
        this.activity = activity;

        mergeContentView = (EllipsizedMultilineTextView) convertView.findViewById(R.id.mergeMsgContent);
        titleView = (TextView) convertView.findViewById(R.id.mergeMsgTitle);
        containerView = convertView.findViewById(R.id.fag_chatting_msg_item_mergemsg);
    }

    public MergeMsgHolder(Activity activity, View convertView, MergeMsgHandler.MergeMsgCallback clickListener, View.OnLongClickListener longClickListener) {
        super(convertView);

        this.msgClickListener = clickListener;
        this.activity = activity;

        mergeContentView = (EllipsizedMultilineTextView) convertView.findViewById(R.id.mergeMsgContent);
        titleView = (TextView) convertView.findViewById(R.id.mergeMsgTitle);
        containerView = convertView.findViewById(R.id.fag_chatting_msg_item_mergemsg);

        this.longClickListener = longClickListener;
    }

    /**
     * Runs on each bind. The title and preview are written only when non-empty, so an empty value
     * leaves the earlier text in place. When isMTDoc is true, binding to the frame holder is
     * skipped.
     */
    public void bind(final MergeMsgEntitiy entitiy, boolean isMTDoc) {
        if (entitiy == null) {
            return;
        }

        if (!TextUtils.isEmpty(entitiy.title)) {
            titleView.setText(entitiy.title);
        }
        if (!TextUtils.isEmpty(entitiy.mergeContent)) {
            // Drops one trailing newline, so "a\nb\n" becomes "a\nb" and the ellipsized preview
            // has no blank last line. The trimmed text is written back into the entity, so later
            // binds see it already trimmed.
            if (entitiy.mergeContent.endsWith("\n")) {
                entitiy.mergeContent = entitiy.mergeContent.substring(0,
                        entitiy.mergeContent.length() - 1);
            }
            SpannableString spannableString = EmojiAliasTable.buildEmojiText(titleView.getContext(), entitiy.mergeContent);
            ActivityUtils.linkifyTextFull(activity, mergeContentView, spannableString, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onClick(String url) {
                    if (msgClickListener != null) {
                        // Reads the tag at click time instead of capturing the parameter, so it
                        // gets the entity most recently bound to this recycled view.
                        MergeMsgEntitiy entitiy = (MergeMsgEntitiy) containerView.getTag();
                        msgClickListener.openMergeMsg(entitiy);
                    }
                }
            }, null, null, R.color.fc8, R.color.high_text_color, R.color.high_text_color, false, false, true, new ClickableLinkSpan.LongClickListener() {
                @Override
                public void onLongClick(String text) {
                    Logger2.debug("im-test", "merge long click");
                    // Sends a long press on link text through the container's own long-click
                    // listener set below.
                    containerView.performLongClick();
                }
            });
        }

        containerView.setTag(entitiy);
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgClickListener != null) {
                    MergeMsgEntitiy entitiy = (MergeMsgEntitiy) v.getTag();
                    msgClickListener.openMergeMsg(entitiy);
                }
            }
        });
        containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger2.debug("im-test", "merge long click 1");
                if (longClickListener != null) {
                    longClickListener.onLongClick(containerView);
                }
                // Returns true so the press is consumed and no click follows, even when
                // longClickListener is null.
                return true;
            }
        });

        // getFrameHolder is checked for null here before its content view is bound.
        if (!isMTDoc && getFrameHolder() != null) {
            getFrameHolder().bindContentView(containerView, entitiy);
        }

    }
}
