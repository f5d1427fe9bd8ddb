/*
 * Shows a flow card: binding resets the status text and the five detail rows, then fills title,
 * logo, rows, the top-right icon and up to two buttons from an SCardTypeFlowBean. A button click
 * goes through handleButtonClick, which either opens the button's URL through AppSchemeHandler or
 * builds a ButtonClick in sendButtonEvent for the business callback, first echoing the button text
 * through addText when the button asks for it. The callback given to the constructor is shared by
 * the buttons and the bottom feedback bar.
 */
package com.galvonex.assistant.adapter.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppSchemeHandler;
import com.alnedex.im.R;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.VoiceTextItem;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SCardTypeDataBase;
import com.galvonex.assistant.net.model.SCardTypeFlowBean;
import com.galvonex.assistant.ui.BottomFavorBar;
import com.galvonex.assistant.util.AssistantCardHelper;

import yzj.multitype.ItemViewProvider;

/**
 * 流程卡片
 */

public class FlowCardProvider extends ItemViewProvider<VoiceTextItem, FlowCardProvider.ViewHolder> {

    /**
     * Supplied by the caller; it gets button events, echoed button text and the feedback bar's
     * actions.
     */
    private AssistantBusinessCallback businessHandler;

    public FlowCardProvider(AssistantBusinessCallback businessHandler) {
        this.businessHandler = businessHandler;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_assistant_flow_card, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull VoiceTextItem item) {
        if (item.model != null) {
            // The status line is hidden on every bind with a model, for every content type.
            viewHolder.statusText.setVisibility(View.GONE);

            // getCard() is dereferenced directly, so a model here must carry a card; content of
            // any other type skips the whole card section and only the title below is set.
            final SCardTypeDataBase cardTypeTemplate = item.model.getCard().getContent();
            if (cardTypeTemplate instanceof SCardTypeFlowBean) {
                SCardTypeFlowBean flowBean = (SCardTypeFlowBean) cardTypeTemplate;

                viewHolder.cardTitleText.setText(flowBean.getTitle());//卡片标题
                viewHolder.iconImage.setVisibility(View.VISIBLE); //图标
                ImageLoader.loadImage(viewHolder.itemView.getContext(), flowBean.getLogo(), viewHolder.iconImage, R.drawable.assistant_icon_on_business);

                // All rows are hidden before the helper call, and the helper receives the holder
                // whose row fields are public; any row it leaves alone stays hidden instead of
                // keeping values from a card bound earlier.
                viewHolder.infoRow0.setVisibility(View.GONE);
                viewHolder.infoRow1.setVisibility(View.GONE);
                viewHolder.infoRow2.setVisibility(View.GONE);
                viewHolder.infoRow3.setVisibility(View.GONE);
                viewHolder.infoRow4.setVisibility(View.GONE);

                AssistantCardHelper.bindFlowCard(viewHolder, flowBean);

                //右上角图标
                if (!TextUtils.isEmpty(flowBean.getTopRightLogo())) {
                    viewHolder.sectionIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(viewHolder.itemView.getContext(), flowBean.getTopRightLogo(), viewHolder.sectionIcon, R.drawable.assistant_icon_section_submitted);
                } else {
                    viewHolder.sectionIcon.setVisibility(View.GONE);
                }

                //处理按钮显示
                if (flowBean.getButton() != null && flowBean.getButton().size() != 0) {
                    viewHolder.buttonList.setVisibility(View.VISIBLE);

                    // With two or more buttons the first goes to confirmButton and the second to
                    // confirmButton2, and any later ones are dropped (three buttons: indexes 0 and
                    // 1 shown, 2 ignored). With exactly one, it takes the confirmButton2 slot and
                    // confirmButton is hidden.
                    if (flowBean.getButton().size() >= 2) {
                        final CardClickTextBean btn1 = flowBean.getButton().get(0);
                        final CardClickTextBean btn2 = flowBean.getButton().get(1);
                        bindButton(viewHolder.confirmButton, viewHolder, item, btn1);
                        bindButton(viewHolder.confirmButton2, viewHolder, item, btn2);
                    } else {
                        CardClickTextBean btn1 = flowBean.getButton().get(0);
                        bindButton(viewHolder.confirmButton2, viewHolder, item, btn1);
                        viewHolder.confirmButton.setVisibility(View.GONE);
                    }
                } else {
                    // No button list, or an empty one, hides the whole button row.
                    viewHolder.buttonList.setVisibility(View.GONE);
                }

                bindFavorBar(viewHolder, item);
            }

            // The title is set whether or not the content was a flow bean.
            viewHolder.titleText.setText(item.model.getTitle());
        }
    }

    /**
     * Making the view visible undoes a GONE left by an earlier one-button bind, and the new
     * listener replaces the old one, so a recycled button acts for the card and button bound now.
     */
    private void bindButton(TextView view, final ViewHolder viewHolder, final VoiceTextItem item, final CardClickTextBean btn) {
        view.setText(btn.getText());
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(btn, item, viewHolder);
            }
        });
    }

    /**
     * A non-empty URL wins over the event path. Otherwise, with showSelectText the event is sent
     * only from the Runnable handed to addText, so when it goes out is up to the callback; without
     * it the event is sent at once.
     */
    private void handleButtonClick(final CardClickTextBean btn, final VoiceTextItem item, final ViewHolder viewHolder) {
        if (TextUtils.isEmpty(btn.getUrl())) {
            if (btn.isShowSelectText()) {
                businessHandler.addText(btn.getText(), new Runnable() {
                    @Override
                    public void run() {
                        sendButtonEvent(btn, item);
                    }
                });
            } else {
                sendButtonEvent(btn, item);
            }
        } else {
            // The null third argument means no callback is run after the scheme is handled.
            AppSchemeHandler.handleSchemeWithCallback(viewHolder.itemView.getContext(), btn.getUrl(), null);
        }
    }

    /**
     * Builds the click event from the button's event data, type and loading flag, and tags it with
     * the model id so the callback knows which message it came from.
     */
    private void sendButtonEvent(CardClickTextBean flowBtn1, VoiceTextItem item) {
        ButtonClick btnClick = new ButtonClick();
        btnClick.setEventData(flowBtn1.getEventData());
        btnClick.setEventType(flowBtn1.getEventType());
        // item.model is non-null here because buttons are only wired inside the bind branch that
        // checked it.
        btnClick.setId(item.model.getId());
        btnClick.setShowLoading(flowBtn1.isShowLoading());
        // needScroll is the inverse of showSelectText: a button whose text was echoed (true) asks
        // for no scroll (false).
        btnClick.setNeedScroll(!flowBtn1.isShowSelectText());
        businessHandler.onClickItem(btnClick);
    }

    /**
     * Called only when the content is a flow bean, so other content leaves the feedback bar as it
     * was last bound.
     */
    private void bindFavorBar(@NonNull ViewHolder viewHolder, VoiceTextItem item) {
        viewHolder.favorBar.bindFeedbackButtons(item, businessHandler);
    }

    /**
     * Public, with public row fields, so AssistantCardHelper.bindFlowCard can read and fill the
     * rows from another package.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView titleText;

        TextView cardTitleText;
        private BottomFavorBar favorBar;

        ImageView iconImage;
        ImageView sectionIcon;

        /**
         * Five fixed label/value rows, indexed 0 to 4; a flow card can show at most these five.
         */
        public RelativeLayout infoRow0;
        public TextView info0FirstText;
        public TextView info0SecondText;
        public RelativeLayout infoRow1;
        public TextView info1FirstText;
        public TextView info1SecondText;
        public RelativeLayout infoRow2;
        public TextView info2FirstText;
        public TextView info2SecondText;
        public RelativeLayout infoRow3;
        public TextView info3FirstText;
        public TextView info3SecondText;
        public RelativeLayout infoRow4;
        public TextView info4FirstText;
        public TextView info4SecondText;
        LinearLayout buttonList;
        TextView confirmButton;
        TextView confirmButton2;


        public ViewHolder(View view) {
            super(view);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            titleText = (TextView) view.findViewById(R.id.tv_title);

            cardTitleText = (TextView) view.findViewById(R.id.tv_card_title);
            favorBar = (BottomFavorBar) view.findViewById(R.id.bottomFavorBar);

            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            sectionIcon = (ImageView) view.findViewById(R.id.iv_card_section);

            buttonList = (LinearLayout) view.findViewById(R.id.ll_btn_list);
            confirmButton = (TextView) view.findViewById(R.id.btn_card_confirm);
            confirmButton2 = (TextView) view.findViewById(R.id.btn_card_confirm2);

            info0FirstText = (TextView) view.findViewById(R.id.tv_info0_pair_first);
            info0SecondText = (TextView) view.findViewById(R.id.tv_info0_pair_second);
            info1FirstText = (TextView) view.findViewById(R.id.tv_info1_pair_first);
            info1SecondText = (TextView) view.findViewById(R.id.tv_info1_pair_second);
            info2FirstText = (TextView) view.findViewById(R.id.tv_info2_pair_first);
            info2SecondText = (TextView) view.findViewById(R.id.tv_info2_pair_second);
            info3FirstText = (TextView) view.findViewById(R.id.tv_info3_pair_first);
            info3SecondText = (TextView) view.findViewById(R.id.tv_info3_pair_second);
            info4FirstText = (TextView) view.findViewById(R.id.tv_info4_pair_first);
            info4SecondText = (TextView) view.findViewById(R.id.tv_info4_pair_second);
            infoRow0 = (RelativeLayout) view.findViewById(R.id.rl_info0);
            infoRow1 = (RelativeLayout) view.findViewById(R.id.rl_info1);
            infoRow2 = (RelativeLayout) view.findViewById(R.id.rl_info2);
            infoRow3 = (RelativeLayout) view.findViewById(R.id.rl_info3);
            infoRow4 = (RelativeLayout) view.findViewById(R.id.rl_info4);
        }
    }
}
