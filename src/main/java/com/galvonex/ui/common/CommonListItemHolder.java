/*
 * Wraps one reusable list-row layout (avatar, two text lines, right-side buttons and icons, labels
 * and a bottom info line) and exposes setters so adapters can fill it per item. The constructor
 * looks up every child view once by resource id, and applyAttributes then applies XML styling and
 * the initial visibility of each part. After that, callers bind each item through the setters;
 * group rows go through loadGroupAvatar, setGroupClass and setDraftOrLastMessage, which derive
 * what to show from a Group. Many later methods are plain aliases that forward to the core
 * setters, so the same view can be driven under contact-style names. Several setters ignore empty
 * input and keep the previous value, which matters when a row is reused for another item.
 */
package com.galvonex.ui.common;

import android.content.Context;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.AppContext;
import com.galvonex.common.emoticon.ResourceIds;


/**
 * 用于组合UI通用holder的view holder
 */
public class CommonListItemHolder extends BaseHolder {

    /**
     * Public so callers can reach the name row directly; it is looked up by id in the constructor
     * like every other child view.
     */
    public LinearLayout nameLayout;
    /**
     * Container for right-side operations; only exposed through a getter and not changed by this
     * class.
     */
    private RelativeLayout rightOperateView;
    private RelativeLayout freeCallAndSendMsgRoot;
    private ImageView freeCallIcon;
    private ImageView sendMsgIcon;
    private TextView contactPersonIcon;
    private ImageView avatarView;

    /**
     * Sized and shown or hidden as a whole by applyAttributes and setAvatarLayoutVisibility,
     * separately from avatarView inside it.
     */
    private RelativeLayout avatarLayout;
    private TextView firstLineText;
    private TextView secondLineText;
    private ImageView rightArrow;
    private ImageView rightMore;
    private LinearLayout contactPersonDeleteBtn;
    /**
     * Small marker over a relation group's avatar; loadGroupAvatar hides it first on every call
     * and shows it only for a relation group that has an avatar URL.
     */
    private ImageView relationBottomIcon;

    private TextView thirdText;
    private RelativeLayout rootLayout;

    // 右侧操作按钮
    private TextView rightButton;
    private ImageView outsideFriendsIcon;
    private ImageView rightIcon;
    private ImageView leftCheckIcon;
    /**
     * Also driven by the tag setters (setTagVisibility, setTagText, setTagBackground) further
     * down.
     */
    private TextView iconManagerText;// 角色标签
    private TextView partTimeText;// 兼职标签

    // 最后一行 时间、文件大小、创建者
    private View secondLayout;
    private TextView createTimeText;
    private TextView fileSizeText;
    private TextView fileOwnerText;
    /**
     * setTime makes it visible only when it is GONE, so a row set INVISIBLE elsewhere stays
     * invisible even after new text is set.
     */
    private TextView timeText;
    private TextView orgFlagText;
    /**
     * Shared by setGroupClassVisible and setGroupClass, which both overwrite its text, color,
     * background and visibility.
     */
    private TextView groupClassIcon;// 用于群标签
    /**
     * Shown only for the "customer" group class; the group setters hide it in every other case.
     */
    private TextView groupClassConsumer;
    private ImageView topImage;
    private View leftFirstAvatarLayout;

    /**
     * Same view as getWorkStatusLayout returns; setStatusVisibility and setWorkStatusVisibility
     * both toggle it.
     */
    private LinearLayout contactStatusRoot;
    private ImageView contactStatusIcon;

    /**
     * dividing line
     */
    private View dividingLine;

    private TextView contactStatusText;

    // Text avatar shown in place of the image (e.g. initials of a phone contact), and the
    // right-hand actions of contact rows.
    private TextView avatarText;
    private LinearLayout extraActionLayout;
    private TextView inviteView;
    private ImageView inviteIcon;
    private ImageView rightAction;

    public LinearLayout getContactStatusRoot() {
        return contactStatusRoot;
    }

    public ImageView getContactStatusIcon() {
        return contactStatusIcon;
    }

    public TextView getContactStatusText() {
        return contactStatusText;
    }

    public LinearLayout getContactPersonDeleteBtn() {
        return contactPersonDeleteBtn;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden line takes no space in the row.
     */
    public void setDividingLineVisible(boolean b) {
        if (b) {
            dividingLine.setVisibility(View.VISIBLE);
        } else {
            dividingLine.setVisibility(View.GONE);
        }
    }

    /**
     * Every lookup runs against the given parent, so that view must already be inflated from a
     * layout holding these ids; a missing id leaves its field null and the first setter that
     * touches it throws.
     */
    public CommonListItemHolder(Context mContext, View parent) {
        super(mContext);

        this.avatarView = (ImageView) parent.findViewById(ResourceIds.Id.avatar);
        this.firstLineText = (TextView) parent.findViewById(ResourceIds.Id.first_line_text);
        this.secondLineText = (TextView) parent.findViewById(ResourceIds.Id.second_line_text);
        this.outsideFriendsIcon = (ImageView) parent.findViewById(ResourceIds.Id.outside_friends_icon);

        this.rightButton = (TextView) parent.findViewById(ResourceIds.Id.right_btn);
        this.thirdText = (TextView) parent.findViewById(ResourceIds.Id.third_text);
        this.leftCheckIcon = (ImageView) parent.findViewById(ResourceIds.Id.left_check_icon);

        // Built around avatarView, so the avatar lookup above must run first; setDetailVisibility
        // later shows or hides this badge.
        badge = new BadgeView(avatarView.getContext(), avatarView);

        this.nameLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.llName);
        this.rightIcon = (ImageView) parent.findViewById(ResourceIds.Id.right_icon);
        this.avatarLayout = (RelativeLayout) parent
                .findViewById(ResourceIds.Id.avatar_layout);
        this.rightArrow = (ImageView) parent.findViewById(ResourceIds.Id.right_arrow);
        this.rightMore = (ImageView) parent.findViewById(ResourceIds.Id.right_more);
        this.rootLayout = (RelativeLayout) parent.findViewById(ResourceIds.Id.root);
        this.iconManagerText = (TextView) parent.findViewById(ResourceIds.Id.tv_icon_manager);
        this.partTimeText = (TextView) parent.findViewById(ResourceIds.Id.tv_part_time);
        this.relationBottomIcon = (ImageView) parent.findViewById(ResourceIds.Id.relation__bottom_icon);

        this.secondLayout = parent.findViewById(ResourceIds.Id.second_layout);
        this.createTimeText = (TextView) parent.findViewById(ResourceIds.Id.createTimeMin);
        this.fileSizeText = (TextView) parent.findViewById(ResourceIds.Id.fileSize);
        this.fileOwnerText = (TextView) parent.findViewById(ResourceIds.Id.tv_fileowner);
        this.timeText = (TextView) parent.findViewById(ResourceIds.Id.time);
        this.topImage = (ImageView) parent
                .findViewById(ResourceIds.Id.common_item_withavatar_iv_top);
        this.leftFirstAvatarLayout = parent
                .findViewById(ResourceIds.Id.left_first_avatar_layout);

        groupClassIcon = (TextView) parent.findViewById(ResourceIds.Id.group_class_icon);
        groupClassConsumer = (TextView) parent.findViewById(ResourceIds.Id.group_class_consumer);

        freeCallAndSendMsgRoot = (RelativeLayout) parent.findViewById(ResourceIds.Id.rl_freecall_and_sendmsg_root);
        rightOperateView = (RelativeLayout) parent.findViewById(ResourceIds.Id.rl_right_operate_view);
        freeCallIcon = (ImageView) parent.findViewById(ResourceIds.Id.iv_free_call);
        sendMsgIcon = (ImageView) parent.findViewById(ResourceIds.Id.iv_send_msg);
        contactPersonIcon = (TextView) parent.findViewById(ResourceIds.Id.tv_contact_person_icon);
        orgFlagText = (TextView) parent.findViewById(ResourceIds.Id.org_flag);
        contactStatusRoot = (LinearLayout) parent.findViewById(ResourceIds.Id.contact_status_ll_root);
        contactStatusIcon = (ImageView) parent.findViewById(ResourceIds.Id.contact_status_iv_icon);
        contactStatusText = (TextView) parent.findViewById(ResourceIds.Id.contact_status_tv_content);
        contactPersonDeleteBtn = (LinearLayout) parent.findViewById(ResourceIds.Id.contact_person_delete_btn);

        dividingLine = parent.findViewById(ResourceIds.Id.dividing_line);
        avatarText = (TextView) parent.findViewById(ResourceIds.Id.avatar_text);
        extraActionLayout = (LinearLayout) parent.findViewById(ResourceIds.Id.extra_action_layout);
        inviteView = (TextView) parent.findViewById(ResourceIds.Id.invite_view);
        inviteIcon = (ImageView) parent.findViewById(ResourceIds.Id.invite_icon);
        rightAction = (ImageView) parent.findViewById(ResourceIds.Id.right_action);

    }

    public void placeholder(int resId) {

    }

    /**
     * Defaults used when applyAttributes gets no attributes: avatar and second line shown, right
     * button, third text and right icon hidden.
     */
    private boolean showAvatar = true;
    private boolean showSecondText = true;
    private boolean showRightText = false;
    private boolean showOuterIcon = false;
    private boolean showThirdText = false;
    private boolean showLeftCheck = false;
    private boolean showRightIcon = false;

    /**
     * Call once after the constructor; the visibility block at the end runs even when attrs is
     * null, so every row gets a defined initial state.
     */
    @Override
    public void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray;
        int avatarLayoutHeight = 0;
        int avatarLayoutPadding = 0;
        int avatarLayoutMargin = 0;
        if (attrs != null
                && (typedArray = mContext.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.CommonListItem)) != null) {

            // Each flag falls back to its current field value, so an attribute left out of the XML
            // keeps the default above.
            showAvatar = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_avator, showAvatar);
            showSecondText = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_second_text,
                    showSecondText);
            showRightText = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_right_text, showRightText);
            showOuterIcon = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_outter_icon, showOuterIcon);
            showThirdText = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_third_text, showThirdText);
            showRightIcon = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_right_icon, showRightIcon);
            // Zero means "not set": later the avatar layout is only resized when this is non-zero.
            avatarLayoutHeight = typedArray
                    .getDimensionPixelSize(
                            ResourceIds.Styleable.CommonListItem_avatar_layout_height,
                            0);
            avatarLayoutPadding = typedArray
                    .getDimensionPixelSize(
                            ResourceIds.Styleable.CommonListItem_avatar_layout_padding,
                            0);
            avatarLayoutMargin = typedArray
                    .getDimensionPixelSize(
                            ResourceIds.Styleable.CommonListItem_avatar_layout_margin,
                            0);

            boolean mRightArrowVisible = typedArray.getBoolean(
                    ResourceIds.Styleable.CommonListItem_show_right_arrow, false);
            // Hidden uses INVISIBLE rather than GONE, so the arrow still reserves its space and
            // the row layout keeps its width.
            if (mRightArrowVisible) {
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.INVISIBLE);
            }

            // The more icon starts hidden whatever the XML says; setRightMoreImage or
            // setRightMoreVisibility turns it on.
            rightMore.setVisibility(View.INVISIBLE);

            int mRightTextColor = typedArray.getColor(
                    ResourceIds.Styleable.CommonListItem_right_text_color, 0);
            // A color of 0 counts as "no color given", so an explicit transparent color also falls
            // through to the invite button background instead of a text color.
            if (mRightTextColor == 0) {
                rightButton
                        .setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.selector_bg_btn_invite);
            } else {
                rightButton.setTextColor(mRightTextColor);
            }

            int mRightTextSize = typedArray.getDimensionPixelSize(
                    ResourceIds.Styleable.CommonListItem_right_text_size, 0);
            if (mRightTextSize != 0) {
                // getDimensionPixelSize already returns pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
            }

            // The TypedArray is only recycled inside this branch, which is the only place one is
            // obtained.
            typedArray.recycle();
        }

        // Resizing needs both the avatar shown and a height; for example a height resolving to 120
        // px makes the avatar layout 120 by 120, since width is set to the same value.
        if (showAvatar && avatarLayoutHeight != 0) {
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) avatarLayout
                    .getLayoutParams();
            mLayoutParams.height = avatarLayoutHeight;
            mLayoutParams.width = avatarLayoutHeight;

            if (avatarLayoutPadding != 0) {
                avatarLayout.setPadding(avatarLayoutPadding, avatarLayoutPadding,
                        avatarLayoutPadding, avatarLayoutPadding);
            }
            if (avatarLayoutMargin != 0) {
                // Margin is applied only on the left and right; top and bottom are set to 0.
                mLayoutParams.setMargins(avatarLayoutMargin, 0, avatarLayoutMargin, 0);
            }
            // Reassigning the params makes the layout pick up the changed size and margins.
            avatarLayout.setLayoutParams(mLayoutParams);
        }

        avatarLayout.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        secondLineText.setVisibility(showSecondText ? View.VISIBLE : View.GONE);
        // Hiding the second text also hides secondLayout, but showing it does not force
        // secondLayout visible.
        if (!showSecondText) {
            secondLayout.setVisibility(View.GONE);
        }

        rightButton.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        thirdText.setVisibility(showThirdText ? View.VISIBLE : View.GONE);

        rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Whatever StringUtils2.isEmpty treats as empty is shown as an empty string; a String argument
     * picks this overload over the CharSequence one.
     */
    public void setFirstLineText(String text) {
        if (StringUtils2.isEmpty(text)) {
            firstLineText.setText("");
        } else {
            firstLineText.setText(text);
        }
    }

    /**
     * A null or "" flag hides the label entirely; any other text makes it visible with that text.
     */
    public void setOrgFlag(String text) {
        if (text == null || text.equals("")) {
            orgFlagText.setVisibility(View.GONE);
        } else {
            orgFlagText.setVisibility(View.VISIBLE);
            orgFlagText.setText(text);
        }
    }

    public TextView getOrgFlagText() {
        return orgFlagText;
    }


    /**
     * Passes spans through unchanged, so styled text (for example a SpannableString) keeps its
     * formatting.
     */
    public void setFirstLineText(CharSequence text) {
        firstLineText.setText(text);
    }

    public void setFirstLineTextSize(int unit, float size) {
        firstLineText.setTextSize(unit, size);
    }

    /**
     * Replaces all four compound drawables, so any left, top or bottom drawable set earlier is
     * removed.
     */
    public void setFirstLineDrawableRight(int drawableRes) {
        if (firstLineText == null) {
            return;
        }
        Drawable drawableRight = firstLineText.getContext()
                .getResources()
                .getDrawable(drawableRes);
        // The padding is a raw 8 pixels, not a density-scaled value.
        firstLineText.setCompoundDrawablePadding(8);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing for a drawable without bounds; here it takes its minimum size.
        drawableRight.setBounds(0,
                0,
                drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        firstLineText.setCompoundDrawables(null, null, drawableRight, null);
    }

    public void clearFirstLineDrawables() {
        firstLineText.setCompoundDrawables(null,
                null,
                null,
                null);
    }

    public void setSecondLineText(String text) {
        if (StringUtils2.isEmpty(text)) {
            secondLineText.setText("");
        } else {
            secondLineText.setText(text);
        }
    }

    public void setSecondLineText(CharSequence text) {
        secondLineText.setText(text);
    }

    /**
     * Affects both the text and the bottom info layout, so callers can hide the whole second area
     * in one call.
     */
    public void setSecondLineVisibility(int visibility) {
        secondLineText.setVisibility(visibility);
        secondLayout.setVisibility(visibility);
    }

    public void clearSecondLineDrawables() {
        secondLineText.setCompoundDrawables(null,
                null,
                null,
                null);
    }

    /**
     * Each side is capped at DensityUtils.dip2px(mContext, 15.0F); if that yields 45, a 60 by 30
     * drawable gets 45 by 30 bounds, so the caps can change its aspect ratio.
     */
    public void setSecondLineDrawableRight(int drawableRes) {
        Drawable drawableRight = secondLineText.getContext()
                .getResources()
                .getDrawable(drawableRes);
        secondLineText.setCompoundDrawablePadding(8);
        drawableRight.setBounds(0,
                0,
                Math.min(drawableRight.getMinimumWidth(), DensityUtils.dip2px(mContext, 15.0F)),
                Math.min(drawableRight.getMinimumHeight(), DensityUtils.dip2px(mContext, 15.0F)));
        secondLineText.setCompoundDrawables(null,
                null,
                drawableRight,
                null);
    }

    /**
     * Loads through ImageLoader.loadAvatar with the holder's context straight into avatarView.
     */
    public void loadAvatar(String uri, String uid) {
        ImageLoader.loadAvatar(mContext, uri, avatarView);
    }

    /**
     * defRes is handed to ImageLoader.loadImage together with the logo URI.
     */
    public void loadAppAvatar(String appLogoURI, int defRes) {
        ImageLoader.loadImage(mContext, appLogoURI, avatarView, defRes);
    }

    /**
     * Forwards to loadAvatar with an empty uid.
     */
    public void setAvatarUrl(String url) {
        loadAvatar(url, "");
    }

    public void setAvatarResource(int id) {
        avatarView.setImageResource(id);
    }

    /**
     * 设置头像
     */
    public void setGroupAvatar(Group group) {
        // Uses the common people image as the fallback for loadGroupAvatar.
        loadGroupAvatar(group, com.galvonex.common.emoticon.ResourceIds.Drawable2.common_img_people);
    }

    public void setAvatarUrlDirect(String url) {
        setAvatarUrl(url);
    }

    /**
     * 加载群头像
     */
    public void loadGroupAvatar(Group group, int default_avatars) {
        // Reset first so a reused row never keeps the relation marker, even when the method
        // returns early below.
        relationBottomIcon.setVisibility(View.GONE);

        // A null group leaves avatarView untouched, so it still shows whatever image it had
        // before.
        if (group == null) {
            return;
        }

        // This kind of group always gets the fallback resource and no network load.
        if (group.isInventGroup()) {
            avatarView.setImageResource(default_avatars);
            return;
        }


        String avatarUrl = group.headerUrl;

        // A relative path is prefixed with the host; "/img/a.png" becomes AppContext.getHost() +
        // "/img/a.png", while "http..." and "https..." URLs pass through since both start with
        // "http".
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.startsWith("http")) {
            avatarUrl = AppContext.getHost() + avatarUrl;
        }

        // For relation groups the fallback always switches to the relation company image, but the
        // marker only appears when a URL exists.
        if (group.isRelationGroup()) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                relationBottomIcon.setVisibility(View.VISIBLE);
            }
            default_avatars = com.galvonex.common.emoticon.ResourceIds.Drawable2.relation_company;
        }

        // The URL is adjusted from the group's type and tag before loading, after the host prefix
        // has been added.
        avatarUrl = Group.getAdjustedAvatarUrl(avatarUrl, group.groupType, group.tag);
        // Loads with the application context, not the holder's context, along with the chosen
        // fallback resource.
        ImageLoader.loadContextImage(AppContext.getApplication(), avatarUrl, avatarView, default_avatars);
    }

    public void setAvatarLayoutVisibility(int visibility) {
        avatarLayout.setVisibility(visibility);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
    }

    /**
     * When the uri is blank, loads the default people image into avatarView with a 300 ms
     * cross-fade, center-cropped and then cut into a circle, caching all variants on disk.
     */
    public void loadCircleAvatar(String uri) {
        if (StringUtils2.isBlank(uri)) {
            Glide.with(AppContext.getApplication()).load(com.galvonex.common.emoticon.ResourceIds.Drawable2.common_img_people).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .transform(new CenterCrop(), new CropCircleTransformation()).into(avatarView);
        }

    }

    /**
     * Empty text is ignored, so a reused row keeps the previous label; pass a real value to change
     * it.
     */
    public void setRightButtonText(String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        rightButton.setText(text);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * Enabled state and clickability are set separately here and in setRightButtonClickable; a
     * disabled view does not react to clicks.
     */
    public void setRightButtonEnabled(boolean isClickable) {
        rightButton.setEnabled(isClickable);
    }

    public void setRightButtonClickable(boolean isClickable) {
        rightButton.setClickable(isClickable);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonBackground(int res) {
        rightButton.setBackgroundResource(res);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * Identical in effect to setRightButtonBackground.
     */
    public void setRightButtonBackgroundResource(int res) {
        rightButton.setBackgroundResource(res);
    }

    public void setThirdTextVisibility(int visibility) {
        thirdText.setVisibility(visibility);
    }

    public void setLeftCheckVisibility(int visibility) {
        leftCheckIcon.setVisibility(visibility);
    }

    public void setLeftCheckImage(int res) {
        leftCheckIcon.setImageResource(res);
    }

    /**
     * Stores the boolean as the view's tag so a click listener can read the checked state back
     * from the view.
     */
    public void setLeftCheckTag(boolean isCheck) {
        leftCheckIcon.setTag(isCheck);
    }

    public void setLeftCheckClickListener(View.OnClickListener listener) {
        leftCheckIcon.setOnClickListener(listener);
    }

    /**
     * Collapses INVISIBLE into GONE, so callers only ever see VISIBLE or GONE.
     */
    public int getLeftCheckVisibility() {
        return leftCheckIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
    }

    public void setIconManagerVisible(boolean isShow) {
        setIconManagerVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setPartTimeVisible(boolean isShow) {
        partTimeText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public int getRightIconVisibility() {
        return rightIcon.getVisibility();
    }

    /**
     * Setting an image also makes the icon visible, so callers need no separate visibility call.
     */
    public void setRightIconImage(int res) {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(res);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    public void setRightMoreVisibility(int visibility) {
        rightMore.setVisibility(visibility);
    }

    /**
     * Like setRightIconImage, setting an image shows the view.
     */
    public void setRightMoreImage(int res) {
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setImageResource(res);
    }

    public void setRightMoreClickListener(View.OnClickListener listener) {
        rightMore.setOnClickListener(listener);
    }

    public void setRootBackground(int resid) {
        rootLayout.setBackgroundResource(resid);
    }

    /**
     * 设置角色标签
     *
     * @param visibility
     */
    public void setIconManagerVisibility(int visibility) {
        iconManagerText.setVisibility(visibility);
    }

    /**
     * The group must be non-null; a non-empty draft wins over the last message, which otherwise
     * goes to GroupItemHolder.bindMessagePreview with the raw content.
     */
    public void setDraftOrLastMessage(Group group) {
        if (!StringUtils2.isEmpty(group.draftMsg)) {
            highlightDraft(group.draftMsg, secondLineText);
        } else {
            String lastMsgContent = group.lastMsgContent;
            GroupItemHolder.bindMessagePreview(0, group, secondLineText, lastMsgContent);

        }
    }

    /**
     * 设置草稿样式
     *
     * @param draft    草稿内容
     * @param textView 显示草稿的textview
     */
    private void highlightDraft(String draft, TextView textView) {
        if (!TextUtils.isEmpty(draft)) {
            SpannableStringBuilder draftTextView = new SpannableStringBuilder(
                    String.format(mContext.getString(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_586), draft));
            draftTextView.setSpan(
                    new ForegroundColorSpan(textView.getContext().getResources()
                            .getColor(com.galvonex.common.emoticon.ResourceIds.Color2.invites_colleagues_point)),
                    0, 4, 0x21);
            textView.setText(draftTextView);
        }
    }

    /**
     * Despite the parameter name this sets the size text; empty input leaves the previous value in
     * place.
     */
    public void setFileSize(String time) {
        if (!StringUtils2.isEmpty(time)) {
            fileSizeText.setText(time);
        }
    }

    public void setFileSizeVisibility(int visibility) {
        fileSizeText.setVisibility(visibility);
    }

    /**
     * Empty input is ignored, keeping the earlier text on a reused row.
     */
    public void setCreateTime(String time) {
        if (!StringUtils2.isEmpty(time)) {
            createTimeText.setText(time);
        }
    }

    public void setCreateTimeVisibility(int visibility) {
        createTimeText.setVisibility(visibility);
    }

    /**
     * Same rule as the other info-line setters: only non-empty text replaces the current one.
     */
    public void setFileOwner(String fileOwner) {
        if (!StringUtils2.isEmpty(fileOwner)) {
            fileOwnerText.setText(fileOwner);
        }
    }

    public void setFileOwnerVisibility(int visibility) {
        fileOwnerText.setVisibility(visibility);
    }

    public void setFileOwnerClickListener(View.OnClickListener onClickListener) {
        fileOwnerText.setOnClickListener(onClickListener);
    }

    /**
     * Only non-empty text is shown; visibility changes only from GONE to VISIBLE, leaving
     * INVISIBLE as it is.
     */
    public void setTime(String time) {
        if (!StringUtils2.isEmpty(time)) {
            if (timeText.getVisibility() == View.GONE) {
                timeText.setVisibility(View.VISIBLE);
            }

            timeText.setText(time);
        }
    }

    /**
     * Type 0 gives a flat color background; any other value gives the list-item selector.
     */
    public void setRootBackgroundStyle(int type) {
        if (null == rootLayout) {
            return;
        }
        if (type == 0) {
            rootLayout.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Color2.tt_f4f5f7);
        } else {
            rootLayout.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.selector_listview_item);
        }
    }

    /**
     * Checks for null so rows whose layout lacks this view can still call it.
     */
    public void setFileOwnerTextColor(ColorStateList colorStateList) {
        if (fileOwnerText == null) {
            return;
        }
        fileOwnerText.setTextColor(colorStateList);
    }

    /**
     * Unlike setRightIconImage, this changes only the image and leaves visibility alone.
     */
    public void setRightIconResource(int res) {
        if (rightIcon == null) {
            return;
        }
        rightIcon.setImageResource(res);
    }

    /**
     * 设置群标签
     */
    public void setGroupClassVisible(boolean isVisible) {


        // Showing sets text, color and background together; hiding also hides the customer label,
        // while showing leaves it untouched.
        if (isVisible) {
            groupClassIcon.setText(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_group);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setTextColor(mContext.getResources().getColor(com.galvonex.common.emoticon.ResourceIds.Color2.mr));
            groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_oppo_organ_flag);
        } else {
            groupClassIcon.setVisibility(View.GONE);
            groupClassConsumer.setVisibility(View.GONE);
        }

    }

    public TextView getGroupClassIcon() {
        return groupClassIcon;
    }

    /**
     * Resets color and hides both labels before deciding, so a reused row shows only what this
     * group needs; the group must be non-null.
     */
    public void setGroupClass(Group group) {
        // Empty classes and invent groups both become "", which falls into the plain branch at the
        // end.
        String groupClass = group.isGroupClassEmpty() || group.isInventGroup() ? "" : group.groupClass;
        boolean isExtOrgGroup = group.isExtOrgGroup();
        groupClassIcon.setTextColor(mContext.getResources().getColor(com.galvonex.common.emoticon.ResourceIds.Color2.tt_3879e1));
        groupClassIcon.setVisibility(View.GONE);
        groupClassConsumer.setVisibility(View.GONE);

        // Customer groups always show the customer label; the class label then shows either the
        // external mark or the org flag name, and in the org-flag case keeps the blue color set
        // above.
        if (TextUtils.equals(groupClass, "customer")) {// 客户标签
            groupClassConsumer.setVisibility(View.VISIBLE);
            if (isExtOrgGroup) {
                groupClassIcon.setText(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_group);
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setTextColor(mContext.getResources().getColor(com.galvonex.common.emoticon.ResourceIds.Color2.mr));
                groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_oppo_organ_flag);
            } else {
                if (!TextUtils.isEmpty(group.getOrgFlagName())) {
                    groupClassIcon.setText(group.getOrgFlagName());
                    groupClassIcon.setVisibility(View.VISIBLE);
                    groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_dept_group_icon);
                }
            }
        } else if (TextUtils.equals(groupClass, "dept")) {// 部门标签
            groupClassIcon.setText(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_588);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_dept_group_icon);
        } else if (TextUtils.equals(groupClass, "entire")) {// 全员群标签
            groupClassIcon.setText(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_588_1);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_dept_group_icon);
        } else if (TextUtils.equals(groupClass, "space")) {
            return;
        } else {//普通
            if (isExtOrgGroup) {
                groupClassIcon.setText(com.galvonex.common.emoticon.ResourceIds.StringRes.ext_group);
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setTextColor(mContext.getResources().getColor(com.galvonex.common.emoticon.ResourceIds.Color2.mr));
                groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_oppo_organ_flag);
            } else {
                if (!TextUtils.isEmpty(group.getOrgFlagName())) {
                    groupClassIcon.setText(group.getOrgFlagName());
                    groupClassIcon.setVisibility(View.VISIBLE);
                    groupClassIcon.setTextColor(mContext.getResources().getColor(com.galvonex.common.emoticon.ResourceIds.Color2.mr));
                    groupClassIcon.setBackgroundResource(com.galvonex.common.emoticon.ResourceIds.Drawable2.bg_oppo_organ_flag);
                }
            }
            return;
        }

    }

    public RelativeLayout getRightOperateView() {
        return rightOperateView;
    }

    public RelativeLayout getFreeCallAndSendMsgRoot() {
        return freeCallAndSendMsgRoot;
    }

    public ImageView getSendMsgIcon() {
        return sendMsgIcon;
    }

    public ImageView getFreeCallIcon() {
        return freeCallIcon;
    }

    public TextView getContactPersonIcon() {
        return contactPersonIcon;
    }


    // Contact rows (person lists, phone contacts) name the row's parts after what they show.

    public void setName(String name) {
        setFirstLineText(name);
    }

    public void setNameText(String name) {
        setFirstLineText(name);
    }

    public void setFirstLinePlainText(String text) {
        setFirstLineText(text);
    }

    public void setSubtitle(String text) {
        setSecondLineText(text);
    }

    public void setPhoneText(String phone) {
        setSecondLineText(phone);
    }

    public void setSecondLinePlainText(String text) {
        setSecondLineText(text);
    }

    /**
     * A SpannableString is not a String, so this reaches the CharSequence overload and keeps its
     * spans.
     */
    public void setSecondLineSpanned(SpannableString text) {
        setSecondLineText(text);
    }

    public void setSubtitleVisibility(int visibility) {
        setSecondLineVisibility(visibility);
    }

    public void setArrowVisibility(int visibility) {
        setRightArrowVisibility(visibility);
    }

    /**
     * The action and button names below all refer to the same right button as the right-button
     * methods above.
     */
    public TextView getActionButton() {
        return rightButton;
    }

    public void setActionButtonText(String text) {
        setRightButtonText(text);
    }

    public void setButtonText(String text) {
        setRightButtonText(text);
    }

    public void setActionButtonVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setButtonVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setButtonBackground(int res) {
        setRightButtonBackground(res);
    }

    /**
     * The check, checkbox and select names all drive the same left check icon.
     */
    public void setCheckIcon(int res) {
        setLeftCheckImage(res);
    }

    public void setCheckboxImage(int res) {
        setLeftCheckImage(res);
    }

    public void setSelectIcon(int res) {
        setLeftCheckImage(res);
    }

    public void setCheckboxVisibility(int visibility) {
        setLeftCheckVisibility(visibility);
    }

    public void setSelectVisibility(int visibility) {
        setLeftCheckVisibility(visibility);
    }

    /**
     * The work-status and status names all refer to the contact status views.
     */
    public LinearLayout getWorkStatusLayout() {
        return contactStatusRoot;
    }

    public ImageView getWorkStatusIcon() {
        return contactStatusIcon;
    }

    public TextView getWorkStatusText() {
        return contactStatusText;
    }

    public void setStatusVisibility(int visibility) {
        contactStatusRoot.setVisibility(visibility);
    }

    public void setWorkStatusVisibility(int visibility) {
        contactStatusRoot.setVisibility(visibility);
    }

    /**
     * The call and message views are the free-call and send-message icons; getPhoneActionLayout
     * returns their shared container.
     */
    public ImageView getCallView() {
        return freeCallIcon;
    }

    public ImageView getMessageView() {
        return sendMsgIcon;
    }

    public RelativeLayout getPhoneActionLayout() {
        return freeCallAndSendMsgRoot;
    }

    public LinearLayout getExtraActionLayout() {
        return extraActionLayout;
    }

    public TextView getInviteView() {
        return inviteView;
    }

    public ImageView getInviteIcon() {
        return inviteIcon;
    }

    public ImageView getRightAction() {
        return rightAction;
    }

    /**
     * Returns the same view that setOrgFlag fills.
     */
    public TextView getEidLabel() {
        return orgFlagText;
    }

    public void setExtMarkVisibility(int visibility) {
        outsideFriendsIcon.setVisibility(visibility);
    }

    /**
     * Takes a visibility value, not an icon resource, and does the same as setExtMarkVisibility.
     */
    public void setExtIcon(int visibility) {
        outsideFriendsIcon.setVisibility(visibility);
    }

    /** The tag is the small label beside the name. */
    public void setTagVisibility(int visibility) {
        iconManagerText.setVisibility(visibility);
    }

    public void setTagText(String text) {
        iconManagerText.setText(text);
    }

    public void setTagBackground(int res) {
        iconManagerText.setBackgroundResource(res);
    }

    /**
     * Both avatar-text getters return the same view, as do both avatar-image getters below.
     */
    public TextView getAvatarText() {
        return avatarText;
    }

    public TextView getAvatarTextView() {
        return avatarText;
    }

    public ImageView getAvatarImage() {
        return avatarView;
    }

    public ImageView getAvatarImageView() {
        return avatarView;
    }

    /**
     * Forwards to loadAvatar with the same arguments.
     */
    public void bindImage(String uri, String uid) {
        loadAvatar(uri, uid);
    }

    /** A click anywhere on the row. */
    public void setItemClickListener(View.OnClickListener listener) {
        rootLayout.setOnClickListener(listener);
    }

    public void setContentClickListener(View.OnClickListener listener) {
        rootLayout.setOnClickListener(listener);
    }

    /** The person's state (left, not activated) is shown on the avatar's badge. */
    public void setDetailVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * Both bind methods forward to applyPersonStatus with the badge that is passed in, not the
     * holder's own badge.
     */
    public void bindPersonWithBadge(BadgeView badgeView, PersonDetail person, int size) {
        applyPersonStatus(badgeView, person, size);
    }

    public void bindDetailView(BadgeView detailView, PersonDetail person, int size) {
        applyPersonStatus(detailView, person, size);
    }

    /**
     * Unlike setTime, this sets visibility directly, including INVISIBLE.
     */
    public void setTimeVisibility(int visibility) {
        timeText.setVisibility(visibility);
    }

    public int getRightMoreVisibility() {
        return rightMore.getVisibility();
    }

    /**
     * Takes a ColorStateList, so the name text color can change with the view's pressed or
     * selected state.
     */
    public void setFirstLineTextColor(ColorStateList colors) {
        firstLineText.setTextColor(colors);
    }
}
