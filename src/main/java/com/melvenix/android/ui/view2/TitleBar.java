/*
 * Builds a custom app bar on top of the AppCompat Toolbar: each constructor inflates one layout
 * into the bar, and initLayout caches that layout's child views in fields. The public setters then
 * change text, icons, colors, visibility and click listeners on those cached views. Several modes
 * share the same views: a plain title, a chat title with a group tag and status row, and a loading
 * state. The setters switch between these modes by toggling visibility. Style methods pair the bar
 * background with a dark or light button appearance and, when the context is an Activity, pass the
 * color on to status bar helpers. The background drawable and its alpha are kept in mDrawable and
 * mAlpha, so a transparency set earlier is applied again to a later background.
 */
package com.melvenix.android.ui.view2;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.utils.dialog.DensityUtils;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The public setters act on views cached by initLayout. Apart from the few explicit null checks,
 * they assume every looked-up id exists in the inflated layout with the cast type, so a layout
 * without one of them fails at construction or on first use.
 */
public class TitleBar extends Toolbar {
    private View closeBtn;
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView rightRegisterBtn;
    private TextView rightSwitchBtn;
    private ImageView rightRedPoint;
    private TextView titleText;
    private View announcement;
    private ImageView announcementPic;
    private TextView popUpBtn;
    private TextView groupNameText;
    private TextView adminBtn;
    private TextView userInfoShare;
    private TextView rightTwoBtn;
    private ImageView titleImage;
    private ImageView titleRightImage;
    private LinearLayout rootLayout;
    private LinearLayout adminLayout;
    private RelativeLayout contentLayout;
    private TipPopupWindow popUpWindow;
    private View centerLayout;
    private View chatTitleLayout;
    private View fellowAvatar;
    private TextView extIcon;
    private LinearLayout specialAttentionLayout;
    private TextView specialAttentionText;
    private ImageView specialAttentionIcon;
    private TextView userAdminTip;
    private View fetchLayout;
    private TextView appStoreBtn;
    private View titleDivideLine;

    /**
     * 待办公告title布局
     */
    private View todoTitleLayout;
    /**
     * 待办公告title
     */
    private TextView todoTitle;

    /**
     * 群聊(含状态)布局集合
     */
    private LinearLayout statusGroupRoot;
    private LinearLayout statusGroupStatusLayout;
    private TextView statusGroupName;
    private TextView statusGroupExtIcon;
    private ImageView statusGroupIcon;
    private ImageView statusGroupStatusIcon;
    private TextView statusGroupContent;


    /**
     * 群聊(普通集合)
     */
    private View chatGroupNameNormal;
    /**
     * 群组名称右侧status
     */
    private ImageView groupNameStatusIcon;


    /**
     * 邀请布局集合
     */
    private LinearLayout commonInviteLayout;
    private TextView inviteColleagueBtn;
    private TextView inviteExtfriendBtn;

    /**
     * Background installed through setActionBarBackgroundDrawable. It is the only drawable
     * setActionBarAlpha touches, and it stays null until that method runs.
     */
    private Drawable mDrawable;
    /**
     * Last alpha applied to mDrawable. The starting value 255 (fully opaque) also marks that no
     * custom alpha has been applied yet, which setActionBarBackgroundDrawable checks.
     */
    private int mAlpha = 255;

    /**
     * When true, setRightBtnIcon and setRightBtnIconTwo return early and leave the right buttons
     * as they are.
     */
    private boolean enableModify = false;

    private Context context;
    /**
     * Public flag that records which button style was applied last: true after setBtnStyleLight,
     * false after either setBtnStyleDark overload.
     */
    public boolean lightStyle = false;
    private ImageView redCircle;
    private TextView sendBtn;
    /**
     * Badge bound to rightBtn. It is created lazily by setTopRightBadge and reused afterwards, so
     * repeated calls do not stack badges.
     */
    private Badge topRightBadge;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated directly into this Toolbar, and this must happen before
        // initLayout, because initLayout finds every child by id.
        LayoutInflater.from(context).inflate(ResourceIds.Layout2.act_titlebar, this);
        // Only this constructor sets layout params. The XML constructor takes its size from the
        // attributes instead.
        setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        initLayout();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIds.Layout2.act_titlebar, this);
        // Zeroes the start and end content insets, so the inflated layout can reach the edges
        // instead of being pushed in by the Toolbar's default inset.
        setContentInsetsRelative(0, 0);
        initLayout();
    }


    /**
     * Caches every child view once and sets the starting visibility, so the setters below never
     * search the tree again, except for the few views looked up on demand.
     */
    private void initLayout() {
        rootLayout = (LinearLayout) findViewById(ResourceIds.Id.titlebar_root_ll);
        contentLayout = (RelativeLayout) findViewById(ResourceIds.Id.titlebar_content_rl);
        closeBtn = findViewById(ResourceIds.Id.btn_close);
        leftBtn = (TextView) findViewById(ResourceIds.Id.btn_left);
        rightBtn = (TextView) findViewById(ResourceIds.Id.btn_right);
        rightRedPoint = (ImageView) findViewById(ResourceIds.Id.iv_btn_right_red_point);
        rightRegisterBtn = (TextView) findViewById(ResourceIds.Id.btn_right_register);
        rightSwitchBtn = (TextView) findViewById(ResourceIds.Id.btn_right_switch);
        rightTwoBtn = (TextView) findViewById(ResourceIds.Id.btn_right_two);
        announcement = findViewById(ResourceIds.Id.announcement);
        announcementPic = (ImageView) findViewById(ResourceIds.Id.announcement_pic);
        popUpBtn = (TextView) findViewById(ResourceIds.Id.btn_popup);
        adminBtn = (TextView) findViewById(ResourceIds.Id.btn_admin);
        adminLayout = (LinearLayout) findViewById(ResourceIds.Id.ll_btn_admin);
        specialAttentionLayout = (LinearLayout) findViewById(ResourceIds.Id.special_attention);
        specialAttentionIcon = (ImageView) findViewById(ResourceIds.Id.special_attention_icon);
        specialAttentionText = (TextView) findViewById(ResourceIds.Id.special_attention_text);
        userAdminTip = (TextView) findViewById(ResourceIds.Id.tv_useradmin_tip);

        // The admin tip and the admin button area start hidden and appear only when
        // setUserAdminTipStatus or setRightAdminBtnStatus is called.
        userAdminTip.setVisibility(View.GONE);

        adminLayout.setVisibility(View.GONE);
        titleText = (TextView) findViewById(ResourceIds.Id.tv_title);
        titleRightImage = (ImageView) findViewById(ResourceIds.Id.im_title_right);
        centerLayout = findViewById(ResourceIds.Id.titlebar_rl_center);
        todoTitle = (TextView) findViewById(ResourceIds.Id.todo_title);
        groupNameText = (TextView) findViewById(ResourceIds.Id.groupName);
        fetchLayout = findViewById(ResourceIds.Id.fetchLayout);
        chatTitleLayout = findViewById(ResourceIds.Id.chat_title_layout);
        extIcon = (TextView) findViewById(ResourceIds.Id.ext_icon);
        userInfoShare = (TextView) findViewById(ResourceIds.Id.user_info_share);

        appStoreBtn = (TextView) findViewById(ResourceIds.Id.tv_app_store_btn);
        todoTitleLayout = findViewById(ResourceIds.Id.todo_title_layout);
        /**
         * 通讯录邀请title
         */
        commonInviteLayout = (LinearLayout) findViewById(ResourceIds.Id.ll_commoninvite_title);
        inviteColleagueBtn = (TextView) findViewById(ResourceIds.Id.btn_commoninvite_colleague);
        inviteExtfriendBtn = (TextView) findViewById(ResourceIds.Id.btn_commoninvite_extfriend);
        titleDivideLine = findViewById(ResourceIds.Id.title_divideline);

        sendBtn = (TextView) findViewById(ResourceIds.Id.sendBtn);
        redCircle = (ImageView) findViewById(ResourceIds.Id.red_circle);

        chatGroupNameNormal = findViewById(ResourceIds.Id.chat_groupname_normal);
        statusGroupRoot = (LinearLayout) findViewById(ResourceIds.Id.status_chat_grouptop_ll_root);
        statusGroupStatusLayout = (LinearLayout) findViewById(ResourceIds.Id.status_chat_grouptop_ll_status);
        statusGroupName = (TextView) findViewById(ResourceIds.Id.status_chat_grouptop_tv_name);
        statusGroupExtIcon = (TextView) findViewById(ResourceIds.Id.status_chat_grouptop_ext_icon);
        statusGroupIcon = (ImageView) findViewById(ResourceIds.Id.status_chat_grouptop_iv_icon);
        statusGroupStatusIcon = (ImageView) findViewById(ResourceIds.Id.status_chat_grouptop_iv_status);
        groupNameStatusIcon = (ImageView) findViewById(ResourceIds.Id.groupName_iv_status);
        statusGroupContent = (TextView) findViewById(ResourceIds.Id.status_chat_grouptop_tv_content);

        // One pop-up window is created per bar and shared by getPopUpWindow and
        // setPopUpDismissListener, so a dismiss listener set here applies to the window callers
        // show.
        popUpWindow = new TipPopupWindow(context, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, ResourceIds.Style.yzj_titlebar_pop_anim);


        // The white status bar is applied only when the bar was built with an Activity context. A
        // context of any other type, such as a wrapper, skips this step.
        if (context instanceof Activity) {
            DisplayHelper.applyStatusBarColorWithMode((Activity) context, ResourceIds.Color2.white, true);
        }

        fellowAvatar = findViewById(ResourceIds.Id.rl_fellow_avatar);
    }


    public void setEnableModify(boolean enableModify) {
        this.enableModify = enableModify;
    }

    public TextView getSendBtn() {
        return sendBtn;
    }

    public TextView getAppStoreBtn() {
        return appStoreBtn;
    }

    public void setTitleBackgroundResource(int backgroundId) {
        rootLayout.setBackgroundResource(backgroundId);
    }

    public void setTitleTextWidth(int width) {
        titleText.setMaxWidth(width);
    }

    /**
     * 设置标题左侧设计图标
     *
     * @param resId 图标资源，-1 表示清除
     */
    public void setTitleLeftDrawable(int resId) {
        // -1 is the clear sentinel. Any other value is treated as a drawable resource id and
        // placed at the title's start.
        if (resId == -1) {
            clearCompoundDrawables(titleText);
        } else {
            setCompoundDrawableRes(titleText, resId);
        }
    }

    private void clearCompoundDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    private void setCompoundDrawableRes(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        Resources resources = textView.getContext().getResources();
        Drawable drawable = resources.getDrawable(resId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size first. The same pattern repeats in every icon setter
        // below.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * 设置群组名称右侧状态
     *
     * @param resId 状态
     */
    public void setGroupNameRightDrawable(int resId) {
        // The same resource goes to both the plain group-name icon and the status-row icon, so the
        // two title modes stay consistent. Only the plain one is made visible here.
        groupNameStatusIcon.setVisibility(View.VISIBLE);
        groupNameStatusIcon.setImageResource(resId);
        statusGroupStatusIcon.setImageResource(resId);
    }

    /**
     * 设置成管理员的tip标签状态
     *
     * @param status
     */
    public void setUserAdminTipStatus(int status) {
        userAdminTip.setVisibility(status);
    }

    /**
     * 设置右侧按钮右上角红点是否可见
     *
     * @param visibility
     */
    public void setRightBtnTextRedPoint(int visibility) {
        rightRedPoint.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮文字颜色
     *
     * @param color
     */
    public void setRightBtnTextColor(int color) {
        // The argument is a color resource id, resolved here, not an ARGB value. Use the String or
        // ColorStateList overloads for other inputs.
        rightBtn.setTextColor(getResources().getColor(color));
    }

    public void setRightBtnTextColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        rightBtn.setTextColor(Color.parseColor(color));
    }


    public void setRightBtnTextColor(ColorStateList colorStateList) {
        rightBtn.setTextColor(colorStateList);
    }

    /**
     * 设置左边按钮文字颜色
     *
     * @param color
     */
    public void setLeftBtnTextColor(int color) {
        leftBtn.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置右侧按钮文字样式
     *
     * @param typeface
     */
    public void setRightBtnTextTypeFace(int typeface) {
        // The int is a Typeface style constant such as Typeface.BOLD, applied to the default font
        // family.
        rightBtn.setTypeface(Typeface.DEFAULT, typeface);
    }

    public void setUserInfoShareVisible(boolean isVisible) {
        if (isVisible) {
            userInfoShare.setVisibility(View.VISIBLE);
        } else {
            userInfoShare.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关闭按钮的visible
     *
     * @param visible View.VISIBLE / View.GONE
     */
    public void setBtnClose(int visible) {
        closeBtn.setVisibility(visible);
    }

    public View getBtn_close() {
        return closeBtn;
    }

    public void setTopTextColor(int color) {
        titleText.setTextColor(getResources().getColor(color));
    }

    public void setTopTextSize(int sp) {
        // TextView.setTextSize(float) interprets the value in sp, so 16 means 16sp.
        titleText.setTextSize(sp);
    }

    public void setRightBtnNew(boolean show) {
        // The BadgeView is kept in rightBtn's tag and created only on the first call, so later
        // calls reuse one badge instead of attaching another. Anything else stored in that tag
        // would break the cast.
        BadgeView bv = (BadgeView) rightBtn.getTag();
        if (bv == null) {
            bv = new BadgeView(context, rightBtn);
            rightBtn.setTag(bv);
        }
        bv.setBadgePosition(2);
        if (show) {
            bv.showDot();
        } else {
            bv.hide();
        }
    }

    public TextView getBtnRightRegister() {
        return rightRegisterBtn;
    }

    public TextView getBtnRightSwitch() {
        return rightSwitchBtn;
    }

    public void setLeftBtnText(String title) {
        // Drawables are cleared before the text is set, so the text replaces any icon left by an
        // earlier icon setter. The other text setters below follow the same rule.
        leftBtn.setCompoundDrawables(null, null, null, null);
        leftBtn.setText(title);
    }

    public void setRightBtnText(String title) {
        rightBtn.setCompoundDrawables(null, null, null, null);
        rightBtn.setText(title);
    }

    public void setPopUpBtnText(String title) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setText(title);
    }

    public void setLeftBtnText(int titleId) {
        leftBtn.setCompoundDrawables(null, null, null, null);
        leftBtn.setText(titleId);
    }

    public void setRightBtnText(int titleId) {
        rightBtn.setCompoundDrawables(null, null, null, null);
        rightBtn.setText(titleId);
    }

    public void setPopUpBtnText(int titleId) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setText(titleId);
    }

    public void setPopUpBtnTextSize(float size) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        // Besides changing the size, this also removes any icon on the pop-up button.
        popUpBtn.setTextSize(size);
    }


    public void setPopUpBtnTextColor(String color) {
        popUpBtn.setTextColor(Color.parseColor(color));
    }

    public void setLeftBtnIcon(int left) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(left);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes on the left, and the text is emptied so only the icon shows. To keep a
        // label as well, use setLeftBtnIconAndText.
        leftBtn.setCompoundDrawables(drawable, null, null, null);
        leftBtn.setText("");
    }

    public void setRightBtnIcon(int right) {
        // enableModify 时不设置图标
        if (enableModify) {
            return;
        }
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon takes the right-hand slot, and the text is cleared so the icon stands alone.
        rightBtn.setCompoundDrawables(null, null, drawable, null);
        rightBtn.setText("");
    }

    public void setRightBtnIconTwo(int right) {
        // enableModify 时不设置图标
        if (enableModify) {
            return;
        }
        // The second right button is made visible here, so showing its icon is enough to reveal
        // it. hideRightBtnIconTwo undoes the icon, the text and the visibility together.
        rightTwoBtn.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTwoBtn.setCompoundDrawables(null, null, drawable, null);
        rightTwoBtn.setText("");
    }

    public TextView getRightBtnIconTwo() {
        return rightTwoBtn;
    }

    public void hideRightBtnIconTwo() {
        rightTwoBtn.setCompoundDrawables(null, null, null, null);
        rightTwoBtn.setText("");
        rightTwoBtn.setVisibility(View.GONE);
    }

    public void setAnnouncementListener(OnClickListener l) {
        announcement.setOnClickListener(l);
    }

    public void setAnnouncementVisibility(int visibility) {
        announcement.setVisibility(visibility);
    }

    public void setAnnouncementBackgroup(int background) {
        announcementPic.setBackgroundResource(background);
    }

    public void setPopUpBtnIcon(int right) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        popUpBtn.setCompoundDrawables(null, null, drawable, null);
        popUpBtn.setText("");
    }

    public void setTopRightBadge() {
        // The badge is built once with fixed color, padding, top-end gravity and offset. Later
        // calls only reset the badge number.
        if (topRightBadge == null)
            topRightBadge = new QBadgeView(context).bindTarget(rightBtn)
                    .setBadgeBackgroundColor(getResources().getColor(ResourceIds.Color2.fc31))
                    .setBadgePadding(8, true)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setGravityOffset(12, 12, true)
                    .setShowShadow(false);
        topRightBadge.setBadgeNumber(-1);
    }

    public void clearTopRightBadge() {
        if (topRightBadge != null) {
            // Does nothing when setTopRightBadge was never called.
            topRightBadge.hide(false);
        }
    }

    public void setLeftBtnIconAndText(int drawableId, String text) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Unlike setLeftBtnIcon, this keeps the given text next to the icon.
        leftBtn.setCompoundDrawables(drawable, null, null, null);
        leftBtn.setText(text);
    }

    public void setRightBtnIconAndText(int drawableId, String text) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightBtn.setCompoundDrawables(null, null, drawable, null);
        rightBtn.setText(text);
    }

    public void setPopUpBtnBitmap(Bitmap bitmap) {
        setDrawable(popUpBtn, bitmap);
    }

    public void setRightBtnBitmap(Bitmap bitmap) {
        setDrawable(rightBtn, bitmap);
    }

    /**
     * Scales the bitmap's drawable by half the screen density, or by half the default density on
     * tablets. It then places the drawable at the start of the view.
     */
    public void setDrawable(TextView view, Bitmap bitmap) {
        Context context = view.getContext();
        // Example: on a density 3.0 phone the factor is 1.5, so a drawable with a minimum size of
        // 40 gets bounds of 60 by 60.
        float density = context.getResources().getDisplayMetrics().density / 2.0f;
        if (DensityUtils.isPad(context)) {
            density = DensityUtils.getDefaultDensity() / 2.0f;
        }
        Drawable drawable = toDrawable(view.getContext(), bitmap);
        // A null bitmap yields a null drawable, and the view's current compound drawables are left
        // as they were.
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * density), (int) (drawable.getMinimumHeight() * density));
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private Drawable toDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Resources resources = context.getResources();
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * @param drawableId
     * @param text
     * @param offsetX    图标额外增加的宽度
     * @param offsetY    图标额外增加的高度
     */
    public void setRightBtnIconAndTextIconLeft(int drawableId, String text, int offsetX,
                                               int offsetY) {
        Resources resources = getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        // The offsets enlarge the drawn bounds. Example: a 24-pixel-wide icon with offsetX 4 is
        // drawn 28 pixels wide. Despite the method's naming elsewhere, the icon sits on the
        // button's left here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() + offsetX,
                drawable.getMinimumHeight() + offsetY);
        rightBtn.setCompoundDrawables(drawable, null, null, null);
        rightBtn.setText(text);
    }

    public void setRighBtnBackgroundAndTextColor(int backgroundId, int colorId) {
        // Unlike the other right-button setters, this one tolerates a missing rightBtn. colorId is
        // a color resource id resolved through getResources.
        if (rightBtn != null) {
            rightBtn.setBackgroundResource(backgroundId);
            rightBtn.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 设置黑色按钮背景样式
     */
    public void setBtnStyleDark(boolean showBackIcon) {
        lightStyle = false;
        // Delegates with enableModify set to false. The delegate sets lightStyle again and decides
        // the remaining styling.
        setBtnStyleDark(showBackIcon, false);
    }

    /**
     * 设置黑色按钮样式
     *
     * @param showBackIcon 是否显示返回icon
     */
    public void setBtnStyleDark(boolean showBackIcon, boolean enableModify) {
        lightStyle = false;
        if (showBackIcon) {
            // Re-applies the dark back icon while keeping whatever text the left button already
            // shows.
            setLeftBtnIconAndText(ResourceIds.Drawable2.selector_nav_btn_back_dark, leftBtn.getText().toString());
        }
        // Text appearance is applied after the icon, so it changes only the text attributes of the
        // three buttons and the title.
        leftBtn.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle);
        rightBtn.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle);
        popUpBtn.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle);
        titleText.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarTitleStyle);
    }

    public void setTitleDividelineVisible(int visibility) {
    }

    public void setTitleDivideLineVisibility(int visibility) {
        this.titleDivideLine.setVisibility(visibility);
    }

    /**
     * 设置白色按钮样式
     *
     * @param showBackIcon 是否显示返回icon
     */
    public void setBtnStyleLight(boolean showBackIcon) {
        // Mirror of the dark style, except that the title gets the light button style and the
        // divider line is hidden.
        lightStyle = true;
        if (showBackIcon) {
            setLeftBtnIconAndText(ResourceIds.Drawable2.selector_nav_btn_back_light, leftBtn.getText().toString());
        }
        leftBtn.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle_Light);
        rightBtn.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle_Light);
        popUpBtn.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle_Light);
        titleText.setTextAppearance(getContext(), ResourceIds.Style.YzjTitleBarBtnStyle_Light);
        titleDivideLine.setVisibility(View.GONE);
    }

    /**
     * 根据传入的背景颜色配置标题栏和状态栏样式
     *
     * @param backgroundColorId
     * @param isDark            是否使用黑色按钮样式
     * @param showBackIcon
     */
    public void setTitleBgColorAndStyle(int backgroundColorId, boolean isDark, boolean showBackIcon) {
        // Shortcut that passes enableModify as false.
        setTitleBgColorAndStyle(backgroundColorId, isDark, showBackIcon, false);
    }

    /**
     * 根据传入的背景颜色配置标题栏和状态栏样式
     *
     * @param backgroundColor
     * @param isDark          是否使用黑色按钮样式
     * @param showBackIcon
     */
    public void setTitleBackgroundColorAndStyle(@ColorInt int backgroundColor, boolean isDark, boolean showBackIcon, boolean enableModify) {
        // Takes a ready ARGB color, whereas setTitleBgColorAndStyle takes a color resource id and
        // resolves it.
        rootLayout.setBackgroundColor(backgroundColor);


        if (isDark) {
            setBtnStyleDark(showBackIcon, enableModify);
        } else {
            setBtnStyleLight(showBackIcon);
        }

        // The raw color and the dark flag go to the status bar helper only when the context is an
        // Activity. Otherwise only the bar itself is restyled.
        if (context instanceof Activity) {
            DisplayHelper.applyStatusBarColorAndMode((Activity) context, backgroundColor, isDark);
        }
    }

    /**
     * 根据传入的背景颜色资源配置标题栏和状态栏样式
     *
     * @param backgroundColorId
     * @param isDark            是否使用黑色按钮样式
     * @param showBackIcon
     */
    public void setTitleBgColorAndStyle(int backgroundColorId, boolean isDark, boolean showBackIcon, boolean enableModify) {
        // Resolves the resource to a color for the bar, but passes the resource id itself to the
        // status bar helper.
        rootLayout.setBackgroundColor(getResources().getColor(backgroundColorId));

        if (isDark) {
            setBtnStyleDark(showBackIcon, enableModify);
        } else {
            setBtnStyleLight(showBackIcon);
        }
        if (context instanceof Activity) {
            DisplayHelper.applyStatusBarColorWithMode((Activity) context, backgroundColorId, isDark);
        }
    }

    /**
     * 根据传入的argb颜色配置标题栏和状态栏样式
     *
     * @param backgroundColor 状态栏背景色
     * @param showBackIcon    标题返回图标
     * @param volatile_argb   是否使用黑色按钮样式
     */
    public void setTitleBgARGBColorAndStyle(@ColorInt int backgroundColor, boolean showBackIcon, boolean volatile_argb) {
        rootLayout.setBackgroundColor(backgroundColor);

        // The flag chooses between the dark and light button styles and is also forwarded to the
        // full-screen status bar helper.
        if (volatile_argb) {
            setBtnStyleDark(showBackIcon);
        } else {
            setBtnStyleLight(showBackIcon);
        }

        if (context instanceof Activity) {
            DisplayHelper.applyFullScreenStatusBar((Activity) context, backgroundColor, volatile_argb);
        }
    }


    /**
     * @Description 返回标题的TextView
     */
    public TextView getTopTitleView() {
        return titleText;
    }

    /**
     * Both setTitle overrides forward to Toolbar's own title, not to titleText. Use setTopTitle to
     * change the text shown in this layout.
     */
    @Override
    @Deprecated
    public void setTitle(int resId) {
        super.setTitle(resId);
    }

    @Override
    @Deprecated
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setTopTitle(String title) {
        // The title is trimmed before display. A null title stays null, which TextView shows as
        // empty text.
        if (title != null)
            title = title.trim();
        titleText.setText(title);
        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        // Also shows the title image, but only once setTitleImage has cached it. Before that the
        // call does nothing.
        setTitleImageVisibility(View.VISIBLE);

    }

    public void hideTopTitle() {
        // Hides the title image together with the text, so the two stay in step.
        titleText.setVisibility(View.GONE);
        setTitleImageVisibility(View.GONE);
    }

    public void setChatTopTitle(PersonDetail person, OnClickListener l) {

        // Switches to the chat layout: the generic title is hidden, and the person's name goes
        // into the group name view. The listener argument is not attached to anything.
        titleText.setVisibility(View.GONE);
        groupNameText.setText(person.name);
        extIcon.setVisibility(person.isExtPerson() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置群聊标题
     *
     * @param group
     * @param currentEid 当前租户id
     */
    public void setChatTopTitle(Group group, final String currentEid) {
        // A null group leaves the title unchanged.
        if (group == null) {
            return;
        }

        titleText.setVisibility(View.GONE);

        // The tag beside the name is recomputed from the group on every call.
        setGroupTag(context, extIcon, group, currentEid);

        String name = null;
        // Only single-type 2 groups with a participant list get a member count, which is the
        // participant list size plus one. Example: "Team" with 4 participant ids shows "Team(5)".
        // An empty name leaves the previous text in place.
        if (!StringUtils2.isEmpty(group.groupName)) {
            name = group.groupName;
            if (group.groupType == 2 && group.paticipantIds != null) {
                name = name + "(" + (group.paticipantIds.size() + 1) + ")";
            }
        }

        if (!TextUtils.isEmpty(name)) {
            groupNameText.setText(name);
        }
        // Requests a new layout pass so the name view is measured again for the possibly longer
        // text.
        groupNameText.requestLayout();

        if (!TextUtils.isEmpty(name)) {
            groupNameText.setText(name);
        }
        // The plain name layout is shown and the status layout hidden, which undoes any earlier
        // switch made by setChatStatus.
        chatGroupNameNormal.setVisibility(View.VISIBLE);
        statusGroupRoot.setVisibility(View.GONE);
    }


    /**
     * Hides the tag first, then shows it for the first matching rule. In order the rules are: dept
     * class, entire class, external organisation group, a non-empty organisation flag name, and an
     * id ending in "_ext" with group type 1 or 2. With no match the tag stays hidden.
     */
    private static void setGroupTag(Context context, TextView text_tag, Group group, String extId) {
        text_tag.setVisibility(View.GONE);

        // Applied before the branches, so each branch's own text color and background are set on
        // top of the helper's styling.
        CooperationHelper.applyFlagStyle(text_tag);

        if (TextUtils.equals(group.groupClass, "dept")) {
            text_tag.setText(ResourceIds.String2.ext_588);
            text_tag.setVisibility(View.VISIBLE);
            text_tag.setTextColor(context.getResources().getColor(ResourceIds.Color2.group_dept_text_color));
            text_tag.setBackgroundResource(ResourceIds.Drawable2.bg_dept_group_icon);
        } else if (TextUtils.equals(group.groupClass, "entire")) {
            text_tag.setText(ResourceIds.String2.ext_588_1);
            text_tag.setVisibility(View.VISIBLE);
            text_tag.setTextColor(context.getResources().getColor(ResourceIds.Color2.group_dept_text_color));
            text_tag.setBackgroundResource(ResourceIds.Drawable2.bg_dept_group_icon);
        } else if (group.isExtOrgGroup()) {
            text_tag.setText(ResourceIds.String2.ext_group);
            text_tag.setTextColor(context.getResources().getColor(ResourceIds.Color2.mr));
            text_tag.setVisibility(View.VISIBLE);
            text_tag.setBackgroundResource(ResourceIds.Drawable2.bg_oppo_organ_flag);
        } else if (!TextUtils.isEmpty(group.getOrgFlagName())) {
            text_tag.setText(group.getOrgFlagName());
            text_tag.setVisibility(View.VISIBLE);
            text_tag.setTextColor(context.getResources().getColor(ResourceIds.Color2.mr));
            text_tag.setBackgroundResource(ResourceIds.Drawable2.bg_oppo_organ_flag);
        } else if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("_ext")) {

            // Type 1 external groups get their label from the helper using the given eid. Other
            // types with an "_ext" id stay hidden.
            if (group.groupType == 1) { //外部群聊
                CooperationHelper.bindEidLabel(text_tag, extId);
            } else if (group.groupType == 2) {
                text_tag.setText(ResourceIds.String2.ext_business);
                text_tag.setTextColor(context.getResources().getColor(ResourceIds.Color2.tt_ff9933));
                text_tag.setVisibility(View.VISIBLE);
                text_tag.setBackgroundResource(ResourceIds.Drawable2.bg_business_organ_flag);
            }
        }

    }

    /**
     * 设置聊天标题状态
     */
    public void setChatStatus(Group group, PersonDetail person, StatusInfo state, Integer resId, String currentEid) {
        // Status is shown only for one-to-one chats: either no group, or a group of type 1. Any
        // other group type returns without touching the title.
        if (group != null && group.groupType != 1) {
            return;
        }

        // A person is always required, because the name falls back to person.name when there is no
        // group.
        if (person == null) {
            return;
        }
        updateChatStatus(group, person, state, resId, currentEid);
    }

    private void updateChatStatus(Group group, PersonDetail person, StatusInfo state, Integer resId, String currentEid) {

        // Without a non-empty emoji the title stays in its plain mode, and nothing below runs.
        if (state == null || TextUtils.isEmpty(state.getEmoji())) {
            return;
        }

        // From here on the status layout replaces the plain name layout, the reverse of
        // setChatTopTitle(Group, String).
        chatGroupNameNormal.setVisibility(View.GONE);

        // 名字
        if (group != null) {
            statusGroupName.setText(group.groupName);
            setGroupTag(context, statusGroupExtIcon, group, currentEid);
        } else if (!TextUtils.isEmpty(person.name)) {
            statusGroupName.setText(person.name);
        }
        statusGroupRoot.setVisibility(View.VISIBLE);

        // 图标
        if (resId != null && resId > 0) {
            statusGroupStatusLayout.setVisibility(View.VISIBLE);
            statusGroupIcon.setVisibility(View.VISIBLE);
            statusGroupIcon.setBackgroundResource(resId);
            statusGroupContent.setText(state.getStatus());
            return;
        }

        // 文字
        if (!StringUtils2.isBlank(state.getStatus())) {
            statusGroupStatusLayout.setVisibility(View.VISIBLE);
            statusGroupIcon.setVisibility(View.GONE);
            statusGroupContent.setText(state.getStatus());
            return;
        }
        statusGroupStatusLayout.setVisibility(View.GONE);
    }

    public void setTopTitle(int titleId) {
        // Unlike the String overload, this sets the text only: no trimming, and no visibility
        // change for the title or the title image.
        titleText.setText(titleId);
    }

    /**
     * 设置待办公告标题
     *
     * @param todoTitleId
     */
    public void setTodoTitle(int todoTitleId) {
        // Sets the text only. The to-do layout itself appears only after setTodoTitleShow.
        this.todoTitle.setText(todoTitleId);
    }

    /**
     * 使待办公告布局可见
     */
    public void setTodoTitleShow() {
        this.todoTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置待办公告标题
     *
     * @param todoTitle
     */
    public void setTodoTitle(String todoTitle) {
        this.todoTitle.setText(todoTitle);
    }

    /**
     * Returns the trimmed text of the visible view, preferring the generic title over the group
     * name. When neither is visible it falls back to the generic title's text.
     */
    public String getTopTitle() {
        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            return titleText.getText().toString().trim();
        } else if (groupNameText != null && groupNameText.getVisibility() == View.VISIBLE) {
            return groupNameText.getText().toString().trim();
        } else {
            return titleText.getText().toString().trim();
        }
    }

    public void setLeftBtnEnable(boolean enable) {
        leftBtn.setEnabled(enable);
    }

    public void setRightBtnEnable(boolean enable) {
        rightBtn.setEnabled(enable);
    }

    public void setRightTextSize(float size) {
        rightBtn.setTextSize(size);
    }

    public void setLeftTextSize(float size) {
        leftBtn.setTextSize(size);
    }

    public void setPopUpBtnEnable(boolean enable) {
        popUpBtn.setEnabled(enable);
    }

    public void setLeftBtnStatus(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setRightBtnStatus(int visibility) {
        // INVISIBLE is turned into GONE, so a hidden right button never keeps its space in the
        // layout.
        if (visibility == View.INVISIBLE) visibility = View.GONE;
        rightBtn.setVisibility(visibility);
    }

    public void setRightAdminBtnStatus(int visibility) {
        adminLayout.setVisibility(visibility);
    }

    /**
     * @param type 0: 隐藏; 1: 显示特别关注; 2: 显示已特别关注
     */
    public void setTopSpecialAttentionButton(int type) {
        // Values other than 0, 1 and 2 leave the button as it is.
        switch (type) {
            case 1:
                specialAttentionText.setText(ResourceUtils.getString(ResourceIds.String2.titlebar_btn_attention_text));
                specialAttentionText.setTextColor(getResources().getColorStateList(ResourceIds.Color2.selector_special_attention_text_color));
                specialAttentionIcon.setImageResource(ResourceIds.Drawable2.selector_icon_special_attention);
                specialAttentionLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                specialAttentionText.setText(ResourceUtils.getString(ResourceIds.String2.titlebar_btn_attention_paid_text));
                specialAttentionText.setTextColor(getResources().getColorStateList(ResourceIds.Color2.selector_special_attention_paid_text_color));
                specialAttentionIcon.setImageResource(ResourceIds.Drawable2.selector_icon_special_attention_paid);
                specialAttentionLayout.setVisibility(View.VISIBLE);
                break;
            case 0:
                specialAttentionLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The state is read back by comparing the displayed text with the paid string. It only reports
     * true after case 2 of setTopSpecialAttentionButton has set that text.
     */
    public boolean isSpecialAttentionPaid() {
        String attention_paid = ResourceUtils.getString(ResourceIds.String2.titlebar_btn_attention_paid_text);
        String attention_text = specialAttentionText.getText().toString();
        return TextUtils.equals(attention_paid, attention_text);
    }

    public void setTopSpecialAttentionClickListener(OnClickListener l) {
        specialAttentionLayout.setOnClickListener(l);
    }

    public TextView getRightAdmin() {
        return adminBtn;
    }

    public View getRightAdminLayout() {
        return adminLayout;
    }

    public void setPopUpBtnStatus(int visibility) {
        // Any running animation on the pop-up button is cleared along with the visibility change.
        popUpBtn.setVisibility(visibility);
        popUpBtn.clearAnimation();
    }

    // 获取弹出菜单按钮
    public TextView getBtnPopUp() {
        return popUpBtn;
    }

    public void setTitleRightImageVisible(boolean isVisible) {
        if (isVisible) {
            titleRightImage.setVisibility(View.VISIBLE);
        } else {
            titleRightImage.setVisibility(View.GONE);
        }
    }

    public View getCenterLayout() {
        // Looked up on each call by a different id from the cached centerLayout, so this view and
        // the one that receives setTitleClickListener are not the same.
        return findViewById(ResourceIds.Id.center_text_layout);
    }

    public void setFilterArrowVisible(boolean isVisible) {
        if (isVisible) {
            findViewById(ResourceIds.Id.msg_filter_arrow).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceIds.Id.msg_filter_arrow).setVisibility(View.GONE);
        }
    }

    public void setArrow(int resId, int marginLeftRight) {
        ImageView arrow = (ImageView) findViewById(ResourceIds.Id.msg_filter_arrow);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // Only the left margin changes, and the other margins are kept. The existing params object
        // is edited in place, so the change shows at the next layout pass.
        layoutParams.setMargins(marginLeftRight, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        arrow.setImageResource(resId);
    }

    public void setTitleRightImageView(int resId) {
        titleRightImage.setImageResource(resId);
    }

    public void rotateFilterArrowDown() {
        ImageView arrow = (ImageView) findViewById(ResourceIds.Id.msg_filter_arrow);
        // Turns the arrow half a turn around its center over 300 ms. rotateFilterArrowUp runs the
        // same animation in reverse, from 180 back to 0.
        RotateAnimation anim = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 三角要进行旋转
        arrow.setAnimation(anim);
        anim.setDuration(300);
        anim.setFillAfter(true);//设置属性为真，旋转后就不再旋转回来了
        arrow.startAnimation(anim);
    }

    public void rotateFilterArrowUp() {
        ImageView arrow = (ImageView) findViewById(ResourceIds.Id.msg_filter_arrow);
        RotateAnimation anim = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 三角要进行旋转
        arrow.setAnimation(anim);
        anim.setDuration(300);
        anim.setFillAfter(true);//设置属性为真，旋转后就不再旋转回来了
        arrow.startAnimation(anim);
    }

    public void setTitleRightImageViewClickListener(OnClickListener l) {
        titleRightImage.setOnClickListener(l);
    }

    public void setTopLeftClickListener(OnClickListener l) {
        leftBtn.setOnClickListener(l);
    }

    public void setTopRightClickListener(OnClickListener l) {
        rightBtn.setOnClickListener(l);
    }

    public void setTopRightTwoClickListener(OnClickListener l) {
        rightTwoBtn.setOnClickListener(l);
    }

    public void setTopPopClickListener(OnClickListener l) {
        popUpBtn.setOnClickListener(l);
    }

    public void setTopAdminClickListener(OnClickListener l) {
        adminLayout.setOnClickListener(l);
    }

    public void setUserInfoShareClickListener(OnClickListener l) {
        userInfoShare.setOnClickListener(l);
    }

    public void setTopAdminBackground(int background) {
        adminLayout.setBackgroundResource(background);
    }

    public void setTitlebarBackground(int background) {
        rootLayout.setBackgroundColor(background);
    }

    public void setTitleClickListener(OnClickListener l) {
        centerLayout.setOnClickListener(l);
    }

    public void setTitleClickEnable(boolean enable) {
        centerLayout.setEnabled(enable);
    }

    public View getTopLeftBtn() {
        return leftBtn;
    }

    public View getLeftAvatar() {
        return fellowAvatar;
    }

    public TextView getTopRightBtn() {
        return rightBtn;
    }

    public TipPopupWindow getPopUpWindow() {
        return popUpWindow;
    }

    public View getPopUpBtn() {
        return popUpBtn;
    }

    public void setPopUpDismissListener(PopupWindow.OnDismissListener l) {
        popUpWindow.setOnDismissListener(l);
    }

    /** Shows the pop-up button as selected while its menu is open. */
    public void updatePopUpBtnState(View popUpBtn, boolean menuShown) {
        popUpBtn.setSelected(menuShown);
    }

    public void setActionBarBackgroundDrawable(Drawable drawable) {
        setActionBarBackgroundDrawable(drawable, true);
    }

    public void setActionBarBackgroundDrawable(Drawable drawable, boolean shouldCopy) {
        // mutate gives this bar its own drawable state, so the alpha changes below do not spread
        // to other users of the same drawable resource. Passing false skips that step.
        mDrawable = shouldCopy ? drawable.mutate() : drawable;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setBackground(mDrawable);
        } else {
            rootLayout.setBackgroundDrawable(mDrawable);
        }

        // While mAlpha is still 255, no custom alpha exists, so on API 19 and later the new
        // drawable's own alpha is recorded. Otherwise a stored alpha is carried over. Example:
        // after setActionBarAlpha(128), a new background is drawn at 128 as well.
        if (mAlpha == 255) {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                mAlpha = mDrawable.getAlpha();
            }
        } else {
            setActionBarAlpha(mAlpha);
        }
    }

    public void setActionBarAlpha(int alpha) {
        // With no background installed yet, the call returns without recording the alpha, so a
        // value passed this early is not kept.
        final Drawable background = mDrawable;
        if (background == null) {
            return;
        }
        background.setAlpha(alpha);
        mAlpha = alpha;
    }


    /**
     * 在 0 与 toDegrees 之间旋转箭头，动画期间箭头不可点击
     *
     * @param arrow
     * @param isExpand  true 时从 0 转到 toDegrees，否则转回 0
     * @param toDegrees
     */
    public void animateRotate(final View arrow, boolean isExpand, float toDegrees) {
        // Example: rotateArrow with isExpand true turns 0 to 45 degrees, and false turns 45 back
        // to 0. fillAfter keeps the end angle once the 150 ms animation finishes.
        float fromDegrees = (isExpand) ? 0f : toDegrees;
        toDegrees = (isExpand) ? toDegrees : 0f;
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.4f,
                Animation.RELATIVE_TO_SELF, 0.5f);// 三角要进行旋转
        anim.setDuration(150);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The arrow is disabled while it turns and enabled again at the end, so taps
                // during the animation are ignored.
                arrow.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrow.setEnabled(true);
            }
        });
        arrow.startAnimation(anim);
    }

    public void rotateArrow(final View arrow, boolean isExpand) {
        animateRotate(arrow, isExpand, 45f);
    }

    public void setActionBarBackgroundDrawableId(int drawableId) {
        Drawable mDrawable = null;
        // From Lollipop on, the drawable is resolved against the context theme. The result then
        // goes through setActionBarBackgroundDrawable, which mutates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawable = context.getResources().getDrawable(drawableId, context.getTheme());
        } else {
            mDrawable = context.getResources().getDrawable(drawableId);
        }

        setActionBarBackgroundDrawable(mDrawable);
    }

    public void setSystemStatusBg(Activity context) {
        // On KitKat and later the window is made to draw under a translucent status bar. The bar
        // is then padded down by the status bar height, so its content stays below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = getStatusBarHeight(context);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    private int getStatusBarHeight(Activity context) {
        int result = 0;
        // Reads the platform dimension for the status bar height. When the resource is not found,
        // the height is 0 and no padding is added.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void clearFullScreenFlag(Activity activity) {
        // Clears only the window flag. Any padding added by setSystemStatusBg is left in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        }
    }

    /**
     * 设置标题栏的图标
     */
    public void setTitleImage(int iconId, String url, OnClickListener clickListener) {
        // The title image is looked up and cached here. setTitleImageVisibility does nothing until
        // this has run.
        titleImage = (ImageView) findViewById(ResourceIds.Id.iv_image);
        if (titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            // A non-empty URL takes priority over iconId. The icon resource is used only when no
            // URL is given.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(context, url, titleImage, 0);
            } else {
                titleImage.setImageResource(iconId);
            }
            // A null listener keeps any listener attached by an earlier call.
            if (clickListener != null) {
                titleImage.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Only touches the view when the visibility actually changes.
     */
    private void setTitleImageVisibility(int visibility) {
        if (titleImage != null) {
            if (titleImage.getVisibility() != visibility) {
                titleImage.setVisibility(visibility);
            }
        }
    }

    public void setCommmonInviteTitleVisible(int visible) {
        this.commonInviteLayout.setVisibility(visible);
    }


    public TextView getInviteColleagueBtn() {
        return inviteColleagueBtn;
    }

    public TextView getInviteExtfriendBtn() {
        return inviteExtfriendBtn;
    }

    public void setFetchingMode(int visibility, boolean needVisible) {

        // Loading mode: the chat title is swapped for the loading layout and its Lottie animation
        // starts. GONE reverses both steps, INVISIBLE changes nothing, and needVisible is not
        // read.
        if (visibility == View.VISIBLE) {
            fetchLayout.setVisibility(View.VISIBLE);
            chatTitleLayout.setVisibility(View.GONE);
            LottieAnimationView lottieAnimationView = (LottieAnimationView) fetchLayout.findViewById(ResourceIds.Id.fetch_loading);
            lottieAnimationView.playAnimation();
            return;
        }

        if (visibility == View.GONE) {
            chatTitleLayout.setVisibility(View.VISIBLE);
            fetchLayout.setVisibility(View.GONE);
            LottieAnimationView lottieAnimationView = (LottieAnimationView) fetchLayout.findViewById(ResourceIds.Id.fetch_loading);
            lottieAnimationView.cancelAnimation();
        }
    }

    /**
     * Loading state is taken from the loading layout's visibility, which is the flag that
     * setFetchingMode switches.
     */
    public boolean isFetching() {
        return fetchLayout.getVisibility() == View.VISIBLE;
    }

    public void setFullScreenBar(Activity activity) {
        // Runs only on Android M and later. It ORs the layout-fullscreen flag into the existing
        // system UI flags, so flags set elsewhere are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);

            int statusBarHeight = getStatusBarHeight(activity);
            // The root grows by the status bar height and is padded by the same amount, so the
            // content row keeps its own height beneath the status bar.
            updateRootHeight(statusBarHeight);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void updateRootHeight(int statusBarHeight) {
        ViewGroup.LayoutParams cellLayoutParams = contentLayout.getLayoutParams();
        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        // Example: a content height of 144 px and a status bar of 72 px make the root 216 px tall.
        // This relies on the content layout having a fixed pixel height, because MATCH_PARENT and
        // WRAP_CONTENT are negative constants that would not add up.
        rootLayoutParams.height = cellLayoutParams.height + statusBarHeight;
        rootLayout.setLayoutParams(rootLayoutParams);
    }
}
