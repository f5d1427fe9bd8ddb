package com.galvonex.im.chat.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.text.method.MovementMethod;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The chat's text view. Links are handled by a movement set with {@link #setYZJMovementMethod}
 * without the view taking focus or scrolling, so taps beside a link still reach the view's click
 * and long-press listeners; and a double tap is reported to a {@link DoubleClickCallBack}.
 */
public class YZJTextView extends AppCompatTextView {

    /** Told of a double tap on the text. */
    public interface DoubleClickCallBack {
        void onDoubleClick(View view);
    }

    /** Opens the clickable span that a tap ends on. */
    public static class LinkMovement {
        private static final MovementMethod INSTANCE = ChatLinkMovement.getInstance();

        public static MovementMethod getInstance() {
            return INSTANCE;
        }
    }

    private MovementMethod yzjMovementMethod;
    private DoubleClickCallBack doubleClickCallBack;
    private final GestureDetector gestureDetector;

    public YZJTextView(Context context) {
        this(context, null);
    }

    public YZJTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public YZJTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickCallBack != null) {
                    doubleClickCallBack.onDoubleClick(YZJTextView.this);
                    return true;
                }
                return false;
            }
        });
    }

    /** The link movement for this view; null stops link handling. */
    public void setYZJMovementMethod(MovementMethod movementMethod) {
        this.yzjMovementMethod = movementMethod;
    }

    public void setDoubleClickCallBack(DoubleClickCallBack callBack) {
        this.doubleClickCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doubleClickCallBack != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        CharSequence text = getText();
        if (yzjMovementMethod != null && text instanceof Spanned) {
            Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            if (ChatLinkMovement.findSpan(this, spannable, event) != null
                    && yzjMovementMethod.onTouchEvent(this, spannable, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
