/*
 * Ellipsizes text at its end while keeping a separately set tail fully visible. The first measure
 * pass that finds the text overflowing appends the tail. Each later pass ellipsizes the part
 * before the tail to the width the tail leaves, then sets the rebuilt text, repeating until that
 * part stops shrinking.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 带省略号的Text */
public class TrimmedTextView extends AppCompatTextView {

      /** 0：尚未追加tail；1：已追加tail */
      private int mode;

      /** 追加在文字末尾、不被省略的部分 */
      private CharSequence tail;

      private final SpannableStringBuilder tailBuilder = new SpannableStringBuilder();

      public TrimmedTextView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr) {
            super(context, attrs, defStyleAttr);
      }

      public TrimmedTextView(final Context context) {
            this(context, null);
      }

      public TrimmedTextView(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
      }

      /**
       * Only stores the tail; it is appended on the first measure pass that finds the text
       * overflowing.
       */
      public void setTail(final CharSequence ta) {
            tail = ta;
      }

      @Override
      protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final Layout layout = getLayout();

            final CharSequence oldText = layout.getText();
            final TextUtils.TruncateAt where = TextUtils.TruncateAt.END;

            // mode is only ever set to 1, so the tail is appended at most once.
            switch (mode) {
                  case 0: {

                        final CharSequence newText = TextUtils.ellipsize(oldText, layout.getPaint(),
                            getMeasuredWidth(), where);
                        // ellipsize returns the same instance when the text fits, so identity here
                        // means no overflow.
                        if (newText == oldText) {
                              return;
                        }
                        mode = 1;
                        // Appending changes the text and relayouts the view, so the next measure
                        // runs the default branch.
                        append(tail == null ? "" : tail);
                        break;
                  }
                  default:
                        // The tail is taken to be the last tail.length() characters of the
                        // laid-out text.
                        final int pos =
                            oldText.length() - (tail == null ? 0 : tail.length());// 拆开oldText！
                        final CharSequence beforeTail = oldText.subSequence(0, pos);

                        tailBuilder.clear();
                        tailBuilder.append(oldText, pos, oldText.length());
                        final float desiredWidth =
                            Layout.getDesiredWidth(tailBuilder, layout.getPaint());

                        // E.g. a 200px view with a 50px tail leaves 150px for the front.
                        final CharSequence newBeforeTail = TextUtils.ellipsize(beforeTail,
                            layout.getPaint(), getMeasuredWidth() - desiredWidth, where);

                        // Returning once the front no longer shrinks ends the setText/measure
                        // loop.
                        if (newBeforeTail.length() >= beforeTail.length()) {
                              return;
                        }

                        tailBuilder.clear();
                        tailBuilder.append(newBeforeTail).append(oldText, pos, oldText.length());
                        setText(tailBuilder);
                        this.requestLayout();
                        this.invalidate();
                        break;
            }

      }

}
