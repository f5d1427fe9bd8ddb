/*
 * Renders folder items into item_common_folder_item rows. bindFolderItem reads select mode, the
 * isNavigable value and group admin once per bind. It shows the later of the upload and update
 * times and sets the checkbox, menu and menu icon. It then tags the item on the root and menu
 * views and wires the clicks and the load-more footer. The click listeners capture the select mode
 * that was current at bind, so rows bound in select mode ignore row and menu clicks. Otherwise
 * clicks are forwarded to the callback's detail and action handlers as "doc".
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileListCallback;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.convert.FileTimeFormatter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class FolderAdapter extends BaseFileAdapter<KdFileInfo, PageParams> {

    public FolderAdapter(Activity activity, FileListCallback<KdFileInfo, PageParams> callback) {
        super(activity, callback);
    }

    @Override
    public void convert(ViewHolder holder, KdFileInfo kdFileInfo, int position) {
        bindFolderItem(holder, kdFileInfo, position);
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return isFolderItem(item, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_common_folder_item;
    }

    public boolean isFolderItem(KdFileInfo kdFileInfo, int position) {
        // Accepts exactly the non-null folder items, the complement of FileAdapter.isFileItem for
        // non-null input.
        return kdFileInfo != null && kdFileInfo.isFolder();
    }

    public void bindFolderItem(ViewHolder holder, KdFileInfo kdFileInfo, int position) {
        if (kdFileInfo == null) {
            return;
        }

        // These flags are read once so that the visibility choices and the listeners below all use
        // the same snapshot.
        boolean selectMode = isSelectMode();
        boolean navigable = isNavigable();
        boolean isGroupAdmin = isGroupAdmin();

        holder.setText(R.id.tvFolderName, kdFileInfo.getFileName());

        // The displayed time is the later of the upload date and the update time. The update
        // marker shows only when the update time is strictly later. Example: upload 1000 and
        // update 5000 shows 5000 with the marker, while equal values show the upload time without
        // it.
        long modifyTimeLong = ResourceUtils.parseTime(kdFileInfo.getUploadDate());
        long updateTimeLong = ResourceUtils.parseTime(kdFileInfo.getUpdateTime());
        boolean isShowUpdate = updateTimeLong > modifyTimeLong;
        if (updateTimeLong > modifyTimeLong) {
            modifyTimeLong = updateTimeLong;
        }

        holder.setVisible(R.id.tvTimeUpdate, isShowUpdate);

        String updateDay = FileTimeFormatter.formatRelative(modifyTimeLong);
        holder.setVisible(R.id.tvModifyDay, !TextUtils.isEmpty(updateDay));
        holder.setText(R.id.tvModifyDay, updateDay);
        holder.setText(R.id.tvModifyMin, FileTimeFormatter.formatTime(modifyTimeLong));
        // 是否显示分割线
        holder.setVisible(R.id.divider, position == 0 ? false : true);
        // 是否显示多选框
        holder.setVisible(R.id.ivCheck, selectMode);
        // In select mode a folder's checkbox shows common_dimmed, and folders are never put into
        // the selection map here. The menu line below also requires search mode to be off and
        // either group admin rights or ChatFileHelper.canOperate for the group id.
        holder.setImageResource(R.id.ivCheck, selectMode ? R.drawable.common_dimmed : R.drawable.common_uncheck);
        // 是否显示操作
        holder.setVisible(R.id.menuView, !selectMode && !isSearchMode() && (isGroupAdmin || ChatFileHelper.canOperate(kdFileInfo, getGroupId())));

        holder.setTag(R.id.item_gf_root, kdFileInfo);
        holder.setTag(R.id.menuView, kdFileInfo);

        // When isNavigable is true the menu shows an arrow instead of the more icon. The menu
        // still triggers openFolderMenu either way.
        holder.setImageResource(R.id.menuIcon, navigable ? R.drawable.arrow_right : R.drawable.gf_btn_more);
        bindItemClick(holder, position, selectMode);
        bindMenuClick(holder, position, selectMode);
        bindLoadMoreFooter(holder, position);
    }

    /**
     * 绑定 点击操作
     */
    private void bindItemClick(ViewHolder holder, int position, boolean isSelect) {
        // isSelect is the select mode at bind time, not at click time.
        holder.setOnClickListener(R.id.item_gf_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                if (kdFileInfo != null && !isSelect) {
                    openFolder(kdFileInfo, position);
                }
            }
        });
    }

    /**
     * 绑定 菜单栏点击操作
     */
    private void bindMenuClick(ViewHolder holder, int position, boolean isSelect) {
        holder.setOnClickListener(R.id.menuView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                if (kdFileInfo != null && !isSelect) {
                    openFolderMenu(kdFileInfo, position);
                }
            }
        });
    }

    /**
     * 绑定 加载更多
     */
    private void bindLoadMoreFooter(ViewHolder holder, int position) {
        // Same footer rule as the file rows: only the last position with non-null footer data
        // shows it, and every other bind hides a footer left on a recycled row.
        if (hasFooter()) {
            LinearLayout llRoot = (LinearLayout) holder.getView(R.id.llRoot);
            if (null != llRoot) {
                PageParams pageParams = getFooterData();
                updateFooter(pageParams != null && position == getItemCount() - 1, pageParams, llRoot, llRoot.getContext());
            }
        }
    }

    /**
     * Sends the folder and its bind-time position to the callback as a "doc" action.
     */
    private void openFolderMenu(KdFileInfo kdFileInfo, int position) {
        callback.onFileAction("doc", position, kdFileInfo);
    }

    /**
     * Sends the folder to the callback as a "doc" detail with false, the same call FileAdapter
     * uses to open a file.
     */
    private void openFolder(KdFileInfo kdFileInfo, int position) {
        callback.onFileActionDetail("doc", false, position, kdFileInfo);
    }

    /**
     * Keeps a single footer as the last child of llRoot. An existing one is reshown, retagged and
     * has its tip reset; otherwise a new one is inflated and appended. A click sets the loading
     * text and asks the callback for the tagged PageParams.
     */
    private void updateFooter(boolean show, Object paramsMore, LinearLayout llRoot, Context context) {
        if (show) {
            View vLast = llRoot.getChildAt(llRoot.getChildCount() - 1);
            if (vLast.getId() == R.id.common_item_footer_more) {
                vLast.setVisibility(View.VISIBLE);
                TextView textView = vLast.findViewById(R.id.common_item_footer_more_tips);
                textView.setText(R.string.search_common_tips_footer);
                vLast.setTag(paramsMore);
                vLast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageParams pageParams = (PageParams) view.getTag();
                        if (pageParams != null) {
                            TextView textView = view.findViewById(R.id.common_item_footer_more_tips);
                            textView.setText(R.string.meeting_loading);
                            callback.showContent(pageParams);
                        }
                    }
                });

            } else {
                View more = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                llRoot.addView(more);
                more.setTag(paramsMore);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageParams pageParams = (PageParams) view.getTag();
                        if (pageParams != null) {
                            TextView textView = view.findViewById(R.id.common_item_footer_more_tips);
                            textView.setText(R.string.meeting_loading);
                            callback.showContent(pageParams);
                        }
                    }
                });
            }
        } else {
            // Hides without removing, so the footer can be reused when this row is next bound at
            // the last position.
            View vLast = llRoot.getChildAt(llRoot.getChildCount() - 1);
            if (vLast.getId() == R.id.common_item_footer_more) {
                vLast.setVisibility(View.GONE);
            }
        }

    }

}
