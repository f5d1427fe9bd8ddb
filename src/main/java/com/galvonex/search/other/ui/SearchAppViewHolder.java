/*
 * Binds one app search result, a PortalModel, into a RecyclerView row: logo, name, profile text,
 * up to three tags, an official badge, a free badge and an action button whose label and tap
 * behaviour depend on purchase state, openStatus and whether the app is already added. The public
 * bind method is the entry point. It runs the private bind helpers, then compares the neighbouring
 * SearchInfo entries' searchType to decide whether this row shows the group header, the "more"
 * footer and the divider. The boundModel field lets an asynchronous open callback detect that the
 * row has since been rebound to another item. "More" taps post a SearchTypeHolder event on the
 * default EventBus instead of navigating here.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.module.search.R;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.base.SearchOperations;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchTypeHolder;
import com.galvonex.search.navigation.SearchNavigator;

import org.greenrobot.eventbus.EventBus;

import okhttp3.HttpUrl;

public class SearchAppViewHolder extends RecyclerView.ViewHolder {
    private ImageView logoView;
    private TextView nameView;
    private TextView detailView;
    private LinearLayout tagLayout;
    // 添加 / 购买 / 打开 按钮
    private TextView addButton;

    /**
     * Group header holding the tv_type title and the tv_more link, both looked up again on every
     * bindTypeHeader call.
     */
    private View headView;
    private View footerMoreView;
    private View officialView;
    private TextView freeView;
    /**
     * May be null if the inflated layout has no diverLine view; setDividerVisible checks for this.
     */
    private View dividerView;
    /**
     * Shown in place of addButton when bind is called with showAction false.
     */
    private ImageView rightIconView;
    // 当前绑定的数据
    private PortalModel boundModel;

    /**
     * Looks up every child view once, so later binds reuse the references instead of searching the
     * tree each time.
     */
    public SearchAppViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.app_center_list_item_logo);
        nameView = itemView.findViewById(R.id.app_center_list_item_tv_name);
        detailView = itemView.findViewById(R.id.app_center_list_item_tv_detail);
        tagLayout = itemView.findViewById(R.id.app_center_list_item_label);
        addButton = itemView.findViewById(R.id.app_center_list_item_tv_add);
        headView = itemView.findViewById(R.id.ll_head);
        footerMoreView = itemView.findViewById(R.id.ll_item_footer_more);
        officialView = itemView.findViewById(R.id.tv_official);
        freeView = itemView.findViewById(R.id.tv_free);
        dividerView = itemView.findViewById(R.id.diverLine);
        rightIconView = itemView.findViewById(R.id.app_center_list_item_right_icon);
    }

    private void bindBasicInfo(Activity activity, PortalModel model) {
        // fIsBout picks the logo loader that also takes the recommend label; both branches fall
        // back to app_img_app_normal.
        if (model.fIsBout) {
            ImageLoader.loadLogoImage(activity, 7, model.getAppLogo(), logoView, R.drawable.app_img_app_normal, ResourceUtils.getStringById(R.string.m_search_recommend));
        } else {
            ImageLoader.loadImageDefault(activity, model.getAppLogo(), logoView, R.drawable.app_img_app_normal);
        }
        nameView.setText(model.getAppName());

        bindTags(activity, model.getTags());
        bindOfficialTag(model);

        // Hiding the view on an empty or null profile also clears text left over from the item
        // this recycled row showed before.
        if (TextUtils.isEmpty(model.FProfile)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(model.FProfile);
        }
    }

    /**
     * The badge is reset to GONE before the check, so a recycled row keeps no stale badge; only
     * authType 1 shows it, and a null model leaves it untouched.
     */
    private void bindOfficialTag(PortalModel m) {
        if (m == null) {
            return;
        }
        officialView.setVisibility(View.GONE);
        if (m.authType == 1) {
            officialView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the tag TextViews that earlier binds left in tagLayout, inflates only the missing
     * ones, then trims extras; at most three tags are shown.
     */
    private void bindTags(Context context, String[] tags) {
        if (tags != null && tags.length > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length; i++) {
                if (i >= 3) {
                    break;
                }

                // getChildAt returns null past the current child count, and that null is what
                // triggers inflating a new tag view.
                TextView tagView = (TextView) tagLayout.getChildAt(i);
                if (tagView == null) {
                    tagView = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.m_search_app_center_common_tag, null);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Gives each new tag an 8dp gap to its right, converted with dip2px.
                    layoutParams.rightMargin = dip2px(context, 8);
                    tagLayout.addView(tagView, layoutParams);
                }

                tagView.setText(tags[i]);
            }

            // Trimming compares against the full tags length, not the three-tag cap. Example: a
            // row that had 3 tags rebound with 1 tag removes 2 views from index 1; rebound with 5
            // tags, count 3 is not above 5, so nothing is removed.
            int count = tagLayout.getChildCount();
            if (count > tags.length) {
                tagLayout.removeViews(tags.length, count - tags.length);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 8dp at density 1.33
     * gives 10.64 + 0.5 = 11.14, so 11px.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Sets the free badge and the label and style of the action button; the tap handler in bind
     * tests the same conditions, so the label matches what a tap does.
     */
    private void bindActionButton(final Activity activity, final PortalModel model, boolean added) {
        addButton.setVisibility(View.VISIBLE);
        rightIconView.setVisibility(View.GONE);
        //免费应用
        if (model.FIsFree == 1) {
            freeView.setVisibility(View.VISIBLE);
        } else {
            freeView.setVisibility(View.GONE);
        }
        //可购买时显示购买
        if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl) &&
                (model.orderState == 1 || model.orderState == 3 ||
                        model.orderState == 4 || model.orderState == 5)) {
            addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_buy));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
            return;
        }

        // 0 and 2 depend on added (open if added, add otherwise), 1 always shows add, 3 always
        // shows open; any other value keeps the text and style from the previous bind.
        switch (model.openStatus) {
            case 0:
            case 2: {
                if (added) {
                    addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_open));
                    addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                } else {
                    addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_add));
                    addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                }
                break;
            }
            case 1: {
                addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_add));
                addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            }
            case 3: {
                addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_open));
                addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
            }
        }
    }

    /**
     * Used when no action button is wanted: the row shows the right icon instead and hides the
     * free badge.
     */
    private void bindOpenButton(Activity activity, boolean added) {
        addButton.setVisibility(View.GONE);
        rightIconView.setVisibility(View.VISIBLE);
        freeView.setVisibility(View.GONE);

        if (added) {
            addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_open));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        } else {
            addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_add));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        }
    }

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
     * prevInfo and nextInfo describe the neighbouring rows and may be null at the list edges; they
     * decide header, footer and divider grouping by searchType.
     */
    public void bind(final Activity activity, final PortalModel model, int position,
                     boolean added, final SearchInfo info,
                     SearchInfo prevInfo, SearchInfo nextInfo,
                     final boolean hasMore, boolean showAction, boolean showMoreTip) {

        // Set before anything else so that an open callback started from an earlier bind sees a
        // different model and skips its update.
        boundModel = model;
        bindBasicInfo(activity, model);
        // The "more" state counts as enabled when hasMore is true or when info is not flagged
        // ifNextUpToLimit.
        boolean moreEnable = hasMore;
        if (!moreEnable) {
            moreEnable = !info.ifNextUpToLimit;
        }
        if (showAction) {
            bindActionButton(activity, model, added);
            // A new listener is attached on each bind, capturing this bind's model and added
            // value.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //可购买时跳转订购页
                    if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl) &&
                            (model.orderState == 1 || model.orderState == 3 ||
                                    model.orderState == 4 || model.orderState == 5)) {
                        SearchNavigator.openWebPageWithMenu(activity, buildOrderUrl(model),
                                activity.getString(R.string.m_search_buy_app), true, true);
                        return;
                    }

                    switch (model.openStatus) {
                        case 0:
                        case 2: {
                            if (!added) {
                                // Opens the app and, on success, switches the label to open
                                // without a full rebind.
                                SearchManager.getInstance().openPortalWithCallback(activity, model, new SearchOperations.OpenCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The row may have been recycled for another item while
                                        // the request ran; updating it then would show this result
                                        // on the wrong app.
                                        if (boundModel != model) {
                                            return;
                                        }
                                        addButton.setText(ResourceUtils.getStringById(R.string.m_search_app_open));
                                        addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                                        addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        // The error toast is shown even if the row has been
                                        // rebound, since it is not tied to the row's views.
                                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                SearchManager.getInstance().openPortalApp(activity, model);
                            }
                            break;
                        }
                        case 1: {
                            // Without an app id there is nothing to open, so the tap does nothing.
                            if (StringUtils2.isBlank(model.getAppId())) {
                                return;
                            }
                            //可购买时跳转订购页
                            if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl) &&
                                    (model.orderState == 1 || model.orderState == 3 ||
                                            model.orderState == 4 || model.orderState == 5)) {
                                SearchNavigator.openWebPageWithMenu(activity, buildOrderUrl(model),
                                        activity.getString(R.string.m_search_buy_app), true, true);
                                return;
                            }
                            // Access-controlled apps with an index URL open as a light app; all
                            // others start the activity named by class, passing the model and the
                            // "app_recommend" category as extras.
                            if (model.accessControl && !TextUtils.isEmpty(model.accessControlIndexUrl)) {
                                SearchManager.getInstance().openLightApp(activity, model);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", model);
                                intent.putExtra("extra_app_category", "app_recommend");
                                intent.setClassName(activity, "com.melvenix.android.ui.activity.DredgeAppActivity");
                                activity.startActivity(intent);
                            }

                            break;
                        }
                        case 3: {
                            SearchManager.getInstance().openPortalApp(activity, model);
                            break;
                        }
                    }
                }
            });
        } else {
            bindOpenButton(activity, added);
        }

        headView.setVisibility(View.VISIBLE);
        // Position 0 never shows the header; later rows show it when the previous row is missing
        // or of another searchType. Example: types A, A, B give no header on rows 0 and 1 and a
        // header on row 2.
        if (position == 0) {
            // 第一个
            bindTypeHeader(false, R.string.search_common_tips_app, showMoreTip, info);
        } else if (prevInfo == null) {
            bindTypeHeader(true, R.string.search_common_tips_app, showMoreTip, info);
        } else if (prevInfo.searchType != info.searchType) {
            bindTypeHeader(true, R.string.search_common_tips_app, showMoreTip, info);
        } else {
            bindTypeHeader(false, R.string.search_common_tips_app, showMoreTip, info);
        }

        // When more is enabled or the tip is shown, the footer stays hidden and the divider shows;
        // otherwise only the last row of a searchType group shows the footer and drops its
        // divider.
        if (moreEnable || showMoreTip) {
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
     * 拼接并编码外部订购链接
     */
    private String buildOrderUrl(PortalModel model) {
        // The order URL is normalized first and then rebuilt with OkHttp so the app fields below
        // are added as encoded query parameters.
        HttpUrl.Builder builder = HttpUrl.parse(UrlUtils.normalizeUrl(model.orderUrl)).newBuilder();

        // HttpUrl.Builder percent-encodes each name and value; a null value adds the name without
        // a value.
        builder.addQueryParameter("domainName", model.domainName);
        builder.addQueryParameter("appId", model.getAppId());
        builder.addQueryParameter("appName", model.getAppName());
        builder.addQueryParameter("appLogo", model.getAppLogo());
        //试用时带试用标识
        builder.addQueryParameter("isTrial", "" + (model.orderState == 3 || model.orderState == 5));
        builder.addQueryParameter("appType", model.getAppType() + "");

        return builder.build().toString();
    }

    /**
     * The type title is set even when the header is hidden, so the view holds current text if a
     * later bind shows it.
     */
    private void bindTypeHeader(boolean showHeader, int typeStrRes, boolean isMoreTip, final SearchInfo info) {
        headView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        ((TextView) headView.findViewById(R.id.tv_type)).setText(typeStrRes);

        View moreView = headView.findViewById(R.id.tv_more);
        // The more link shows only when the caller asks for the tip and info.showMore is true;
        // either being false hides it.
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
        // The listener is attached even while the footer is hidden, so it is current whenever the
        // footer becomes visible.
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreList(info);
            }
        });
    }

    /**
     * Posts the row's searchType for subscribers to handle; a null info posts nothing.
     */
    private void openMoreList(SearchInfo info) {
        if (info == null) {
            return;
        }
        SearchTypeHolder eventHolder = new SearchTypeHolder(info.searchType);
        EventBus.getDefault().post(eventHolder);
    }
}
