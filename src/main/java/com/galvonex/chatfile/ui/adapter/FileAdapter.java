/*
 * Renders non-folder items of a chat file list into item_common_file_item rows. bindFileItem fills
 * the name, icon, size, time, checkbox and menu visibility from the item and from the mode flags
 * read through the base class. It then stores the item as the tag of the root and menu views, and
 * wires the click handlers and the load-more footer. Clicks read the item back from those tags. In
 * select mode a row click toggles the item in the shared selection map, which is capped at ten
 * entries. Otherwise clicks are forwarded to the callback as "doc" actions.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileListCallback;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.convert.FileTimeFormatter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.icon.FileIconUtils;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class FileAdapter extends BaseFileAdapter<KdFileInfo, PageParams> {

    /**
     * Pixel width available for a highlighted file name. It is computed once at construction from
     * the screen width minus 90dp and is not updated if the screen width changes later.
     */
    private int textWidth;

    public FileAdapter(Activity activity, FileListCallback<KdFileInfo, PageParams> callback) {
        super(activity, callback);
        // Example: on a 1080 px wide screen where 90dp converts to 270 px, textWidth is 810 px.
        textWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 90f);
    }

    @Override
    public void convert(ViewHolder holder, KdFileInfo kdFileInfo, int position) {
        bindFileItem(holder, kdFileInfo, position);
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return isFileItem(item, position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_common_file_item;
    }

    /**
     * Accepts exactly the non-null items that are not folders, so for non-null input it is the
     * complement of FolderAdapter.isFolderItem.
     */
    public boolean isFileItem(KdFileInfo kdFileInfo, int position) {
        return kdFileInfo != null && !kdFileInfo.isFolder();
    }

    public void bindFileItem(ViewHolder holder, KdFileInfo kdFileInfo, int position) {
        if (kdFileInfo == null) {
            return;
        }
        bindFileName(holder, kdFileInfo);

        // The icon is chosen from the extension plus the encrypted and smart-doc flags. The two
        // false arguments are passed unchanged.
        String formatSize = FileOpenUtils.formatSizeShort(kdFileInfo.getFileLength());
        holder.setImageResource(R.id.ivIcon, FileIconUtils.getIconResId(kdFileInfo.getFileExt(), false, kdFileInfo.isEncrypted(), kdFileInfo.isSmartDoc(), false));

        holder.setText(R.id.tvFileSize, formatSize);

        // 修改时间
        long modifyTimeLong = ResourceUtils.parseTime(kdFileInfo.getUploadDate());
        // The upload date, parsed to milliseconds, drives both labels. The day label is hidden
        // when formatRelative returns an empty string, while the time-of-day label is set in every
        // case.
        String day = FileTimeFormatter.formatRelative(modifyTimeLong);
        holder.setVisible(R.id.tvModifyDay, !TextUtils.isEmpty(day));
        holder.setText(R.id.tvModifyDay, day);
        holder.setText(R.id.tvModifyMin, FileTimeFormatter.formatTime(modifyTimeLong));

        // 是否显示分割线
        holder.setVisible(R.id.divider, position == 0 ? false : true);
        // 是否显示多选框
        holder.setVisible(R.id.ivCheck, isSelectMode());
        // 是否显示菜单
        holder.setVisible(R.id.menuView, !isSelectMode() && !isSearchMode());
        // 是否显示选中
        holder.setImageResource(R.id.ivCheck, isSelected(kdFileInfo) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        // The click listeners read the item back from these tags, so they act on whatever item the
        // row was last bound to.
        holder.setTag(R.id.item_gf_root, kdFileInfo);
        holder.setTag(R.id.menuView, kdFileInfo);

        bindItemClick(holder, position);
        bindMenuClick(holder, position);
        bindSourceFrom(holder, kdFileInfo, position);
        // Runs on every bind so that a recycled row can also hide a footer it received at an
        // earlier position.
        bindLoadMoreFooter(holder, position);
    }

    /**
     * The footer shows only on the last position, getItemCount() - 1, and only when footer data is
     * non-null. Example: with 20 items, position 19 shows it and position 3 hides it.
     */
    private void bindLoadMoreFooter(ViewHolder holder, int position) {
        if (hasFooter()) {
            LinearLayout llRoot = (LinearLayout) holder.getView(R.id.llRoot);
            if (null != llRoot) {
                PageParams pageParams = getFooterData();
                updateFooter(pageParams != null && position == getItemCount() - 1, pageParams, llRoot, llRoot.getContext());
            }
        }
    }

    /**
     * The footer is kept as the last child of llRoot. If that child already has the footer id, it
     * is reused: its tip text is reset, it is made visible and it is retagged. Otherwise a new
     * footer is inflated and appended, so a row keeps at most one footer while the footer stays
     * its last child. A footer click switches the tip to the loading text and asks the callback to
     * show content for the tagged PageParams.
     */
    private void updateFooter(boolean show, Object paramsMore, LinearLayout llRoot, Context context) {
        if (show) {
            View vLast = llRoot.getChildAt(llRoot.getChildCount() - 1);
            if (vLast.getId() == R.id.common_item_footer_more) {
                TextView textView = vLast.findViewById(R.id.common_item_footer_more_tips);
                textView.setText(R.string.search_common_tips_footer);
                vLast.setVisibility(View.VISIBLE);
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
                // The new footer is appended last, so the next bind of this row finds it by id and
                // reuses it instead of inflating another one.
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
            // The hide branch only sets GONE on the footer and never removes it, so it can be
            // shown again later without inflating.
            View vLast = llRoot.getChildAt(llRoot.getChildCount() - 1);
            if (vLast.getId() == R.id.common_item_footer_more) {
                vLast.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定文件名称
     */
    private void bindFileName(ViewHolder holder, KdFileInfo kdFileInfo) {
        // 文件名称
        TextView tvFileName = (TextView) holder.getView(R.id.tvFileName);
        if (tvFileName != null) {
            // Highlighting applies only in search mode when the item has highlight spans.
            // textWidth is passed so that highlightText can fit the name into the available width.
            if (isSearchMode() && !ResourceUtils.isCollectionEmpty(kdFileInfo.getHighLightSpan())) {
                tvFileName.setText(ChatFileHelper.highlightText(kdFileInfo.getHighLightSpan(), kdFileInfo.getFileName(), tvFileName, textWidth));
            } else {
                tvFileName.setText(kdFileInfo.getFileName());
            }
        }
    }

    /**
     * 绑定 点击操作
     */
    private void bindItemClick(ViewHolder holder, int position) {
        // The position captured at bind time is what toggleSelect forwards to the callback when
        // not in select mode.
        holder.setOnClickListener(R.id.item_gf_root, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                if (kdFileInfo != null) {
                    toggleSelect(view, kdFileInfo, position);
                }
            }
        });
    }

    /**
     * 绑定 菜单栏点击操作
     */
    private void bindMenuClick(ViewHolder holder, int position) {
        holder.setOnClickListener(R.id.menuView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                if (kdFileInfo != null) {
                    openFileMenu(view, kdFileInfo, position);
                }
            }
        });
    }

    /**
     * 绑定 引用来源
     */
    private void bindSourceFrom(ViewHolder holder, KdFileInfo kdFileInfo, int position) {
        // Shows the owner name on the source label. Its color switches between two resources
        // depending on search mode or isNavigable. In select, navigable or search mode, clicking
        // the label acts like a row click through toggleSelect on the root view. Otherwise the
        // tagged item and its position go to callback.onItemMoved.
        View itemView = holder.getView(R.id.item_gf_root);
        if (itemView != null) {
            TextView tvSourceFrom = itemView.findViewById(R.id.tvSourceFrom);
            tvSourceFrom.setTextColor(ResourcesCompat.getColor(itemView.getResources(), (isSearchMode() || isNavigable()) ? R.color.fc2 : R.color.tt_3879e1, null));
            tvSourceFrom.setText(kdFileInfo.getOwnerName());
            tvSourceFrom.setTag(kdFileInfo);
            tvSourceFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectMode() || isNavigable() || isSearchMode()) {
                        toggleSelect(itemView, kdFileInfo, position);
                    } else {
                        KdFileInfo kdFileInfo = (KdFileInfo) view.getTag();
                        if (kdFileInfo != null) {
                            callback.onItemMoved(kdFileInfo, position);
                        }
                    }
                }
            });

        }
    }

    /**
     * 点击条目：多选模式下切换选中，否则打开文件
     */
    private void toggleSelect(View itemView, KdFileInfo kdFileInfo, int position) {
        // Items with an empty message id cannot be selected, and nothing is posted for them. An
        // item already in the map is removed. A new item is refused with a toast once the map
        // holds 10 entries, and no event is posted in that case. The check icon is updated in
        // place instead of rebinding the row. Example: with 10 selected, tapping an eleventh shows
        // the toast, while tapping a selected one leaves 9.
        if (isSelectMode()) {
            if (!TextUtils.isEmpty(kdFileInfo.getMsgId())) {
                String key = kdFileInfo.getMsgId();
                HashMap<String, KdFileInfo> selectMap = getSelectedMap();
                if (selectMap.get(key) != null) {
                    selectMap.remove(key);
                    ImageView ivCheck = itemView.findViewById(R.id.ivCheck);
                    ivCheck.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    if (selectMap.size() >= 10) {
                        SafeToast.showShortToast(itemView.getContext(), R.string.gf_choose_at_most_10);
                        return;
                    }
                    selectMap.put(key, kdFileInfo);
                    ImageView ivCheck = itemView.findViewById(R.id.ivCheck);
                    ivCheck.setImageResource(R.drawable.common_select_check);
                }

                EventBus.getDefault().post(new GFEvent(102));
            }
        } else {
            // Outside select mode a row click opens the file through the callback as a "doc"
            // detail with false.
            callback.onFileActionDetail("doc", false, position, kdFileInfo);
        }
    }

    /**
     * 打开文件菜单
     */
    private void openFileMenu(View itemView, KdFileInfo kdFileInfo, int position) {
        // The menu forwards the item and its bind-time position as a "doc" action. itemView is not
        // used.
        callback.onFileAction("doc", position, kdFileInfo);
    }

    /**
     * 是否已选中
     */
    private boolean isSelected(KdFileInfo kdFileInfo) {
        // Uses the same message-id key as toggleSelect. An item with an empty id always reads as
        // unselected.
        HashMap<String, KdFileInfo> selectMap = getSelectedMap();
        return !TextUtils.isEmpty(kdFileInfo.getMsgId()) && selectMap.get(kdFileInfo.getMsgId()) != null;
    }
}
