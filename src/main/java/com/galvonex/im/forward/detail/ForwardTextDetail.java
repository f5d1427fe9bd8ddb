/*
 * Shows the full text of the first forwarded item in a scrollable view with a back button.
 * bindView must run before showItems, which caps the text height, applies emoji spans to the
 * content and wires the back button to the listener's onBackClicked.
 */
package com.galvonex.im.forward.detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.forward.contract.ForwardActionListener;
import com.galvonex.im.forward.contract.ForwardDetailView;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.ScreenUtils;

import java.util.List;

public class ForwardTextDetail implements ForwardDetailView {

    private TextView detailText;
    private View backButton;
    private ForwardActionListener listener;

    @Override
    public void bindView(Context context, FrameLayout fl) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.forward_text_detail, fl, true);
        backButton = rootView.findViewById(R.id.back_btn);
        detailText = rootView.findViewById(R.id.text_detail);
    }

    @Override
    public void setListener(ForwardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showItems(List<SendMessageItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        SendMessageItem item = items.get(0);
        // Integer division runs first: on a 1920-pixel screen, 1920 / 10 * 6 = 1152, so the text
        // stops growing at about 60% of the screen height and scrolls past that.
        detailText.setMaxHeight(ScreenUtils.getScreenHeight(detailText.getContext()) / 10 * 6);
        // Empty content keeps whatever text the view already had, but the back button is still
        // wired below.
        if (!TextUtils.isEmpty(item.content)) {
            SpannableString spannableString = new SpannableString(item.content);
            EmojiAliasTable.setEmojiSpans(MelvenixApplication.getContext(), spannableString, null);
            detailText.setText(spannableString);
        }
        // ScrollingMovementMethod lets the height-capped TextView scroll its own content by touch.
        detailText.setMovementMethod(new ScrollingMovementMethod());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a listener set after showItems is still
                // used.
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
    }

}
