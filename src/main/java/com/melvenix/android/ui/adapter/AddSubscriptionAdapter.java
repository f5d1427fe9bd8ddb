/*
 * Shows a list of PersonDetail entries, where each row has an avatar, a name, a note and a
 * right-hand subscribe button. onBindViewHolder fills a recycled ItemViewHolder from personList
 * and picks the button's look from isPubAccSubscribed. Taps are forwarded to the
 * SubscriptionListener, which may be absent. setPersonList must come before the RecyclerView asks
 * for items.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加关注类表适配器
 */
public class AddSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setPersonList runs. The list must not be null,
     * because getItemCount calls size() on it directly.
     */
    private List<PersonDetail> personList = new ArrayList<>();
    private SubscriptionListener subscriptionListener;

    public AddSubscriptionAdapter(Context context) {
        this.context = context;
    }

    public void setSubscriptionListener(SubscriptionListener listener) {
        this.subscriptionListener = listener;
    }

    /**
     * Keeps the caller's list reference and does not notify the RecyclerView. Edits made to that
     * list later appear only when rows are bound again.
     */
    public void setPersonList(List<PersonDetail> list) {
        this.personList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_subscription_item, null);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PersonDetail person = personList.get(position);
        // A null entry returns early, so the recycled holder keeps the text and listeners from its
        // previous binding.
        if (person == null) {
            return;
        }
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.contactInfoHolder.setAvatarUrl(person.getPhotoUrl());
        itemHolder.contactInfoHolder.setFirstLineText(person.name);
        itemHolder.contactInfoHolder.setSecondLineText(person.note);
        itemHolder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
        itemHolder.contactInfoHolder.setRightButtonBackground(R.drawable.bg_subscription);
        // Both branches set text, color, background and click listener. Holders are reused, so
        // leaving any of these unset would carry over another person's button state or handler.
        if (!person.isPubAccSubscribed()) {
            ((ItemViewHolder) holder).contactInfoHolder.setRightButtonText(ResourceUtils.getStringById(R.string.ext_561_1));
            itemHolder.contactInfoHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.n6));
            itemHolder.contactInfoHolder.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates this row in place instead of rebinding it. It sets the person's
                    // subscribe field to 0, switches the button to the subscribed look and tells
                    // the listener. It then removes its own click listener, so a second tap does
                    // nothing.
                    person.subscribe = 0;
                    itemHolder.contactInfoHolder.setRightButtonText(ResourceUtils.getStringById(R.string.has_subscription));
                    itemHolder.contactInfoHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc2));
                    itemHolder.contactInfoHolder.setRightButtonBackground(R.drawable.transparent_background);
                    if (subscriptionListener != null) {
                        subscriptionListener.onSubscribe(person);
                    }
                    itemHolder.contactInfoHolder.setRightButtonClickListener(null);
                }
            });
        } else {
            ((ItemViewHolder) holder).contactInfoHolder.setRightButtonText(ResourceUtils.getStringById(R.string.has_subscription));
            itemHolder.contactInfoHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc2));
            itemHolder.contactInfoHolder.setRightButtonBackground(R.drawable.transparent_background);
            itemHolder.contactInfoHolder.setRightButtonClickListener(null);
        }
        // Set on every bind so the tap reports this position's person rather than the one the
        // holder showed earlier.
        itemHolder.commonListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscriptionListener != null) {
                    subscriptionListener.onItemClick(person);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * Looks up the list item and the two styled views once per holder, so binding only changes
     * content.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CommonListItem commonListItem;
        private final CommonListItemHolder contactInfoHolder;

        public ItemViewHolder(View itemView) {
            super(itemView);
            commonListItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
            TextView first_line_text = (TextView) itemView.findViewById(R.id.first_line_text);
            // Long names end in an ellipsis instead of wrapping or overflowing the first line.
            first_line_text.setEllipsize(TextUtils.TruncateAt.END);
            TextView tv_interest_click = (TextView) itemView.findViewById(R.id.right_btn);
            // Converts 12 dp to pixels for this screen. The result is used as left and right
            // padding on the button so its centered label keeps equal margins.
            int dimen = DensityUtils.dip2px(itemView.getContext(), 12);
            tv_interest_click.setPadding(dimen, 0, dimen, 0);
            tv_interest_click.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Callbacks from the adapter. onSubscribe fires once per unsubscribed row after its button is
     * tapped, and onItemClick fires on any tap on the row.
     */
    public interface SubscriptionListener {
        void onSubscribe(PersonDetail person);

        void onItemClick(PersonDetail person);
    }
}
