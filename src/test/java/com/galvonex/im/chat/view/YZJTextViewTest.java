/*
 * Checks that a YZJTextView using YZJTextView.LinkMovement sends a tap on a ClickableSpan to the
 * span and a tap on plain text to the view's own click listener. The test lays out one wide line
 * with a 12-character link at its start, then taps inside the link and inside the plain tail. Each
 * listener appends a label to a shared list, and the order of the list shows which listener took
 * each tap. The tap helper sends a down and an up event and then drains the main looper.
 */
package com.galvonex.im.chat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YZJTextViewTest {

    /**
     * Sends a down event and an up event 10 ms later at the same point, then drains the looper so
     * that any click callbacks posted by the view run before the test checks.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOnLinkOpensItAndTapBesideItReachesTheRowListener() {
        final List<String> clicks = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YZJTextView textView = new YZJTextView(activity);
        activity.setContentView(textView);
        SpannableString text = new SpannableString("linklinklink plain text that follows");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks.add("link");
            }
        }, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setYZJMovementMethod(YZJTextView.LinkMovement.getInstance());
        textView.setOnClickListener(v -> clicks.add("row"));
        textView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        textView.layout(0, 0, 2000, 200);

        // Layout positions are relative to the text, so the total left padding is added to turn
        // the x of character 2 into a view coordinate.
        float linkX = textView.getLayout().getPrimaryHorizontal(2) + textView.getTotalPaddingLeft();
        float y = textView.getLayout().getLineBaseline(0) + textView.getTotalPaddingTop() - 1;
        tap(textView, linkX, y);
        // Character length minus 2 lies in the plain tail, well past the link's end at 12.
        float plainX = textView.getLayout().getPrimaryHorizontal(text.length() - 2) + textView.getTotalPaddingLeft();
        tap(textView, plainX, y);

        // Exactly link then row: the link tap must not also reach the row listener, and the plain
        // tap must reach only the row listener.
        assertEquals(List.of("link", "row"), clicks);
    }
}
