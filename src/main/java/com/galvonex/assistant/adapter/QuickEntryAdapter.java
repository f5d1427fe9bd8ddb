/*
 * Shows a list of tappable quick-entry cards, each with text and an optional logo, and turns a tap
 * into either a URL jump or a ButtonClick sent to the AssistantBusinessCallback. setData takes the
 * card list and the current SVoiceModel. If a header card was set earlier with setHeaderCard,
 * setData puts it at index 0, and that row gets the selected background and text colour.
 * bindViewHolder stores each card as the tag of the holder's content view and passes the voice
 * model to the holder, and EntryViewHolder reads both back on a click.
 */
package com.galvonex.assistant.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.AutoJumpHandler;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.util.AssistantLauncher;

import java.util.ArrayList;
import java.util.List;

public class QuickEntryAdapter extends RecyclerView.Adapter {

    /**
     * After setData this is either the caller's own list with the header inserted, or a new
     * one-element list holding only the header.
     */
    public List<CardClickTextBean> mDataList;
    private SVoiceModel voiceModel;
    /**
     * Optional card pinned at index 0 by the next setData; null means no header.
     */
    private CardClickTextBean headerCard;
    private AssistantBusinessCallback actionHandler;

    public QuickEntryAdapter(AssistantBusinessCallback actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EntryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEntryViewHolder(parent, viewType);
    }

    /**
     * Replaces the data and refreshes the whole list. The header is applied only here, so
     * setHeaderCard must be called first. For example, with a header set and two cards, the rows
     * become header, card1, card2. add(0, ...) inserts into the caller's own list. When
     * isCollectionEmpty reports the list empty, a fresh list holding just the header is used
     * instead.
     */
    public void setData(List<CardClickTextBean> list, SVoiceModel voiceModel) {
        mDataList = list;
        this.voiceModel = voiceModel;
        if (headerCard != null) {
            if (ResourceUtils.isCollectionEmpty(list)) {
                mDataList = new ArrayList<>();
                mDataList.add(headerCard);
            } else {
                mDataList.add(0, headerCard);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the card; it shows up after the next setData.
     */
    public void setHeaderCard(CardClickTextBean linkBean) {
        headerCard = linkBean;
    }

    public EntryViewHolder createEntryViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_quick_entry, parent, false), actionHandler);
    }

    /**
     * Position 0 gets the header styling only while a header card is set. The tag and voice model
     * are set even when the item is null, and the click handler ignores a null tag.
     */
    public void bindViewHolder(EntryViewHolder holder, int position) {
        CardClickTextBean item = getItem(position);
        if (item != null) {
            holder.contentText.setText(item.getText());
            String logo = item.getLogo();
            boolean hasLogo = !TextUtils.isEmpty(logo);
            if (hasLogo) {
                holder.iconView.setVisibility(View.VISIBLE);
                // This sentinel value selects a bundled drawable; any other non-empty logo is read
                // as Base64-encoded image bytes.
                if (TextUtils.equals(logo, "defaultKeFuIconCode")) {
                    holder.iconView.setImageResource(R.drawable.icon_zhuanshukefu_blue);
                } else {
                    byte[] bytes = Base64.decode(logo, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // visible icon without an image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    holder.iconView.setImageBitmap(bitmap);
                }
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
            //如果头卡片的话，修改背景样式
            setItemBackground(holder, headerCard != null && position == 0);
            setTextLeftMargin(holder, hasLogo);
            applyTextColor(holder, headerCard != null && position == 0);
        }
        holder.setVoiceModel(voiceModel);
        holder.contentView.setTag(item);
    }


    private void setItemBackground(EntryViewHolder holder, boolean isSel) {
        holder.contentView.setBackgroundResource(isSel ? R.drawable.assistant_quick_entry_sel_bg : R.drawable.assistant_quick_entry_nor_bg);
    }

    /**
     * The params are cast to RelativeLayout.LayoutParams, so the text view must sit in a
     * RelativeLayout. The left margin is 6dp next to a logo and 12dp without one, converted to
     * pixels.
     */
    private void setTextLeftMargin(EntryViewHolder holder, boolean hasLogo) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentText.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dip2px(MelvenixApplication.getContext(), hasLogo ? 6.0f : 12.0f);
        holder.contentText.setLayoutParams(layoutParams);
    }

    /**
     * Header row text uses the fc5 colour; every other row is white.
     */
    private void applyTextColor(EntryViewHolder holder, boolean isSel) {
        int color = ResourcesCompat.getColor(MelvenixApplication.getContext().getResources(), isSel ? R.color.fc5 : android.R.color.white, null);
        holder.contentText.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.isCollectionEmpty(mDataList) ? 0 : mDataList.size();
    }

    /**
     * Returns null for an empty list; otherwise the position must be in range.
     */
    public CardClickTextBean getItem(int position) {
        return ResourceUtils.isCollectionEmpty(mDataList) ? null : mDataList.get(position);
    }

    /**
     * The voice model is refreshed on every bind, while the callback is fixed when the holder is
     * created.
     */
    static final class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentText;
        View contentView;
        ImageView iconView;
        private SVoiceModel voiceModel;
        private AssistantBusinessCallback actionHandler;

        EntryViewHolder(View itemView, AssistantBusinessCallback actionHandler) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            contentView = itemView.findViewById(R.id.rl_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            contentView.setOnClickListener(this);
            this.actionHandler = actionHandler;
        }

        void setVoiceModel(SVoiceModel voiceModel) {
            this.voiceModel = voiceModel;
        }

        @Override
        public void onClick(View v) {
            if (v == contentView && v.getTag() != null) {
                handleClick(v);
            }
        }

        /**
         * A non-empty URL takes precedence over the event fields. The assistant screen may handle
         * the URL first and end the click. Otherwise the URL is dispatched as a scheme, with an
         * AutoJumpHandler set up before and told the result after.
         */
        private void handleClick(View v) {
            final CardClickTextBean textBean = (CardClickTextBean) v.getTag();
            String url = textBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (v.getContext() instanceof AssistantActivity && AssistantLauncher.handleActionUrl((AssistantActivity) v.getContext(), url)) {
                    return;
                }
                // Casts the item's context to Activity, so this path needs the row to be inflated
                // with an Activity context.
                final AutoJumpHandler autoJump = new AutoJumpHandler((Activity) itemView.getContext());
                autoJump.setKeepAlive(voiceModel != null && voiceModel.isKeepAlive());
                AppSchemeHandler.dispatchScheme(v.getContext(), url, null, null);
                autoJump.onResult(true);
            } else {
                if (actionHandler != null) {
                    // When the card asks to show its text, the text goes to addText and the click
                    // is sent from the Runnable passed with it; otherwise the click is sent at
                    // once.
                    if (textBean.isShowSelectText()) {
                        actionHandler.addText(textBean.getText(), new Runnable() {
                            @Override
                            public void run() {
                                dispatchClick(textBean);
                            }
                        });
                    } else {
                        dispatchClick(textBean);
                    }
                }
            }
        }

        /**
         * The id comes from the voice model, or is null when none is set. needScroll is the
         * inverse of isShowSelectText; for example, a card with showSelectText true gives
         * needScroll false.
         */
        private void dispatchClick(CardClickTextBean textBean) {
            ButtonClick buttonClick = new ButtonClick();
            buttonClick.setId(voiceModel == null ? null : voiceModel.getId());
            buttonClick.setEventType(textBean.getEventType());
            buttonClick.setEventData(textBean.getEventData());
            buttonClick.setShowLoading(textBean.isShowLoading());
            buttonClick.setNeedScroll(!textBean.isShowSelectText());
            actionHandler.onClickItem(buttonClick);
        }
    }
}
