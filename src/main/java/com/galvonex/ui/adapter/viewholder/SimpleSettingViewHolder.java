/*
 * Row holder for one ColorEggsActivity setting. It shows the item's title and, depending on the
 * item's value, a navigation arrow or an on/off switch. A tap on the row or the switch flips a
 * Boolean value in the item, updates the switch, then calls the item's click listener with the
 * bind-time position. Each bind first makes every view visible and then hides what this row does
 * not use. A recycled row therefore keeps no visibility from its previous item.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.ui.activity.ColorEggsActivity;

public class SimpleSettingViewHolder extends BaseCommonViewHolder<ColorEggsActivity.SettingItem> {
    private ImageView leftIcon;
    private TextView leftText;
    private TextView centerText;
    private ImageView rightAvatar;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView noticeDot;
    private ImageView rightArrow;
    private RadioButton switchView;
    private ImageView lineView;
    private ColorEggsActivity.SettingItem item;

    public SimpleSettingViewHolder(View itemView) {
        super(itemView);
        leftIcon = itemView.findViewById(R.id.left_icon);
        leftText = itemView.findViewById(R.id.left_text);
        centerText = itemView.findViewById(R.id.center_text);
        rightAvatar = itemView.findViewById(R.id.right_avatar);
        rightIcon = itemView.findViewById(R.id.right_icon);
        rightText = itemView.findViewById(R.id.right_text);
        noticeDot = itemView.findViewById(R.id.notice_circle);
        rightArrow = itemView.findViewById(R.id.right_arrow);
        switchView = itemView.findViewById(R.id.switch_call_remind);
        lineView = itemView.findViewById(R.id.line);
    }

    @Override
    public void bindItem(ColorEggsActivity.SettingItem item, int position) {
        setItem(item, position);
    }

    public void setItem(final ColorEggsActivity.SettingItem item, final int position) {
        this.item = item;
        leftIcon.setVisibility(View.VISIBLE);

        leftText.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.VISIBLE);
        rightAvatar.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        noticeDot.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);

        // The left icon, avatar and right icon are always removed for this row kind; right text
        // and the notice dot keep their space but stay invisible.
        leftIcon.setVisibility(View.GONE);

        leftText.setText(item.titleResId);
        centerText.setText("");
        rightAvatar.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
        noticeDot.setVisibility(View.INVISIBLE);

        // A null value gives an arrow row, a Boolean value gives a switch row without arrow or
        // right text; any other value type keeps both switch and arrow visible from the reset
        // above.
        if (item.mValue == null) {
            switchView.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (item.mValue instanceof Boolean) {
            switchView.setVisibility(View.VISIBLE);
            switchView.setChecked((Boolean) item.mValue);
            rightArrow.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored Boolean before notifying, e.g. true becomes false and the
                // switch is unchecked, so clickListener sees the new value in item.mValue.
                if (SimpleSettingViewHolder.this.item.mValue instanceof Boolean) {
                    SimpleSettingViewHolder.this.item.mValue = !(Boolean) SimpleSettingViewHolder.this.item.mValue;
                    switchView.setChecked((Boolean) SimpleSettingViewHolder.this.item.mValue);
                }
                if (item.clickListener != null) {
                    item.clickListener.onItemClick(item, position);
                }

            }
        };
        // One listener serves switch and row alike; it is re-created on each bind so it captures
        // the current item and position.
        switchView.setOnClickListener(listener);
        itemView.setOnClickListener(listener);
    }
}
