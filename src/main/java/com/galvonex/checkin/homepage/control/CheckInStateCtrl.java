package com.galvonex.checkin.homepage.control;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.checkin.homepage.control.state.DefaultStateEvent;
import com.galvonex.checkin.homepage.control.state.StateEvent;

/**
 * The check-in button: it shows the current sign state's title and takes taps only in a state
 * that can sign (every state but the default one).
 */
public class CheckInStateCtrl {
    private View button;
    private StateBuilder stateBuilder;

    /** The button's state: the sign state and the title shown for it. */
    public static class StateBuilder {
        private final StateEvent state;
        private String title;

        public StateBuilder(StateEvent state) {
            this.state = state;
            this.title = state == null ? null : state.getTitle();
        }

        public StateEvent getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public StateBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    private CheckInStateCtrl(StateBuilder initial) {
        stateBuilder = initial != null ? initial : new StateBuilder(new DefaultStateEvent(null));
    }

    /** A control starting in the given state, or in the default state for null. */
    public static CheckInStateCtrl create(StateBuilder initial) {
        return new CheckInStateCtrl(initial);
    }

    public void bindView(View button) {
        this.button = button;
        render();
    }

    public void updateState(StateBuilder builder) {
        if (builder != null) {
            stateBuilder = builder;
            render();
        }
    }

    public StateBuilder getStateBuilder() {
        return stateBuilder;
    }

    /** In composite mode a state without a title of its own shows the default (on/off work) title. */
    public void refreshTitleAtComposite(String defaultTitle) {
        if (TextUtils.isEmpty(stateBuilder.getTitle())) {
            stateBuilder.setTitle(defaultTitle);
            render();
        }
    }

    private void render() {
        if (button == null) {
            return;
        }
        button.setEnabled(!(stateBuilder.getState() instanceof DefaultStateEvent));
        TextView titleView = button instanceof TextView ? (TextView) button
                : button instanceof ViewGroup ? findText((ViewGroup) button) : null;
        if (titleView != null && stateBuilder.getTitle() != null) {
            titleView.setText(stateBuilder.getTitle());
        }
    }

    private static TextView findText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
