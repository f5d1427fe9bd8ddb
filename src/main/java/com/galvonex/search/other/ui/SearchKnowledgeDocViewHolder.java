/*
 * Fills one knowledge-center document row of a search result list: title, a content line chosen by
 * document type, update date and creator. bind draws the document, then uses the previous and next
 * rows' SearchInfo to decide the header, the footer more row and the divider. This follows the
 * same rules as the app row, except that showMoreTip does not affect the footer. Header and footer
 * clicks post a SearchTypeHolder with info.searchType on the default EventBus.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.module.search.R;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchTypeHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 知识中心文档 viewholder
 */
public class SearchKnowledgeDocViewHolder extends RecyclerView.ViewHolder {
    private ImageView logoView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView creatorView;

    private View headView;
    private View footerMoreView;
    private View dividerView;

    public SearchKnowledgeDocViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.know_center_list_item_logo);
        nameView = itemView.findViewById(R.id.know_center_list_item_tv_name);
        contentView = itemView.findViewById(R.id.know_center_list_item_tv_content);
        timeView = itemView.findViewById(R.id.know_center_list_item_tv_time);
        creatorView = itemView.findViewById(R.id.know_center_list_item_tv_creator);
        headView = itemView.findViewById(R.id.ll_head);
        footerMoreView = itemView.findViewById(R.id.ll_item_footer_more);
        dividerView = itemView.findViewById(R.id.diverLine);
    }

    /**
     * Types outside 0 to 3 change neither the visibility nor the text of contentView, so a
     * recycled row keeps the content line of its previous document.
     */
    private void bindDocInfo(Activity activity, KnowledgeDocBean docBean) {
        nameView.setText(docBean.title);
        // 0 文章, 1 PDF, 2 视频, 3 链接
        if (docBean.type == 0) {
            // Articles show their summary only when it is non-null and non-empty; the other known
            // types show a fixed label instead.
            if (!TextUtils.isEmpty(docBean.summary)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(docBean.summary);
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else if (docBean.type == 1) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.search_doc_pdf);
        } else if (docBean.type == 2) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.search_doc_video);
        } else if (docBean.type == 3) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.search_doc_links);
        }
        timeView.setText(docBean.updateDate);
        creatorView.setText(docBean.creatorName);
    }

    /**
     * Skips the call when the layout has no diverLine view.
     */
    private void setDividerVisible(boolean visible) {
        if (dividerView == null) {
            return;
        }

        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * info must be non-null because ifNextUpToLimit and searchType are read from it directly.
     */
    public void bind(final Activity activity, KnowledgeDocBean docBean, int position,
                     final SearchInfo info, SearchInfo prevInfo, SearchInfo nextInfo,
                     final boolean hasMore, boolean showMoreTip) {

        bindDocInfo(activity, docBean);
        // Enabled when hasMore is true or when ifNextUpToLimit is false.
        boolean moreEnable = hasMore;
        if (!moreEnable) {
            moreEnable = !info.ifNextUpToLimit;
        }
        headView.setVisibility(View.VISIBLE);
        // Position 0 never shows the header; later rows show it when the previous item is null or
        // has a different searchType.
        if (position == 0) {
            // 第一个
            bindTypeHeader(false, R.string.search_common_tips_knowledge_center_doc, showMoreTip, info);
        } else if (prevInfo == null) {
            bindTypeHeader(true, R.string.search_common_tips_knowledge_center_doc, showMoreTip, info);
        } else if (prevInfo.searchType != info.searchType) {
            bindTypeHeader(true, R.string.search_common_tips_knowledge_center_doc, showMoreTip, info);
        } else {
            bindTypeHeader(false, R.string.search_common_tips_knowledge_center_doc, showMoreTip, info);
        }

        // Only moreEnable decides here. When it is false, the footer shows and the divider hides
        // if the next item is null or of another type, for example the last document before a
        // group of apps.
        if (moreEnable) {
            // 不显示底部更多
            bindMoreFooter(info, false);
            setDividerVisible(true);
        } else {
            if (nextInfo == null) {
                bindMoreFooter(info, true);
                setDividerVisible(false);
            } else if (nextInfo.searchType != info.searchType) {
                bindMoreFooter(info, true);
                setDividerVisible(false);
            } else {
                bindMoreFooter(info, false);
                setDividerVisible(true);
            }
        }
    }

    /**
     * The header more link needs both isMoreTip and info.showMore to be true; its listener is set
     * even when the link is hidden.
     */
    private void bindTypeHeader(boolean showHeader, int typeStrRes, boolean isMoreTip, final SearchInfo info) {
        headView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        ((TextView) headView.findViewById(R.id.tv_type)).setText(typeStrRes);

        View moreView = headView.findViewById(R.id.tv_more);
        moreView.setVisibility((!isMoreTip || !info.showMore) ? View.GONE : View.VISIBLE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreList(info);
            }
        });
    }

    private void bindMoreFooter(final SearchInfo info, boolean show) {
        footerMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreList(info);
            }
        });
    }

    /**
     * A null info is ignored; otherwise its searchType is posted as a SearchTypeHolder on the
     * default EventBus.
     */
    private void openMoreList(SearchInfo info) {
        if (info == null) {
            return;
        }
        SearchTypeHolder eventHolder = new SearchTypeHolder(info.searchType);
        EventBus.getDefault().post(eventHolder);
    }
}
