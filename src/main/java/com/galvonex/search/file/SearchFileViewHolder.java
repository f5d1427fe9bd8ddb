/*
 * Fills one file search row. bind first decides whether a "more" footer may appear. bindContent
 * then reads the name, extension and size from the message's paramJson, sets the title, icon and a
 * subtitle of time, size and sender, and sets the footer and divider from the next row's
 * searchType. The footer is a view added once to listContainer and reused later; tapping it posts
 * a SearchTypeHolder on the default EventBus.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DateUtils2;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.app.res.ResourceIds;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchTypeHolder;
import com.galvonex.ui.common.CommonListItemHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFileViewHolder {

    /**
     * Taken from the SearchFileListItem; when it is null, bind leaves the whole row untouched.
     */
    public CommonListItemHolder contactInfoHolder;

    private SearchFileListItem listItem;
    private Context mContext;
    private LinearLayout listContainer;
    private View divider;

    public SearchFileViewHolder(View itemView, Context context) {
        mContext = context;
        // The layout must contain a SearchFileListItem and the LinearLayout container under these
        // ids. The divider may be missing, because setDividerVisible accepts null.
        listItem = (SearchFileListItem) itemView.findViewById(ResourceIds.id.common_list_item);
        contactInfoHolder = listItem.getContactInfoHolder();
        divider = itemView.findViewById(ResourceIds.id.diverLine);
        listContainer = (LinearLayout) itemView.findViewById(ResourceIds.id.app_center_list_item);
    }

    public void bind(final SearchInfo info, final SearchInfo nextInfo, final String keyWord, boolean isMsgfile) {
        if (info == null) {
            return;
        }

        // hasMore is true for an empty search or when info.ifNextUpToLimit is false. It reaches
        // bindContent as the isMsgfile argument, and when true it keeps the footer hidden.
        boolean hasMore = isMsgfile;
        if(!hasMore)
        {
            hasMore = !info.ifNextUpToLimit;
        }

        if(null != contactInfoHolder)
        {
            // These are reset on every bind because a recycled row keeps the state of its previous
            // item.
            contactInfoHolder.setRightIconVisibility(View.GONE);
            contactInfoHolder.setRightMoreImage(ResourceIds.drawable.gf_btn_more);
            contactInfoHolder.clearFirstLineDrawables();

            bindContent(info, nextInfo, keyWord, hasMore);
        }
    }


    private void bindContent(final SearchInfo info, SearchInfo nextInfo, final String keyWord, boolean isMsgfile) {

        // info.message must be non-null. Whether its paramJson is empty decides between the parsed
        // branch and the content-only branch.
        RecMessageItem item = info.message;

        String paramJson = item.paramJson;
        JSONObject ob = new JSONObject();
        if (!StringUtils2.isEmpty(paramJson)) {
            try {
                // If parsing fails, ob stays an empty JSONObject, so name, ext and size below all
                // read as empty strings.
                ob = new JSONObject(paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int type = item.ftype;

            String name = ob.optString("name");
            String ext = ob.optString("ext");
            String size = ob.optString("size");

            //文件主标题
            if(null != info.highlight && !info.highlight.isEmpty())
            {
                // A non-empty info.highlight takes precedence over local keyword highlighting. It
                // is turned into HTML in the highlight colour and rendered with Html.fromHtml.
                contactInfoHolder.setFirstLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight, mContext.getResources().getColor(ResourceIds.color.tt_00c00e))));
            }
            else
            {
                if (type == 9527) {//ftype为9527时不做关键字高亮
                    contactInfoHolder.setFirstLinePlainText(name);
                } else {
                    contactInfoHolder.setFirstLineText(StringUtils3.highlight(name, keyWord, mContext.getResources().getColor(ResourceIds.color.tt_00c00e)));
                }
            }

            //文件头像
            contactInfoHolder.setAvatarResource(SearchManager.getInstance().getFileIcon(ext));

            //副标题 时间  大小  发送人
            contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
            // Builds the subtitle from up to three parts, each followed by two spaces, then trims
            // the trailing spaces. For example, with no send time or size but a sender name, the
            // line is just that name. If all three are missing, the second line is hidden instead.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(item.sendTime)) {
                String result;
                if (type == 9527) {//ftype为9527时不转换时间格式
                    result = DateUtils2.formatPrettyDate(item.sendTime);
                } else {
                    result = DateUtils2.formatPrettyDate(DateUtils.normalizeDateTime(item.sendTime));
                }
                stringBuilder.append(result).append("  ");
            }
            if (!TextUtils.isEmpty(size)) {
                String result = StringUtils2.formatSize(size);
                stringBuilder.append(result).append("  ");
            }
            if (info.person != null && !TextUtils.isEmpty(info.person.name)) {
                stringBuilder.append(info.person.name).append("  ");
            }
            if (stringBuilder.length() > 0) {
                if (type == 9527) {//ftype为9527时不做关键字高亮
                    contactInfoHolder.setSecondLinePlainText(stringBuilder.toString().trim());
                } else {
                    // Keyword highlighting here can match inside the date, size or sender text.
                    contactInfoHolder.setSecondLineText(StringUtils3.highlight(stringBuilder.toString().trim(), keyWord, mContext.getResources().getColor(ResourceIds.color.tt_00c00e)));
                }
            } else {
                contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
        }
        else
        {
            //如果整个paramJson都不存在
            contactInfoHolder.setFirstLineText(StringUtils3.highlight(item.content, keyWord, mContext.getResources().getColor(ResourceIds.color.tt_00c00e)));
            // Without paramJson both lines show the message content highlighted for the keyword,
            // and the icon falls back to the unknown-file drawable.
            contactInfoHolder.setSecondLineText(StringUtils3.highlight(info.message.content, keyWord, mContext.getResources().getColor(ResourceIds.color.tt_00c00e)));
            contactInfoHolder.setAvatarResource(ResourceIds.drawable.file_icon_unknow_big);
        }

        // The third text line is hidden in both branches.
        contactInfoHolder.setThirdTextVisibility(View.GONE);

        // When isMsgfile is false, a last row, or a row whose next item has a different
        // searchType, shows the footer and hides the divider. A row followed by the same
        // searchType hides the footer and shows the divider. When isMsgfile is true, the footer is
        // hidden and the divider shown, and then updateDivider hides the divider on the last row.
        if (!isMsgfile) {
            if (nextInfo == null) {
                updateFooterMore(info, false, ResourceIds.string.search_common_tips_footer);
            } else {
                if (nextInfo.searchType != info.searchType) {
                    //有下一部分数据
                    updateFooterMore(info, false, ResourceIds.string.search_common_tips_footer);
                } else {
                    updateFooterMore(info, true, ResourceIds.string.search_common_tips_footer);
                }
            }
        } else {
            updateFooterMore(info, true, ResourceIds.string.search_common_tips_footer);
            updateDivider(info, nextInfo);
        }

        // The listener is replaced on every bind, so the dialog gets this row's info rather than a
        // recycled row's. The casts require mContext to be a FragmentActivity.
        contactInfoHolder.setRightMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchManager.getInstance().showFileTipDialog((FragmentActivity) mContext, info);
                if (mContext != null && !((FragmentActivity) mContext).isFinishing()) {
                    ActivityHelper.hideSoftInput((FragmentActivity) mContext);
                }
            }
        });
    }

    /**
     * Changes the divider only on the last row or at a searchType boundary; before a row of the
     * same type it keeps what updateFooterMore set.
     */
    private void updateDivider(SearchInfo info, SearchInfo nextInfo) {
        if (nextInfo == null) {
            setDividerVisible(false);
        } else if (nextInfo.searchType != info.searchType) {
            setDividerVisible(true);
        }
    }

    /**
     * 处理底部更多布局
     */
    private void updateFooterMore(final SearchInfo info, boolean isHide, int id) {

        // Here the divider is shown exactly when the footer is to be hidden.
        setDividerVisible(isHide);

        if (!isHide) {
            // Only the container's last child is checked. A footer added on an earlier bind is
            // reused; otherwise a new one is inflated and added, so repeated binds keep one footer
            // at the end.
            View view = listContainer.getChildAt(listContainer.getChildCount() - 1);
            if (view.getId() == ResourceIds.id.common_item_footer_more) {
                TextView tipsTextView = (TextView) view.findViewById(ResourceIds.id.common_item_footer_more_tips);
                tipsTextView.setText(id);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postSearchMoreEvent(info);
                    }
                });
            } else {
                View moreView = LayoutInflater.from(mContext).inflate(ResourceIds.layout.fag_common_item_footer_more, null);
                TextView textView = (TextView) moreView.findViewById(ResourceIds.id.common_item_footer_more_tips);
                textView.setText(id);
                listContainer.addView(moreView);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postSearchMoreEvent(info);
                    }
                });
            }
        } else {
            // If no footer has been added yet, there is nothing to hide.
            View view = listContainer.getChildAt(listContainer.getChildCount() - 1);
            if (view.getId() == ResourceIds.id.common_item_footer_more) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分隔线visible
     */
    public void setDividerVisible(boolean visible) {
        if (divider == null)
            return;
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null info is ignored. Otherwise subscribers on the default EventBus receive the row's
     * searchType in a SearchTypeHolder.
     */
    private void postSearchMoreEvent(SearchInfo info) {
        if (info == null)
            return;

        SearchTypeHolder event = new SearchTypeHolder(info.searchType);
        EventBus.getDefault().post(event);
    }
}
