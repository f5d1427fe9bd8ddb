/*
 * Checks COUICheckBox's click cycle starting from state 1, which puts the partSelect value into
 * the drawable state. One click moves it to state 2 and a second to state 0. Each time, the state
 * listener fires before the click listener, which already reads the new state.
 */
package com.garberex.appcompat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import coui.appcompat.res.AppResourceIds;

@RunWith(RobolectricTestRunner.class)
public class COUICheckBoxTest {

    @Test
    public void clickSelectsAPartlySelectedBoxFullyAndTellsTheListenerFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        COUICheckBox box = new COUICheckBox(activity);
        List<String> events = new ArrayList<>();
        box.setOnStateChangeListener((view, state) -> events.add("state " + state));
        box.setOnClickListener(v -> events.add("click " + box.getState()));

        // setState itself fires the state listener, which produces the first event, state 1.
        box.setState(1);
        assertTrue(contains(box.getDrawableState(), AppResourceIds.Attr.coui_state_partSelect));
        box.performClick();
        box.performClick();

        assertEquals(List.of("state 1", "state 2", "click 2", "state 0", "click 0"), events);
    }

    /**
     * Linear search of the drawable state array; an empty array gives false.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
