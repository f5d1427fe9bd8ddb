/*
 * Lists feature entries, each showing a title, description and logo, with a divider between rows
 * and a function icon only for URLs that AppSchemeHandler recognises as free-call or tel schemes.
 * Binding stores the feature as the tag of the clickable layout. A tap resolves its URL in two
 * steps: the assistant activity may consume it through AssistantLauncher, and otherwise it is
 * dispatched as an app scheme under an AutoJumpHandler. The keep-alive flag of that handler
 * follows the message model pushed into the holder on each bind.
 */
package com.galvonex.assistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.assistant.AutoJumpHandler;
import com.galvonex.assistant.net.model.SCardTypeInfoListBean.SFeatureInfo;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.util.AssistantLauncher;

import java.util.List;

public class FindFeatureInfoAdapter  extends RecyclerView.Adapter{

    private List<SFeatureInfo> featureInfos;
    private SVoiceModel voiceModel;


    public FindFeatureInfoAdapter(List<SFeatureInfo> dataList, SVoiceModel voiceModel) {
        this.featureInfos = dataList;
        this.voiceModel = voiceModel;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int viewType) {
        bindItemViewHolder((FeatureInfoViewHolder) holder, viewType);
    }

    public FeatureInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        return new FeatureInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assistant_feature_item, parent, false));
    }

    public void bindItemViewHolder(final FeatureInfoViewHolder holder, int position){
        // An empty list or a position past the end yields null, and then the views and tag are
        // left as they were and only the model is set.
        SFeatureInfo info = getFeatureInfo(position);
        if (info != null) {
            holder.titleText.setText(info.getTitle());
            holder.descText.setText(info.getDescription());
            loadLogo(info, holder.logoIcon);
            // The same URL is tested twice: the icon is visible if either AppSchemeHandler check
            // matches and gone otherwise.
            holder.funcIcon.setVisibility(AppSchemeHandler.isFreecallScheme(info.getUrl())||AppSchemeHandler.isTelScheme(info.getUrl()) ? View.VISIBLE : View.GONE);
            holder.contentLayout.setTag(info);
            // The last row hides its divider; with 3 items, positions 0 and 1 show one and
            // position 2 does not.
            holder.divider.setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
        }
        holder.setVoiceModel(voiceModel);
    }

    private void loadLogo(SFeatureInfo info, ImageView logoIcon) {
        // Any style other than the two named ones falls to the default, which rounds all corners
        // with a radius argument of 4; every branch uses the same placeholder drawable.
        switch (info.getLogoStyle()) {
            case "circle":
                ImageLoader.loadContextImage(logoIcon.getContext(), info.getLogo(), logoIcon, R.drawable.bg_common_item_avatar_bg);
                break;
            case "square":
                ImageLoader.loadImage(logoIcon.getContext(), info.getLogo(), logoIcon, R.drawable.bg_common_item_avatar_bg);
                break;
            default:
                ImageLoader.loadImageCornerAll(logoIcon.getContext(), info.getLogo(), logoIcon, R.drawable.bg_common_item_avatar_bg, 4);
                break;
        }
    }

    public SFeatureInfo getFeatureInfo(int position) {
        // Returns null for a null or empty list or for a position at or past the end, so binding
        // skips the row instead of indexing past the list.
        return featureInfos != null && featureInfos.size() > 0 && position < featureInfos.size() ? featureInfos.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return ResourceUtils.isCollectionEmpty(featureInfos) ? 0 : featureInfos.size();
    }

    final static class FeatureInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View contentLayout;
        private ImageView funcIcon;
        private ImageView logoIcon;
        private TextView descText;
        private TextView titleText;
        private View divider;
        private SVoiceModel voiceModel;

        FeatureInfoViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            funcIcon = itemView.findViewById(R.id.iv_func);
            logoIcon = itemView.findViewById(R.id.iv_logo);
            descText = itemView.findViewById(R.id.tv_desc);
            titleText = itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.divider);
            contentLayout.setOnClickListener(this);
        }

        public void setVoiceModel(SVoiceModel voiceModel) {
            this.voiceModel = voiceModel;
        }

        @Override
        public void onClick(View v) {
            // Reacts only to the content layout, and only when a feature was bound as its tag.
            if (v == contentLayout && v.getTag() != null && v.getTag() instanceof SFeatureInfo) {
                String url = ((SFeatureInfo) v.getTag()).getUrl();
                if (v.getContext() instanceof AssistantActivity) {
                    // A true result means the assistant activity consumed the URL, so the generic
                    // dispatch below is skipped.
                    boolean handle = AssistantLauncher.handleActionUrl((AssistantActivity) v.getContext(), url);
                    if (handle) {
                        return;
                    }
                }
                // The keep-alive flag is false when no model was bound; onResult(true) is reported
                // right after the scheme is dispatched.
                AutoJumpHandler autoJumpHandler = new AutoJumpHandler((Activity) v.getContext());
                autoJumpHandler.setKeepAlive(voiceModel!=null && voiceModel.isKeepAlive());
                AppSchemeHandler.dispatchScheme(v.getContext(), url, null, null);
                autoJumpHandler.onResult(true);
            }
        }
    }
}
