/*
 * Shows MiniAppBottomDialog in a FragmentActivity with one page item (callback c1) and a help
 * option (callback h9), lays out both lists by hand so their rows exist, and taps rows. The shared
 * listener records each call in told. The expected strings show which callback each tap reaches:
 * the item arrives through onError as item c1, help through onEvent as help h9, and reset through
 * onReady. The help flag in DialogArgs decides whether the options list has three rows or two.
 */
package com.galvonex.web.miniapp.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini app's bottom sheet: the page's entries answer with their callback ids, reset clears the
 * package, and help is offered only when the app has a help target.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppBottomDialogTest {

    /**
     * Calls are recorded in order; JUnit creates a new test instance per test method, so each test
     * starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Each callback writes a distinct string, so the final list shows which method every tap
     * reached.
     */
    private final MiniAppWidgetListener listener = new MiniAppWidgetListener() {
        @Override
        public void onReady() {
            told.add("reset");
        }

        @Override
        public void onError(String s) {
            told.add("item " + s);
        }

        @Override
        public void onEvent(String event, String data) {
            told.add(event + " " + data);
        }
    };

    /**
     * Builds, shows and lays out a new dialog on every call; the first test calls it again before
     * each tap, so every tap acts on a freshly shown dialog.
     */
    private View show(boolean hasHelp) throws Exception {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The items array holds the single Copy link row with id c1, and the options array carries
        // the help entry's callback id h9.
        JSONObject extra = new JSONObject()
                .put("items", new JSONArray().put(new JSONObject().put("text", "Copy link").put("callbackId", "c1")))
                .put("options", new JSONArray().put(new JSONObject().put("key", "help").put("callbackId", "h9")));
        MiniAppBottomDialog dialog = MiniAppBottomDialog.factory.create(
                new MiniAppBottomDialog.DialogArgs("Expenses", null, extra, hasHelp), listener);
        // showNow commits the fragment synchronously, and idling the main looper runs any posted
        // work before the view is read.
        dialog.showNow(activity.getSupportFragmentManager(), MiniAppBottomDialog.factory.getTag());
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        // RecyclerView creates view holders only during layout, so without these calls
        // findViewHolderForAdapterPosition would return null.
        layout(root.findViewById(R.id.rv_items));
        layout(root.findViewById(R.id.rv_options));
        return root;
    }

    private static void layout(RecyclerView list) {
        // Measures at exactly 1080 px wide with at most 1920 px of height, then lays out at the
        // measured height so the rows get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static void tap(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Throws a NullPointerException if the row has no holder, which is why show lays out both
        // lists first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void entriesAndOptionsAnswerThroughTheListener() throws Exception {
        View root = show(true);
        RecyclerView options = root.findViewById(R.id.rv_options);
        // With help available the options list has three rows; the taps below show that position 1
        // is help and position 2 is reset.
        assertEquals(3, options.getAdapter().getItemCount());
        tap(root, R.id.rv_items, 0);
        tap(show(true), R.id.rv_options, 1);
        tap(show(true), R.id.rv_options, 2);
        assertEquals("[item c1, help h9, reset]", told.toString());
    }

    @Test
    public void withoutAHelpTargetHelpIsNotOffered() throws Exception {
        View root = show(false);
        RecyclerView options = root.findViewById(R.id.rv_options);
        // Without help only two rows remain, and position 1 is now reset.
        assertEquals(2, options.getAdapter().getItemCount());
        tap(root, R.id.rv_options, 1);
        assertEquals("[reset]", told.toString());
    }
}
