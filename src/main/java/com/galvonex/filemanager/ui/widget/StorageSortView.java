/*
 * A RelativeLayout that shows either a simple child layout or a detailed one, and in detailed mode
 * fills three text rows with formatted sizes taken from a StorageModel. The child views are looked
 * up in onFinishInflate. showSimpleView and bindStorageInfo therefore only work on an instance
 * inflated from XML after inflation has finished; when the view is built with the constructors
 * alone, these fields stay null.
 */
package com.galvonex.filemanager.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.res.filemanager.ResourceIds;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.filemanager.scan.StorageModel;

/**
 * 描述:存储空间排行view
 *
 */
public class StorageSortView extends RelativeLayout {

    /**
     * These views are assigned in onFinishInflate and are null until then.
     */
    private TextView yzjSortText;
    private TextView otherSortText;
    private TextView phoneSortText;

    private View detailLayout;
    private View simpleLayout;

    public StorageSortView(Context context) {
        super(context);
    }

    public StorageSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorageSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showSimpleView() {
        detailLayout.setVisibility(GONE);
        simpleLayout.setVisibility(VISIBLE);
    }

    public void bindStorageInfo(StorageModel model) {
        // Binding always switches to the detailed layout, even if showSimpleView was called
        // before.
        detailLayout.setVisibility(VISIBLE);
        simpleLayout.setVisibility(GONE);

        double yzjSize = model.getFreeSize();
        // The other row is the cache size minus the free size. For example, a cache of 500 and a
        // free size of 200 gives 300.
        double otherSize = model.getCacheSize() - yzjSize;

        // The cast drops any fractional part before formatting, so 1023.9 becomes 1023.
        long currSongSize = (long) model.getPhotoSize();

        final String yzjSizeStr = FileOpenUtils.formatSize(yzjSize);
        final String otherSizeStr = FileOpenUtils.formatSize(otherSize);
        final String phoneSizeStr = FileOpenUtils.formatSize(currSongSize);

        // Each localized format string receives the formatted size as its only argument.
        phoneSortText.setText(String.format(ResourceUtils.getStringById(ResourceIds.string.fm_phone_remain_sort_format),phoneSizeStr));
        otherSortText.setText(String.format(ResourceUtils.getStringById(ResourceIds.string.fm_other_sort_format),otherSizeStr));
        yzjSortText.setText(String.format(ResourceUtils.getStringById(ResourceIds.string.fm_yzj_sort_format),yzjSizeStr));
    }

    @Override
    protected void onFinishInflate() {
        // Called once all child views are inflated, so findViewById can reach the ids declared in
        // the layout.
        super.onFinishInflate();

        detailLayout = findViewById(ResourceIds.id.ll_detail);
        simpleLayout = findViewById(ResourceIds.id.ll_simple);

        yzjSortText = (TextView) findViewById(ResourceIds.id.tv_yzj_sort);
        otherSortText = (TextView)findViewById(ResourceIds.id.tv_other_sort);
        phoneSortText = (TextView)findViewById(ResourceIds.id.tv_phone_sort);
    }
}
