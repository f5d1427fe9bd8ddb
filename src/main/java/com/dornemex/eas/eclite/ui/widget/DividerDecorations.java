/*
 * Builds RecyclerView item decorations: three horizontal-divider variants that share one
 * visibility rule, and a sticky group-header decoration. Each divider variant passes its header
 * and footer counts to HeaderFooterDividerFilter, which the divider library asks, position by
 * position, whether to skip the line. createDividerWithPadding also plugs in DividerSizeProvider,
 * so its left inset comes from a dimension resource. The factories keep no state, and each call
 * returns a new decoration.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyHeaderAdapter;
import com.galvonex.common.util.FileUtils2;

/**
 * 分割线类
 *
 */
public class DividerDecorations {

    /**
     * 用于创建列表分割线，头部条目、底部条目及底部上面那个条目不显示分割线。
     *
     * @param context
     * @param headerCount
     * @param footerCount
     * @return
     */
    public static RecyclerView.ItemDecoration createListDivider(Context context, int headerCount, int footerCount) {
        // Draws the layer_bg_divider drawable across the full row width, at the
        // common_bg_frame_line thickness.
        return new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.layer_bg_divider)
                .visibilityProvider(new HeaderFooterDividerFilter(headerCount, footerCount))
                .sizeResId(R.dimen.common_bg_frame_line)
                .build();
    }

    /**
     * 用于创建带左侧缩进的列表分割线。
     *
     * @param context
     * @param headerCount
     * @param footerCount
     * @return
     */
    public static RecyclerView.ItemDecoration createIndentedDivider(Context context, int headerCount, int footerCount) {
        return new HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.dp60, R.dimen.dp0)
                .colorResId(R.color.dividing_line)
                .visibilityProvider(new HeaderFooterDividerFilter(headerCount, footerCount))
                .sizeResId(R.dimen.common_bg_frame_line1)
                .build();
    }

    /**
     * 用于创建列表分割线，左侧边距取自指定的尺寸资源。
     *
     * @param context
     * @param headerCount
     * @param footerCount
     * @param sizeRes
     * @return
     */
    public static RecyclerView.ItemDecoration createDividerWithPadding(Context context, int headerCount, int footerCount, int sizeRes) {
        // Unlike createIndentedDivider, the left inset is read through DividerSizeProvider from
        // sizeRes, so the caller chooses the indent; the right margin stays 0.
        return new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.dividing_line)
                .visibilityProvider(new HeaderFooterDividerFilter(headerCount, footerCount))
                .marginProvider(new DividerSizeProvider(context, sizeRes))
                .sizeResId(R.dimen.common_bg_frame_line1)
                .build();
    }


    /**
     * Group titles come from the adapter: 44dp tall rows with 16sp bold text in color fc1 on an
     * fc6 background and 16dp text padding; marginLeft goes to the builder unchanged.
     */
    public static RecyclerView.ItemDecoration createStickyHeader(Context context,
                                                                 int marginLeft,
                                                                 StickyHeaderAdapter adapter) {
        return StickyDecoration.Builder.init(adapter)
                .setGroupHeight(FileUtils2.dp2px(44.0f))
                .setGroupTextColor(ContextCompat.getColor(context, R.color.fc1))
                .setGroupTextSize(FileUtils2.sp2px(16.0f))
                .setGroupBackground(ContextCompat.getColor(context, R.color.fc6))
                .setTextPadding(FileUtils2.dp2px(16.0f))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setMarginLeft(marginLeft)
                .build();
    }

    /**
     * Header rows, the row just above the footers and the footers themselves get no divider. With
     * 10 items, 1 header and 1 footer, position 0 is hidden as a header, 8 as the row above the
     * footer and 9 as the footer, while 1 to 7 keep their line.
     */
    private static class HeaderFooterDividerFilter implements FlexibleDividerDecoration.VisibilityProvider {

        private int headerCount;
        private int footerCount;

        public HeaderFooterDividerFilter(int headerCount, int footerCount) {
            this.headerCount = headerCount;
            this.footerCount = footerCount;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            if (headerCount != 0) {
                if (position < headerCount) {
                    return true;
                }
            }
            // Without a RecyclerView or an adapter the count is 0, so every non-negative position
            // fails both checks below and its divider is hidden.
            int itemCount = parent != null && parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
            //footer 上面那个item
            if ((position == itemCount - footerCount - 1)) {
                return true;
            }
            if (position < itemCount - footerCount) {
                return false;
            }
            return true;
        }
    }

    /**
     * Gives every position the same left inset, the sizeRes dimension in pixels, and no right
     * inset.
     */
    private static class DividerSizeProvider implements HorizontalDividerItemDecoration.MarginProvider {

        private Context mContext;
        private int sizeRes;

        public DividerSizeProvider(Context mContext, int sizeRes) {
            this.mContext = mContext;
            this.sizeRes = sizeRes;
        }

        @Override
        public int dividerLeftMargin(int position, RecyclerView parent) {
            return mContext.getResources().getDimensionPixelOffset(sizeRes);
        }

        @Override
        public int dividerRightMargin(int position, RecyclerView parent) {
            return 0;
        }
    }

}
