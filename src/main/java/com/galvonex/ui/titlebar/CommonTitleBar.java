/*
 * Composes a title bar from one of three inflated layouts and hands all view access to a
 * TitleHolder chosen by an integer type. The constructor settles the type, initHolder inflates the
 * matching layout into this RelativeLayout and builds the holder, and then the holder binds the
 * same XML attributes to its own views. The public setters and getters forward to the holder's
 * views, and several of them guard against a missing title view or icon. The two immersive methods
 * resize the bar around the status-bar and toolbar heights supplied by TitleBarState and paint the
 * immersion image.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.res.R;
import com.galvonex.ui.titlebar.common.CommonTitleBar2;
import com.galvonex.ui.titlebar.common.FeatureFellowTitleHolder;
import com.galvonex.ui.titlebar.common.HomeMainTitleHolder;
import com.galvonex.ui.titlebar.common.TitleHolder;

public class CommonTitleBar extends RelativeLayout {

    private Context mContext;
    /**
     * 头部类型
     * 1：默认普通类型
     * 0：主页使用的类型
     */
    private int type = 1;
    private TitleHolder titleHolder;

    /**
     * Built from code, the bar always uses the normal layout and binds with null attrs, so the
     * holder keeps its field defaults instead of XML values.
     */
    public CommonTitleBar(Context context) {
        super(context);
        mContext = context;
        resetType();
        initHolder(null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        readAttributes(context, attrs);
        initHolder(attrs);
    }

    private void resetType() {
        this.type = 1;
    }


    /**
     * 处理自定义属性
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // A missing type attribute yields 1, the normal bar.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        type = a.getInteger(R.styleable.CommonTitleBar_type, 1);
        a.recycle();
    }

    /**
     * Must run after type is settled, since the layout, the holder class and the type tag all
     * follow from it; the holder's getType is what the typed getters below check.
     */
    private void initHolder(AttributeSet attrs) {
        switch (type) {
            case 0:
                View headerLayout1 = LayoutInflater.from(mContext).inflate(R.layout.titlebar_homemain, this);
                titleHolder = new HomeMainTitleHolder(mContext, type, headerLayout1);
                break;
            case 1:
                View headerLayout2 = LayoutInflater.from(mContext).inflate(R.layout.titlebar_normal, this);
                titleHolder = new CommonTitleBar2(mContext, type, headerLayout2);
                break;
            case 2:
                View headerLayout3 = LayoutInflater.from(mContext).inflate(R.layout.titlebar_homemain_feature_fellow, this);
                titleHolder = new FeatureFellowTitleHolder(mContext, type, headerLayout3);
                break;
            // Unknown types reuse the normal layout and are tagged 1, so getNormalTitleHolder
            // still finds the holder; for example, type 5 in XML gives a CommonTitleBar2 that
            // reports 1.
            default:
                View headerLayout4 = LayoutInflater.from(mContext).inflate(R.layout.titlebar_normal, this);
                titleHolder = new CommonTitleBar2(mContext, 1, headerLayout4);
                break;
        }
        // The holder reads attrs itself; with null it keeps its defaults.
        titleHolder.bindAttributes(attrs);
    }

    /**
     * 设置成沉浸式头部
     */
    public void setImmersiveLayout() {
        LayoutParams params;
        // Replaces the current params with full width and a height that is then set to the
        // status-bar height alone.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        ViewGroup.LayoutParams p = params;
        //高度只保留状态栏的高度
        try {
            p.height = TitleBarState.getStatusBarHeight(mContext);
            setLayoutParams(p);
            titleHolder.getImmersionView().setImageResource(R.color.fc6);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //隐藏对应的Toolbar
        getToolbar().setVisibility(GONE);
    }

    /**
     * Sets the caller's params height to the toolbar height below API 23, and to status bar plus
     * toolbar from API 23 on, so the bar extends under the status bar; the passed object itself is
     * modified and applied, and null params do nothing.
     */
    public void setImmersiveHeight(MarginLayoutParams layoutParams) {

        if (layoutParams == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                layoutParams.height = TitleBarState.getToolbarHeight(mContext);
                setLayoutParams(layoutParams);
                titleHolder.getImmersionView().setImageResource(R.color.fc6);
                invalidate();
            } else {
                layoutParams.height = TitleBarState.getStatusBarHeight(mContext) + TitleBarState.getToolbarHeight(mContext);
                setLayoutParams(layoutParams);
                titleHolder.getImmersionView().setImageResource(R.color.fc6);
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each typed getter checks the holder's type tag, not its class: a type-2
     * FeatureFellowTitleHolder is also a HomeMainTitleHolder but yields null here.
     */
    public HomeMainTitleHolder getHomeMainTitleHolder() {
        if (titleHolder.getType() == 0) {
            return (HomeMainTitleHolder) titleHolder;
        } else {
            return null;
        }
    }

    public FeatureFellowTitleHolder getHomeMainTitleHolderFeatureFellow() {
        if (titleHolder.getType() == 2) {
            return (FeatureFellowTitleHolder) titleHolder;
        } else {
            return null;
        }
    }

    public CommonTitleBar2 getNormalTitleHolder() {
        if (titleHolder.getType() == 1) {
            return (CommonTitleBar2) titleHolder;
        } else {
            return null;
        }
    }

    public TextView getTitleView() {
        return titleHolder.getTitleView();
    }

    public ImageView getTitleIcon() {
        return titleHolder.getTitleIcon();
    }

    public void setTitle(int resId) {
        if (getTitleView() != null) {
            getTitleView().setText(resId);
        }
    }

    /**
     * The size is applied in dp units, so it is not scaled by the user's font-size setting.
     */
    public void setFixedTitleFontDp(int dp) {
        if (getTitleView() != null) {
            getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
    }

    public void setTitle(String title) {
        if (getTitleView() != null) {
            getTitleView().setText(title);
        }
    }

    public CharSequence getTitle() {
        // Returns an empty string rather than null when the layout has no title view.
        return getTitleView() != null ? getTitleView().getText() : "";
    }

    public void setTitleClickListener(OnClickListener listener) {
        if (getTitleView() != null) {
            getTitleView().setOnClickListener(listener);
        }
    }

    public void setTitleIconClickListener(OnClickListener listener) {
        if (getTitleIcon() != null) {
            getTitleIcon().setOnClickListener(listener);
        }
    }

    public void setTitleIcon(Bitmap bitmap) {
        if (getTitleIcon() != null) {
            getTitleIcon().setImageBitmap(bitmap);
        }
    }

    public void setArrowVisibility(int visiblity) {
        titleHolder.getArrow().setVisibility(visiblity);
    }

    public void startArrowAnimation(Animation animation) {
        titleHolder.getArrow().startAnimation(animation);
    }

    public Toolbar getToolbar() {
        return titleHolder.getToolbar();
    }

    public ImageView getArrow() {
        return titleHolder.getArrow();
    }

    public View getDivideLine() {
        return titleHolder.getDivideLine();
    }
}
