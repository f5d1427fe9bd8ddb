/*
 * Provides the shared title-bar behaviour that a concrete holder extends. The constructor finds
 * the title, icon, immersion, arrow, toolbar and divider views by id in a supplied header view.
 * bindAttributes must run after that, because it reads CommonTitleBar attributes and applies them
 * to those views. Getters then expose the views. Helper methods put a drawable from a resource or
 * a bitmap on the left of a TextView.
 */
package com.galvonex.ui.titlebar.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.res.R;
import com.galvonex.utils.dialog.DensityUtils;

public abstract class BaseTitleHolder implements TitleHolder {


    protected Context mContext;
    /**
     * This is the type passed in at construction and returned unchanged by getType.
     */
    protected int mType;
    protected TextView titleView;
    protected ImageView immersionView;
    protected ImageView titleIconView;
    protected Toolbar mToolbar;
    protected View divideLine;
    //箭头
    protected ImageView arrowView;
    /**
     * 标题的属性
     */
    protected String titleText = "";
    /**
     * These two flags stay false unless bindAttributes reads attributes, where each defaults to
     * true instead.
     */
    protected boolean showImmersion;
    protected boolean mShowTitle;
    protected int titleIconRes;
    /**
     * Toolbar 的背景 图片，资源
     */
    private int toolbarBackgroundRes;


    public BaseTitleHolder(Context context, int type, View headerView) {
        mType = type;
        mContext = context;
        titleView = (TextView) headerView.findViewById(R.id.titlebar_btn_title);
        titleIconView = (ImageView) headerView.findViewById(R.id.titlebar_iv_title);
        immersionView = (ImageView) headerView.findViewById(R.id.titlebar_immersion_iv);
        mToolbar = (Toolbar) headerView.findViewById(R.id.titlebar_toolbar);
        arrowView = headerView.findViewById(R.id.titlebar_iv_arrow);
        divideLine = headerView.findViewById(R.id.titlebar_divide_line);
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void bindAttributes(AttributeSet attrs) {
        // With null attrs, the fields keep their initial values, so the title and immersion views
        // end up GONE and the title text is empty.
        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (a != null) {
                titleText = a.getString(R.styleable.CommonTitleBar_titleText);
                titleIconRes = a.getResourceId(R.styleable.CommonTitleBar_titleIcon, 0);
                mShowTitle = a.getBoolean(R.styleable.CommonTitleBar_showTitle, true);
                showImmersion = a.getBoolean(R.styleable.CommonTitleBar_showImmersion, true);
                toolbarBackgroundRes = a.getResourceId(R.styleable.CommonTitleBar_toolbarBackground, 0);
                a.recycle();
            }
        }
        int immersionVisible = showImmersion ? View.VISIBLE : View.GONE;
        //设置Tooolbar的背景
        mToolbar.setBackgroundResource(toolbarBackgroundRes != 0 ? toolbarBackgroundRes : R.color.fc6);
        titleView.setText(titleText);
        titleView.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        // A resource id of 0 means no icon, so the icon view keeps whatever image the layout gave
        // it.
        if (titleIconRes > 0) {
            titleIconView.setImageResource(titleIconRes);
        }
        immersionView.setVisibility(immersionVisible);
        // A tap on the arrow is forwarded to the title view, so one click listener on the title
        // handles both.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.performClick();
            }
        });
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public ImageView getTitleIcon() {
        return titleIconView;
    }

    @Override
    public ImageView getImmersionView() {
        return immersionView;
    }

    public void setCompoundDrawableRes(TextView view, int id) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    public void setCompoundBitmap(TextView view, Bitmap bitmap) {
        Context context = view.getContext();
        // Bitmaps are scaled to half the screen density: at density 3.0, a drawable 96 px wide
        // gets bounds 144 px wide. Pads use half of DensityUtils.getDefaultDensity() instead.
        float density = context.getResources().getDisplayMetrics().density / 2;
        if (DensityUtils.isPad(context)) {
            density = DensityUtils.getDefaultDensity() / 2.0F;
        }
        Drawable drawable = createDrawable(view.getContext(), bitmap);
        // A null bitmap leaves the view's compound drawables unchanged.
        if (drawable == null) return;
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * density), (int) (drawable.getMinimumHeight() * density));
        view.setCompoundDrawables(drawable, null, null, null);
    }

    private Drawable createDrawable(Context context, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public View getDivideLine() {
        return divideLine;
    }

    @Override
    public ImageView getArrow() {
        return arrowView;
    }
}
