/*
 * Runs the language screen as a user would: it taps the English row in the list, then presses the
 * confirm button. It checks the saved choice, that the screen finishes, and that the application
 * starts a new task with FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.galvonex.language;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching the app's language: pick English in the language screen, press Done, the app restarts in English. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ChangeLanguageJobTest {

    @Test
    public void pickingEnglishSavesItAndRestartsTheAppInEnglish() {
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.language_list);
        // Measuring with unspecified specs, then laying out at a fixed 720 by 1280, gives the
        // RecyclerView room to create its view holders before one is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // The adapter position is taken from the enum ordinal, so the list must show languages in
        // AppLanguage's declaration order.
        list.findViewHolderForAdapterPosition(AppLanguage.ENGLISH.ordinal()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the row tap lets the selection settle before the button whose text is
        // exactly this string is clicked.
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.ext_523)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppLanguage.ENGLISH, LanguageManager.getSavedLanguage());
        assertTrue(LanguageManager.isEnglish());
        assertTrue(activity.isFinishing());
        // The restart is started from the application, so it is read from the application's
        // shadow, not the activity's.
        Intent restart = shadowOf(MelvenixApplication.getInstance()).getNextStartedActivity();
        assertNotNull("the app was not restarted", restart);
        // On failure, the intent's flags are printed as the message.
        assertTrue(restart.getFlags() + "", (restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals text, and returns null
     * if none does. Unlike a substring match, "OK" would not hit "OK all".
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
