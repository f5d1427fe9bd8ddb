/*
 * Adds two FoldEmptyFragment instances to one activity in a single immediate transaction, then
 * reads each fragment's description view. The one whose bundle holds the description key shows
 * that text. The one with an empty bundle shows the nodata_temporary string.
 */
package com.melvenix.android.foldablescreen;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.foldablescreen.fragment.FoldEmptyFragment;
import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoldEmptyFragmentTest {

    @Test
    public void emptyPaneShowsTheGivenTextOrTheDefault() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("FOLD_SCREEN_EMPTY_DESCRIPTION", "Pick a chat");
        FoldEmptyFragment withText = FoldEmptyFragment.newInstance(bundle);
        FoldEmptyFragment plain = FoldEmptyFragment.newInstance(new Bundle());
        // commitNow runs the transaction before returning, so both fragments have views when they
        // are looked up below. Both share the content container, and each lookup goes through its
        // own fragment's view.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, withText, "a")
                .add(android.R.id.content, plain, "b")
                .commitNow();

        TextView shown = withText.getView().findViewById(R.id.empty_description);
        assertEquals("Pick a chat", shown.getText().toString());
        TextView fallback = plain.getView().findViewById(R.id.empty_description);
        assertEquals(activity.getString(R.string.nodata_temporary), fallback.getText().toString());
    }
}
