/*
 * Draws a pill-shaped background behind its child views and switches its colour and its side icons
 * according to a status value. After inflation the layout picks out an EditText child and up to
 * two ImageView children, and listens for the EditText's focus changes. Focus changes on that
 * EditText or on the layout itself call setStatus, which picks the fill colour and the icons and
 * then invalidates. dispatchDraw paints the background from the measured size before the children
 * are drawn. The focused and warning states paint a second, inset shape so that a border ring
 * shows.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnedex.im.R;

/**
 * 带有边框的Edittext
 */
public class DLineLinearLayout extends LinearLayout implements
        android.view.View.OnFocusChangeListener {
	
	/**
	 * Values accepted by setStatus. Any value other than STATUS_FOUCS or STATUS_WARNING is drawn
	 * and iconed as the normal state.
	 */
	public static final int STATUS_NORMAL = 2;
	public static final int STATUS_FOUCS = 1;
	public static final int STATUS_WARNING = 3;
	private int status = STATUS_NORMAL;
	private Paint mPaint;
	private RectF bgRect;
	private RectF innerRect;
	/**
	 * Border thickness in pixels, and the inset of the inner rect on each side.
	 */
	private int lineWidth;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Drawable resource ids for the side icons. A value of -1 means unset, and setStatus then
	 * leaves that ImageView's current image untouched.
	 */
	private int focusLeftIcon = -1;
	private int focusRightIcon = -1;
	private int leftIcon = -1;
	private int rightIcon = -1;
	private EditText mEditText;
	/**
	 * Taken from the last measure pass. A radius of half the height makes both ends fully round.
	 */
	private int width,height,radius;
	private Context mContext;
	private int normalColor;
	private int focusColor;
	private int activeColor;
	private int warningColor;
	/**
	 * Fill colour of the outer rect, chosen by setStatus.
	 */
	private int color;
	
	public DLineLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	

	public DLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DLineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final int childCount = this.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = this.getChildAt(i);
				if (v instanceof EditText) {
					mEditText = (EditText)v;
				}else if (v instanceof ImageView) {
					if (leftImage==null) {
						leftImage = (ImageView)v;
					}else if (rightImage==null) {
						rightImage = (ImageView)v;
					}
				}
			}
		}
		bindEditTextFocus();
		
		// The horizontal padding is the same dimension on both sides, and the vertical padding is
		// forced to zero.
		this.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 
				0, mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		// height/2 is integer division, so a height of 45 gives a radius of 22. Math.round has
		// nothing left to round.
		radius = Math.round(height/2);
		// Clearing both rects makes dispatchDraw rebuild them from the new size on the next draw.
		bgRect = null;
		innerRect = null;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	private void init() {
		// init runs from the constructor, before onFinishInflate has found the images. The
		// setStatus call here therefore only picks the colour.
		lineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		normalColor = mContext.getResources().getColor(R.color.edittext_bg_color);
		focusColor = mContext.getResources().getColor(R.color.theme_fc18);
		activeColor = mContext.getResources().getColor(R.color.fc4);
		warningColor = mContext.getResources().getColor(R.color.linelinear_warning);
		color = normalColor;
		setStatus(status);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The background is painted before super.dispatchDraw, so the children appear on top of
		// it.
		int save = canvas.save();
		mPaint.setColor(color);
		// Both rects are rebuilt after each measure, from the measured size.
		if (bgRect==null) {
			bgRect = new RectF(0, 0,width, height);
		}
		canvas.drawRoundRect(bgRect, radius , radius, mPaint);
		
		// Focused: the outer fill uses focusColor and the inner fill uses normalColor, leaving a
		// focusColor ring lineWidth wide. Warning: the outer fill uses activeColor and the inner
		// fill uses warningColor. Normal: only the single normalColor fill is drawn.
		if (status==STATUS_FOUCS) {
			if (innerRect==null) {
				innerRect = new RectF(lineWidth, lineWidth,width - lineWidth, height - lineWidth);
			}
			mPaint.setColor(normalColor);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(innerRect, radius , radius, mPaint);
		}else if (status==STATUS_WARNING) {
			if (innerRect==null) {
				innerRect = new RectF(lineWidth, lineWidth,width - lineWidth, height - lineWidth);
			}
			mPaint.setColor(warningColor);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(innerRect, radius , radius, mPaint);
		}
		canvas.restoreToCount(save);
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Both the focused and the warning states show the focus icons. The paint style is FILL in
	 * every branch.
	 */
	public void setStatus(int status){
		this.status = status;
		if (status==STATUS_FOUCS) {
			if (leftImage!=null && focusLeftIcon!=-1) {
				leftImage.setImageResource(focusLeftIcon);
			}
			if (rightImage!=null && focusRightIcon!=-1) {
				rightImage.setImageResource(focusRightIcon);
			}
			mPaint.setStyle(Paint.Style.FILL);
			color = focusColor;
		}else if (status == STATUS_WARNING) {
			if (leftImage!=null && focusLeftIcon!=-1) {
				leftImage.setImageResource(focusLeftIcon);
			}
			if (rightImage!=null && focusRightIcon!=-1) {
				rightImage.setImageResource(focusRightIcon);
			}
			mPaint.setStyle(Paint.Style.FILL);
			color = activeColor;
		}else{
			if (leftImage!=null && leftIcon!=-1) {
				leftImage.setImageResource(leftIcon);
			}
			if (rightImage!=null && rightIcon!=-1) {
				rightImage.setImageResource(rightIcon);
			}
			mPaint.setStyle(Paint.Style.FILL);
			color = normalColor;
		}
		invalidate();
	}
	
	/**
	 * The current status is reapplied so that the new icon shows at once.
	 */
	public void setLeftDrawable(int focus,int normal){
		this.focusLeftIcon = focus;
		this.leftIcon = normal;
		setStatus(status);
	}
	public void setRightDrawable(int focus,int normal){
		this.focusRightIcon = focus;
		this.rightIcon = normal;
		setStatus(status);
	}
	
	  /**
     * 把自己的监听绑定在EditText上
     */
	private void bindEditTextFocus() {
		try {
			// Without an EditText child, only the layout's own focus changes drive the status.
			if (mEditText!=null) {
				mEditText.setOnFocusChangeListener(this);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
		
    /**
     * Any focus change resets the status to focused or normal, which replaces a warning state.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setStatus(STATUS_FOUCS);
        } else {
            setStatus(STATUS_NORMAL);
        } 
    }

	/**
	 * Called for the bound EditText, using the same mapping as the layout's own focus changes.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
            setStatus(STATUS_FOUCS);
        } else {
            setStatus(STATUS_NORMAL);
        } 
	}
}
