/*
 * Checks that ToastHelper shows text in the app's own toast layout. It also checks that a second
 * message updates the same Toast object instead of making a new one. The TextView taken from the
 * first toast is read after the second call, so the test passes only if that view is reused.
 */
package com.melvenix.android.util.toast;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void messageShowsInTheAppsToastViewAndTheToastIsReused() {
        // The application hands its context to ResourceUtils at start.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        ToastHelper.INSTANCE.showShortMessage("Saved", RuntimeEnvironment.getApplication());
        Toast first = ShadowToast.getLatestToast();
        TextView text = first.getView().findViewById(R.id.tv_oppo_toast_text);
        assertEquals("Saved", text.getText().toString());

        ToastHelper.INSTANCE.showMessage("Sent", RuntimeEnvironment.getApplication(), true);
        assertEquals("Sent", text.getText().toString());
        // Toast does not override equals, so this compares object identity.
        assertEquals(first, ShadowToast.getLatestToast());
    }
}
